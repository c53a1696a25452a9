package unnamed;

import com.drarolix.AwCs.GameScreen;

public class HelpOverlayScreen extends Form
{
  private GameScreen gameState3;
  private PlayerData playerData;
  private boolean pageReady;
  
  public HelpOverlayScreen()
  {
    gameState3 = (GameScreen) Component.instance();
    setResourceName("frmtcp");
    view = null;
    pageReady = false;
  }

  public final Result onActivate(int view, Object formData)
  {
    this.gameState3 = (GameScreen) this.component(1);
    playerData = (PlayerData) gameState3.ui.forms.findForm(1190);

    gameState3.keys.enable(40);
    gameState3.keys.enable(9);
    gameState3.keys.enable(10);
    gameState3.keys.enable(110);
    gameState3.keys.enable(10);

    super.onActivate(view, formData);

    gameState3.ui.forms.findForm(1190);
    
    if (this.view == null) 
    {
      this.view = new BaccaratTable(this);
      this.view.setUp();
    }

    // Show limits
    int lowerLimit = PlayerData.getTableLimit(8, playerData.settings.ninthHandler.level);
    int higherLimit = PlayerData.getTableBetLimit(8, playerData.settings.ninthHandler.level);
    
    toScreenX(lowerLimit);
    toScreenY(higherLimit);

    if (lowerLimit < 1000)
      replaceControlText(13000, "#a", "" + lowerLimit);
    else
      replaceControlText(13000, "#a", "" + (lowerLimit / 1000) + "k");

    if (higherLimit < 1000)
      replaceControlText(13000, "#b", "" + higherLimit);
    else
      replaceControlText(13000, "#b", "" + (higherLimit / 1000) + "k");
    
    return Result.OK;
  }
  
  public final Result onCommand(CommandEvent commandEvent)
  {
    Result returnValue = Result.NOT_HANDLED;
    if (view != null)
      returnValue = view.onCommand(commandEvent);
    return returnValue;
  }

  protected final Result onFocus(PointerEvent mouseEvent)
  {
    Result returnValue = Result.NOT_HANDLED;
    
    if (view != null)
    {
      returnValue = view.onPointer(mouseEvent);
    }
    
    return returnValue;
  }

  protected final Result onKey(KeyEvent keyEvent)
  {
    Result returnValue;

    returnValue = super.onKey(keyEvent);
    
    if (keyEvent.key == KeyCode.KIND_2)
    {
      HelpOverlayScreen game = this;
      game.gameState3.keys.enable(40);
      game.gameState3.keys.enable(9);
      game.gameState3.keys.enable(10);
      game.gameState3.keys.enable(110);
      game.gameState3.keys.enable(10);

      BaccaratTable table = (BaccaratTable) game.view;
      
      game.setEnabled(1241, true);
      game.setEnabled(1242, true);
      game.setEnabled(1243, true);
      game.setEnabled(1244, true);
      game.setEnabled(1245, true);
      game.setEnabled(1246, true);
      game.setEnabled(1247, true);

      game.updateButtonStates();

      if (table.isBusy())
      {
        if (table.gameOver)
          enterLoseState();
        else
          enterWinState();
      } else
        game.enterPlayingState();

    }
    
    if (keyEvent.key == KeyCode.KIND_9)
    {
      BaccaratTable baccarat = (BaccaratTable) view;
      if (baccarat == null)
        return returnValue;

      int offset = keyEvent.count;

      // Reset previous key selected bet, if any
      boolean status;
      if (baccarat.keySelectedBet != 65535 && baccarat.keySelectedBet != baccarat.selectedBet)
      {
        status = false;

        int i = baccarat.keySelectedBet - 10002;
        
        if (0 <= i && i < 3)
          baccarat.betSpots[i].setHighlighted(status);
      }
      
      if (offset < 10002 || offset > 10003)
      {
        // If: key outside our keys range
        baccarat.keySelectedBet = 65535;
      }
      else
      {
        // If: key selected within our key range

        baccarat.keySelectedBet = offset;
        
        // Select
        baccarat.board.select(baccarat.keySelectedBet - 10002);
        
        status = true;
        baccarat.betSpots[baccarat.keySelectedBet - 10002].setHighlighted(status);
      }
    }
    
    return returnValue;
  }

