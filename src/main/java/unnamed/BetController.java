/*
 * Lets the player pick a table level and an on/off repeat-alert option, then saves both into the
 * shared settings object. load copies the saved values into widget 5201 and checkbox 5261.
 * selectLevel moves a requested level down to one the player has reached and shows that level's
 * name and limits. Confirming through gadget 1 or notification 1074 either applies the choices or,
 * when the level changed and the core bet form is open, first pushes confirmation form 1260.
 * applyChoices writes the widgets back and, on a level change, either resets the view of form 5000
 * or credits the stored bet value to the wallet.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class BetController extends BaseScreen {
    /**
     * Level last accepted by selectLevel. load seeds it from the saved setting, and selectLevel
     * treats lastLevel + 1 as the point where it stops scanning downward and restarts at 0.
     */
    private int lastLevel;

    public final Result load(int messageId, Object data) {
        super.load(messageId, data);
        FormManager formManager;
        // The settings live on form 1190, reached through the lookup(14) form manager.
        // applyChoices writes back to this same object.
        HandlerRegistry registry = ((PlayerData) (formManager = (FormManager) lookup(14)).findForm(1190)).settings;
        lastLevel = registry.craps.tableLevel;
        selectLevel(registry.craps.tableLevel);
        // Checkbox 5261 holds 1 when the alert flag is set and 0 otherwise, and applyChoices reads
        // it back the same way.
        int flag = 0;
        if (registry.craps.showInvalidRepeatAlert) {
            flag = 1;
        }
        setWidgetValue(5261, flag);
        return Result.OK;
    }

    /**
     * Scans downward from the requested level until PlayerData reports one as reached, then shows
     * it and stores it in widget 5201 and lastLevel. Example with lastLevel 2 and levels 0 to 2
     * reached: asking for 5 tries 5, 4 and then 3, which equals lastLevel + 1, so the scan
     * restarts from 0 and accepts it.
     */
    private void selectLevel(int level) {
        while (true) {
            GameScreen gameScreen;
            PlayerData playerData = (PlayerData) (gameScreen = (GameScreen) lookup(1)).ui.forms.findForm(1190);
            if (playerData.isLevelReached(level)) {
                // Level names are string resources numbered from 2390, so level 0 reads resource
                // 2390.
                setWidgetText(5201, Resources.getString(level + 2390));
                int limit = PlayerData.getTableLimit(3, level);
                int betLimit = PlayerData.getTableBetLimit(3, level);
                // Widget 21 is given value 2299, and its #a and #b placeholders are then filled
                // with the table limit and the bet limit for game 3 at this level.
                setWidgetValue(21, 2299);
                setWidgetTexts(21, "#a", new StringBuffer().append("").append(limit).toString());
                setWidgetTexts(21, "#b", new StringBuffer().append("").append(betLimit).toString());
                lastLevel = level;
                setWidgetValue(5201, level);
                return;
            }
            // Wrapped around without finding an available entry: fall back to the first one
            if (level == lastLevel + 1) {
                selectLevel(0);
                return;
            }
            level--;
        }
    }

    protected final Result handleInput(KeyEvent key) {
        return Result.UNHANDLED;
    }

    public final Result onEvent(PointEvent event) {
        Result result = Result.UNHANDLED;
        FormManager formManager = (FormManager) lookup(14);
        GameEngine gameScreen = (GameScreen) lookup(1);
        HandlerRegistry registry = ((PlayerData) formManager.findForm(1190)).settings;
        PlayerData playerData = (PlayerData) gameScreen.ui.forms.findForm(1190);
        BetScreen2 betScreen = (BetScreen2) gameScreen.ui.forms.findForm(playerData.getCoreFormId());
        switch (event.gadgetId) {
            case 1:
                // If the level was changed while the core bet form is open, confirmation form 1260
                // is pushed with dialogId 2451 instead of applying. Otherwise the choices apply at
                // once.
                if (registry.craps.tableLevel != getWidgetValue(5201) && betScreen != null) {
                    dialogId = 2451;
                    gameScreen.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
                } else {
                    applyChoices();
                }
                result = Result.HANDLED;
                break;
            case 2:
                markClosed();
                result = Result.HANDLED;
                break;
            case 5201:
                // Moving the level picker re-runs selectLevel with the picked value; result stays
                // UNHANDLED for this gadget.
                selectLevel(((TimerEvent) event).value);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reacts only to OFF notifications. Command 1073 closes the screen like cancel, and 1074 takes
     * the same confirm path as gadget 1 but leaves the result UNHANDLED.
     */
    protected final Result handleMessage(Notification notification) {
        Result result = Result.UNHANDLED;
        PlayerData playerData;
        HandlerRegistry registry = (playerData = (PlayerData) engine.ui.forms.findForm(1190)).settings;
        BetScreen2 betScreen = (BetScreen2) engine.ui.forms.findForm(playerData.getCoreFormId());
        if (notification.type == Mode.OFF) {
            switch (notification.command) {
                case 1073:
                    markClosed();
                    result = Result.HANDLED;
                    break;
                case 1074:
                    {
                        if (registry.craps.tableLevel != getWidgetValue(5201) && betScreen != null) {
                            dialogId = 2451;
                            engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
                            break;
                        }
                        applyChoices();
                        break;
                    }
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Copies the picked level and checkbox into the settings, then closes the screen whether or
     * not anything changed.
     */
    public final Result applyChoices() {
        FormManager formManager = (FormManager) lookup(14);
        GameEngine gameScreen = (GameScreen) lookup(1);
        HandlerRegistry registry = ((PlayerData) formManager.findForm(1190)).settings;
        PlayerData playerData = (PlayerData) gameScreen.ui.forms.findForm(1190);
        BetScreen2 raceMenu = (RaceMenu) gameScreen.ui.forms.findForm(5000);
        // The old level must be read before it is overwritten on the next line, because the change
        // check below compares against it.
        int previousLevel = registry.craps.tableLevel;
        registry.craps.tableLevel = getWidgetValue(5201);
        if (getWidgetValue(5261) == 1) {
            registry.craps.showInvalidRepeatAlert = true;
        } else {
            registry.craps.showInvalidRepeatAlert = false;
        }
        // Example: the level goes from 1 to 2. If form 5000 exists, tableBetsValue is zeroed and
        // its view reset. Otherwise tableValueChanged is set and tableBetsValue is passed to
        // adjustWallet, with the value itself left unchanged.
        if (registry.craps.tableLevel != previousLevel) {
            if (raceMenu != null) {
                registry.craps.tableValueChanged = false;
                registry.craps.tableBetsValue = 0;
                raceMenu.view.reset();
            } else {
                registry.craps.tableValueChanged = true;
                playerData.adjustWallet(registry.craps.tableBetsValue);
            }
        }
        markClosed();
        return Result.HANDLED;
    }

    /**
     * Closes without writing anything to the settings.
     */
    public final Result cancel() {
        markClosed();
        return Result.HANDLED;
    }
}
