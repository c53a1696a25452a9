/*
 * Shows a level picker for game 8 that reads and writes threeCardPoker.level in the shared
 * settings. load shows the stored level, and each move of slider 10011 calls showItemAt, which
 * steps down to a level isLevelReached accepts and then shows that level's name and table limits.
 * Confirming with gadget 1 or notification 1074 applies at once when the level is unchanged or no
 * core form is open. Otherwise it sets dialogId 2451 and pushes form 1260. applyChoices stores the
 * slider value and, if the level changed, either resets the open form 10000's view or flags the
 * change and adjusts the wallet.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class SingleToggleScreen extends BaseScreen
{
  private int selectedIndex;         // item index, 0-indexed

  public final Result load(int formId, Object formData) 
  {
    PlayerData playerData = (PlayerData) ((FormManager) lookup(14)).findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    super.load(formId, formData);
    
    // Select the last-used level
    selectedIndex = handlerRegistry.threeCardPoker.level;
    showItemAt(handlerRegistry.threeCardPoker.level);

    return Result.OK;
  }

  /**
   * Unreached levels fall back by recursion. For example, with selectedIndex 2 and levels 3 to 5
   * unreached, index 5 steps to 4, then 3, and because 3 equals selectedIndex + 1 the level wraps
   * to 0.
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

    // The level name is string index + 2390. The limits come from the game 8 tables for this
    // index, and selectedIndex is updated only once a reached level is shown.
    setWidgetText(10011, Resources.getString(index + 2390));
    
    // Show lower limit
    int lowerLimit = PlayerData.getTableLimit(8, index);

    // Show higher limit
    int higherLimit = PlayerData.getTableBetLimit(8, index);
    
    // Update info text
    setWidgetValue(21, 2299);
    
    setWidgetTexts(21, "#a", lowerLimit + "");
    setWidgetTexts(21, "#b", higherLimit + "");

    selectedIndex = index;

    // Update slider    
    setWidgetValue(10011, index);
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
    
    switch (commandEvent.gadgetId)
    {
      default:
        break;
      case 2:
        markClosed();
        returnValue = Result.HANDLED;
        break;
      case 10011:
        TimerEvent timerEvent = (TimerEvent) commandEvent;
        showItemAt(timerEvent.value);
        break;
      case 1:
        // Items have not changed?
        if (handlerRegistry.threeCardPoker.level == getWidgetValue(10011))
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

    // Only 1073 returns HANDLED. 1074 applies or asks again but leaves the result NOT_HANDLED.
    switch (notification.command)
    {
      default:
        break;
      
      case 1073:
        markClosed();
        returnValue = Result.HANDLED;
        break;
      
      case 1074:
        
        // Are the selection changed?
        if (handlerRegistry.threeCardPoker.level == getWidgetValue(10011) || form == null)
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

  public final Result applyChoices() 
  {
    FormManager playerDataManager = ((FormManager) lookup(14));
    GameScreen gameEngine = (GameScreen) lookup(1);
    PlayerData playerData = (PlayerData) playerDataManager.findForm(1190);
    HandlerRegistry handlerRegistry = playerData.settings;
    PlayerData playerData1 = (PlayerData) gameEngine.ui.forms.findForm(1190);
    HelpOverlayScreen helpOverlay = (HelpOverlayScreen) gameEngine.ui.forms.findForm(10000);
    
    // Was the item changed?
    int previousSelectedItem = handlerRegistry.threeCardPoker.level;
    // The slider value is written before the comparison, so previousSelectedItem must be read
    // first.
    handlerRegistry.threeCardPoker.level = getWidgetValue(10011);
    
    int selectedItem = handlerRegistry.threeCardPoker.level;
    if (selectedItem != previousSelectedItem)
    {
      // If: level changed
      if (helpOverlay != null)
      {
        handlerRegistry.threeCardPoker.tableValueChanged = false;
        
        handlerRegistry.threeCardPoker.tableBetsValue = 0;
        
        helpOverlay.view.reset();
      }
      else
      {
        handlerRegistry.threeCardPoker.tableValueChanged = true;

        playerData1.adjustWallet(handlerRegistry.threeCardPoker.tableBetsValue);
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
