/*
 * An in-game menu form whose title, widget 20 value and menu id depend on whether the GameScreen
 * has a URL. It handles two commands, both only when the notification type is Mode.OFF. Command
 * 1001 closes the player record and returns to the startup screen; command 1078 closes this form
 * and applies the URL.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class MenuScreen extends Form {

    protected final Result draw() {
        ((GameScreen) engine).placeTopSprite();
        return Result.CONTINUE;
    }

    protected final Result onKey(KeyEvent event) {
        // Widget 20 gets 1116 when a URL is present and 1117 otherwise.
        if (event.key == KeyCode.KIND_0) {
            setTitleResource(1114);
            if (((GameScreen) engine).getUrl() != null) {
                setWidgetValue(20, 1116);
            } else {
                setWidgetValue(20, 1117);
            }

        }

        if (event.key == KeyCode.KIND_0) { // after load: Form.load sets the record's menu after KIND_2
            if (((GameScreen) engine).getUrl() != null) {
                setMenuId(1049);
            } else {
                setMenuId(1050);
            }
        }

        return Result.CONTINUE;
    }

    protected final Result update() {
        updateBounds();
        return super.update();
    }

    protected final Result handleMessage(Notification event) {
        Result result = Result.UNHANDLED;

        switch (event.command) {
            case 1001:
                if (event.type == Mode.OFF) {
                    // The player record (form 1190) is closed before the startup screen is pushed.
                    engine.ui.forms.closeForm(1190);
                    engine.ui.forms.pushForm(1007, new StartupScreen(), null);
                    result = Result.HANDLED;
                }
                break;
            case 1078:
                if (event.type == Mode.OFF) {
                    markClosed();
                    ((GameScreen) engine).applyUrl();
                    result = Result.HANDLED;
                }
                break;
            default:
                break;
        }

        // The click sound plays only when one of the two commands was handled.
        if (result == Result.HANDLED) {
            engine.sound.play(4035);
        }

        return result;
    }

}
