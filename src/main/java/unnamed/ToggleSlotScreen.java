package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class ToggleSlotScreen extends BaseScreen
{
  private int selectedIndex;         // item index, 0-indexed

  public final Result onActivate(int view, Object formData) 
  {
    PlayerData playerData = (PlayerData) ((FormManager) component(14)).findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    super.onActivate(view, formData);
    
    // Select the last-used level
    GameScreen gameEngine = (GameScreen) component(1);
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    
    if (playerData1.isNoLimit == false)
    {
      selectedIndex = handlerRegistry.seventhHandler.level;
      showItemAt(handlerRegistry.seventhHandler.level);
      handlerRegistry.seventhHandler.noLimit = false;
      playerData1.settings.seventhHandler.noLimit = false;
    }
    else
    {
      selectedIndex = handlerRegistry.eighthHandler.level;
      showItemAt(handlerRegistry.eighthHandler.level);
      handlerRegistry.seventhHandler.noLimit = true;
      playerData1.settings.seventhHandler.noLimit = true;
      
      setTextResource(2304);
    }
    
    if (playerData1.gameType == 2)
    {
      setControlValue(9016, 1);
      setControlValue(9015, 0);

      setTextResource(2304);
    }
    else
    {
      setControlValue(9016, 0);
      setControlValue(9015, 1);

      setTextResource(2292);
    }
    
    return Result.OK;
  }

  
  private void showItemAt(int index)
  {
    GameScreen gameEngine = (GameScreen) component(1);
    PlayerData playerData = (PlayerData) gameEngine.ui.forms.findForm(1190);
    if (!playerData.isLevelReached(index))
    {
      // Fall back to the nearest reached level below
      int offset;

      if (index == (selectedIndex + 1))
      {
        // Wrap to start
        offset = 0;
      }
      else
        offset = index - 1;
      
      showItemAt(offset);
      
      return;
    }

    setControlText(9011, game.strings.get(index + 2390));
    
    // Show lower limit
    int lowerLimit = PlayerData.getTableLimit(7, index);

    // Show higher limit
    int higherLimit = PlayerData.getTableBetLimit(7, index);
    
    // Update info text
    if (playerData.gameType == 7)
      setControlValue(22, 2299);
    else
      setControlValue(22, 2303);
    
    replaceControlText(22, "#a", lowerLimit + "");
    replaceControlText(22, "#b", higherLimit + "");

    selectedIndex = index;

    // Update slider    
    setControlValue(9011, index);
  }
  
  protected final Result onKey(KeyEvent keyEvent) 
  {
    return Result.NOT_HANDLED;
  }

  public final Result onCommand(CommandEvent commandEvent) 
  {
    Result returnValue = Result.NOT_HANDLED;
    
    FormManager formManager = (FormManager) component(14);
    GameScreen gameEngine = (GameScreen) component(1);
    PlayerData playerData = (PlayerData) formManager.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    Form form = (Form) gameEngine.ui.forms.findForm(playerData1.getCoreFormId());
    boolean isHighRollerTable = (playerData1.gameType == 2);
    
    switch (commandEvent.id)
    {
      default:
        break;
      case 2:
        close();
        returnValue = Result.HANDLED;
        break;
      case 9011:
        TimerEvent timerEvent = (TimerEvent) commandEvent;
        showItemAt(timerEvent.value);
        break;
      case 1:
        int highRollerFlag = 0;
        if (isHighRollerTable)
          highRollerFlag = 1;

        // Items have not changed?
        if ((isHighRollerTable ? handlerRegistry.eighthHandler.level : handlerRegistry.seventhHandler.level) == getControlValue(9011) && highRollerFlag == getControlValue(9016))
        {
          toggleSelection();
          returnValue = Result.HANDLED;
        }
        else if (form == null)
        {
          toggleSelection();
          returnValue = Result.HANDLED;
        }
        else
        {
          // Ask: they want to change levels
          dialogId = 2451;
          gameEngine.ui.forms.openForm(1260, new EventHandler(), new Integer(getFormId()));
          returnValue = Result.HANDLED;
        }
        break;
    }
    return returnValue;
  }

  public final Result onMessage(Notification notification) 
  {
    Result returnValue = Result.NOT_HANDLED;
    PlayerData playerData = (PlayerData) game.ui.forms.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    Form form = (Form) game.ui.forms.findForm(playerData.getCoreFormId());
    boolean isHighRollerTable = (playerData.gameType == 2);

    switch (notification.id)
    {
      default:
        break;
      
      case 1073:
        close();
        returnValue = Result.HANDLED;
        break;
      
      case 1074:
        int highRollerFlag = 0;
        if (isHighRollerTable)
          highRollerFlag = 1;
        
        // Are the selection changed?
        if ((isHighRollerTable ? handlerRegistry.eighthHandler.level : handlerRegistry.seventhHandler.level) == getControlValue(9011) && highRollerFlag == getControlValue(9016) || form == null)
        {
          toggleSelection();
        }
        else
        {
          dialogId = 2451;
          game.ui.forms.openForm(1260, new EventHandler(), new Integer(getFormId()));
        }
        break;
    }
    return returnValue;
  }

  public final Result toggleSelection() 
  {
    FormManager playerDataManager = ((FormManager) component(14));
    GameScreen gameEngine = (GameScreen) component(1);
    PlayerData playerData = (PlayerData) playerDataManager.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    RaiseForm raiseForm = (RaiseForm) gameEngine.ui.forms.findForm(9000);
    boolean isHighRollerTable = (playerData1.gameType == 2);
    
    // Was the item changed?
    int previousSelectedItem = isHighRollerTable ? handlerRegistry.eighthHandler.level : handlerRegistry.seventhHandler.level ;
    if (isHighRollerTable)
       handlerRegistry.eighthHandler.level = getControlValue(9011);
    else
       handlerRegistry.seventhHandler.level = getControlValue(9011);
    
    int selectedItem = isHighRollerTable ? handlerRegistry.eighthHandler.level : handlerRegistry.seventhHandler.level ;
    if (selectedItem != previousSelectedItem)
    {
      // If: level changed
      if (raiseForm != null)
      {
        if (isHighRollerTable)
          handlerRegistry.eighthHandler.pendingNewGame = false;
        else
          handlerRegistry.seventhHandler.pendingNewGame = false;
        
        if (isHighRollerTable)
           handlerRegistry.eighthHandler.carriedCredits = 0;
        else
           handlerRegistry.seventhHandler.carriedCredits = 0;
        
        raiseForm.view.restart();
      }
      else
      {
        if (isHighRollerTable)
          handlerRegistry.eighthHandler.pendingNewGame = true;
        else
          handlerRegistry.seventhHandler.pendingNewGame = true;

        playerData1.startGame(playerData1.gameType);
        playerData1.adjustWallet(isHighRollerTable ? handlerRegistry.eighthHandler.carriedCredits : handlerRegistry.seventhHandler.carriedCredits);
      }
    }
    close();
    return Result.HANDLED;
  }

  
  public final Result onExit() 
  {
    close();
    return Result.HANDLED;
  }

}