  protected final Result onKeyPress(CharEvent charEvent)
  {
    Result returnValue = Result.NOT_HANDLED;
    
    BaccaratTable table = (BaccaratTable) view;
    
    if (charEvent.ch == '\ue001')
    {
      if (table.isBusy())
        return Result.HANDLED;
    } 
    else if (charEvent.ch == '\ue002')
    {
      if (table.isBusy())
        return Result.HANDLED;
    } 
    else
      returnValue = Result.NOT_HANDLED;
    
    return returnValue;
  }

  final void updateButtonStates()
  {

    int wallet = playerData.getWallet();

    int tableBalance;
    BaccaratTable baccarat = (BaccaratTable) view;
    tableBalance = 9999999;
    if (baccarat != null)
      tableBalance = getMaxBet() - baccarat.totalBetOnTable();

    // If: can NOT play any more
    if (wallet <= 0 || tableBalance <= 0)
    {
      setEnabled(1241, false);
      setEnabled(1247, false);

      graphics.invalidate();
    }

    if (wallet < 5 || tableBalance < 5)
      setEnabled(1242, false);

    if (wallet < 25 || tableBalance < 25)
      setEnabled(1243, false);

    if (wallet < 100 || tableBalance < 100)
      setEnabled(1244, false);

    if (wallet < 500 || tableBalance < 500)
      setEnabled(1245, false);

    if (wallet < 5000 || tableBalance < 5000)
      setEnabled(1246, false);
    
  }

  // Makes all top level buttons active
  final void resetButtons()
  {
    setEnabled(1, true);
    setEnabled(2001, true);

    setEnabled(1241, true);
    setEnabled(1242, true);
    setEnabled(1243, true);
    setEnabled(1244, true);
    setEnabled(1245, true);
    setEnabled(1246, true);
    setEnabled(1247, true);

    setEnabled(10002, true);
    setEnabled(10003, true);

    setEnabled(10020, true);
    setEnabled(10021, true);

    graphics.invalidate();

  }

  final void enterPlayingState()
  {
    BaccaratTable board = (BaccaratTable) view;
    
    int tableBet = board.selectedBet;

    // Activates and deactivates tray items appropriately
    updateButtonStates();

    setEnabled(1, false);
    setEnabled(10020, false);
    setEnabled(10021, false);

    if (tableBet != 65535)
      showStatusText(tableBet - 10002);
    else
      showStatusText(65535);
    
    setFocus(2001);
  }
  
  final void enterWinState()
  {
    resetButtons();
    
    setEnabled(1, false);
    setEnabled(2001, false);

    setEnabled(1241, false);
    setEnabled(1242, false);
    setEnabled(1243, false);
    setEnabled(1244, false);
    setEnabled(1245, false);
    setEnabled(1246, false);
    setEnabled(1247, false);

    setEnabled(10002, false);
    setEnabled(10003, false);

    setFocus(10020);

    BaccaratTable baccarat = (BaccaratTable) view;
    
    if (baccarat.dealCount != 6)
    {
      setEnabled(10020, false);
      setEnabled(10021, false);
      setFocus(65535);
    }

    if (baccarat.dealCount == 6)
    {
      setEnabled(10021, true);

      int wallet = playerData.getWallet();
      BaccaratTable table = (BaccaratTable) view;
      int selectedBet = 1;
      int totalBet = 0;
      
      if (table.betSpots[selectedBet] != null)
        totalBet += table.betSpots[selectedBet].getBetTotal();

      // if: enough money in wallet to repeat
      if (wallet >= totalBet)
        setEnabled(10020, true);
      else
      {
        setEnabled(10020, false);
        setFocus(10021);
      }
    }

    showStatusText(65535);
  }

  final void enterLoseState()
  {
    resetButtons();
    setEnabled(1, true);

    setEnabled(2001, false);

    setEnabled(1241, false);
    setEnabled(1242, false);
    setEnabled(1243, false);
    setEnabled(1244, false);
    setEnabled(1245, false);
    setEnabled(1246, false);
    setEnabled(1247, false);

    setEnabled(10002, false);
    setEnabled(10003, false);
    setEnabled(10020, false);
    setEnabled(10021, false);

    showStatusText(65535);
    
    setFocus(1);
  }


  final void showStatusText(int statusNumber)
  {
    if (statusNumber == 65535)
      setControlText(10005, "");
    else if (statusNumber == 0)
      setControlValue(10005, 4101);
    else
      setControlValue(10005, 4100);
  }

  protected final Result loadState(SettingsNode settingsNode)
  {
    return super.loadState(settingsNode);
  }

}
