/*
 * Lets the player choose a roulette table level and shows that level's table limit and bet limit.
 * load reads the saved level from player data form 1190 and displays it through selectLevel, which
 * the level widget 7041 also drives. Touch gadget 1 and notification 1074 confirm; gadget 2 and
 * notification 1073 close. Confirming a changed level while a core bet screen is open first pushes
 * confirmation form 1260; otherwise applyChoices writes the widget value into the shared roulette
 * settings and closes.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class BetSelectionScreen
  extends BaseScreen
{
  /**
   * Level that selectLevel last displayed. It changes only when a reached level is shown, and it
   * decides where an upward search wraps.
   */
  private int currentLevel;
  
  public BetSelectionScreen() {}
  
  public final Result load(int formId, Object data)
  {
    super.load(formId, data);
    FormManager formManager = (FormManager)lookup(14);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    this.currentLevel = settings.roulette.tableLevel;
    
    selectLevel(settings.roulette.tableLevel);
    
    return Result.CONTINUE;
  }
  
  // steps down from the requested level to the nearest one the player has reached
  private void selectLevel(int level)
  {
    // The loop lowers level one step at a time, but reaching currentLevel + 1 unreached restarts
    // the search at 0. Example: with current 2 and 3 unreached, a request for 3 wraps to 0. A
    // request for 5 with 5 and 4 unreached also reaches 3 == current + 1 and wraps to 0.
    while (true)
    {
      GameScreen game = (GameScreen)lookup(1);
      PlayerData playerData = (PlayerData)game.ui.forms.findForm(1190);
      if (playerData.isLevelReached(level))
      {
        // Level names are consecutive strings starting at id 2390.
        setWidgetText(7041, Resources.getString(level + 2390));
        
        int limit = PlayerData.getTableLimit(5, level);
        int betLimit = PlayerData.getTableBetLimit(5, level);
        setWidgetValue(21, 2299);
        setWidgetTexts(21, "#a", 
          new StringBuffer().append("").append(limit).toString());
        setWidgetTexts(21, "#b", 
          new StringBuffer().append("").append(betLimit).toString());
        
        // currentLevel and widget 7041 are updated together, so a later confirm compares the saved
        // level with the level on screen.
        this.currentLevel = level;
        setWidgetValue(7041, level);
        return;
      }
      if (level == this.currentLevel + 1)
      {
        selectLevel(0);
        return;
      }
      level--;
    }
  }
  
  protected final Result onKey(KeyEvent keyEvent)
  {
    return Result.IGNORED;
  }
  
  public final Result onEvent(PointEvent event)
  {
    Result result = Result.IGNORED;
    FormManager formManager = (FormManager)lookup(14);
    GameScreen app = (GameScreen)lookup(1);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    PlayerData playerData = (PlayerData)app.ui.forms.findForm(1190);
    BetScreen2 activeScreen = 
      (BetScreen2)app.ui.forms.findForm(playerData.getCoreFormId());
    switch (event.gadgetId)
    {
    case 1: 
      // The saved level is compared with widget 7041, the value selectLevel last displayed.
      if ((settings.roulette.tableLevel != getWidgetValue(7041)) && (activeScreen != null))
      {
        this.dialogId = 2451;
        app.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
      } else {
        applyChoices();
      }
      result = Result.HANDLED;
      break;
    case 2: 
      markClosed();
      result = Result.HANDLED;
      break;
    case 7041: 
      // The level widget reports its new value through the event; result stays IGNORED for this
      // gadget.
      selectLevel(((TimerEvent)event).value);
      break;
    default: 
      break;
    }
    
    return result;
  }
  
  protected final Result handleMessage(Notification notification)
  {
    Result result = Result.IGNORED;
    PlayerData playerData = (PlayerData)engine.ui.forms.findForm(1190);
    HandlerRegistry settings = playerData.settings;
    BetScreen2 activeScreen = 
      (BetScreen2)engine.ui.forms.findForm(playerData.getCoreFormId());
    switch (notification.command)
    {
    case 1073: 
      markClosed();
      result = Result.HANDLED;
      break;
    case 1074: 
      // Same confirmation rule as the touch path, but this notification leaves result as IGNORED.
      if ((settings.roulette.tableLevel != getWidgetValue(7041)) && (activeScreen != null))
      {
        this.dialogId = 2451;
        engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
        break;
      }
      applyChoices();
      break;
    default: 
      break;
    }
    
    return result;
  }
  
  public final Result applyChoices()
  {
    FormManager formManager = (FormManager)lookup(14);
    GameScreen app = (GameScreen)lookup(1);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    app.ui.forms.findForm(1190);
    BetScreen2 rouletteScreen = (RouletteScreen)app.ui.forms.findForm(7000);
    int previousLevel = settings.roulette.tableLevel;
    // The displayed level becomes the saved one. An open roulette screen has its bets cleared and
    // its view reset now; otherwise tableValueChanged defers that to RouletteScreen's KIND_8 key
    // handling.
    settings.roulette.tableLevel = getWidgetValue(7041);
    if (settings.roulette.tableLevel != previousLevel)
    {
      if (rouletteScreen != null)
      {
        settings.roulette.tableValueChanged = false;
        settings.roulette.tableBetsValue = 0;
        rouletteScreen.view.reset();
      }
      else
      {
        settings.roulette.tableValueChanged = true;
      }
    }
    markClosed();
    return Result.HANDLED;
  }
  
  public final Result cancel()
  {
    markClosed();
    return Result.HANDLED;
  }
}
