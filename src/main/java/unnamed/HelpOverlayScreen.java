/*
 * Runs a betting screen whose view is a BaccaratTable and whose tray widgets are switched on and
 * off to match the round. load loads sprite sets, creates the table once, and sets and shows table
 * limits taken from PlayerData for game 8 at the stored threeCardPoker level. Three state methods
 * then drive the tray. enterPlayingState enables chip buttons the wallet can cover,
 * enterDealingState locks betting and offers widgets 10020 and 10021 once m_dealCount reaches 6,
 * and enterHandOverState leaves only widget 1 active. Pointer and command events go straight to
 * the view, and key events select bet spots or rebuild the tray.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class HelpOverlayScreen extends BetScreen2
{
  private GameScreen app;
  private PlayerData playerData;
  private boolean pageReady;
  
  public HelpOverlayScreen()
  {
    app = (GameScreen) Component.getEngine();
    setName("frmtcp");
    view = null;
    pageReady = false;
  }

  /**
   * Sprite sets are loaded before super.load. The table is created and started only when view is
   * null, so a view that already exists is kept.
   */
  public final Result load(int formId, Object formData)
  {
    this.app = (GameScreen) this.lookup(1);
    playerData = (PlayerData) app.ui.forms.findForm(1190);

    app.tileLayer.loadSpriteSet(40);
    app.tileLayer.loadSpriteSet(9);
    app.tileLayer.loadSpriteSet(10);
    app.tileLayer.loadSpriteSet(110);
    app.tileLayer.loadSpriteSet(10);

    super.load(formId, formData);

    app.ui.forms.findForm(1190);
    
    if (this.view == null) 
    {
      this.view = new BaccaratTable(this);
      this.view.start();
    }

    // Show limits
    int lowerLimit = PlayerData.getTableLimit(8, playerData.settings.threeCardPoker.level);
    // The lower limit comes from getTableLimit and the upper from getTableBetLimit. Both become
    // the screen's min and max bets before they are shown.
    int higherLimit = PlayerData.getTableBetLimit(8, playerData.settings.threeCardPoker.level);
    
    setMinBet(lowerLimit);
    setMaxBet(higherLimit);

    // Limits of 1000 or more are shown in thousands with integer division. For example, 2500 shows
    // as "2k" and 999 shows as "999".
    if (lowerLimit < 1000)
      setWidgetTexts(13000, "#a", "" + lowerLimit);
    else
      setWidgetTexts(13000, "#a", "" + (lowerLimit / 1000) + "k");

    if (higherLimit < 1000)
      setWidgetTexts(13000, "#b", "" + higherLimit);
    else
      setWidgetTexts(13000, "#b", "" + (higherLimit / 1000) + "k");
    
    // the buttons of a new round (a restored game sets its own in loadState)
    enterPlayingState();
    return Result.OK;
  }
  
  /**
   * Without a view, the event stays NOT_HANDLED. Otherwise the view's own result is returned.
   */
  public final Result onEvent(PointEvent commandEvent)
  {
    Result returnValue = Result.NOT_HANDLED;
    if (view != null)
      returnValue = view.onEvent(commandEvent);
    return returnValue;
  }

  protected final Result onTouch(PointerEvent mouseEvent)
  {
    Result returnValue = Result.NOT_HANDLED;
    
    if (view != null)
    {
      returnValue = view.onTouch(mouseEvent);
    }
    
    return returnValue;
  }

  protected final Result onKey(KeyEvent keyEvent)
  {
    Result returnValue;

    returnValue = super.onKey(keyEvent);
    
    // On KIND_2 the screen reloads its sprite sets and re-enables all chip buttons.
    // updateButtonStates then trims the chips the wallet or table room can't cover, before the
    // tray state is picked from the table's busy and m_betsLocked flags.
    if (keyEvent.key == KeyCode.KIND_2 && view != null)
    {
      HelpOverlayScreen game = this;
      game.app.tileLayer.loadSpriteSet(40);
      game.app.tileLayer.loadSpriteSet(9);
      game.app.tileLayer.loadSpriteSet(10);
      game.app.tileLayer.loadSpriteSet(110);
      game.app.tileLayer.loadSpriteSet(10);

      BaccaratTable table = (BaccaratTable) game.view;
      
      game.setWidgetFlag(1241, true);
      game.setWidgetFlag(1242, true);
      game.setWidgetFlag(1243, true);
      game.setWidgetFlag(1244, true);
      game.setWidgetFlag(1245, true);
      game.setWidgetFlag(1246, true);
      game.setWidgetFlag(1247, true);

      game.updateButtonStates();

      if (table.isBusy())
      {
        if (table.m_betsLocked)
          enterHandOverState();
        else
          enterDealingState();
      } else
        game.enterPlayingState();

    }
    
    // On KIND_9, keyEvent.count carries the bet gadget id.
    if (keyEvent.key == KeyCode.KIND_9)
    {
      BaccaratTable baccarat = (BaccaratTable) view;
      if (baccarat == null)
        return returnValue;

      int betId = keyEvent.count;

      // Reset previous key selected bet, if any
      boolean status;
      // 65535 means no key-selected bet. The previous spot's tooltip is switched off only when it
      // differs from the bet selected by other means and maps to spot index 0 to 2.
      if (baccarat.m_selectedKeyBet != 65535 && baccarat.m_selectedKeyBet != baccarat.m_selectedBet)
      {
        status = false;

        int i = baccarat.m_selectedKeyBet - 10002;
        
        if (0 <= i && i < 3)
          baccarat.m_betSpots[i].setToolTipsActive(status);
      }
      
      // Only gadgets 10002 and 10003 are accepted, mapping to m_betSpots 0 and 1. Any other id
      // clears the key selection.
      if (betId < 10002 || betId > 10003)
      {
        // If: key outside our keys range
        baccarat.m_selectedKeyBet = 65535;
      }
      else
      {
        // If: key selected within our key range

        baccarat.m_selectedKeyBet = betId;
        
        // Select
        showStatusText(baccarat.m_selectedKeyBet - 10002);
        
        status = true;
        baccarat.m_betSpots[baccarat.m_selectedKeyBet - 10002].setToolTipsActive(status);
      }
    }
    
    return returnValue;
  }

  protected final Result handleKey(CharEvent charEvent)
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

    int betRoom;
    BaccaratTable baccarat = (BaccaratTable) view;
    // Without a table, room is 9999999, so only the wallet limits the chips.
    betRoom = 9999999;
    if (baccarat != null)
      betRoom = getMaxBet() - baccarat.getMaxBetOnTable();

    // If: can NOT play any more
    if (wallet <= 0 || betRoom <= 0)
    {
      setWidgetFlag(1241, false);
      setWidgetFlag(1247, false);

      canvas.markAll();
    }

    if (wallet < 5 || betRoom < 5)
      setWidgetFlag(1242, false);

    if (wallet < 25 || betRoom < 25)
      setWidgetFlag(1243, false);

    if (wallet < 100 || betRoom < 100)
      setWidgetFlag(1244, false);

    if (wallet < 500 || betRoom < 500)
      setWidgetFlag(1245, false);

    if (wallet < 5000 || betRoom < 5000)
      setWidgetFlag(1246, false);
    
  }

  // Makes all top level buttons active
  final void resetButtons()
  {
    // Enables every widget the state methods toggle and marks the whole canvas for redraw. The
    // dealing and hand-over states start from here and then switch off what they don't use.
    setWidgetFlag(1, true);
    setWidgetFlag(2001, true);

    setWidgetFlag(1241, true);
    setWidgetFlag(1242, true);
    setWidgetFlag(1243, true);
    setWidgetFlag(1244, true);
    setWidgetFlag(1245, true);
    setWidgetFlag(1246, true);
    setWidgetFlag(1247, true);

    setWidgetFlag(10002, true);
    setWidgetFlag(10003, true);

    setWidgetFlag(10020, true);
    setWidgetFlag(10021, true);

    canvas.markAll();

  }

  final void enterPlayingState()
  {
    // This method reads the view directly, so the view must exist, as load ensures before calling
    // it.
    BaccaratTable board = (BaccaratTable) view;
    
    int tableBet = board.m_selectedBet;

    // Activates and deactivates tray items appropriately
    updateButtonStates();

    setWidgetFlag(1, false);
    setWidgetFlag(10020, false);
    setWidgetFlag(10021, false);

    // The bet id 10002 maps to status 0 and any other selected bet to a nonzero status. 65535
    // clears the text.
    if (tableBet != 65535)
      showStatusText(tableBet - 10002);
    else
      showStatusText(65535);
    
    selectWidget(2001);
  }
  
  final void enterDealingState()
  {
    resetButtons();
    
    setWidgetFlag(1, false);
    setWidgetFlag(2001, false);

    setWidgetFlag(1241, false);
    setWidgetFlag(1242, false);
    setWidgetFlag(1243, false);
    setWidgetFlag(1244, false);
    setWidgetFlag(1245, false);
    setWidgetFlag(1246, false);
    setWidgetFlag(1247, false);

    setWidgetFlag(10002, false);
    setWidgetFlag(10003, false);

    // Focus goes to 10020 first. The checks below move it to 65535 or 10021 when 10020 ends up
    // disabled.
    selectWidget(10020);

    BaccaratTable baccarat = (BaccaratTable) view;
    
    if (baccarat.m_dealCount != 6)
    {
      setWidgetFlag(10020, false);
      setWidgetFlag(10021, false);
      selectWidget(65535);
    }

    // With m_dealCount at 6, 10021 is always enabled. 10020 is enabled only if the wallet covers
    // the chip value on spot 1. For example, a wallet of 40 against chips worth 50 disables 10020
    // and moves focus to 10021.
    if (baccarat.m_dealCount == 6)
    {
      setWidgetFlag(10021, true);

      int wallet = playerData.getWallet();
      BaccaratTable table = (BaccaratTable) view;
      int selectedBet = 1;
      int totalBet = 0;
      
      if (table.m_betSpots[selectedBet] != null)
        totalBet += table.m_betSpots[selectedBet].getChipValue();

      // if: enough money in wallet to repeat
      if (wallet >= totalBet)
        setWidgetFlag(10020, true);
      else
      {
        setWidgetFlag(10020, false);
        selectWidget(10021);
      }
    }

    showStatusText(65535);
  }

  final void enterHandOverState()
  {
    // Everything is disabled except widget 1, which also takes focus.
    resetButtons();
    setWidgetFlag(1, true);

    setWidgetFlag(2001, false);

    setWidgetFlag(1241, false);
    setWidgetFlag(1242, false);
    setWidgetFlag(1243, false);
    setWidgetFlag(1244, false);
    setWidgetFlag(1245, false);
    setWidgetFlag(1246, false);
    setWidgetFlag(1247, false);

    setWidgetFlag(10002, false);
    setWidgetFlag(10003, false);
    setWidgetFlag(10020, false);
    setWidgetFlag(10021, false);

    showStatusText(65535);
    
    selectWidget(1);
  }


  /**
   * 65535 clears widget 10005. Status 0 shows resource 4101, and any other status shows 4100.
   */
  final void showStatusText(int statusNumber)
  {
    if (statusNumber == 65535)
      setWidgetText(10005, "");
    else if (statusNumber == 0)
      setWidgetValue(10005, 4101);
    else
      setWidgetValue(10005, 4100);
  }

  /**
   * Delegates unchanged to BetScreen2.
   */
  protected final Result loadState(SettingsNode settingsNode)
  {
    return super.loadState(settingsNode);
  }

}
