package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class BetSelectionScreen
  extends BaseScreen
{
  private int currentLevel;
  
  public BetSelectionScreen() {}
  
  public final Result load(int formId, Object data)
  {
    super.load(formId, data);
    FormManager formManager = (FormManager)getRef(14);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    this.currentLevel = settings.fifthHandler.tableLevel;
    
    selectLevel(settings.fifthHandler.tableLevel);
    
    return Result.CONTINUE;
  }
  
  // steps down from the requested level to the nearest one the player has reached
  private void selectLevel(int level)
  {
    while (true)
    {
      GameScreen game = (GameScreen)getRef(1);
      PlayerData playerData = (PlayerData)game.application.formManager.findForm(1190);
      if (playerData.isLevelReached(level))
      {
        setWidgetText(7041, LanguageSelectScreen.toScreenX(level + 2390));
        
        int limit = PlayerData.getTableLimit(5, level);
        int betLimit = PlayerData.getTableBetLimit(5, level);
        setWidgetSize(21, 2299);
        setWidgetTexts(21, "#a", 
          new StringBuffer().append("").append(limit).toString());
        setWidgetTexts(21, "#b", 
          new StringBuffer().append("").append(betLimit).toString());
        
        this.currentLevel = level;
        setWidgetSize(7041, level);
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
    Result result;
    return result = Result.IGNORED;
  }
  
  public final Result onInputEvent(PointEvent event)
  {
    Result result = Result.IGNORED;
    FormManager formManager = (FormManager)getRef(14);
    AppContext app = (GameScreen)getRef(1);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    PlayerData playerData = (PlayerData)app.application.formManager.findForm(1190);
    BetScreen2 activeScreen = 
      (BetScreen2)app.application.formManager.findForm(playerData.getActiveFormId());
    switch (event.action)
    {
    case 1: 
      if ((settings.fifthHandler.tableLevel != getWidgetValue(7041)) && (activeScreen != null))
      {
        this.pendingScreenId = 2451;
        app.application.formManager.pushForm(1260, new ConfirmDialog(), new Integer(getBetValue()));
      } else {
        confirmBet();
      }
      result = Result.HANDLED;
      break;
    case 2: 
      markClosed();
      result = Result.HANDLED;
      break;
    case 7041: 
      selectLevel(((TimerEvent)event).value);
      break;
    default: 
      break;
    }
    
    return result;
  }
  
  public final Result onKeyEvent(Notification notification)
  {
    Result result = Result.IGNORED;
    PlayerData playerData = (PlayerData)MenuItem.application.formManager.findForm(1190);
    HandlerRegistry settings = playerData.settings;
    BetScreen2 activeScreen = 
      (BetScreen2)MenuItem.application.formManager.findForm(playerData.getActiveFormId());
    switch (notification.command)
    {
    case 1073: 
      markClosed();
      result = Result.HANDLED;
      break;
    case 1074: 
      if ((settings.fifthHandler.tableLevel != getWidgetValue(7041)) && (activeScreen != null))
      {
        this.pendingScreenId = 2451;
        MenuItem.application.formManager.pushForm(1260, new ConfirmDialog(), new Integer(getBetValue()));
        break;
      }
      confirmBet();
      break;
    default: 
      break;
    }
    
    return result;
  }
  
  public final Result confirmBet()
  {
    FormManager formManager = (FormManager)getRef(14);
    AppContext app = (GameScreen)getRef(1);
    HandlerRegistry settings = ((PlayerData)formManager.findForm(1190)).settings;
    app.application.formManager.findForm(1190);
    BetScreen2 rouletteScreen = (RouletteScreen)app.application.formManager.findForm(7000);
    int previousLevel = settings.fifthHandler.tableLevel;
    settings.fifthHandler.tableLevel = getWidgetValue(7041);
    if (settings.fifthHandler.tableLevel != previousLevel)
    {
      if (rouletteScreen != null)
      {
        settings.fifthHandler.limitsChanged = false;
        settings.fifthHandler.counter = 0;
        rouletteScreen.view.clearPendingBets();
      }
      else
      {
        settings.fifthHandler.limitsChanged = true;
      }
    }
    markClosed();
    return Result.HANDLED;
  }
  
  public final Result onBack()
  {
    markClosed();
    return Result.HANDLED;
  }
}
