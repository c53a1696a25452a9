/*
 * Runs a roulette betting table, from placing chips on five blocks of bet spots through settling
 * them after a spin to paying out the winners. Every chip movement is queued in pendingBets as a
 * SavedState whose target block says where the chips land: blocks 0 to 4 are board spots, block 5
 * is the wallet box, which credits the wallet on arrival, and block 6 means the chips are
 * discarded. onEvent places chips and pushes the wheel form, and setSpinResult then sets
 * payoutState to 1. From there update() settles every bet, waits for moves to finish and pays
 * winners one at a time, each under a fading highlight before its chips fly back to the wallet.
 * initSlots must run before the bet, draw and loadState paths touch any slot.
 */
package unnamed;

import java.util.Vector;
import com.drarolix.AwCs.GameScreen;

/**
 * Holds the whole table state; the board widget 7002 supplies every spot's geometry, and the
 * player form supplies the wallet, settings and statistics that each settlement updates.
 */
public final class RouletteTable extends
        Behavior {

    /**
     * Found by lookup(1); supplies the tile layer used to mark areas for repaint, the clock that
     * drives the highlight countdown, the sound player and the form stack that hosts the wheel.
     */
    private GameScreen engine;
    /**
     * Screen found by lookup(1002); owns the board widget 7002, the focusable gadgets and the
     * dirty-area checks that decide what draw() repaints.
     */
    RouletteScreen view;
    /**
     * Every chip placed debits this wallet at once, and every chip that reaches the wallet box
     * credits it; stats[5] holds this table's bet, winnings and game counters.
     */
    private PlayerData player;
    /**
     * Chip stacks still in flight. Each entry is removed by update() once its stack stops moving,
     * and the spin button refuses to start while any entry remains.
     */
    private ActionList pendingBets;
    /**
     * Past spin numbers as Integers, newest at index 0, capped at 20 by setSpinResult; draw()
     * shows each one as image 2940 plus the number.
     */
    private ActionList history;
    /**
     * Slot count per block, set by initSlots to 2, 138, 3, 3 and 6; it stays 0 before that, which
     * makes every per-slot loop in this class skip the block.
     */
    private int blockSizes[];
    /**
     * Slot index is column + row * columns, with 1, 23, 1, 3 and 6 columns for blocks 0 to 4.
     * update, returnBet, setSlotActive and the payout search each repeat that column table, and
     * all of them must match initSlots.
     */
    Bet betSlots[][];
    /**
     * Stack the player is dragging; its value has already left the wallet and is counted by
     * getTotalBet until it lands or is sent back.
     */
    ChipStack dragChip;
    /**
     * 0 means idle and accepting bets, 1 settle all bets, 2 wait for moves in flight, 3 pay
     * winners one at a time; any other value makes update do nothing.
     */
    private int payoutState;
    /**
     * Set to 2 while no result is known; slots 2 and 3 of block 4 win on colour 0 and colour 1.
     */
    private int spinColour;
    /**
     * Settlement treats 1 to 36 as board numbers, while 0 and 37 only win the two spots of block
     * 0.
     */
    private int spinNumber;
    /**
     * Multiple of the stake paid as profit by the winning inside bet being settled; the stake
     * itself stays on the spot.
     */
    private int payoutMultiplier;
    /**
     * Pulsing frame around the winning spot and the winning number during payout. Its bet field
     * shares the target object of the payout move that started it.
     */
    private HorseState2 betHighlight;

    /**
     * Leaves betSlots empty until initSlots. spinColour starts at 2 so that no colour bet can
     * match before a real spin.
     */
    public RouletteTable(final Component component) {
        pendingBets = new ActionList();
        history = new ActionList();
        blockSizes = new int[5];
        betSlots = new Bet[5][];
        betHighlight = new HorseState2();
        setName("tblrlt");
        attachTo(component);
        engine = (GameScreen) lookup(1);
        view = (RouletteScreen) lookup(1002);
        player = (PlayerData) engine.ui.forms.findForm(1190);
        dragChip = null;
        payoutState = 0;
        spinColour = 2;
        spinNumber = 0;
        betHighlight.active = false;
    }

    /**
     * Builds one Bet per board cell and centres its spot on the cell the board widget reports,
     * then clears any drag. Calling it again replaces every slot, which drops any chips that were
     * on them.
     */
    public final Result initSlots()
    {
        final BetBoardScreen widget = (BetBoardScreen) view.getWidget(7002);
        for (int slotSet = 0; slotSet < 5; slotSet++) {
            int rows = 0;
            int columns = 0;
            int k4 = 0;
            switch (slotSet) {
                case 0:
                    rows = 1;
                    k4 = 2;
                    break;

                case 1:
                    rows = 23;
                    k4 = 6;
                    break;

                case 2:
                    rows = 1;
                    k4 = 3;
                    break;

                case 3:
                    rows = 3;
                    k4 = 1;
                    break;

                case 4:
                    rows = 6;
                    k4 = 1;
                    break;
            }
            // The switch leaves the column count in rows and the row count in k4; these two lines
            // move each into place. For block 1 that gives 23 columns by 6 rows, so 138 slots.
            columns = rows;
            rows = k4;
            betSlots[slotSet] = null;
            // All five cases give positive sizes, so every block gets its array here.
            if (columns > 0 && rows > 0) {
                int slot = 0;
                int totalBets = columns * rows;
                Rect2 rect = new Rect2();
                BetScreen betButton = null;
                blockSizes[slotSet] = totalBets;
                betSlots[slotSet] = new Bet[totalBets];
                // Rows run in the outer loop and columns in the inner one, so slot ends up as
                // column + row * columns, the index every other method computes.
                for (int rowPos = 0; rowPos < rows; rowPos++) {
                    for (int colPos = 0; colPos < columns; colPos++) {
                        rect = widget.cellBounds(slotSet, colPos, rowPos);
                        betSlots[slotSet][slot] = new Bet();
                        betSlots[slotSet][slot].spot = new BetScreen(this);
                        betSlots[slotSet][slot].spot.centerOn(rect, false);
                        betSlots[slotSet][slot].winAmount = 0;
                        betSlots[slotSet][slot].lastBet = 0;
                        slot++;
                    }

                }

            }
        }

        // Any drag stack is dropped without a refund here; its value had already left the wallet.
        dragChip = null;
        return Result.CONTINUE;
    }

    /**
     * Run each tick: it lands finished chip moves, ages the win highlight, and steps the payout
     * machine.
     */
    public final Result update() {
        // With no money left and nothing on the table, focus goes to 7001, the same gadget onEvent
        // treats as the spin button.
        if (player.getWallet() == 0 && getTotalBet() == 0) {
            view.selectWidget(7001);
        }
        // Entries with a null stack are never removed here; only finished moves are applied and
        // dropped.
        for (int index = 0; index < pendingBets.size(); index++) {
            SavedState action = (SavedState) pendingBets.elementAt(index);
            if (action.chips != null) {
                action.chips.animate();
                if (!action.chips.isMoving()) {
                    // Wallet returns are credited only on arrival, so while in flight their value
                    // sits neither in the wallet nor in getTotalBet.
                    if (action.target.block == 5) {
                        player.adjustWallet(action.chips.getValue());
                        view.restoreBets();
                        view.refreshButtons();
                        engine.tileLayer.markAll();
                    } else if (action.target.block < 5) {
                        view.getWidget(7002);
                        int columns = 0;
                        switch (action.target.block) {
                            case 0:
                                columns = 1;
                                break;

                            case 1:
                                columns = 23;
                                break;

                            case 2:
                                columns = 1;
                                break;

                            case 3:
                                columns = 3;
                                break;

                            case 4:
                                columns = 6;
                                break;
                        }
                        betSlots[action.target.block][action.target.column + action.target.row
                                                   * columns].spot.setChips(action.chips);
                    } else if (action.target.block == 6) {
                        view.restoreBets();
                        view.refreshButtons();
                        engine.tileLayer.markAll();
                    }
                    pendingBets.removeElement(action);
                    // Without the decrement the element that slid into this index would be skipped
                    // for one tick.
                    index--; // the next move now sits at index
                }
            }
        }

        int alpha;
        // Alpha is kept from before the update so a repaint happens only when the visible level
        // changes.
        if (betHighlight.active) {
            alpha = betHighlight.alpha;
            // The countdown starts at 128 in payout state 3 and drops by the clock value clamped
            // between 0 and 50 each tick.
            betHighlight.timeToRun = betHighlight.timeToRun
                    - engine.clock.clampCount(0, 50);
            // On expiry the winning spot's chips, stake plus winnings, are sent back to the wallet
            // box, and the inactive highlight lets state 3 look for the next winner.
            if (betHighlight.timeToRun < 0) {
                betHighlight.timeToRun = 0;
                betHighlight.active = false;
                returnBet(betHighlight.bet.block, betHighlight.bet.column,
                        betHighlight.bet.row);
            }
            // The 128D / 128D factor cancels out, so alpha is the sine of the remaining time times
            // 200, divided by 256.
            betHighlight.alpha = (int) (Mathutil.sin(betHighlight.timeToRun) * 128D / 128D * 200D) / 256;
            // Both rectangles are marked when the highlight ends as well, so the final frame
            // erases the last outline.
            if (alpha != betHighlight.alpha || !betHighlight.active) {
                view.markRect(betHighlight.betRectangle);
                view.markRect(betHighlight.numberRect);
            }
        }
        // 1: settle every bet, 2: wait for chips to finish moving, 3: pay out winners one at a time
        switch (payoutState) {
            default:
                break;

            case 0:
                break;

            // Settles every spot that holds chips in one tick. Winners keep their chips and record
            // the profit in winAmount; losers have their chips removed.
            case 1:
                for (int type = 0; type < 5; type++) {
                    if (betSlots[type] != null) {
                        for (int slot = 0; slot < blockSizes[type]; slot++) {
                            // Empty spots are skipped; the stake is counted in the bet statistics
                            // before the outcome is known.
                            if (betSlots[type][slot].spot.getChipValue() > 0) {
                                SavedState action = new SavedState();
                                int fromX = 0;
                                int fromY = 0;
                                int toX = 0;
                                int toY = 0;
                                boolean won = false;
                                engine.tileLayer.getImageWidth();
                                TileLayer.spriteHeight(822);
                                int stake = betSlots[type][slot].spot.getChipValue();
                                player.stats[5].bets += stake;
                                int totalPayoff = 0;
                                switch (type) {
                                    case 0:
                                        // Slot 1 wins on 0 and slot 0 wins on 37, paying 35 to 1.
                                        if (slot == 1 && spinNumber == 0 || slot == 0
                                                && spinNumber == 37) {
                                            won = true;
                                        }
                                        if (won) {
                                            totalPayoff = 35 * stake;
                                            betSlots[type][slot].winAmount = totalPayoff;
                                            // Winnings statistics count the profit plus the
                                            // returned stake; a stake of 10 records a payoff of
                                            // 350 and winnings of 360.
                                            player.stats[5].winnings += totalPayoff
                                                    + stake;
                                            player.unlockTrophy(14);
                                        } else {
                                            action.chips = betSlots[type][slot].spot.takeChips();
                                            action.target.block = 6;
                                            fromX = -100;
                                            fromY = -100;
                                            toX = -100;
                                            toY = -100;
                                            action.chips = null;
                                        }
                                        player.checkTrophies(stake, totalPayoff,
                                                false, 0);
                                        if (action.chips != null) {
                                            action.chips.startMove(fromX, fromY, toX,
                                                    toY,
                                                    player.settings.roulette.animations,
                                                    stake, true);
                                            pendingBets.addElement(action);
                                        }
                                        break;

                                    // Inside bets on the 23 by 6 grid that covers the numbers.
                                    // Each grid position is decoded into a bet shape whose
                                    // multiplier is the profit per unit staked.
                                    case 1:
                                        boolean active = false;
                                        if (spinNumber > 0 && spinNumber < 37) {
                                            view.getWidget(7002);
                                            payoutMultiplier = 1;
                                            boolean block1 = true;
                                            // boardCol selects a group of three numbers (boardCol
                                            // / 2) or the line between two groups (odd boardCol);
                                            // boardRow 0 is the outer edge, and the odd rows 1, 3
                                            // and 5 are the three number rows.
                                            int boardCol = slot % 23;
                                            int boardRow = slot / 23;
                                            if (boardRow == 0) {
                                                block1 = true;
                                            } else {
                                                block1 = false;
                                            }
                                            boolean row1 = true;
                                            if (boardRow % 2 == 0) {
                                                row1 = true;
                                            } else {
                                                row1 = false;
                                            }
                                            boolean colBool = false;
                                            if (boardCol % 2 == 1) {
                                                colBool = true;
                                            } else {
                                                colBool = false;
                                            }
                                            int winNumber = 0;
                                            // Edge row on a line covers two streets, six numbers,
                                            // at 5 to 1; boardCol 1 covers 1 to 6, boardCol 3
                                            // covers 4 to 9.
                                            if (block1 && colBool) {
                                                winNumber = boardCol / 2 * 3 + 1;
                                                payoutMultiplier = 5;
                                                if (spinNumber >= winNumber
                                                        && spinNumber < winNumber
                                                                + 2 * 3) {
                                                    active = true;
                                                }
                                            } else if (block1 && !colBool) {
                                                winNumber = boardCol / 2 * 3 + 1;
                                                payoutMultiplier = 11;
                                                if (spinNumber >= winNumber
                                                        && spinNumber < winNumber
                                                                + 3) {
                                                    active = true;
                                                }
                                            } else if (row1 && colBool) {
                                                winNumber = boardCol / 2 * 3 + 1
                                                        + (2 - boardRow / 2);
                                                payoutMultiplier = 8;
                                                if (spinNumber == winNumber
                                                        || spinNumber == winNumber
                                                                + 1
                                                        || spinNumber == winNumber
                                                                + 3
                                                        || spinNumber == winNumber
                                                                + 3 + 1) {
                                                    active = true;
                                                }
                                            } else if (!row1 && !colBool) {
                                                winNumber = boardCol / 2 * 3 + 1
                                                        + (2 - boardRow / 2);
                                                payoutMultiplier = 35;
                                                if (winNumber == spinNumber) {
                                                    active = true;
                                                    player.unlockTrophy(14);
                                                }
                                            } else {
                                                winNumber = boardCol / 2 * 3 + 1
                                                        + (2 - boardRow / 2);
                                                if (row1) {
                                                    active = spinNumber == winNumber
                                                            || spinNumber == winNumber + 1;
                                                } else {
                                                    active = spinNumber == winNumber
                                                            || spinNumber == winNumber + 3;
                                                }
                                                payoutMultiplier = 17;
                                            }
                                            // A winner's chips stay on the spot; winAmount holds
                                            // the profit for state 3 to fly in later.
                                            if (active) {
                                                totalPayoff = stake * payoutMultiplier;
                                                betSlots[type][slot].winAmount = totalPayoff;
                                                player.stats[5].winnings += totalPayoff
                                                        + stake;
                                            }
                                        }
                                        player.checkTrophies(stake, totalPayoff,
                                                false, 0);
                                        // A losing inside bet, including any bet when 0 or 37
                                        // comes up, has its chips removed.
                                        if (!active) {
                                            action.chips = betSlots[type][slot].spot.takeChips();
                                            action.target.block = 6;
                                            fromX = -100;
                                            fromY = -100;
                                            toX = -100;
                                            toY = -100;
                                            action.chips = null;
                                        }
                                        if (action.chips != null) {
                                            action.chips.startMove(fromX, fromY, toX,
                                                    toY,
                                                    player.settings.roulette.animations,
                                                    stake, true);
                                            pendingBets.addElement(action);
                                        }
                                        break;

                                    case 2:
                                        // Spot index of the winning column: 1 gives 2, 2 gives 1,
                                        // 3 gives 0, and 4 gives 2 again.
                                        int column = 2 - (spinNumber - 1) % 3;
                                        totalPayoff = 0;
                                        // The range test matters: for 0, Java gives (0 - 1) % 3 as
                                        // -1, so column would be 3. A win pays 2 to 1.
                                        if (spinNumber > 0 && spinNumber < 37
                                                && slot == column) {
                                            totalPayoff = stake << 1;
                                            betSlots[type][slot].winAmount = totalPayoff;
                                            player.stats[5].winnings += totalPayoff
                                                    + stake;
                                        } else {
                                            action.chips = betSlots[type][slot].spot.takeChips();
                                            action.target.block = 6;
                                            fromX = -100;
                                            fromY = -100;
                                            toX = -100;
                                            toY = -100;
                                            action.chips = null;
                                        }
                                        player.checkTrophies(stake, totalPayoff,
                                                false, 0);
                                        if (action.chips != null) {
                                            action.chips.startMove(fromX, fromY, toX,
                                                    toY,
                                                    player.settings.roulette.animations,
                                                    stake, true);
                                            pendingBets.addElement(action);
                                        }
                                        break;

                                    case 3:
                                        // Numbers 1 to 12 give 0, 13 to 24 give 1, and 25 to 36
                                        // give 2. For 0, -1 / 12 truncates to 0 in Java, so
                                        // without the range test slot 0 would win on zero.
                                        int dozen = (spinNumber - 1) / 12;
                                        totalPayoff = 0;
                                        if (spinNumber > 0 && spinNumber < 37
                                                && slot == dozen) {
                                            totalPayoff = stake << 1;
                                            betSlots[type][slot].winAmount = totalPayoff;
                                            player.stats[5].winnings += totalPayoff
                                                    + stake;
                                        } else {
                                            action.chips = betSlots[type][slot].spot.takeChips();
                                            action.target.block = 6;
                                            fromX = -100;
                                            fromY = -100;
                                            toX = -100;
                                            toY = -100;
                                            action.chips = null;
                                        }
                                        player.checkTrophies(stake, totalPayoff,
                                                false, 0);
                                        if (action.chips != null) {
                                            action.chips.startMove(fromX, fromY, toX,
                                                    toY,
                                                    player.settings.roulette.animations,
                                                    stake, true);
                                            pendingBets.addElement(action);
                                        }
                                        break;

                                    // Six even-money spots pay 1 to 1; a stake of 20 records
                                    // winAmount 20.
                                    case 4:
                                        won = false;
                                        totalPayoff = 0;
                                        if (spinNumber > 0 && spinNumber < 37) {
                                            // Slot 0 covers 1 to 18, slot 1 even numbers, slot 2
                                            // colour 0, slot 3 colour 1, slot 4 odd numbers and
                                            // slot 5 19 to 36.
                                            switch (slot) {
                                                case 0:
                                                    won = spinNumber < 19;
                                                    break;

                                                case 1:
                                                    won = spinNumber % 2 == 0;
                                                    break;

                                                case 2:
                                                    won = spinColour == 0;
                                                    break;

                                                case 3:
                                                    won = spinColour == 1;
                                                    break;

                                                case 4:
                                                    won = spinNumber % 2 == 1;
                                                    break;

                                                case 5:
                                                    won = spinNumber > 18;
                                                    break;
                                            }
                                            if (won) {
                                                totalPayoff = stake;
                                                betSlots[type][slot].winAmount = totalPayoff;
                                                player.stats[5].winnings += totalPayoff
                                                        + stake;
                                            }
                                        }
                                        player.checkTrophies(stake, totalPayoff,
                                                false, 0);
                                        if (!won) {
                                            action.chips = betSlots[type][slot].spot.takeChips();
                                            action.target.block = 6;
                                            fromX = -100;
                                            fromY = -100;
                                            toX = -100;
                                            toY = -100;
                                            action.chips = null;
                                        }
                                        if (action.chips != null) {
                                            action.chips.startMove(fromX, fromY, toX,
                                                    toY,
                                                    player.settings.roulette.animations,
                                                    stake, true);
                                            pendingBets.addElement(action);
                                        }
                                        break;
                                }
                            }
                        }

                    }
                }

                view.restoreBets();
                view.refreshButtons();
                // Settlement runs only once per spin; state 2 then waits for any moves still in
                // flight.
                payoutState = 2;
                break;

            case 2:
                if (pendingBets.size() == 0) {
                    payoutState = 3;
                }
                break;

            case 3:
                // Only one winner is handled at a time. The next one is not picked until the
                // previous payout move has landed and its highlight has expired and sent the chips
                // home.
                if (pendingBets.size() == 0 && !betHighlight.active) {
                    boolean found = false;
                    int type = 0;
                    search:
                    do {
                        if (type >= 5) {
                            break;
                        }
                        if (betSlots[type] != null) {
                            int slot = 0;
                            do {
                                if (slot >= blockSizes[type]) {
                                    break;
                                }
                                if (betSlots[type][slot].winAmount > 0) {
                                    BetBoardScreen board = (BetBoardScreen) view.getWidget(7002);
                                    SavedState action = new SavedState();
                                    int fromX = 0;
                                    int fromY = 0;
                                    int toX = 0;
                                    int toY = 0;
                                    // The payout stack starts horizontally centred and one sprite
                                    // height above the top edge, then flies down to the winning
                                    // spot.
                                    fromX = engine.tileLayer.getImageWidth() / 2;
                                    fromY = -TileLayer.spriteHeight(822);
                                    toX = betSlots[type][slot].spot.getPosX();
                                    toY = betSlots[type][slot].spot.getPosY();
                                    int columns = 0;
                                    switch (type) {
                                        case 0:
                                            columns = 1;
                                            break;

                                        case 1:
                                            columns = 23;
                                            break;

                                        case 2:
                                            columns = 1;
                                            break;

                                        case 3:
                                            columns = 3;
                                            break;

                                        case 4:
                                            columns = 6;
                                            break;
                                    }
                                    // Turns the slot index back into column and row so the move
                                    // lands on this spot and returnBet can find it later.
                                    int column = slot % columns;
                                    int level = slot / columns;
                                    action.chips = new ChipStack(this);
                                    action.target.block = type;
                                    action.target.column = column;
                                    action.target.row = level;
                                    // The highlight runs for 128 countdown units and pulses from
                                    // alpha 0. It holds the move's own target, so its expiry
                                    // returns exactly this spot.
                                    betHighlight.active = true;
                                    betHighlight.timeToRun = 128;
                                    betHighlight.alpha = 0;
                                    betHighlight.number = spinNumber;
                                    betHighlight.bet = action.target;
                                    // Block 1 spots lie on lines and corners of the grid, so their
                                    // area comes from edgeBounds rather than cellBounds.
                                    if (type != 1) {
                                        betHighlight.betRectangle = board.cellBounds(type, column, level);
                                    } else {
                                        betHighlight.betRectangle = board.edgeBounds(column, level);
                                    }
                                    betHighlight.numberRect = board.slotBounds(spinNumber);
                                    if (action.chips != null) {
                                        action.chips.startMove(fromX, fromY, toX, toY,
                                                player.settings.roulette.animations,
                                                betSlots[type][slot].winAmount, false);
                                        pendingBets.addElement(action);
                                        engine.sound.play(4014);
                                        // Clearing winAmount keeps the next pass of state 3 from
                                        // choosing this slot again.
                                        betSlots[type][slot].winAmount = 0;
                                        found = true;
                                        break search;
                                    }
                                }
                                slot++;
                            } while (true);
                        }
                        type++;
                    } while (true);
                    // No winner left: the table goes back to idle, the whole screen is marked for
                    // repaint, the level is updated and the label shows the current selection.
                    if (!found) {
                        final BetBoardScreen widget = (BetBoardScreen) view.getWidget(7002);
                        payoutState = 0;
                        engine.tileLayer.markAll();
                        player.updateLevel();
                        final Cell cell = widget.selectedBet;
                        view.setLabel(cell.block, cell.column, cell.row);
                    }
                }
                break;
        }
        return Result.CONTINUE;
    }

    /**
     * Paints only regions the view reports as visible or marked, with layers in a fixed order:
     * wallet, selections, history, chips on spots, highlight, chips in flight, and finally the
     * dragged stack on top.
     */
    public final Result draw() {
        BetBoardScreen widget = (BetBoardScreen) view.getWidget(7002);
        Cell cell = null;
        // The wallet box at 148,245 is also where returnBet and returnDragChip send chips.
        if (view.isAreaVisible(148, 245, 82, 18)) {
            view.drawImage(625, 148, 245, 0, 255);
        }
        if (view.isAreaVisible(165, 246, 60, 13)) {
            String s = (new StringBuffer()).append("").append(player.getWallet()).toString();
            view.drawText(s, 165, 246, 60, 0, 0, 255);
        }
        // Selection cursors are hidden during settlement and payout.
        if (payoutState == 0) {
            cell = widget.getKeySelection();
            Rect2 rect1;
            // Key focus is drawn in green. For block 1 the outline comes from edgeBounds;
            // otherwise it is a copy of the cell, so translating rect1 in place leaves rect
            // unchanged for centring sprite 2804.
            if (cell.active) {
                Rect2 rect = widget.cellBounds(cell.block, cell.column,
                        cell.row);
                if (cell.block == 1) {
                    rect1 = widget.edgeBounds(cell.column, cell.row);
                } else {
                    rect1 = new Rect2(rect);
                }
                // Skipped unless one of the two rectangles was marked for repaint.
                if (view.isRectMarked(rect1) || view.isRectMarked(rect)) {
                    int colour = TileLayer.packRgb(0, 255, 0);
                    // Centres the sprite in the cell; a 40-pixel-wide cell holding a 20-pixel
                    // sprite puts x at origin + 10.
                    int x = rect.origin.x
                            + (rect.size.x - TileLayer.spriteWidth(2804)) / 2;
                    int y = rect.origin.y
                            + (rect.size.y - TileLayer.spriteHeight(2804)) / 2;
                    if (cell.block == 0) {
                        int markX = rect1.origin.x
                                + (rect1.size.x - TileLayer.spriteWidth(2802)) / 2;
                        int markY = rect1.origin.y
                                + (rect1.size.y - TileLayer.spriteHeight(2802)) / 2;
                        view.drawImage(2802, markX, markY, 0, 255);
                    } else {
                        view.translateToScreen(rect1);
                        view.drawRectFrame(rect1, 3, 255, colour);
                    }
                    view.drawImage(2804, x, y, 0, 255);
                }
            }
            // The chosen bet spot is drawn in yellow, with sprite 2803 for block 0 and sprite 2805
            // on top.
            cell = widget.selectedBet;
            if (cell.active) {
                Rect2 rect2 = widget.cellBounds(cell.block, cell.column,
                        cell.row);
                if (cell.block == 1) {
                    rect1 = widget.edgeBounds(cell.column, cell.row);
                } else {
                    rect1 = new Rect2(rect2);
                }
                if (view.isRectMarked(rect1) || view.isRectMarked(rect2)) {
                    int colour = TileLayer.packRgb(255, 255, 0);
                    int x = rect2.origin.x
                            + (rect2.size.x - TileLayer.spriteWidth(2804)) / 2;
                    int y = rect2.origin.y
                            + (rect2.size.y - TileLayer.spriteHeight(2804)) / 2;
                    if (cell.block == 0) {
                        int markX = rect1.origin.x
                                + (rect1.size.x - TileLayer.spriteWidth(2803)) / 2;
                        int markY = rect1.origin.y
                                + (rect1.size.y - TileLayer.spriteHeight(2803)) / 2;
                        view.drawImage(2803, markX, markY, 0, 255);
                    } else {
                        view.translateToScreen(rect1);
                        view.drawRectFrame(rect1, 3, 255, colour);
                    }
                    view.drawImage(2805, x, y, 0, 255);
                }
            }
        }
        // History entries are drawn left to right, newest first, 17 pixels apart from x = 24.
        if (view.isAreaVisible(14, 48, 133, 27)) {
            int xPos = 24;
            for (int index = 0; index < history.size(); index++) {
                view.drawImage(2940 + (Integer) history.elementAt(index), xPos,
                        52, 0, 255);
                xPos = xPos + 17;
                // Stops once the next entry's right edge would pass the strip sprite's width; with
                // a width of 136, entries 0 to 7 are drawn and the loop ends after index 7.
                if ((index + 2) * 17 > TileLayer.spriteWidth(2806)) {
                    index = history.size();
                }
            }

            view.drawImage(2978, 26, 51, 0, 255);
        }
        // Chips on spots are drawn after the cursors, so the cursors never cover them.
        for (int type = 0; type < 5; type++) {
            if (betSlots[type] != null) {
                for (int slot = 0; slot < blockSizes[type]; slot++) {
                    betSlots[type][slot].spot.drawChips();
                }

            }
        }

        // The highlight uses the alpha that update computes; block 0 gets a sprite and every other
        // block gets a frame two pixels wide.
        if (betHighlight.active) {
            if (view.isRectMarked(betHighlight.betRectangle)) {
                if (betHighlight.bet.block == 0) {
                    int xPos = betHighlight.betRectangle.origin.x
                            + (betHighlight.betRectangle.size.x
                                    - TileLayer.spriteWidth(2801)) / 2;
                    int yPos = betHighlight.betRectangle.origin.y
                            + (betHighlight.betRectangle.size.y
                                    - TileLayer.spriteHeight(2801)) / 2;
                    view.drawImage(2801, xPos, yPos, 0, betHighlight.alpha);
                } else {
                    view.drawRectFrame(betHighlight.betRectangle, 2, betHighlight.alpha,
                            TileLayer.packRgb(255, 255, 0));
                }
            }
            if (view.isRectMarked(betHighlight.numberRect)) {
                view.drawRectFrame(betHighlight.numberRect, 2, betHighlight.alpha,
                        TileLayer.packRgb(255, 255, 0));
            }
        }
        // Entries are added only with a non-null stack, so render is always called on a real
        // object.
        for (int i4 = 0; i4 < pendingBets.size(); i4++) {
            SavedState action = (SavedState) pendingBets.elementAt(i4);
            action.chips.render();
        }

        if (dragChip != null) {
            dragChip.render();
        }
        return Result.CONTINUE;
    }

    /**
     * Clears to the player's colour and lays down the board and history strip that draw() paints
     * over.
     */
    public final Result drawBackground() {
        engine.tileLayer.clear(player.getBackgroundColor());
        view.drawImage(2800, 8, 99, 0, 255);
        view.drawImage(2806, 14, 48, 0, 255);
        return Result.CONTINUE;
    }

    /**
     * Pointer input is not handled here.
     */
    public final Result onTouch(PointerEvent event) {
        return Result.IGNORED;
    }

    /**
     * Handles gadget presses while idle. Chip buttons send a stack from the button to the selected
     * spot, and 7001 starts a spin when the table holds at least the minimum bet. Every event
     * reports HANDLED, even when ignored.
     */
    public final Result onEvent(PointEvent event) {
        boolean addBet = false;
        int amount = -1;
        int xPos = 0;
        int yPos = 0;
        // Table limit for table 5 at the chosen level; chip amounts are clamped so the table total
        // cannot pass it.
        int maxBet = PlayerData.getTableBetLimit(5,
                player.settings.roulette.tableLevel);
        // Any press during settlement or payout is swallowed.
        if (payoutState == 0) {
            switch (event.gadgetId) {
                // Buttons 1241 to 1246 start their chip flight at x = 20 times the button's
                // position, y = 245, with 1, 5, 25, 100, 500 and 5000.
                case 1241:
                    xPos = 0;
                    yPos = 245;
                    amount = 1;
                    addBet = true;
                    break;

                case 1242:
                    xPos = 20;
                    yPos = 245;
                    amount = 5;
                    addBet = true;
                    break;

                case 1243:
                    xPos = 40;
                    yPos = 245;
                    amount = 25;
                    addBet = true;
                    break;

                case 1244:
                    xPos = 60;
                    yPos = 245;
                    amount = 100;
                    addBet = true;
                    break;

                case 1245:
                    xPos = 80;
                    yPos = 245;
                    amount = 500;
                    addBet = true;
                    break;

                case 1246:
                    xPos = 100;
                    yPos = 245;
                    amount = 5000;
                    addBet = true;
                    break;

                // Bets the whole wallet and moves focus straight to the spin button.
                case 1247:
                    xPos = 120;
                    yPos = 245;
                    amount = player.getWallet();
                    addBet = true;
                    view.selectWidget(7001);
                    break;

                case 7001:
                    // A spin waits until no stack is being dragged or in flight, so every stake
                    // has reached its spot before lastBet is taken.
                    if (dragChip == null && pendingBets.size() == 0) {
                        if (getTotalBet() >= view.getSmallBet()) {
                            // Records each spot's current stake in lastBet, with 0 for empty
                            // spots, before the result is known.
                            for (int type = 0; type < 5; type++) {
                                if (betSlots[type] != null) {
                                    for (int slot = 0; slot < blockSizes[type]; slot++) {
                                        if (betSlots[type][slot].spot.getChipValue() > 0) {
                                            betSlots[type][slot].lastBet = betSlots[type][slot].spot.getChipValue();
                                        } else {
                                            betSlots[type][slot].lastBet = 0;
                                        }
                                    }

                                }
                            }

                            // Clears the previous result so colour and number bets cannot match
                            // until setSpinResult supplies a new one.
                            spinColour = 2;
                            spinNumber = 0;
                            // The animation setting picks the wheel form 7010 or form 7020; both
                            // get the same kind of random argument.
                            if (player.settings.roulette.animations) {
                                engine.ui.forms.pushForm(7010,
                                        new WheelSpinFrame(), new Integer(
                                                Clock.random(38)));
                            } else {
                                engine.ui.forms.pushForm(7020,
                                        new RouletteClosingFrame(),
                                        new Integer(Clock.random(38)));
                            }
                            player.stats[5].gamesPlayed++;
                            view.setLabel(0xffff, 0, 0);
                            engine.sound.play(4008);
                        } else {
                            engine.ui.forms.pushForm(7030, new SaveScreen(),
                                    null);
                        }
                    }
                    break;
            }
            // Clamps first to the wallet, then to the table's remaining room; with a wallet of 300
            // a 500 chip becomes 300, and with a limit of 1000 and 900 already bet it becomes 100.
            if (addBet) {
                if (player.getWallet() < amount) {
                    amount = player.getWallet();
                }
                if (amount > maxBet - getTotalBet()) {
                    amount = maxBet - getTotalBet();
                }
                if (amount != 0) {
                    int targetX = 0;
                    int targetY = 0;
                    BetBoardScreen board = (BetBoardScreen) view.getWidget(7002);
                    // Without an active selected spot nothing is debited and no chip moves.
                    if (board.selectedBet.active) {
                        SavedState action = new SavedState();
                        targetX = board.getSelectedX() - 5;
                        targetY = board.getSelectedY() - 5;
                        player.adjustWallet(-amount);
                        clearWalletArea();
                        action.chips = new ChipStack(this);
                        if (action.chips != null) {
                            action.target.block = board.selectedBet.block; // the spot chosen now, not where the selection moves next
                            action.target.column = board.selectedBet.column;
                            action.target.row = board.selectedBet.row;
                            action.chips.startMove(xPos, yPos, targetX,
                                    targetY,
                                    player.settings.roulette.animations,
                                    amount, true);
                            pendingBets.addElement(action);
                            view.refreshButtons();
                        }
                    }
                }
                // Focus goes to the spin button when the total passes the view's maximum,
                // otherwise back to the first chip button.
                if (getTotalBet() + amount > view.getMaxBet()) {
                    view.selectWidget(7001);
                } else {
                    view.selectWidget(1241);
                }
            }
        }
        return Result.HANDLED;
    }

    /**
     * Marks the wallet text box so the next draw repaints the new balance.
     */
    private void clearWalletArea() {
        view.markArea(165, 246, 60, 13);
    }

    /**
     * Counts stakes in flight toward spots, stakes on spots and the dragged stack. Wallet returns
     * and payout flights are left out, apart from payout moves whose target is a spot.
     */
    final int getTotalBet() {
        int total = 0;
        for (int index = 0; index < pendingBets.size(); index++) {
            SavedState action = (SavedState) pendingBets.elementAt(index);
            if (action.target.block < 5) {
                total += action.chips.getValue();
            }
        }

        for (int type = 0; type < 5; type++) {
            if (betSlots[type] != null) {
                for (int slot = 0; slot < blockSizes[type]; slot++) {
                    total += betSlots[type][slot].spot.getChipValue();
                }

            }
        }

        if (dragChip != null) {
            total += dragChip.getValue();
        }
        return total;
    }

    /**
     * Lifts a spot's chips and flies them to the wallet box as a block 5 move, so update() credits
     * the wallet only when they arrive. An out-of-range block throws; a spot that yields no chips
     * does nothing.
     */
    final void returnBet(final int block, final int column, final int row) {
        view.getWidget(7002);
        int xPos = 0;
        int yPos = 0;
        if (betSlots[block] != null) {
            int columns = 0;
            SavedState action = new SavedState();
            switch (block) {
                case 0:
                    columns = 1;
                    break;

                case 1:
                    columns = 23;
                    break;

                case 2:
                    columns = 1;
                    break;

                case 3:
                    columns = 3;
                    break;

                case 4:
                    columns = 6;
                    break;
            }
            action.chips = betSlots[block][column + row * columns].spot.takeChips();
            if (action.chips != null) {
                xPos = action.chips.getPosX();
                yPos = action.chips.getPosY();
                action.target.block = 5;
                action.chips.startMove(xPos, yPos, 148, 245,
                        player.settings.roulette.animations,
                        action.chips.getValue(), true);
                pendingBets.addElement(action);
            }
        }
    }

    /**
     * Starts a drag only when none is active. The wallet is debited at once so getTotalBet and the
     * limit checks see the dragged value; the move starts and ends at the same point.
     */
    final void startDrag(final int amount, final int xPos, final int yPos) {
        if (dragChip == null) {
            player.adjustWallet(-amount);
            clearWalletArea();
            dragChip = new ChipStack(this);
            if (dragChip != null) {
                dragChip.startMove(xPos, yPos, xPos, yPos, true, amount, false);
            }
            view.refreshButtons();
        }
    }

    /**
     * Turns the tooltip of one spot on or off, using the same column counts as initSlots to find
     * it.
     */
    final void setSlotActive(final int block, final int column, final int row,
            final boolean status) {
        view.getWidget(7002);
        if (betSlots[block] != null) {
            int columns = 0;
            switch (block) {
                case 0:
                    columns = 1;
                    break;

                case 1:
                    columns = 23;
                    break;

                case 2:
                    columns = 1;
                    break;

                case 3:
                    columns = 3;
                    break;

                case 4:
                    columns = 6;
                    break;
            }
            betSlots[block][column + row * columns].spot.setToolTipsActive(status);
        }
    }

    /**
     * Sends the dragged stack to the wallet box as a block 5 move; the wallet is credited on
     * arrival, and dragChip is cleared so a new drag can start.
     */
    final void returnDragChip() {
        if (dragChip != null) {
            SavedState action = new SavedState();
            int xPos = dragChip.getPosX();
            int yPos = dragChip.getPosY();
            action.chips = dragChip;
            action.target.block = 5;
            action.chips.startMove(xPos, yPos, 148, 245,
                    player.settings.roulette.animations,
                    action.chips.getValue(), true);
            pendingBets.addElement(action);
            dragChip = null;
        }
    }

    /**
     * Requires an active drag, since dragChip is used without a check; the stack is placed 10
     * pixels left of and 9 above the pointer.
     */
    final void moveDragChip(int xPos, int yPos) {
        xPos -= 10;
        yPos -= 9;
        dragChip.setPosition(xPos, yPos);
    }

    /**
     * Credits the wallet immediately for every stack in flight and every stake on the table,
     * including wallet returns that have not arrived yet, so no move later credits it twice.
     */
    public final void reset() {
        { // the bets on the table go back too, not only the chips in motion
            for (int index = 0; index < pendingBets.size(); index++) {
                SavedState action = (SavedState) pendingBets.elementAt(index);
                if (action.chips != null) {
                    player.adjustWallet(action.chips.getValue());
                    pendingBets.removeElement(action);
                    // The removal shifts later entries down, so the index steps back to visit the
                    // one that moved into place.
                    index--;
                }
            }

            for (int type = 0; type < 5; type++) {
                if (betSlots[type] != null) {
                    for (int slot = 0; slot < blockSizes[type]; slot++) {
                        if (betSlots[type][slot].spot.getChipValue() > 0) {
                            ChipStack chips = betSlots[type][slot].spot.takeChips();
                            player.adjustWallet(chips.getValue());
                        }
                    }

                }
            }

        }
    }

    /**
     * Called with the wheel's outcome. It switches the table to settlement, forces a full repaint
     * and adds the number to the front of the history, dropping the oldest entry beyond 20.
     */
    final void setSpinResult(final int spinClr, final int spinNum) {
        spinColour = spinClr;
        spinNumber = spinNum;
        payoutState = 1;
        engine.tileLayer.markAll();
        history.insertElementAt(new Integer(spinNum), 0);
        if (history.size() > 20) {
            history.removeLast();
        }
    }

    /**
     * True through the settlement, wait and payout states as well as the spin itself, i.e.
     * whenever payoutState is not 0.
     */
    public final boolean isSpinning() {
        if (payoutState != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True while the player holds a dragged stack that has not landed or been returned.
     */
    public final boolean hasDragChip() {
        if (dragChip != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each getInt and getBoolean call passes the current field value as its second argument, and
     * the result is stored back into the field. The highlight's bet and rectangles must already be
     * non-null objects.
     */
    protected final Result loadState(final SettingsNode settings) {
        spinNumber = settings.getInt("m_spinNumber", spinNumber, 0);
        spinColour = settings.getInt("m_spinColour", spinColour, 2);
        payoutState = settings.getInt("m_payoutState", payoutState, 0);
        betHighlight.active = settings.getBoolean("m_betHighlight_active",
                betHighlight.active, false);
        betHighlight.timeToRun = settings.getInt("m_betHighlight_timeToRun",
                betHighlight.timeToRun, 0);
        betHighlight.number = settings.getInt("m_betHighlight_number",
                betHighlight.number, 0);
        betHighlight.alpha = settings.getInt("m_betHighlight_alphaLevel",
                betHighlight.alpha, 0);
        betHighlight.bet.block = settings.getInt("m_betHighlight_bet_block",
                betHighlight.bet.block, 0);
        betHighlight.bet.column = settings.getInt("m_betHighlight_bet_col",
                betHighlight.bet.column, 0);
        betHighlight.bet.row = settings.getInt("m_betHighlight_bet_row",
                betHighlight.bet.row, 0);
        betHighlight.numberRect.origin.x = settings.getInt(
                "m_betHighlight_numberRectangle_topLeft_x",
                betHighlight.numberRect.origin.x, 0);
        betHighlight.numberRect.origin.y = settings.getInt(
                "m_betHighlight_numberRectangle_topLeft_y",
                betHighlight.numberRect.origin.y, 0);
        betHighlight.numberRect.size.x = settings.getInt(
                "m_betHighlight_numberRectangle_extent_x",
                betHighlight.numberRect.size.x, 0);
        betHighlight.numberRect.size.y = settings.getInt(
                "m_betHighlight_numberRectangle_extent_y",
                betHighlight.numberRect.size.y, 0);
        betHighlight.betRectangle.origin.x = settings.getInt(
                "m_betHighlight_betRectangle_topLeft_x",
                betHighlight.betRectangle.origin.x, 0);
        betHighlight.betRectangle.origin.y = settings.getInt(
                "m_betHighlight_betRectangle_topLeft_y",
                betHighlight.betRectangle.origin.y, 0);
        betHighlight.betRectangle.size.x = settings.getInt(
                "m_betHighlight_betRectangle_extent_x",
                betHighlight.betRectangle.size.x, 0);
        betHighlight.betRectangle.size.y = settings.getInt(
                "m_betHighlight_betRectangle_extent_y",
                betHighlight.betRectangle.size.y, 0);
        // Slots live in child nodes named block_<n> and bet_<index>. Before initSlots every size
        // is 0, so no slot is touched.
        for (int i = 0; i < 5; i++) {
            SettingsNode blockSettings = settings.openChild((new StringBuffer()).append(
                    "block_").append(i).toString(),
                    1);
            blockSettings.setMode(settings.getMode());
            for (int index = 0; index < blockSizes[i]; index++) {
                SettingsNode entrySettings = blockSettings.openChild((new StringBuffer()).append(
                        "bet_").append(index).toString(),
                        1);
                entrySettings.setMode(blockSettings.getMode());
                betSlots[i][index].winAmount = entrySettings.getInt("winAmount",
                        betSlots[i][index].winAmount, 0);
                betSlots[i][index].lastBet = entrySettings.getInt("lastBetAmount",
                        betSlots[i][index].lastBet, 0);
                betSlots[i][index].spot.loadState(entrySettings, index);
            }

        }

        // The stored history length defaults to the current list size.
        int i2 = settings.getInt("historyLength", history.size(), 0);
        int value = 0;
        // In mode 0 the history list is rebuilt from the stored entries; in any other mode each
        // stored entry is read with the existing element as the current value and the list is left
        // unchanged.
        if (settings.getMode() == 0) {
            history.removeAllElements();
            for (int index = 0; index < i2; index++) {
                value = settings.getInt((new StringBuffer()).append("history").append(
                        index).toString(),
                        value, 0);
                history.addElement(new Integer(value));
            }

        } else {
            for (int index = 0; index < i2; index++) {
                value = settings.getInt((new StringBuffer()).append("history").append(
                        index).toString(),
                        ((Integer) history.elementAt(index)).intValue(), 0);
            }

        }
        return Result.CONTINUE;
    }
}
