package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class BetController extends BaseScreen {
    private int lastRoll;

    public final Result handleMessage(int messageId, Object data) {
        super.handleMessage(messageId, data);
        FormManager formManager;
        HandlerRegistry registry = ((PlayerData) (formManager = (FormManager) findObject(14)).findForm(1190)).settings;
        lastRoll = registry.thirdHandler.selectedRoll;
        showRoll(registry.thirdHandler.selectedRoll);
        int flag = 0;
        if (registry.thirdHandler.optionEnabled) {
            flag = 1;
        }
        setControlValue(5261, flag);
        return Result.OK;
    }

    private void showRoll(int roll) {
        while (true) {
            GameScreen gameScreen;
            PlayerData playerData = (PlayerData) (gameScreen = (GameScreen) findObject(1)).ui.forms.findForm(1190);
            Object value = null;
            if (playerData.isRollAvailable(roll)) {
                setControlText(5201, LanguageSelectScreen.toScreenX(roll + 2390));
                int limit = PlayerData.getTableLimit(3, roll);
                int betLimit = PlayerData.getTableBetLimit(3, roll);
                setControlValue(21, 2299);
                replaceControlText(21, "#a", new StringBuffer().append("").append(limit).toString());
                replaceControlText(21, "#b", new StringBuffer().append("").append(betLimit).toString());
                lastRoll = roll;
                setControlValue(5201, roll);
                return;
            }
            // Wrapped around without finding an available entry: fall back to the first one
            if (roll == lastRoll + 1) {
                showRoll(0);
                return;
            }
            roll--;
        }
    }

    protected final Result handleInput(KeyEvent key) {
        Result result;
        return result = Result.UNHANDLED;
    }

    public final Result handleCommand(PointEvent event) {
        Result result = Result.UNHANDLED;
        FormManager formManager = (FormManager) findObject(14);
        GameEngine gameScreen = (GameScreen) findObject(1);
        HandlerRegistry registry = ((PlayerData) formManager.findForm(1190)).settings;
        PlayerData playerData = (PlayerData) gameScreen.ui.forms.findForm(1190);
        BetScreen2 betScreen = (BetScreen2) gameScreen.ui.forms.findForm(playerData.getCoreFormId());
        switch (event.x) {
            case 1:
                if (registry.thirdHandler.selectedRoll != getControlValue(5201) && betScreen != null) {
                    pendingMessageId = 2451;
                    gameScreen.ui.forms.openDialog(1260, new EventHandler(), new Integer(getFormId()));
                } else {
                    commitBet();
                }
                result = Result.HANDLED;
                break;
            case 2:
                closeForm();
                result = Result.HANDLED;
                break;
            case 5201:
                showRoll(((TimerEvent) event).value);
                break;
            default:
                break;
        }
        return result;
    }

    public final Result handleNotify(Notification notification) {
        Result result = Result.UNHANDLED;
        PlayerData playerData;
        HandlerRegistry registry = (playerData = (PlayerData) engine.ui.forms.findForm(1190)).settings;
        BetScreen2 betScreen = (BetScreen2) engine.ui.forms.findForm(playerData.getCoreFormId());
        if (notification.type == Mode.OFF) {
            switch (notification.command) {
                case 1073:
                    closeForm();
                    result = Result.HANDLED;
                    break;
                case 1074:
                    {
                        if (registry.thirdHandler.selectedRoll != getControlValue(5201) && betScreen != null) {
                            pendingMessageId = 2451;
                            engine.ui.forms.openDialog(1260, new EventHandler(), new Integer(getFormId()));
                            break;
                        }
                        commitBet();
                        break;
                    }
                default:
                    break;
            }
        }
        return result;
    }

    public final Result commitBet() {
        FormManager formManager = (FormManager) findObject(14);
        GameEngine gameScreen = (GameScreen) findObject(1);
        HandlerRegistry registry = ((PlayerData) formManager.findForm(1190)).settings;
        PlayerData playerData = (PlayerData) gameScreen.ui.forms.findForm(1190);
        BetScreen2 raceMenu = (RaceMenu) gameScreen.ui.forms.findForm(5000);
        int previousRoll = registry.thirdHandler.selectedRoll;
        registry.thirdHandler.selectedRoll = getControlValue(5201);
        if (getControlValue(5261) == 1) {
            registry.thirdHandler.optionEnabled = true;
        } else {
            registry.thirdHandler.optionEnabled = false;
        }
        if (registry.thirdHandler.selectedRoll != previousRoll) {
            if (raceMenu != null) {
                registry.thirdHandler.resetPending = false;
                registry.thirdHandler.currentBet = 0;
                raceMenu.model.reset();
            } else {
                registry.thirdHandler.resetPending = true;
                playerData.adjustWallet(registry.thirdHandler.currentBet);
            }
        }
        closeForm();
        return Result.HANDLED;
    }

    public final Result finishTurn() {
        closeForm();
        return Result.HANDLED;
    }
}
