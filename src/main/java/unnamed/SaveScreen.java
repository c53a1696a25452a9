/*
 * A shared dialog whose behaviour is chosen by its own form id. Gadget presses and notifications
 * 1070, 1074 and 1071 dispatch to returning to the title, restarting, quitting, requesting a save,
 * wiping data or simply closing. Saving spans updates: requestSave only sets savePending, and the
 * next update calls prepareSave and sets saved. A later update writes the save and switches to the
 * title screen. A separate instance pushed as form 1330 waits in update until the play form is
 * gone, then closes and hides the popup.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class SaveScreen extends Form {

    /**
     * Set one update after savePending, on this instance and on any open form 1330.
     */
    private boolean saved = false;
    private boolean savePending = false;

    protected final Result onKey(KeyEvent event) {
        if (event.key == KeyCode.KIND_2) {
            updateBounds();
        }
        return Result.HANDLED;
    }

    protected final Result draw() {
        ((GameScreen) engine).placeTopSprite();
        return Result.CONTINUE;
    }

    public final Result onEvent(PointEvent event) {

        Result result = Result.UNHANDLED;
        // Looked up as a GameScreen but held as a GameEngine, which is all the quit calls need.
        GameEngine game = (GameScreen) lookup(1);

        switch (event.gadgetId) {
            case 1:
                // Gadget 1 acts as the confirm button, with the action picked by this dialog's
                // form id.
                switch (getFormId()) {
                    case 1050:
                        result = returnToTitle();
                        break;
                    case 1090:
                        result = restartGame();
                        break;
                    case 1196:
                        result = quitGame();
                        break;
                    case 1220:
                        result = requestSave();
                        break;
                    // For form 1305 the press does nothing and the result stays unhandled.
                    case 1305:
                        break;
                    case 1006:
                        game.quit();
                        break;
                    default:
                        markClosed();
                        result = Result.HANDLED;
                }
                break;
            case 2:
                switch (getFormId()) {
                    case 1090:
                        result = purchase();
                        break;
                    case 1196:
                        result = quitGame();
                        break;
                    case 1006:
                        game.quit();
                        break;
                    default:
                        markClosed();
                        result = Result.HANDLED;
                }
                break;
            case 1208:
                result = quitGame();
                break;
            case 1092:
                result = purchase();
                break;
            case 1221:
                // The 1330 progress dialog is pushed before the save request, so the update step
                // can find and flag it.
                game.ui.forms.pushForm(1330, new SaveScreen(), null);
                result = requestSave();
                break;
            case 1051:
                result = returnToTitle();
                break;
            case 1091:
                result = restartGame();
                break;
            case 1232:
                markClosed();
                result = Result.HANDLED;
                break;
            default:
                break;
        }

        return result;
    }

    protected final Result handleMessage(Notification notification) {
        Result result = Result.UNHANDLED;
        switch (notification.command) {
            case 1070:
                switch (getFormId()) {
                    case 1050:
                        result = returnToTitle();
                        break;
                    case 1090:
                        result = restartGame();
                        break;
                    case 1196:
                        result = quitGame();
                        break;
                    case 1220:
                        result = requestSave();
                        break;
                    case 1305:
                        break;
                    case 1006:
                        engine.quit();
                        result = Result.HANDLED;
                        break;
                    case 1005:
                        Object userData = getUserData();
                        // Data is wiped only when the user data equals Integer 1300: player
                        // defaults are reset, save slots 0 to 10 are cleared and settings are
                        // committed. Any other user data leaves the result unhandled.
                        if (userData.equals(new Integer(1300))) {
                            PlayerData player = (PlayerData) engine.ui.forms.findForm(1190);
                            player.resetDefaults();
                            for (int i = 0; i < 11; i++) {
                                player.clearSave(i);
                            }
                            Display2.commitSettings();
                            markClosed();
                            result = Result.HANDLED;
                        }
                        break;
                    case 1052:
                        Object obj = getUserData();
                        // The comparison is by reference, so only the Boolean.TRUE constant or an
                        // autoboxed true applies the URL; anything else pushes the startup screen.
                        if (obj != null && obj == Boolean.TRUE) {
                            ((GameScreen) engine).applyUrl();
                        } else {
                            engine.ui.forms.pushForm(1007, new StartupScreen(), null);
                        }
                        result = Result.HANDLED;
                        break;
                    default:
                        markClosed();
                        result = Result.HANDLED;
                }
                break;
            case 1074:
                switch (getFormId()) {
                    case 1050:
                        result = returnToTitle();
                        break;
                    case 1090:
                        result = restartGame();
                        break;
                    case 1196:
                        result = quitGame();
                        break;
                    case 1220:
                        result = requestSave();
                        break;
                    case 1305:
                        break;
                    case 1006:
                        engine.quit();
                        result = Result.HANDLED;
                        break;
                    default:
                        markClosed();
                        result = Result.HANDLED;
                }
                break;
            case 1071:
                // Every form id closes the dialog on command 1071.
                switch (getFormId()) {
                    case 1050:
                    case 1090:
                    case 1196:
                    case 1220:
                    case 1305:
                    default:
                        markClosed();
                        result = Result.HANDLED;
                }
                break;
            default:
                break;
        }

        // The click sound plays only when the result is handled.
        if (result == Result.HANDLED) {
            engine.sound.play(4035);
        }

        return result;
    }

    private Result returnToTitle() {
        FormManager forms = (FormManager) lookup(14);
        GameScreen screen = (GameScreen) lookup(1);
        PlayerData player = (PlayerData) forms.findForm(1190);
        if (player != null) {
            // Save slot 0 is cleared while the player record is still open, before it is closed.
            player.clearSave(0);
        }
        forms.closeForm(1190);
        forms.pushForm(1000, new TitleScreen(), null);
        if (screen != null) {
            screen.showPopup();
        }
        return Result.HANDLED;
    }

    private Result purchase() {
        markClosed();
        return Result.HANDLED;
    }

    private Result restartGame() {
        GameScreen screen = (GameScreen) lookup(1);
        // The player record is closed before the restart is requested.
        screen.ui.forms.closeForm(1190);
        screen.requestRestart();
        return Result.HANDLED;
    }

    private Result quitGame() {
        GameScreen screen = (GameScreen) lookup(1);

        if (screen != null) {
            screen.quit();
        }

        return Result.HANDLED;
    }

    private Result requestSave() {
        // The save itself is deferred to update.
        savePending = true;
        return Result.HANDLED;
    }

    protected final Result update() {

        // The 1330 instance only waits. Once saved, it closes and hides the popup on the first
        // update where the player record or the play form (player.coreFormId) can no longer be
        // found.
        if (getFormId() == 1330) {
            if (saved) {
                GameScreen screen = (GameScreen) Component.getEngine();
                PlayerData player = (PlayerData) screen.ui.forms.findForm(1190);
                Form playForm = (player == null) ? null : screen.ui.forms.findForm(player.coreFormId);
                if (playForm == null) {
                    markClosed();
                    ((GameScreen) engine).hidePopup();
                }
                return Result.HANDLED;
            }
        }

        // Second stage of the save; it runs on a later update than the one that set saved.
        if (saved) {
            GameScreen screen = (GameScreen) lookup(1);
            PlayerData player = (PlayerData) screen.ui.forms.findForm(1190);
            BetScreen2 playForm = (player == null) ? null : (BetScreen2) screen.ui.forms.findForm(player.coreFormId);

            if (player != null) {
                // The play form's game type names the slot, so mode 4 is stored under "mode-4".
                int mode = playForm.getGameType();

                // Store the save under the signed-in user's profile
                if (!player.awSession.isGuest()) {
                    StringBuffer userName = new StringBuffer();
                    // Guest sessions and empty user names skip the per-user copy, but
                    // player.saveGame below still runs.
                    if (player.awSession.userManager.getSafeUserName(player.awSession.userManager.state.currentUser, userName) && userName.length() > 0) {
                        SettingsNode root = Display2.getSettings();
                        // The settings path is users, then the user name, then saves, then the
                        // mode slot.
                        SettingsNode users = root.openChild("users", 1);
                        SettingsNode userNode = users.openChild(userName.toString(), 1);
                        SettingsNode saves = userNode.openChild("saves", 1);
                        SettingsNode slot = saves.openChild(new StringBuffer().append("mode-").append(mode).toString(), 1);
                        slot.markChanged(true);
                        slot.setMode(1);
                        player.awSession.ui.forms.saveForms(slot, player.getFormId(), false);
                    }
                }

                // The title screen replaces the game before saveGame runs; the player reference is
                // still held, so the save uses it afterwards.
                screen.ui.forms.closeForms(1190, false);
                screen.ui.forms.pushForm(1000, new TitleScreen(), null);

                player.saveGame();
                Display2.commitSettings();
            }
        }

        // First stage of the save: prepares it and arms the second stage.
        if (savePending) {

            GameScreen game = (GameScreen) Component.getEngine();
            game.prepareSave();

            SaveScreen activeForm = (SaveScreen) engine.ui.forms.findForm(1330);
            if (activeForm != null) // the Yes/OK path opens no popup
                activeForm.saved = true;
            savePending = false;
            // Because saved is checked earlier in this method, the save is written on the next
            // update, not this one.
            saved = true;
        }

        return Result.HANDLED;

    }

}
