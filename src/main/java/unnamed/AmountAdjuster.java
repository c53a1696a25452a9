package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class AmountAdjuster extends Form {

    protected final Result draw() {
        ((GameScreen) engine).placeTopSprite();
        return Result.CONTINUE;
    }

    public final Result onEvent(PointEvent event) {
        GameScreen screen = (GameScreen) lookup(1);
        PlayerData selected = (PlayerData) screen.ui.forms.findForm(1190);
        Result result = Result.UNHANDLED;
        int action = (Integer) getUserData();
        int swapMoney;
        if (selected != null && event.gadgetId == 1296) {
            switch (action) {
                //Wallet
                case 1:
                    swapMoney = selected.wallet;
                    selected.adjustWallet(-swapMoney);
                    selected.addBankMoney(swapMoney);
                    break;
                //Bank
                case 2:
                    swapMoney = selected.bankMoney;
                    swapMoney += selected.overdraftLimit;
                    if (swapMoney + selected.wallet > 9999999) {
                        swapMoney = 9999999 - selected.wallet;
                    }
                    selected.addBankMoney(-(swapMoney));
                    selected.adjustWallet(swapMoney);
                    break;
                default:
                    break;
            }
            result = Result.HANDLED;
        } else if (event.gadgetId == 1 || event.gadgetId == 2) {
            switch (action) {
                case 4:
                    if (event.gadgetId == 1) {
                        selected.overdraftLimit = 0;
                        selected.wallet = 1000;
                        selected.bankMoney = 200;
                    }
                    break;
                case 3:
                    boolean checked = getWidgetValue(1299) == 1;
                    if (checked) {
                        selected.dontShowBankOdMessage = true;
                    }
                    break;
                default:
                    break;
            }
            result = Result.HANDLED;
        }

        markClosed();

        return result;
    }

    public final Result handleMessage(Notification event) {

        Result result = Result.UNHANDLED;

        PlayerData selected = (PlayerData) engine.ui.forms.findForm(1190);
        int swapMoney;
        int action = (Integer) getUserData();
        switch (event.command) {
            case 1070:
                switch (action) {
                    //Wallet  
                    case 1:
                        swapMoney = selected.wallet;
                        selected.adjustWallet(-swapMoney);
                        selected.addBankMoney(swapMoney);
                        break;
                    //Bank
                    case 2:
                        swapMoney = selected.bankMoney;
                        swapMoney += selected.overdraftLimit;
                        if (swapMoney + selected.wallet > 9999999) {
                            swapMoney = 9999999 - selected.wallet;
                        }
                        selected.addBankMoney(-(swapMoney));
                        selected.adjustWallet(swapMoney);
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
            engine.sound.play(4035);
        }

        return result;
    }

}
