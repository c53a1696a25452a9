/*
 * A yes/no prompt that handles only Mode.OFF notifications. Command 1070 calls closeForms with id
 * 1280, and command 1071 closes just this prompt; both play the click sound. Every other
 * notification is left unhandled.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class PromptScreen extends Form {

    protected final Result draw() {
        ((GameScreen) engine).placeTopSprite();
        return Result.CONTINUE;
    }

    protected final Result handleMessage(Notification notification) {
        if (notification.type == Mode.OFF) {
            switch (notification.command) {
                case 1070:
                    engine.ui.forms.closeForms(1280, true);
                    engine.sound.play(4035);
                    return Result.HANDLED;
                case 1071:
                    markClosed();
                    engine.sound.play(4035);
                    return Result.HANDLED;
                default:
                    break;
            }
        }
        return Result.UNHANDLED;
    }

}
