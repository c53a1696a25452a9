/*
 * Shows a trophy's title and description in a dialog form, with both texts picked by resource id
 * from the trophy number. The dialog closes on gadget 1 or 2, or on notification 1073 or 1074,
 * which also plays sound 4035. load caches the screen found under lookup key 1 before the parent
 * load runs. showTrophy sets the texts and then centres the view.
 */
package unnamed;

public final class OptionSelector extends Form {

    private int trophyId;
    private com.drarolix.AwCs.GameScreen owner = null;

    public OptionSelector() {
        setType(1002);
    }

    /**
     * The engine is cast to GameScreen, so it throws ClassCastException if the engine is any other
     * type.
     */
    protected final Result draw() {
        ((com.drarolix.AwCs.GameScreen) engine).placeTopSprite();
        return Result.DONE;
    }

    public final Result load(int code, Object data) {
        // This is assigned before super.load, so owner is already set while the parent load runs.
        // The value must be a GameScreen or null, or the cast throws.
        owner = (com.drarolix.AwCs.GameScreen) lookup(1);
        super.load(code, data);
        return Result.DONE;
    }

    public final Result onEvent(PointEvent event) {
        switch (event.gadgetId) {
        case 1:
        case 2:
            // Both gadgets close the form in the same way.
            markClosed();
            return Result.HANDLED;
        }
        return Result.UNHANDLED;
    }

    protected final Result onKey(KeyEvent keyEvent) {
        if (keyEvent.key == KeyCode.KIND_2) {
        }
        if (keyEvent.key == KeyCode.KIND_1) {
        }
        // Every key returns HANDLED whatever its code.
        return Result.HANDLED;
    }

    protected final Result handleMessage(Notification notification) {
        switch (notification.command) {
        case 1073:
        case 1074:
            // The form is marked closed before sound 4035 plays.
            markClosed();
            engine.sound.play(4035);
            return Result.HANDLED;
        }
        return Result.UNHANDLED;
    }

    /**
     * The trophy number is kept in trophyId.
     */
    final void showTrophy(int trophy, boolean immediate) {
        trophyId = trophy;
        int descriptionId = 0;
        // Each trophy has its own pair of text resources
        switch (trophyId) {
        case 0:
            descriptionId = 2311;
            setTitleResource(2310);
            break;
        case 1:
            descriptionId = 2313;
            setTitleResource(2312);
            break;
        case 2:
            descriptionId = 2315;
            setTitleResource(2314);
            break;
        case 3:
            descriptionId = 2317;
            setTitleResource(2316);
            break;
        case 4:
            descriptionId = 2319;
            setTitleResource(2318);
            break;
        case 5:
            descriptionId = 2321;
            setTitleResource(2320);
            break;
        case 6:
            descriptionId = 2323;
            setTitleResource(2322);
            break;
        case 7:
            descriptionId = 2325;
            setTitleResource(2324);
            break;
        case 8:
            descriptionId = 2327;
            setTitleResource(2326);
            break;
        case 9:
            descriptionId = 2329;
            setTitleResource(2328);
            break;
        case 10:
            descriptionId = 2331;
            setTitleResource(2330);
            break;
        case 11:
            descriptionId = 2333;
            setTitleResource(2332);
            break;
        case 12:
            descriptionId = 2335;
            setTitleResource(2334);
            break;
        case 13:
            descriptionId = 2337;
            setTitleResource(2336);
            break;
        case 14:
            descriptionId = 2339;
            setTitleResource(2338);
            break;
        case 15:
            descriptionId = 2341;
            setTitleResource(2340);
            break;
        case 16:
            descriptionId = 2343;
            setTitleResource(2342);
            break;
        case 17:
            descriptionId = 2345;
            setTitleResource(2344);
            break;
        case 18:
            descriptionId = 2347;
            setTitleResource(2346);
            break;
        case 19:
            descriptionId = 2349;
            setTitleResource(2348);
            break;
        case 20:
            descriptionId = 2351;
            setTitleResource(2350);
            break;
        case 21:
            descriptionId = 2353;
            setTitleResource(2352);
            break;
        case 22:
            descriptionId = 2355;
            setTitleResource(2354);
            break;
        case 23:
            descriptionId = 2357;
            setTitleResource(2356);
            break;
        case 24:
            descriptionId = 2359;
            setTitleResource(2358);
            break;
        }
        // Widget 20 shows the description, and widget 1271 is reset to 0 before the view is
        // centred.
        setWidgetValue(20, descriptionId);
        setWidgetValue(1271, 0);
        centerView();
    }
}
