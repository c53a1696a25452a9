/*
 * A confirmation dialog that moves the player's money in bulk between wallet and bank, or handles
 * an overdraft or reset choice, depending on the Integer passed as its user data. The point-event
 * path and the notification path both look up the player record as form 1190 and read the same
 * action code, so whoever pushes this form must pass an Integer. Action 1 sends the whole wallet
 * to the bank. Action 2 pulls bank balance plus overdraft into the wallet up to its cap. Action 3
 * records the don't-show choice, and action 4 resets the balances.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class AmountAdjuster extends Form {

    protected final Result draw() {
        ((GameScreen) engine).placeTopSprite();
        return Result.CONTINUE;
    }

    public final Result onEvent(PointEvent event) {
        GameScreen screen = (GameScreen) lookup(1);
        PlayerData player = (PlayerData) screen.ui.forms.findForm(1190);
        Result result = Result.UNHANDLED;
        // The user data is unboxed by cast, so user data that is not an Integer throws
        // ClassCastException here.
        int action = (Integer) getUserData();
        int amount;
        // Gadget 1296 confirms the transfer, and only this branch checks that the player record
        // exists.
        if (player != null && event.gadgetId == 1296) {
            switch (action) {
                //Wallet
                case 1:
                    amount = player.wallet;
                    player.adjustWallet(-amount);
                    player.addBankMoney(amount);
                    break;
                //Bank
                case 2:
                    amount = player.bankMoney;
                    amount += player.overdraftLimit;
                    // The wallet is capped at 9,999,999. With wallet 9,999,000, bank 5,000 and
                    // overdraft 0, the 5,000 would exceed the cap, so amount becomes 999 and the
                    // bank loses only 999.
                    if (amount + player.wallet > 9999999) {
                        amount = 9999999 - player.wallet;
                    }
                    player.addBankMoney(-(amount));
                    player.adjustWallet(amount);
                    break;
                default:
                    break;
            }
            result = Result.HANDLED;
        } else if (event.gadgetId == 1 || event.gadgetId == 2) {
            switch (action) {
                case 4:
                    // For action 4, only gadget 1 resets the balances; gadget 2 just falls through
                    // to closing.
                    if (event.gadgetId == 1) {
                        player.overdraftLimit = 0;
                        player.wallet = 1000;
                        player.bankMoney = 200;
                    }
                    break;
                case 3:
                    // A value of 1 on widget 1299 sets the flag; any other value leaves the flag
                    // as it was, never clearing it.
                    boolean checked = getWidgetValue(1299) == 1;
                    if (checked) {
                        player.dontShowBankOdMessage = true;
                    }
                    break;
                default:
                    break;
            }
            result = Result.HANDLED;
        }

        // The dialog closes after every point event, whether it was handled or not.
        markClosed();

        return result;
    }

    public final Result handleMessage(Notification notification) {

        Result result = Result.UNHANDLED;

        PlayerData player = (PlayerData) engine.ui.forms.findForm(1190);
        int amount;
        int action = (Integer) getUserData();
        switch (notification.command) {
            // Command 1070 applies the same transfer rules as gadget 1296.
            case 1070:
                switch (action) {
                    //Wallet  
                    case 1:
                        amount = player.wallet;
                        player.adjustWallet(-amount);
                        player.addBankMoney(amount);
                        break;
                    //Bank
                    case 2:
                        amount = player.bankMoney;
                        amount += player.overdraftLimit;
                        if (amount + player.wallet > 9999999) {
                            amount = 9999999 - player.wallet;
                        }
                        player.addBankMoney(-(amount));
                        player.adjustWallet(amount);
                        break;
                    default:
                        break;
                }
                markClosed();
                result = Result.HANDLED;
                break;
            case 1071:
                markClosed();
                result = Result.HANDLED;
                break;
            case 1074:
                markClosed();
                result = Result.HANDLED;
                break;
            default:
                break;
        }

        if (result == Result.HANDLED) {
            // The click sound plays only for the three handled commands.
            engine.sound.play(4035);
        }

        return result;
    }

}
