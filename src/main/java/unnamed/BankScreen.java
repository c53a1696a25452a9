/*
 * A bank screen where the player types an amount on a ten-digit keypad and deposits it from the
 * wallet or withdraws it from the bank, plus an overdraft button whose step grows with the
 * player's level tier. load computes the tier once from the player record (form 1190) and labels
 * the keypad. onEvent and handleKey then change the shared pendingAmount and refresh the labels
 * through showAmounts. On its first update the form may push an overdraft offer or a limit dialog
 * when total funds fall to the tier's threshold. Transfers that break a limit hand off to
 * AmountAdjuster or SaveScreen dialogs.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class BankScreen extends Form {

    private GameScreen game;
    private PlayerData player;
    /**
     * The amount being typed; enterDigit never lets a keypress push it past 9,999,999.
     */
    private int pendingAmount;
    /**
     * Set on the first update, so the low-funds check runs once per instance.
     */
    private boolean initialized;
    /**
     * Set by the overdraft button so the next update refreshes the labels and bounds.
     */
    private boolean needsRedraw;
    /**
     * 0 to 4: the highest of levels 1 to 4 the player has reached, or 0 if none. It picks both the
     * overdraft step and the low-funds threshold.
     */
    private int tier;

    public BankScreen() {
        game = (GameScreen) Component.getEngine();
        setName("frmbank");
        pendingAmount = 0;
        initialized = false;
    }

    public final Result load(int formId, Object userData) {
        game = (GameScreen) Component.getEngine();
        player = (PlayerData) game.ui.forms.findForm(1190);
        super.load(formId, userData);
        tier = 0;

        // Tested from the highest level down, so the first match is the highest level reached.
        if (player.isLevelReached(4)) {
            tier = 4;
        } else if (player.isLevelReached(3)) {
            tier = 3;
        } else if (player.isLevelReached(2)) {
            tier = 2;
        } else if (player.isLevelReached(1)) {
            tier = 1;
        }

        setWidgetValue(1285, 1);

        showAmounts();

        setWidgetText(1350, "0");
        setWidgetText(1351, "1");
        setWidgetText(1352, "2");
        setWidgetText(1353, "3");
        setWidgetText(1354, "4");
        setWidgetText(1355, "5");
        setWidgetText(1356, "6");
        setWidgetText(1357, "7");
        setWidgetText(1358, "8");
        setWidgetText(1359, "9");

        // On canvases taller than 320 pixels the form scrolls up by the extra height; a 400-pixel
        // canvas scrolls by -80.
        int screenHeightOffset = canvas.getImageHeight() - 320;

        if (screenHeightOffset > 0) {
            scrollBy(0, -screenHeightOffset);
        }

        return Result.CONTINUE;
    }

    public final Result onEvent(PointEvent event) {

        Result result = Result.UNHANDLED;

        switch (event.gadgetId) {
            // Overdraft button: raises the overdraft by the tier step, from 1,000 at tier 0 up to
            // 50,000 at tier 4, and pays that sum into the wallet.
            case 1288:
                int adjustAmount;

                int overDraft = player.overdraftLimit;
                int limit = 1000;
                switch (tier) {
                    case 1:
                        limit = 5000;
                        break;
                    case 2:
                        limit = 10000;
                        break;
                    case 3:
                        limit = 25000;
                        break;
                    case 4:
                        limit = 50000;
                        break;
                    default:
                        break;
                }

                adjustAmount = limit;
                // Total overdraft is capped at 1,000,000. With 990,000 already granted and a
                // 25,000 step, only 10,000 is added.
                if (overDraft + adjustAmount > 1000000) {
                    adjustAmount = 1000000 - overDraft;
                }

                // The bank drops by the same amount the overdraft rises, so bank plus overdraft is
                // unchanged while the wallet gains the step.
                player.overdraftLimit += adjustAmount;

                player.addBankMoney(-adjustAmount);
                player.adjustWallet(adjustAmount);

                needsRedraw = true;
                game.sound.play(4035);
                setWidgetFlag(1287, false);
                break;
            case 1350:
                enterDigit(0);
                result = Result.HANDLED;
                break;
            case 1351:
                enterDigit(1);
                result = Result.HANDLED;
                break;
            case 1352:
                enterDigit(2);
                result = Result.HANDLED;
                break;
            case 1353:
                enterDigit(3);
                result = Result.HANDLED;
                break;
            case 1354:
                enterDigit(4);
                result = Result.HANDLED;
                break;
            case 1355:
                enterDigit(5);
                result = Result.HANDLED;
                break;
            case 1356:
                enterDigit(6);
                result = Result.HANDLED;
                break;
            case 1357:
                enterDigit(7);
                result = Result.HANDLED;
                break;
            case 1358:
                enterDigit(8);
                result = Result.HANDLED;
                break;
            case 1359:
                enterDigit(9);
                result = Result.HANDLED;
                break;
            // Max key: fills pendingAmount with the most the current mode allows. Widget 1284 at 1
            // selects deposit; any other value selects withdraw.
            case 1360:
                int maxLimit;
                if (getWidgetValue(1284) == 1) {
                    int maxDepositLimit = 999999999;
                    // Deposit takes the whole wallet, trimmed so the bank stays at or below
                    // 999,999,999.
                    maxLimit = maxDepositLimit - player.bankMoney;
                    pendingAmount = player.wallet;
                    if (pendingAmount > maxLimit) {
                        pendingAmount = maxLimit;
                    }
                } else {
                    // Withdraw takes the smaller of the room left below the 9,999,999 wallet cap
                    // and bank plus overdraft. Wallet 9,990,000 with bank 50,000 gives 9,999.
                    maxLimit = 9999999 - player.wallet;
                    int walletLimit = player.bankMoney + player.overdraftLimit;

                    pendingAmount = maxLimit;

                    if (pendingAmount > walletLimit) {
                        pendingAmount = walletLimit;
                    }

                }
                game.sound.play(4035);
                showAmounts();
                result = Result.HANDLED;
                break;
            // Confirm key: moves pendingAmount in the selected direction.
            case 1361:
                if (getWidgetValue(1284) == 1) { //Deposit
                    int walletAmount = player.wallet;
                    int bankAmount = player.bankMoney;

                    // If the deposit is more than the wallet holds, nothing moves here; the
                    // AmountAdjuster dialog with action 1 takes over.
                    if (pendingAmount > walletAmount) {
                        engine.ui.forms.pushForm(1295, new AmountAdjuster(), new Integer(1));
                    } else {
                        int maxDepositLimit = 999999999;
                        // If the deposit would pass the bank cap, dialog 1291 is shown, and the
                        // deposit is trimmed to fit and still applied.
                        if (pendingAmount + bankAmount > maxDepositLimit) {
                            engine.ui.forms.pushForm(1291, new SaveScreen(), this);
                            pendingAmount = maxDepositLimit - bankAmount;
                        }

                        player.adjustWallet(-pendingAmount);
                        player.addBankMoney(pendingAmount);
                    }
                } else { //Withdraw
                    int currentBankAmount = player.bankMoney + player.overdraftLimit;
                    int walletAmount = player.wallet;

                    // If the withdrawal exceeds bank plus overdraft, AmountAdjuster with action 2
                    // offers to withdraw everything available.
                    if (pendingAmount > currentBankAmount) {
                        engine.ui.forms.pushForm(1295, new AmountAdjuster(), new Integer(2));
                    } else {
                        if (pendingAmount + walletAmount > 9999999) {
                            engine.ui.forms.pushForm(1290, new SaveScreen(), this);
                            pendingAmount = 9999999 - walletAmount;
                        }
                        player.addBankMoney(-pendingAmount);
                        player.adjustWallet(pendingAmount);
                    }
                }
                // Reset in every branch, including when a dialog took over.
                pendingAmount = 0;
                showAmounts();
                game.sound.play(4035);
                result = Result.HANDLED;
                break;
            case 1362: // Backspace
                // Integer division drops the last digit: 1234 becomes 123, and 0 stays 0.
                pendingAmount /= 10;
                showAmounts();
                game.sound.play(4035);
                result = Result.HANDLED;
                break;
            default:
                game.sound.play(4035);
                break;
        }

        return result;
    }

    private void enterDigit(int digit) {
        // Pending 123 plus digit 4 gives 1234. A digit that would pass 9,999,999 is ignored, but
        // the key sound still plays.
        int nextAmount = pendingAmount * 10 + digit;
        if (nextAmount <= 9999999) {
            pendingAmount = nextAmount;
            showAmounts();
        }
        game.sound.play(4035);
    }

    /**
     * Only the backspace character is handled, with the same effect as gadget 1362.
     */
    public final Result handleKey(CharEvent event) {
        Result result = Result.UNHANDLED;

        switch (event.ch) {
            case '\b': // Backspace
                pendingAmount /= 10;
                showAmounts();
                game.sound.play(4035);
                result = Result.HANDLED;
                break;
            default:
                break;
        }

        return result;
    }

    protected final Result onKey(KeyEvent event) {
        Result result = Result.UNHANDLED;

        if (event.key == KeyCode.KIND_0) {
            // Layer 4 is loaded on KIND_0 and released on KIND_1, and draw paints it. The KIND_0
            // result is whatever loadLayer returns.
            result = canvas.loadLayer(4);
        }

        if (event.key == KeyCode.KIND_2) {
            showAmounts();
            result = Result.HANDLED;
        }

        if (event.key == KeyCode.KIND_1) {
            canvas.releaseLayer(4);
        }

        return result;
    }

    public final Result handleMessage(Notification notification) {

        Result result = Result.UNHANDLED;

        switch (notification.command) {
            case 1072:
                // Command 1072 moves the selection to widget 13 and leaves the result unhandled.
                widgetTree.onSelect(13, true);
                break;
            case 1073:
                PlayerData player = (PlayerData) game.ui.forms.findForm(1190);

                // Leaving with an empty wallet asks for confirmation through PromptScreen instead
                // of closing.
                if (player.wallet > 0) {
                    markClosed();
                } else {
                    game.ui.forms.pushForm(1309, new PromptScreen(), this);
                }

                result = Result.HANDLED;

                if (result == Result.HANDLED) {
                    engine.sound.play(4035);
                }

                break;
            default:
                break;
        }

        return result;
    }

    public final Result update() {
        if (!initialized) {
            // Offer an overdraft once the player's funds drop to the tier's threshold
            if (player.bankMoney + player.overdraftLimit + player.wallet <= overdraftThreshold()) {

                // At the overdraft cap, dialog 1298 is shown instead of an offer. The offer
                // appears only while dontShowBankOdMessage is false, and showing it sets that
                // flag.
                if (player.overdraftLimit >= 1000000) {
                    game.ui.forms.pushForm(1298, new SaveScreen(), this);
                } else if (!player.dontShowBankOdMessage) {
                    game.ui.forms.pushForm(1297, new AmountAdjuster(), new Integer(3));
                    player.dontShowBankOdMessage = true;
                }
            }
            initialized = true;
        }

        if (needsRedraw) {
            showAmounts();
            updateBounds();
            needsRedraw = false;
        }

        return Result.HANDLED;
    }

    public final Result draw() {
        canvas.clear(65535);
        canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
        canvas.drawLayerAt(4, 0, 0, 0, 255, 0);
        ((GameScreen) engine).placeTopSprite();
        return Result.HANDLED;
    }

    private void showAmounts() {
        // The overdraft button 1288 is switched off once funds exceed the threshold or the
        // overdraft is at its cap. No code in this class switches it back on.
        if (player.bankMoney + player.overdraftLimit + player.wallet > overdraftThreshold() || player.overdraftLimit == 1000000) {
            setWidgetFlag(1288, false);
        }

        setWidgetText(1281, formatAmount(player.bankMoney));
        // The overdraft is displayed as a negative figure.
        setWidgetText(1282, formatAmount(-player.overdraftLimit));
        setWidgetText(1283, formatAmount(player.wallet));
        setWidgetText(1286, formatAmount(pendingAmount));
    }

    // Formats a number with thousands separators
    private static String formatAmount(int value) {
        String fixed;
        // The sign is stripped before grouping so commas count digits only, then added back at the
        // end.
        if (value < 0) {
            fixed = "" + -value;
        } else {
            fixed = "" + value;
        }
        StringBuffer formatted = new StringBuffer(fixed);
        // For 1234567, position starts at 4, giving "1234,567". Position 1 then gives "1,234,567",
        // and position -2 ends the loop.
        int position = formatted.length() - 3;

        do {
            // Numbers of three or fewer digits get no comma.
            if (formatted.length() >= 4) {
                formatted.insert(position, ',');
                position -= 3;
            } else {
                break;
            }
        } while (position > 0);

        return (value < 0 ? "-" : "") + formatted.toString();
    }

    private int overdraftThreshold() {
        // Thresholds are 50 at tier 0, then 250, 500, 1,250 and 2,500 at tier 4. Both update and
        // showAmounts compare total funds against this value.
        int amount = 50;

        switch (tier) {
            case 1:
                amount = 250;
                break;
            case 2:
                amount = 500;
                break;
            case 3:
                amount = 1250;
                break;
            case 4:
                amount = 2500;
                break;
            default:
                break;
        }

        return amount;
    }

}
