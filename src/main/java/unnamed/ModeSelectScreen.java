/*
 * A game-mode picker: each gadget from 15000 to 15010 writes a game type code into the player
 * record (form 1190) and then calls checkIdle on the GameScreen. load caches the player, starts
 * the scroll on container 30, fits the layout to the canvas height and works out where sprite 700
 * sits centred. drawForeground uses that x position each frame, beside a day or night sprite. Only
 * gadgets 15009 and 15010 touch the no-limit flag.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ModeSelectScreen extends Form {

    /**
     * Cached in load; onEvent needs load to have run first.
     */
    private PlayerData player;
    private int centerX;

    public final Result load(int formId, Object userData) {

        super.load(formId, userData);

        player = (PlayerData) engine.ui.forms.findForm(1190);

        GadgetContainer modeSelectionContainer = (GadgetContainer) getWidget(30);
        modeSelectionContainer.startScroll(true, TileLayer.packRgb(255, 0, 120));

        int screenHeightOffset;

        // A canvas taller than 320 pixels scrolls up by the extra height, and the container is
        // adjusted by the same offset. The adjustment also runs, with a negative value, on
        // canvases shorter than 320.
        if ((screenHeightOffset = canvas.getImageHeight() - 320) > 0) {
            scrollBy(0, -screenHeightOffset);
        }

        if (screenHeightOffset != 0) {
            modeSelectionContainer.adjustSize(0, screenHeightOffset);
        }

        // On a 240-pixel-wide canvas with a 200-pixel sprite, centerX is 20.
        centerX = (canvas.getImageWidth() - TileLayer.spriteWidth(700)) / 2;

        return Result.CONTINUE;
    }

    protected final Result draw() {
        canvas.clear(65535);
        canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
        ((GameScreen) engine).placeTopSprite();
        ((GameScreen) engine).placeBottomSprite();
        return Result.HANDLED;
    }

    protected final Result drawForeground() {
        // Sprite 885 is drawn in daytime and 886 otherwise, at the same corner.
        if (GameScreen.isDaytime) {
            canvas.drawSprite(885, 5, 5, 0, 255);
        } else {
            canvas.drawSprite(886, 5, 5, 0, 255);
        }
        canvas.drawSprite(700, centerX, 60, 0, 255);
        return Result.HANDLED;
    }

    public final Result handleMessage(Notification notification) {

        Result result = Result.UNHANDLED;

        switch (notification.command) {
            // Unlike the bank screen, this form marks command 1072 as handled.
            case 1072:
                widgetTree.onSelect(13, true);
                result = Result.HANDLED;
                break;
            case 1073:
                markClosed();
                engine.sound.play(4035);
                result = Result.HANDLED;
                break;
        }

        return result;
    }

    public final Result onEvent(PointEvent event) {

        Result result = Result.UNHANDLED;

        switch (event.gadgetId) {
            // Gadget ids do not follow game type order; this switch is the only mapping between
            // them.
            case 15000:
                player.gameType = 4;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15001:
                player.gameType = 6;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15002:
                player.gameType = 10;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15003:
                player.gameType = 9;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15004:
                player.gameType = 3;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15005:
                player.gameType = 5;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15006:
                player.gameType = 0;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15007:
                player.gameType = 1;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15008:
                player.gameType = 8;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15009:
                // The two gadgets that set isNoLimit give it opposite values; the other gadgets
                // leave it unchanged.
                player.gameType = 7;
                player.isNoLimit = false;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            case 15010:
                player.gameType = 2;
                player.isNoLimit = true;
                ((GameScreen) engine).checkIdle();
                result = Result.HANDLED;
                break;
            default:
                break;
        }

        return result;
    }

}
