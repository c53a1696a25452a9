/*
 * Main roulette betting screen built on BetScreen2. load loads sprite set 80, adds the bet board
 * widget 7002, creates the RouletteTable view once, and sets the min and max bet from the saved
 * table level. Touches and events go straight to the view. Key kinds 0 and 8 rebuild button states
 * with restoreBets and then refreshButtons; kind 8 also applies a level change flagged by
 * BetSelectionScreen. Kind 9 marks the keyboard-selected cell active and labels it through
 * setLabel.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class RouletteScreen
  extends BetScreen2
{
  private GameScreen game; private PlayerData playerData;
  
  public RouletteScreen()
  {
    setName("frmrlt");
  }
  
  
  public final Result load(int formId, Object data)
  {
    this.game = ((GameScreen)lookup(1));
    
    this.playerData = ((PlayerData)this.game.ui.forms.findForm(1190));
    
    super.load(formId, data);
    
    loadSprites();
    
    // Adds the bet board as child widget 7002, anchored at fixed values 8 and 86. Neighbours 0, 1
    // and 3 point to 7001 and neighbour 2 points to button 1241.
    Entity entity = new EmptyEntity();
    entity.gadgetId = 7002;
    entity.y = style.padding;
    entity.width = style.highlightColor;
    entity.height = style.highlightAlpha;
    entity.horizontalAnchor.linked = false;
    entity.horizontalAnchor.value = 8;
    entity.horizontalAnchor.alignment = 0;
    entity.horizontalAnchor.targetId = 65535;
    entity.horizontalAnchor.offset = 0;
    entity.verticalAnchor.linked = false;
    entity.verticalAnchor.value = 86;
    entity.verticalAnchor.alignment = 3;
    entity.verticalAnchor.targetId = 65535;
    entity.verticalAnchor.offset = 0;
    entity.neighbours[0] = 7001;
    entity.neighbours[1] = 7001;
    entity.neighbours[2] = 1241;
    entity.neighbours[3] = 7001;
    widgetTree.addChild(entity, new BetBoardScreen(this));
    // The table view is built only on the first load, so later loads keep the existing view.
    if (this.view == null)
    {
      this.view = new RouletteTable(this);
      ((RouletteTable) this.view).initSlots();
    }
    int limit = PlayerData.getTableLimit(5, this.playerData.settings.roulette.tableLevel);
    int betLimit = PlayerData.getTableBetLimit(5, this.playerData.settings.roulette.tableLevel);
    
    String limitText;
    String betLimitText;
    // Limits of 1000 or more are shown in thousands with truncation: 2500 becomes "2k" and 999
    // stays "999".
    if (limit < 1000) {
      limitText = new StringBuffer().append("").append(limit).toString();
    } else {
      limitText = new StringBuffer().append("").append(limit / 1000).append("k").toString();
    }
    if (betLimit < 1000) {
      betLimitText = new StringBuffer().append("").append(betLimit).toString();
    } else {
      betLimitText = new StringBuffer().append("").append(betLimit / 1000).append("k").toString();
    }
    setMinBet(limit);
    setMaxBet(betLimit);
    setWidgetTexts(13000, "#a", limitText);
    setWidgetTexts(13000, "#b", betLimitText);
    return Result.CONTINUE;
  }
  

  protected final Result onTouch(PointerEvent event)
  {
    if (this.view != null) {
      return this.view.onTouch(event);
    }
    return Result.IGNORED;
  }
  
  public final Result onEvent(PointEvent event)
  {
    if (this.view != null) {
      return this.view.onEvent(event);
    }
    return Result.IGNORED;
  }
  
  protected final Result onPointerEvent(CharEvent event)
  {
    return Result.IGNORED;
  }
  

  protected final Result onKey(KeyEvent keyEvent)
  {
    Result result = super.onKey(keyEvent);
    if (keyEvent.key == KeyCode.KIND_0)
    {
      loadSprites();
      restoreBets();
      refreshButtons();
    }
    if (keyEvent.key == KeyCode.KIND_8)
    {
      // table limits changed while this screen was not open
      if ((this.playerData != null) && (this.playerData.settings.roulette.tableValueChanged))
      {
        // Applies the new level's limits and clears the flag so this happens only once, then
        // resets the view's bets.
        setMinBet(PlayerData.getTableLimit(5, this.playerData.settings.roulette.tableLevel));
        setMaxBet(PlayerData.getTableBetLimit(5, this.playerData.settings.roulette.tableLevel));
        this.playerData.settings.roulette.tableValueChanged = false;
        
        this.view.reset();
      }
      // The button rebuild runs on every KIND_8, whether or not the limits changed.
      restoreBets();
      refreshButtons();
      result = Result.HANDLED;
    }
    if (keyEvent.key == KeyCode.KIND_9)
    {
      // Acts only when the event's count field equals the board id 7002. The keyboard-selected
      // cell is then marked active and its label shown.
      if (keyEvent.count == 7002)
      {
        BetBoardScreen board = (BetBoardScreen)getWidget(7002);
        RouletteScreen screen = (RouletteScreen)board.lookup(1002);
        
        ((RouletteTable)screen.view).setSlotActive(board.keySelection.block, board.keySelection.column, board.keySelection.row, true);
        
        screen.setLabel(board.keySelection.block, board.keySelection.column, board.keySelection.row);
      }
      result = Result.HANDLED;
    }
    return result;
  }
  

  private Result loadSprites()
  {
    canvas.loadSpriteSet(80);
    return Result.HANDLED;
  }
  

  final void refreshButtons()
  {
    // This method only disables buttons and never enables them, so restoreBets must run first.
    // remaining is the table bet limit minus the current total bet, or 9999999 when there is no
    // table. Example: wallet 300 with remaining 80 disables 1244, 1245 and 1246 but keeps 1242 and
    // 1243.
    int wallet = this.playerData.getWallet();
    RouletteTable table = (RouletteTable)this.view;
    
    int remaining = 9999999;
    int betLimit = PlayerData.getTableBetLimit(5, this.playerData.settings.roulette.tableLevel);
    if (table != null) {
      remaining = betLimit - table.getTotalBet();
    }
    if ((wallet <= 0) || (remaining <= 0))
    {
      setWidgetFlag(1241, false);
      setWidgetFlag(1247, false);
      canvas.markAll();
    }
    if ((wallet < 5) || (remaining < 5)) {
      setWidgetFlag(1242, false);
    }
    if ((wallet < 25) || (remaining < 25)) {
      setWidgetFlag(1243, false);
    }
    if ((wallet < 100) || (remaining < 100)) {
      setWidgetFlag(1244, false);
    }
    if ((wallet < 500) || (remaining < 500)) {
      setWidgetFlag(1245, false);
    }
    if ((wallet < 5000) || (remaining < 5000)) {
      setWidgetFlag(1246, false);
    }
  }
  
  final void restoreBets()
  {
    Cell cell = ((BetBoardScreen)getWidget(7002)).selectedBet;
    
    // All seven bet buttons are re-enabled so that refreshButtons can then disable the ones that
    // cannot be covered.
    setWidgetFlag(1241, true);
    setWidgetFlag(1242, true);
    setWidgetFlag(1243, true);
    setWidgetFlag(1244, true);
    setWidgetFlag(1245, true);
    setWidgetFlag(1246, true);
    setWidgetFlag(1247, true);
    

    BetBoardScreen board = (BetBoardScreen)getWidget(7002);
    RouletteTable table = (RouletteTable)((RouletteScreen)board.lookup(1002)).view;
    // The selected slot is cleared unless it is the keyboard selection object itself; it is marked
    // active again below, after its fields are copied.
    if (board.selectedBet != board.keySelection) {
      table.setSlotActive(board.selectedBet.block, board.selectedBet.column, board.selectedBet.row, false);
    }
    board.selectedBet.active = cell.active;
    board.selectedBet.row = cell.row;
    board.selectedBet.block = cell.block;
    board.selectedBet.column = cell.column;
    table.setSlotActive(board.selectedBet.block, board.selectedBet.column, board.selectedBet.row, true);
    board.updateBounds();
  }
  
  final void setLabel(int block, int column, int row) {
    String label = "";
    // Builds a text label for a board cell and writes it to widget 7004. Block 0 covers the zero
    // pockets, and blocks 2 to 4 use string resources indexed by column. Any other block leaves
    // the label empty.
    switch (block)
    {
    case 0: 
      if (row == 0) {
        label = "00";
        break;
      }
      label = "0";
      break;
    
    case 1: 
    {
      getWidget(7002);
      int columns = 0;
      // Inside case 1 the block is always 1, so columns is 6 and half is 3.
      switch (block)
      {
      case 0: 
        columns = 2;
        break;
      
      case 1: 
        columns = 6;
        break;
      
      case 2: 
        columns = 3;
        break;
      
      case 3: 
        columns = 1;
        break;
      
      case 4: 
        columns = 1;
        break;
      
      default: 
        break;
      }
      
      int half = columns / 2;
      boolean firstRow = row == 0;
      boolean evenRow = row % 2 == 0;
      boolean oddColumn = column % 2 == 1;
      // Row 0 with an odd column uses first = column/2*3 + 1, so column 1 formats string 3512 with
      // 1 and 6.
      if (firstRow && oddColumn)
      {
        int first = column / 2 * half + 1;
        String format = Strings.format(Resources.getString(3512), "%d", new StringBuffer().append("").append(first).toString());
        label = Strings.format(format, "%d", new StringBuffer().append("").append(first + 5).toString());
        break;
      }
      // Row 0 with an even column lists three numbers; column 2 gives first 4 and the label "4, 5,
      // 6".
      if (firstRow && !oddColumn)
      {
        int first = column / 2 * half + 1;
        int offset = 1;
        label = new StringBuffer().append("").append(first).toString();
        do
        {
          String part = new StringBuffer().append(", ").append(first + offset).toString();
          label = new StringBuffer().append(label).append(part).toString();
        } while (++offset < 3);
        break;
      }
      // An even row above 0 with an odd column lists four numbers. Column 1, row 2 gives first = 0
      // + 1 + (2 - 1) = 2 and the label "2, 3, 5, 6".
      if (evenRow && oddColumn)
      {
        int first = column / 2 * half + 1 + (half - 1 - row / 2);
        label = new StringBuffer().append("").append(first).append(", ").append(first + 1).append(", ").append(first + half).append(", ").append(first + half + 1).toString();
        break;
      }
      // An odd row with an even column gives one number; column 2, row 1 gives 3 + 1 + 2 = 6.
      if (!evenRow && !oddColumn)
      {
        int first = column / 2 * half + 1 + (half - 1 - row / 2);
        label = new StringBuffer().append("").append(first).toString();
        break;
      }
      // The remaining cases are pairs. An even row adds 1 (column 2, row 2 gives "5, 6"); an odd
      // row adds half (column 1, row 1 gives "3, 6").
      int first = column / 2 * half + 1 + (half - 1 - row / 2);
      int second;
      if (evenRow) {
        second = first + 1;
      } else {
        second = first + half;
      }
      label = new StringBuffer().append("").append(first).append(", ").append(second).toString();
      break;
    }
    
    case 2: 
      label = Resources.getString(3502);
      break;
    
    case 3: 
      label = Resources.getString(column + 3503);
      break;
    
    case 4: 
      label = Resources.getString(column + 3506);
      break;
    
    default: 
      break;
    }
    
    setWidgetText(7004, label);
  }
  

  protected final Result loadState(SettingsNode node)
  {
    return super.loadState(node);
  }
}
