/*
 * Shows a level picker for game 7 that writes either the texasHoldem or the texasHoldemNl limit in
 * the shared settings. load picks the record from PlayerData.isNoLimit, stores that flag in the
 * settings, and sets toggles 9015/9016 and the title from whether gameType is 2. Slider 9011
 * drives showItemAt, which falls back to a reached level and shows the level's limits. Confirming
 * compares both the limit and toggle 9016 with the stored values and then applies the change or
 * pushes form 1260 with dialogId 2451. applyChoices writes the limit to the record chosen by
 * gameType == 2 and handles a change by resetting form 9000's view or by clearing the save and
 * adjusting the wallet.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class ToggleSlotScreen extends BaseScreen
{
  private int selectedIndex;         // item index, 0-indexed

  public final Result load(int formId, Object formData) 
  {
    PlayerData playerData = (PlayerData) ((FormManager) lookup(14)).findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    super.load(formId, formData);
    
    // Select the last-used level
    GameScreen gameEngine = (GameScreen) lookup(1);
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    
    // isNoLimit picks which record's limit is shown and is written into the settings'
    // texasHoldem.isNoLimit through both lookups.
    if (playerData1.isNoLimit == false)
    {
      selectedIndex = handlerRegistry.texasHoldem.limit;
      showItemAt(handlerRegistry.texasHoldem.limit);
      handlerRegistry.texasHoldem.isNoLimit = false;
      playerData1.settings.texasHoldem.isNoLimit = false;
    }
    else
    {
      selectedIndex = handlerRegistry.texasHoldemNl.limit;
      showItemAt(handlerRegistry.texasHoldemNl.limit);
      handlerRegistry.texasHoldem.isNoLimit = true;
      playerData1.settings.texasHoldem.isNoLimit = true;
      
      setTitleResource(2304);
    }
    
    // This check runs after the one above, so its title replaces the 2304 set for the no-limit
    // case. gameType 2 sets toggle 9016 on and 9015 off.
    if (playerData1.gameType == 2)
    {
      setWidgetValue(9016, 1);
      setWidgetValue(9015, 0);

      setTitleResource(2304);
    }
    else
    {
      setWidgetValue(9016, 0);
      setWidgetValue(9015, 1);

      setTitleResource(2292);
    }
    
    return Result.OK;
  }

  
  /**
   * Uses the same fallback as the game 8 picker. With selectedIndex 1 and index 2 unreached, the
   * level wraps to 0. With index 4 unreached, it first tries 3.
   */
  private void showItemAt(int index)
  {
    GameScreen gameEngine = (GameScreen) lookup(1);
    PlayerData playerData = (PlayerData) gameEngine.ui.forms.findForm(1190);
    if (!playerData.isLevelReached(index))
    {
      // Fall back to the nearest reached level below
      int level;

      if (index == (selectedIndex + 1))
      {
        // Wrap to start
        level = 0;
      }
      else
        level = index - 1;
      
      showItemAt(level);
      
      return;
    }

    setWidgetText(9011, Resources.getString(index + 2390));
    
    // Show lower limit
    int lowerLimit = PlayerData.getTableLimit(7, index);

    // Show higher limit
    int higherLimit = PlayerData.getTableBetLimit(7, index);
    
    // Update info text
    if (playerData.gameType == 7)
      setWidgetValue(22, 2299);
    else
      setWidgetValue(22, 2303);
    
    setWidgetTexts(22, "#a", lowerLimit + "");
    setWidgetTexts(22, "#b", higherLimit + "");

    selectedIndex = index;

    // Update slider    
    setWidgetValue(9011, index);
  }
  
  protected final Result onKey(KeyEvent keyEvent) 
  {
    return Result.NOT_HANDLED;
  }

  public final Result onEvent(PointEvent commandEvent) 
  {
    Result returnValue = Result.NOT_HANDLED;
    
    FormManager formManager = (FormManager) lookup(14);
    GameScreen gameEngine = (GameScreen) lookup(1);
    PlayerData playerData = (PlayerData) formManager.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    Form form = (Form) gameEngine.ui.forms.findForm(playerData1.getCoreFormId());
    // From here on, gameType 2 rather than isNoLimit picks between texasHoldemNl and texasHoldem.
    boolean isHighRollerTable = (playerData1.gameType == 2);
    
    switch (commandEvent.gadgetId)
    {
      default:
        break;
      case 2:
        markClosed();
        returnValue = Result.HANDLED;
        break;
      case 9011:
        TimerEvent timerEvent = (TimerEvent) commandEvent;
        showItemAt(timerEvent.value);
        break;
      case 1:
        // The stored choice counts as unchanged only when both the limit and toggle 9016 match.
        // The toggle is compared against 1 for gameType 2 and against 0 otherwise.
        int highRollerFlag = 0;
        if (isHighRollerTable)
          highRollerFlag = 1;

        // Items have not changed?
        if ((isHighRollerTable ? handlerRegistry.texasHoldemNl.limit : handlerRegistry.texasHoldem.limit) == getWidgetValue(9011) && highRollerFlag == getWidgetValue(9016))
        {
          applyChoices();
          returnValue = Result.HANDLED;
        }
        else if (form == null)
        {
          applyChoices();
          returnValue = Result.HANDLED;
        }
        else
        {
          // Ask: they want to change levels
          dialogId = 2451;
          gameEngine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
          returnValue = Result.HANDLED;
        }
        break;
    }
    return returnValue;
  }

  public final Result handleMessage(Notification notification) 
  {
    Result returnValue = Result.NOT_HANDLED;
    PlayerData playerData = (PlayerData) engine.ui.forms.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    Form form = (Form) engine.ui.forms.findForm(playerData.getCoreFormId());
    boolean isHighRollerTable = (playerData.gameType == 2);

    switch (notification.command)
    {
      default:
        break;
      
      case 1073:
        markClosed();
        returnValue = Result.HANDLED;
        break;
      
      case 1074:
        // Because && binds tighter than ||, this applies when the limit and toggle both match or
        // when no core form exists. A 1074 notification still returns NOT_HANDLED.
        int highRollerFlag = 0;
        if (isHighRollerTable)
          highRollerFlag = 1;
        
        // Are the selection changed?
        if ((isHighRollerTable ? handlerRegistry.texasHoldemNl.limit : handlerRegistry.texasHoldem.limit) == getWidgetValue(9011) && highRollerFlag == getWidgetValue(9016) || form == null)
        {
          applyChoices();
        }
        else
        {
          dialogId = 2451;
          engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
        }
        break;
    }
    return returnValue;
  }

  /**
   * Only the limit is compared here. A change in toggle 9016 alone writes the same limit and skips
   * the change branch.
   */
  public final Result applyChoices() 
  {
    FormManager playerDataManager = ((FormManager) lookup(14));
    GameScreen gameEngine = (GameScreen) lookup(1);
    PlayerData playerData = (PlayerData) playerDataManager.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    RaiseForm raiseForm = (RaiseForm) gameEngine.ui.forms.findForm(9000);
    boolean isHighRollerTable = (playerData1.gameType == 2);
    
    // Was the item changed?
    int previousSelectedItem = isHighRollerTable ? handlerRegistry.texasHoldemNl.limit : handlerRegistry.texasHoldem.limit ;
    if (isHighRollerTable)
       handlerRegistry.texasHoldemNl.limit = getWidgetValue(9011);
    else
       handlerRegistry.texasHoldem.limit = getWidgetValue(9011);
    
    int selectedItem = isHighRollerTable ? handlerRegistry.texasHoldemNl.limit : handlerRegistry.texasHoldem.limit ;
    if (selectedItem != previousSelectedItem)
    {
      // If: level changed
      if (raiseForm != null)
      {
        // With form 9000 open, the chosen record's tableValueChanged is cleared, its
        // tableBetsValue is zeroed and the form's view is reset.
        if (isHighRollerTable)
          handlerRegistry.texasHoldemNl.tableValueChanged = false;
        else
          handlerRegistry.texasHoldem.tableValueChanged = false;
        
        if (isHighRollerTable)
           handlerRegistry.texasHoldemNl.tableBetsValue = 0;
        else
           handlerRegistry.texasHoldem.tableBetsValue = 0;
        
        raiseForm.view.reset();
      }
      else
      {
        // Without form 9000, the record is flagged as changed, the save for the current gameType
        // is cleared, and the record's tableBetsValue is passed to adjustWallet.
        if (isHighRollerTable)
          handlerRegistry.texasHoldemNl.tableValueChanged = true;
        else
          handlerRegistry.texasHoldem.tableValueChanged = true;

        playerData1.clearSave(playerData1.gameType);
        playerData1.adjustWallet(isHighRollerTable ? handlerRegistry.texasHoldemNl.tableBetsValue : handlerRegistry.texasHoldem.tableBetsValue);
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
