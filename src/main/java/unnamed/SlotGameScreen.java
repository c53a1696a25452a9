/*
 * Runs a five-reel, nine-payline slot machine screen as a state machine held in state: 0 is idle
 * and accepts input, 1 is reels spinning, and 2 is the win counting up. onEvent starts a spin from
 * state 0 by debiting the total bet and starting the reels one after another. update waits for
 * every reel to stop, then evaluateLines scores the active paylines through scoreLine and adds the
 * scatter award, and the count-up ends in settleWin, which credits the wallet and records stats
 * and trophies. winningLines, curPayLine, showAllPaylines and showScatters are shared between
 * scoring and draw, which highlights either every selected payline or the winning line currently
 * in turn. loadState brings a running round to idle before saving and, on restore, pays a win that
 * was cut off.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

    public final class SlotGameScreen
        extends Behavior
    {
        private GameScreen engine;
        /**
         * Player record found as form 1190; holds the wallet, stats, trophies and settings that
         * spins debit, credit and update.
         */
        private PlayerData player;
        /**
         * The form looked up as id 1002 and cast to SlotsForm; all drawing and dirty-area marking
         * goes through it, and settleWin casts it back to SlotsForm to refresh the bet buttons.
         */
        private Form canvas;       
        /**
         * 0 idle, 1 reels spinning, 2 counting displayedWin up to lastWinValue; update, onEvent,
         * onTouch and loadState all branch on it, and it is package-visible rather than private.
         */
        int state;
        /**
         * Gadget id (8002 to 8005) of the highlighted bet button, kept so a new selection can
         * clear the old highlight and taps during a round can restore it.
         */
        int curBetButton;
        /**
         * One of 1, 5, 25 or 100; multiplies every line payout, and betPerLine times linesToPlay
         * is the total bet debited per spin and shown in the bet field.
         */
        private int betPerLine;
        /**
         * Gadget id (8006 to 8010) of the highlighted line-count button.
         */
        private int curPlayButton;
        private int linesToPlay;
        /**
         * Total payout of the latest spin: line wins times betPerLine, plus any scatter award;
         * settleWin credits exactly this amount.
         */
        private int lastWinValue;
        /**
         * Value shown in the win field; in state 2 it climbs toward lastWinValue and a tap or
         * cancel jumps it straight there.
         */
        private int displayedWin;
        /**
         * Per payline, 0 for no win or else 2 to 5, the number of leading reels that matched;
         * drawPayline lights that many segments from the left.
         */
        private int[] winningLines = new int[9];
        /**
         * While evaluateLines runs, the payline scoreLine writes into; afterwards, the winning
         * payline currently highlighted.
         */
        private int curPayLine;
        /**
         * Clock time of the last highlight change; update moves the highlight to the next winning
         * line once more than 90 ticks have passed since it.
         */
        private int lastSpinTime;
        /**
         * Set after a line-count button is tapped so draw previews every selected payline;
         * resetRound clears it, which also resumes the single-line cycling.
         */
        private boolean showAllPaylines;
        private boolean showScatters;
        /**
         * x and y pixel position of each scatter symbol found by the last evaluation; only columns
         * 0 and 1 of each row are used.
         */
        private int[][] scatterPos = new int[6][3];
        /**
         * Set by scoreLine for the largest payouts; settleWin unlocks trophy 17 when it is true.
         */
        private boolean awardHighWinTrophy;
        /**
         * True when the whole win came from scatters, so no winningLines entry is nonzero; the
         * cycling loops in update need a nonzero entry to stop and are skipped for this case.
         */
        private boolean justScatterWin;
        private int scatterCount;
        /**
         * Five reels ordered left to right; created in start, so start must run before update or
         * draw touch them.
         */
        private Reel[] reels = new Reel[5];
        private boolean initialized;
        private int pendingValue;
        /**
         * Attaches the behavior to the given component and starts with bet 1 on one line, writing
         * widget value 1 to buttons 8002 and 8006 so the highlights match betPerLine and
         * linesToPlay.
         */
        public SlotGameScreen(final Component component) {
            engine = (GameScreen)Component.getEngine();
            player = (PlayerData)engine.ui.forms.findForm(1190);
            setType(2000);
            setName("tblslt");
            this.attachTo(component);
            canvas = (SlotsForm)this.lookup(1002);
            state = 0;
            curBetButton = 8002;
            canvas.setWidgetValue(curBetButton, 1);
            betPerLine = 1;
            curPlayButton = 8006;
            canvas.setWidgetValue(curPlayButton, 1);
            linesToPlay = 1;
            lastWinValue = 0;
            displayedWin = 0;
            awardHighWinTrophy = false;
            for (int i = 0; i < 9; ++i) {
                winningLines[i] = 0;
            }
            curPayLine = 0;
            lastSpinTime = 0;
            showAllPaylines = false;
            showScatters = false;
            initialized = false;
            pendingValue = 0;
            justScatterWin = false;
        }
        
        /**
         * Builds the five reels, giving each its screen column, a 16-symbol strip and a 32-entry
         * stop table, then places each at a stop drawn from that table. Each order entry is an
         * index into symbols (0 to 15); indexes listed more than once in order come up as stops
         * more often than those listed once. The columns step by 41 pixels, and scatterPos and
         * drawPayline place their images at x minus 1 of these values.
         */
        public final Result start() {
            for (int i = 0; i < 5; ++i) {
                reels[i] = new Reel(this);
                final Reel reel = reels[i];
                switch (i) {
                    case 0: {
                        // Leftmost column; the other reels sit at 60, 101, 142 and 183.
                        reel.x = 19;
                        reel.symbols[0] = 0;
                        reel.symbols[1] = 1;
                        reel.symbols[2] = 2;
                        reel.symbols[3] = 3;
                        reel.symbols[4] = 4;
                        reel.symbols[5] = 5;
                        reel.symbols[6] = 6;
                        reel.symbols[7] = 7;
                        reel.symbols[8] = 8;
                        reel.symbols[9] = 9;
                        reel.symbols[10] = 10;
                        reel.symbols[11] = 11;
                        reel.symbols[12] = 8;
                        reel.symbols[13] = 7;
                        reel.symbols[14] = 5;
                        reel.symbols[15] = 9;
                        // For this reel the first 16 entries visit strip indexes 0 to 15 in turn
                        // and the last 16 repeat some of them, which weights those stops.
                        reel.order[0] = 0;
                        reel.order[1] = 1;
                        reel.order[2] = 2;
                        reel.order[3] = 3;
                        reel.order[4] = 4;
                        reel.order[5] = 5;
                        reel.order[6] = 6;
                        reel.order[7] = 7;
                        reel.order[8] = 8;
                        reel.order[9] = 9;
                        reel.order[10] = 10;
                        reel.order[11] = 11;
                        reel.order[12] = 12;
                        reel.order[13] = 13;
                        reel.order[14] = 14;
                        reel.order[15] = 15;
                        reel.order[16] = 14;
                        reel.order[17] = 15;
                        reel.order[18] = 3;
                        reel.order[19] = 4;
                        reel.order[20] = 5;
                        reel.order[21] = 6;
                        reel.order[22] = 7;
                        reel.order[23] = 8;
                        reel.order[24] = 9;
                        reel.order[25] = 3;
                        reel.order[26] = 4;
                        reel.order[27] = 14;
                        reel.order[28] = 15;
                        reel.order[29] = 9;
                        reel.order[30] = 10;
                        reel.order[31] = 4;
                        break;
                    }
                    case 1: {
                        reel.x = 60;
                        reel.symbols[0] = 0;
                        reel.symbols[1] = 2;
                        reel.symbols[2] = 1;
                        reel.symbols[3] = 3;
                        reel.symbols[4] = 11;
                        reel.symbols[5] = 5;
                        reel.symbols[6] = 6;
                        reel.symbols[7] = 8;
                        reel.symbols[8] = 9;
                        reel.symbols[9] = 7;
                        reel.symbols[10] = 6;
                        reel.symbols[11] = 9;
                        reel.symbols[12] = 7;
                        reel.symbols[13] = 10;
                        reel.symbols[14] = 5;
                        reel.symbols[15] = 4;
                        reel.order[0] = 0;
                        reel.order[1] = 1;
                        reel.order[2] = 2;
                        reel.order[3] = 3;
                        reel.order[4] = 4;
                        reel.order[5] = 5;
                        reel.order[6] = 6;
                        reel.order[7] = 7;
                        reel.order[8] = 8;
                        reel.order[9] = 9;
                        reel.order[10] = 10;
                        reel.order[11] = 11;
                        reel.order[12] = 12;
                        reel.order[13] = 13;
                        reel.order[14] = 14;
                        reel.order[15] = 15;
                        reel.order[16] = 1;
                        reel.order[17] = 15;
                        reel.order[18] = 14;
                        reel.order[19] = 2;
                        reel.order[20] = 6;
                        reel.order[21] = 7;
                        reel.order[22] = 3;
                        reel.order[23] = 4;
                        reel.order[24] = 2;
                        reel.order[25] = 5;
                        reel.order[26] = 8;
                        reel.order[27] = 9;
                        reel.order[28] = 10;
                        reel.order[29] = 11;
                        reel.order[30] = 12;
                        reel.order[31] = 10;
                        break;
                    }
                    case 2: {
                        reel.x = 101;
                        reel.symbols[0] = 7;
                        reel.symbols[1] = 0;
                        reel.symbols[2] = 5;
                        reel.symbols[3] = 10;
                        reel.symbols[4] = 4;
                        reel.symbols[5] = 6;
                        reel.symbols[6] = 1;
                        reel.symbols[7] = 3;
                        reel.symbols[8] = 8;
                        reel.symbols[9] = 2;
                        reel.symbols[10] = 9;
                        reel.symbols[11] = 11;
                        reel.symbols[12] = 3;
                        reel.symbols[13] = 5;
                        reel.symbols[14] = 9;
                        reel.symbols[15] = 6;
                        reel.order[0] = 0;
                        reel.order[1] = 1;
                        reel.order[2] = 2;
                        reel.order[3] = 3;
                        reel.order[4] = 4;
                        reel.order[5] = 5;
                        reel.order[6] = 6;
                        reel.order[7] = 7;
                        reel.order[8] = 8;
                        reel.order[9] = 9;
                        reel.order[10] = 10;
                        reel.order[11] = 11;
                        reel.order[12] = 12;
                        reel.order[13] = 13;
                        reel.order[14] = 14;
                        reel.order[15] = 15;
                        reel.order[16] = 2;
                        reel.order[17] = 3;
                        reel.order[18] = 4;
                        reel.order[19] = 5;
                        reel.order[20] = 7;
                        reel.order[21] = 8;
                        reel.order[22] = 10;
                        reel.order[23] = 11;
                        reel.order[24] = 12;
                        reel.order[25] = 13;
                        reel.order[26] = 14;
                        reel.order[27] = 15;
                        reel.order[28] = 0;
                        reel.order[29] = 2;
                        reel.order[30] = 5;
                        reel.order[31] = 7;
                        break;
                    }
                    case 3: {
                        reel.x = 142;
                        reel.symbols[0] = 0;
                        reel.symbols[1] = 8;
                        reel.symbols[2] = 6;
                        reel.symbols[3] = 10;
                        reel.symbols[4] = 4;
                        reel.symbols[5] = 5;
                        reel.symbols[6] = 2;
                        reel.symbols[7] = 9;
                        reel.symbols[8] = 7;
                        reel.symbols[9] = 1;
                        reel.symbols[10] = 3;
                        reel.symbols[11] = 7;
                        reel.symbols[12] = 11;
                        reel.symbols[13] = 6;
                        reel.symbols[14] = 2;
                        reel.symbols[15] = 8;
                        reel.order[0] = 0;
                        reel.order[1] = 1;
                        reel.order[2] = 2;
                        reel.order[3] = 3;
                        reel.order[4] = 4;
                        reel.order[5] = 5;
                        reel.order[6] = 6;
                        reel.order[7] = 7;
                        reel.order[8] = 8;
                        reel.order[9] = 9;
                        reel.order[10] = 10;
                        reel.order[11] = 11;
                        reel.order[12] = 12;
                        reel.order[13] = 13;
                        reel.order[14] = 5;
                        reel.order[15] = 15;
                        reel.order[16] = 1;
                        reel.order[17] = 2;
                        reel.order[18] = 3;
                        reel.order[19] = 4;
                        reel.order[20] = 5;
                        reel.order[21] = 7;
                        reel.order[22] = 8;
                        reel.order[23] = 10;
                        reel.order[24] = 11;
                        reel.order[25] = 12;
                        reel.order[26] = 13;
                        reel.order[27] = 14;
                        reel.order[28] = 15;
                        reel.order[29] = 1;
                        reel.order[30] = 2;
                        reel.order[31] = 8;
                        break;
                    }
                    case 4: {
                        reel.x = 183;
                        reel.symbols[0] = 0;
                        reel.symbols[1] = 2;
                        reel.symbols[2] = 7;
                        reel.symbols[3] = 11;
                        reel.symbols[4] = 4;
                        reel.symbols[5] = 5;
                        reel.symbols[6] = 6;
                        reel.symbols[7] = 8;
                        reel.symbols[8] = 3;
                        reel.symbols[9] = 1;
                        reel.symbols[10] = 10;
                        reel.symbols[11] = 9;
                        reel.symbols[12] = 3;
                        reel.symbols[13] = 7;
                        reel.symbols[14] = 2;
                        reel.symbols[15] = 9;
                        reel.order[0] = 0;
                        reel.order[1] = 1;
                        reel.order[2] = 2;
                        reel.order[3] = 3;
                        reel.order[4] = 4;
                        reel.order[5] = 5;
                        reel.order[6] = 6;
                        reel.order[7] = 7;
                        reel.order[8] = 8;
                        reel.order[9] = 9;
                        reel.order[10] = 10;
                        reel.order[11] = 11;
                        reel.order[12] = 12;
                        reel.order[13] = 13;
                        reel.order[14] = 14;
                        reel.order[15] = 15;
                        reel.order[16] = 2;
                        reel.order[17] = 3;
                        reel.order[18] = 4;
                        reel.order[19] = 5;
                        reel.order[20] = 6;
                        reel.order[21] = 7;
                        reel.order[22] = 8;
                        reel.order[23] = 10;
                        reel.order[24] = 11;
                        reel.order[25] = 12;
                        reel.order[26] = 13;
                        reel.order[27] = 15;
                        reel.order[28] = 2;
                        reel.order[29] = 8;
                        reel.order[30] = 10;
                        reel.order[31] = 15;
                        break;
                    }
                }
                // The stop is picked through the order table rather than straight from the strip;
                // on reel 0, for instance, index 4 fills four of the 32 order entries (4, 19, 26
                // and 31).
                reel.position = reel.order[Clock.random(32)];
            }
            return Result.CONTINUE;
        }
        
        /**
         * Advances the screen by one frame. It works on a local copy of state and writes it back
         * at the end, so each case only assigns the local to change state.
         */
        public final Result update() {
            int state = this.state;
            int anySpinning = 0;
            switch (state) {
                case 0: {
                    // Idle with a win still on show: the highlight keeps cycling through the
                    // winning lines, except while previewing all paylines or after a scatter-only
                    // win, where no entry is nonzero.
                    if (lastWinValue > 0 && !showAllPaylines && !justScatterWin) {
                        final int now = Clock.now();
                        if (now - lastSpinTime > 90) {
                            lastSpinTime = now;
                            do {
                                if (curPayLine >= 8) {
                                    curPayLine = 0;
                                }
                                else {
                                    ++curPayLine;
                                }
                            } while (winningLines[curPayLine] == 0);
                            // Marks the reel area dirty so draw repaints the newly highlighted
                            // payline.
                            canvas.markArea(6, 20, 234, 129);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 1: {
                    // Each reel advances its own animation; scoring waits until none of the five
                    // reports spinning.
                    for (int i = 0; i < 5; ++i) {
                        reels[i].update();
                        if (reels[i].spinning) {
                            anySpinning = 1;
                        }
                    }
                    if (anySpinning == 0) {
                        // Scores the resting reels, then marks the win field, wallet field and
                        // reel area so the result and highlights get drawn.
                        evaluateLines();
                        canvas.markArea(30, 138, 64, 14);
                        canvas.markArea(110, 138, 68, 14);
                        canvas.markArea(6, 20, 234, 129);
                        if (lastWinValue > 0) {
                            // Picks the first winning line by starting at 0 and advancing past
                            // zero entries, at most 9 steps; with no nonzero entry it goes round
                            // once and ends back on 0.
                            curPayLine = 0;
                            for (int j = 0; winningLines[curPayLine] == 0 && j < 9; ++j) {
                                if (curPayLine >= 8) {
                                    curPayLine = 0;
                                }
                                else {
                                    ++curPayLine;
                                }
                            }
                            // Starts the 90-tick cycling timer from the moment the reels stopped.
                            lastSpinTime = Clock.now();
                        }
                        else {
                            curPayLine = 0;
                            lastSpinTime = 0;
                        }
                        // Every finished spin goes to state 2, even a loss; with lastWinValue 0
                        // the next frame settles at once, so stats and trophies are still recorded
                        // for losing spins.
                        state = 2;
                        break;
                    }
                    break;
                }
                case 2: {
                    // Count-up: the tick sound plays on each frame that the shown win is still
                    // below the total.
                    if (displayedWin < lastWinValue) {
                        engine.sound.play(4016);
                        final int now = Clock.now();
                        // Line highlights keep cycling during the count-up, except for
                        // scatter-only wins.
                        if (!justScatterWin && now - lastSpinTime > 90) {
                            lastSpinTime = now;
                            do {
                                if (curPayLine >= 8) {
                                    curPayLine = 0;
                                }
                                else {
                                    ++curPayLine;
                                }
                            } while (winningLines[curPayLine] == 0);
                            canvas.markArea(6, 20, 234, 129);
                        }
                        // The step size follows the remaining gap, and each step is smaller than
                        // the gap that allows it, so displayedWin never passes lastWinValue. The
                        // 50000 and 5000 steps are separate tests and can both apply in one frame
                        // before one of the chained smaller steps. For a win of 1000 it adds 50
                        // eighteen times (gap 100), then 5 eighteen times (gap 10), then 1 ten
                        // times: 46 frames.
                        if (displayedWin + 110000 < lastWinValue) {
                            displayedWin += 50000;
                        }
                        if (displayedWin + 11000 < lastWinValue) {
                            displayedWin += 5000;
                        }
                        if (displayedWin + 1100 < lastWinValue) {
                            displayedWin += 500;
                        }
                        else if (displayedWin + 110 < lastWinValue) {
                            displayedWin += 50;
                        }
                        else if (displayedWin + 11 < lastWinValue) {
                            displayedWin += 5;
                        }
                        else {
                            ++displayedWin;
                        }
                        // Only the win field changes here, so only it is marked for repaint.
                        canvas.markArea(30, 138, 64, 14);
                        break;
                    }
                    // The shown value has caught up, whether by counting or by a skip that set it
                    // equal, so the win is paid once and the screen goes idle.
                    this.settleWin();
                    state = 0;
                    break;
                }
            }
            this.state = state;
            return Result.CONTINUE;
        }
        
        /**
         * Completes a spin: credits lastWinValue to the wallet, plays sound 4029 once if any
         * payline matched all five reels, adds the spin to stats slot 6, and checks level and
         * trophies. It must run once per spin, either as the count-up ends in update or from
         * loadState when the restored round was cut off; a second call would pay the win twice.
         */
        private void settleWin() {
            player.adjustWallet(lastWinValue);
            canvas.markArea(30, 138, 64, 14);
            canvas.markArea(110, 138, 68, 14);
            for (int i = 0; i < 9; ++i) {
                if (winningLines[i] == 5) {
                    engine.sound.play(4029);
                    break;
                }
            }
            // The bet added is the total debited for this spin, betPerLine times linesToPlay.
            player.stats[6].winnings += lastWinValue;
            player.stats[6].bets += betPerLine * linesToPlay;
            ++player.stats[6].gamesPlayed;
            // A level change can alter the bet buttons, so SlotsForm redraws them.
            if (player.updateLevel()) {
                ((SlotsForm)canvas).updateBetButtons();
            }
            if (!player.trophies[18]) {
                // Trophy 18 goes to any five-of-a-kind payline; the check is skipped once the
                // trophy is held.
                for (int j = 0; j < 9; ++j) {
                    if (winningLines[j] == 5) {
                        player.unlockTrophy(18);
                    }
                }
            }
            if (!player.trophies[17] && awardHighWinTrophy) {
                player.unlockTrophy(17);
            }
            // The total bet and total win go on to the general trophy checks.
            player.checkTrophies(betPerLine * linesToPlay, lastWinValue, false, 0);
        }
        
        /**
         * Scores the active paylines, using each reel's previous, current and next symbols as its
         * top, middle and bottom rows, then adds the scatter award. curPayLine is stepped before
         * each scoreLine call because scoreLine writes into winningLines[curPayLine]; the call
         * order therefore fixes the payline numbers that drawPayline and the cycling in update
         * rely on. The field resets at the top clear the previous spin's result, which matters
         * because loadState also calls this.
         */
        private void evaluateLines() {
            displayedWin = 0;
            lastWinValue = 0;
            curPayLine = 0;
            awardHighWinTrophy = false;
            justScatterWin = false;
            // Payline 0 is the middle row and is always played.
            this.lastWinValue += this.scoreLine(reels[0].getCurrentSymbol(), reels[1].getCurrentSymbol(), reels[2].getCurrentSymbol(), reels[3].getCurrentSymbol(), reels[4].getCurrentSymbol());
            if (linesToPlay > 1) {
                ++curPayLine;
                // Payline 1 is the top row.
                this.lastWinValue += this.scoreLine(reels[0].getPrevSymbol(), reels[1].getPrevSymbol(), reels[2].getPrevSymbol(), reels[3].getPrevSymbol(), reels[4].getPrevSymbol());
                ++curPayLine;
                // Payline 2 is the bottom row.
                this.lastWinValue += this.scoreLine(reels[0].getNextSymbol(), reels[1].getNextSymbol(), reels[2].getNextSymbol(), reels[3].getNextSymbol(), reels[4].getNextSymbol());
            }
            if (linesToPlay > 3) {
                ++curPayLine;
                // Payline 3 runs top, middle, bottom, middle, top.
                this.lastWinValue += this.scoreLine(reels[0].getPrevSymbol(), reels[1].getCurrentSymbol(), reels[2].getNextSymbol(), reels[3].getCurrentSymbol(), reels[4].getPrevSymbol());
                ++curPayLine;
                // Payline 4 mirrors 3: bottom, middle, top, middle, bottom.
                this.lastWinValue += this.scoreLine(reels[0].getNextSymbol(), reels[1].getCurrentSymbol(), reels[2].getPrevSymbol(), reels[3].getCurrentSymbol(), reels[4].getNextSymbol());
            }
            if (linesToPlay > 5) {
                ++curPayLine;
                // Payline 5 runs top, top, middle, bottom, bottom.
                this.lastWinValue += this.scoreLine(reels[0].getPrevSymbol(), reels[1].getPrevSymbol(), reels[2].getCurrentSymbol(), reels[3].getNextSymbol(), reels[4].getNextSymbol());
                ++curPayLine;
                // Payline 6 mirrors 5: bottom, bottom, middle, top, top.
                this.lastWinValue += this.scoreLine(reels[0].getNextSymbol(), reels[1].getNextSymbol(), reels[2].getCurrentSymbol(), reels[3].getPrevSymbol(), reels[4].getPrevSymbol());
            }
            if (linesToPlay > 7) {
                ++curPayLine;
                // Payline 7 runs middle, bottom, middle, top, middle.
                this.lastWinValue += this.scoreLine(reels[0].getCurrentSymbol(), reels[1].getNextSymbol(), reels[2].getCurrentSymbol(), reels[3].getPrevSymbol(), reels[4].getCurrentSymbol());
                ++curPayLine;
                // Payline 8 mirrors 7: middle, top, middle, bottom, middle.
                this.lastWinValue += this.scoreLine(reels[0].getCurrentSymbol(), reels[1].getPrevSymbol(), reels[2].getCurrentSymbol(), reels[3].getNextSymbol(), reels[4].getCurrentSymbol());
            }
            // Only line payouts are multiplied by the bet per line; scatter awards below already
            // include the total bet and are added afterwards.
            this.lastWinValue *= betPerLine;
            scatterCount = 0;
            // Scans all 15 visible cells for symbol 11 and records x as the reel column minus 1
            // and y as 24, 56 or 87 for the top, middle or bottom row, the same rows drawPayline
            // uses.
            for (int i = 0; i < 5; ++i) {
                if (reels[i].getPrevSymbol() == 11) {
                    scatterPos[scatterCount][0] = reels[i].x - 1;
                    scatterPos[scatterCount][1] = 24;
                    ++scatterCount;
                }
                if (reels[i].getCurrentSymbol() == 11) {
                    scatterPos[scatterCount][0] = reels[i].x - 1;
                    scatterPos[scatterCount][1] = 56;
                    ++scatterCount;
                }
                if (reels[i].getNextSymbol() == 11) {
                    scatterPos[scatterCount][0] = reels[i].x - 1;
                    scatterPos[scatterCount][1] = 87;
                    ++scatterCount;
                }
            }
            // Three, four or five scatters pay 3, 10 or 50 times the total bet, and any other
            // count pays nothing. For example, at 5 per line on 9 lines (total 45), three scatters
            // with no line win set justScatterWin and make lastWinValue 135.
            switch (scatterCount) {
                default: {
                    break;
                }
                case 3: {
                    if (this.lastWinValue == 0) {
                        justScatterWin = true;
                    }
                    // showScatters stays on until resetRound, so the markers remain through the
                    // idle state after the count-up.
                    showScatters = true;
                    this.lastWinValue += 3 * betPerLine * linesToPlay;
                    break;
                }
                case 4: {
                    if (this.lastWinValue == 0) {
                        justScatterWin = true;
                    }
                    showScatters = true;
                    this.lastWinValue += 10 * betPerLine * linesToPlay;
                    break;
                }
                case 5: {
                    if (this.lastWinValue == 0) {
                        justScatterWin = true;
                    }
                    showScatters = true;
                    this.lastWinValue += 50 * betPerLine * linesToPlay;
                    break;
                }
            }
            // Wins of at least ten times the total bet play 4034, wins of at least the total bet
            // play 4033, and smaller wins and losses play nothing; the 135 from the example above
            // is at least 45 but under 450, so it plays 4033.
            if (this.lastWinValue >= 10 * betPerLine * linesToPlay) {
                engine.sound.play(4034);
            }
            else if (this.lastWinValue >= betPerLine * linesToPlay) {
                engine.sound.play(4033);
            }
        }
        
        // Symbol 10 is wild and substitutes for any other; symbol 11 (scatter) never counts on a line.
        private int scoreLine(int sym1, int sym2, int sym3, int sym4, int sym5) {
            // Returns the payout per unit of bet for the run of matching symbols starting at reel
            // 0, and records the run length in winningLines[curPayLine]; the entry is cleared
            // first so a losing line reads 0. sym1 holds the resolved symbol: while the leading
            // symbols are wild it takes the next one, and otherwise each later parameter is
            // overwritten with sym1 so the following test compares against the resolved symbol.
            // For example, 10, 10, 10, 10, 6 resolves to 6 at the end and pays 200.
            winningLines[curPayLine] = 0;
            // The first two must be equal or include a wild, and neither may be a scatter;
            // otherwise the line pays nothing and its entry stays 0.
            if (sym1 != sym2 && sym1 != 10 && sym2 != 10 || sym1 == 11 || sym2 == 11) {
                return 0;
            }
            if (sym1 == 10) {
                sym1 = sym2;
            }
            else {
                sym2 = sym1;
            }
            // The run stops at two when the third neither matches nor is wild, or is a scatter.
            // Only symbols 0 to 4 and an all-wild pair pay for two; other symbols return 0 and
            // leave the entry 0. For example, 2, 10, 5 resolves to 2 and pays 10.
            if (sym2 != sym3 && sym2 != 10 && sym3 != 10 || sym3 == 11) {
                switch (sym1) {
                    case 0:
                    case 1:
                    case 10: {
                        winningLines[curPayLine] = 2;
                        return 12;
                    }
                    case 2: {
                        winningLines[curPayLine] = 2;
                        return 10;
                    }
                    case 3: {
                        winningLines[curPayLine] = 2;
                        return 8;
                    }
                    case 4: {
                        winningLines[curPayLine] = 2;
                        return 7;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            if (sym1 == 10) {
                sym1 = sym3;
            }
            else {
                sym3 = sym1;
            }
            // The run stops at three. For example, 10, 3, 3, 7 resolves sym1 to 3 at the first
            // step, and the 7 breaks the run: three of symbol 3 pays 13.
            if (sym3 != sym4 && sym3 != 10 && sym4 != 10 || sym4 == 11) {
                winningLines[curPayLine] = 3;
                switch (sym1) {
                    case 0:
                    case 10: {
                        return 25;
                    }
                    case 1:
                    case 2: {
                        return 15;
                    }
                    case 3:
                    case 4: {
                        return 13;
                    }
                    case 5: {
                        return 10;
                    }
                    case 6: {
                        return 9;
                    }
                    case 7: {
                        return 7;
                    }
                    case 8: {
                        return 6;
                    }
                    case 9: {
                        return 4;
                    }
                    default: {
                        break;
                    }
                }
            }
            if (sym1 == 10) {
                sym1 = sym4;
            }
            else {
                sym4 = sym1;
            }
            // The run stops at four; only the two top symbols set awardHighWinTrophy at this
            // length.
            if (sym4 != sym5 && sym4 != 10 && sym5 != 10 || sym5 == 11) {
                winningLines[curPayLine] = 4;
                switch (sym1) {
                    case 0:
                    case 10: {
                        awardHighWinTrophy = true;
                        return 1000;
                    }
                    case 1: {
                        return 200;
                    }
                    case 2: {
                        return 150;
                    }
                    case 3: {
                        return 90;
                    }
                    case 4: {
                        return 80;
                    }
                    case 5: {
                        return 60;
                    }
                    case 6: {
                        return 30;
                    }
                    case 7: {
                        return 20;
                    }
                    case 8: {
                        return 18;
                    }
                    case 9: {
                        return 13;
                    }
                    default: {
                        break;
                    }
                }
            }
            // sym1 is still wild here only when the first four were all wild, so it takes the
            // fifth symbol, which is either wild too (paying 10000) or any non-scatter symbol.
            if (sym1 == 10) {
                sym1 = sym5;
            }
            winningLines[curPayLine] = 5;
            switch (sym1) {
                case 0:
                case 10: {
                    awardHighWinTrophy = true;
                    return 10000;
                }
                case 1: {
                    awardHighWinTrophy = true;
                    return 1000;
                }
                case 2: {
                    return 600;
                }
                case 3: {
                    return 500;
                }
                case 4: {
                    return 400;
                }
                case 5: {
                    return 300;
                }
                case 6: {
                    return 200;
                }
                case 7: {
                    return 120;
                }
                case 8: {
                    return 70;
                }
                case 9: {
                    return 50;
                }
                default: {
                    return 0;
                }
            }
        }
        
        /**
         * Handles taps on the form's gadgets. Only in state 0 do they change the bet, change the
         * line count or start a spin. In states 1 and 2 a tap on a bet or line button only
         * restores its highlight, and in state 2 it also skips the rest of the count-up.
         */
        public final Result onEvent(final PointEvent pointEvent) {
            switch (state) {
                default: {
                    break;
                }
                case 0: {
                    // Every tap in the idle state plays the click sound, whichever gadget was hit.
                    engine.sound.play(4035);
                    switch (pointEvent.gadgetId) {
                        case 8001: {
                            switch (state) {
                                default: {
                                    break;
                                }
                                case 0: {
                                    // A spin needs the wallet to cover the whole bet; otherwise
                                    // form 1331 is pushed with a new SaveScreen and nothing is
                                    // debited.
                                    if (player.getWallet() >= betPerLine * linesToPlay) {
                                        // resetRound clears the last spin's highlights and scatter
                                        // markers before the reels move.
                                        resetRound();
                                        lastWinValue = 0;
                                        displayedWin = 0;
                                        canvas.markArea(30, 138, 64, 14);
                                        state = 1;
                                        // The bet leaves the wallet now, while the win arrives
                                        // only in settleWin, so during the spin the wallet shows
                                        // the balance minus the bet.
                                        player.adjustWallet(-betPerLine * linesToPlay);
                                        canvas.markArea(110, 138, 68, 14);
                                        final int now = Clock.now();
                                        // Reel i starts at now plus delay times i; with animations
                                        // on and now 1000 that is 1000, 1020, 1040, 1060 and 1080,
                                        // and with them off the gaps are 5 ticks.
                                        final int delay = player.settings.slots.animations ? 20 : 5;
                                        for (int i = 0; i < 5; ++i) {
                                            reels[i].startSpin(now + delay * i);
                                        }
                                        break;
                                    }
                                    else {
                                        engine.ui.forms.pushForm(1331, new SaveScreen(), this);
                                        break;
                                    }
                                }
                                case 2: {
                                    displayedWin = lastWinValue;
                                    break;
                                }
                            }
                            break;
                        }
                        case 8002: {
                            // Bet buttons behave as a radio group: the old button is switched off,
                            // the tapped one on, and betPerLine follows it (8002 to 8005 give 1,
                            // 5, 25 and 100).
                            canvas.setWidgetValue(curBetButton, 0);
                            curBetButton = 8002;
                            canvas.setWidgetValue(curBetButton, 1);
                            betPerLine = 1;
                            break;
                        }
                        case 8003: {
                            canvas.setWidgetValue(curBetButton, 0);
                            curBetButton = 8003;
                            canvas.setWidgetValue(curBetButton, 1);
                            betPerLine = 5;
                            break;
                        }
                        case 8004: {
                            canvas.setWidgetValue(curBetButton, 0);
                            curBetButton = 8004;
                            canvas.setWidgetValue(curBetButton, 1);
                            betPerLine = 25;
                            break;
                        }
                        case 8005: {
                            canvas.setWidgetValue(curBetButton, 0);
                            curBetButton = 8005;
                            canvas.setWidgetValue(curBetButton, 1);
                            betPerLine = 100;
                            break;
                        }
                        case 8006: {
                            if (this.state != 0) {
                                break;
                            }
                            // curPlayButton serves as the loop variable while the other four line
                            // buttons are switched off, then ends on the selected button.
                            curPlayButton = 8007;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8008;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8009;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8010;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8006;
                            canvas.setWidgetValue(curPlayButton, 1);
                            linesToPlay = 1;
                            // resetRound clears showAllPaylines, so the preview flag has to be set
                            // after it, not before.
                            this.resetRound();
                            showAllPaylines = true;
                            break;
                        }
                        case 8007: {
                            if (this.state != 0) {
                                break;
                            }
                            curPlayButton = 8006;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8008;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8009;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8010;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8007;
                            canvas.setWidgetValue(curPlayButton, 1);
                            linesToPlay = 3;
                            this.resetRound();
                            showAllPaylines = true;
                            break;
                        }
                        case 8008: {
                            if (this.state != 0) {
                                break;
                            }
                            curPlayButton = 8007;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8006;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8009;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8010;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8008;
                            canvas.setWidgetValue(curPlayButton, 1);
                            linesToPlay = 5;
                            this.resetRound();
                            showAllPaylines = true;
                            break;
                        }
                        case 8009: {
                            if (this.state != 0) {
                                break;
                            }
                            curPlayButton = 8007;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8008;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8006;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8010;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8009;
                            canvas.setWidgetValue(curPlayButton, 1);
                            linesToPlay = 7;
                            this.resetRound();
                            showAllPaylines = true;
                            break;
                        }
                        case 8010: {
                            if (this.state != 0) {
                                break;
                            }
                            curPlayButton = 8007;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8008;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8009;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8006;
                            canvas.setWidgetValue(curPlayButton, 0);
                            curPlayButton = 8010;
                            canvas.setWidgetValue(curPlayButton, 1);
                            linesToPlay = 9;
                            this.resetRound();
                            showAllPaylines = true;
                            break;
                        }
                    }
                    // After any idle tap the total-bet field and the reel area are repainted,
                    // since the bet, line count or preview may have changed.
                    canvas.markArea(194, 138, 26, 14);
                    canvas.markArea(6, 20, 234, 129);
                    break;
                }
                case 1: {
                    int selected;
                    // Each bet or line button gets back the value it should show: 1 if it is the
                    // current selection, 0 otherwise, so the highlights keep matching the locked
                    // settings.
                    if (curBetButton == pointEvent.gadgetId || curPlayButton == pointEvent.gadgetId) {
                        selected = 1;
                    }
                    else {
                        selected = 0;
                    }
                    switch (pointEvent.gadgetId) {
                        default: {
                            break;
                        }
                        case 8002:
                        case 8003:
                        case 8004:
                        case 8005:
                        case 8006:
                        case 8007:
                        case 8008:
                        case 8009:
                        case 8010: {
                            canvas.setWidgetValue(pointEvent.gadgetId, selected);
                            break;
                        }
                    }
                    // Taps during a spin are reported as unhandled.
                    return Result.UNHANDLED;
                }
                case 2: {
                    engine.sound.play(4026);
                    // Jumps the shown win to the total; the next update then sees the count-up
                    // finished and calls settleWin.
                    displayedWin = lastWinValue;
                    int selected2;
                    if (curBetButton == pointEvent.gadgetId || curPlayButton == pointEvent.gadgetId) {
                        selected2 = 1;
                    }
                    else {
                        selected2 = 0;
                    }
                    switch (pointEvent.gadgetId) {
                        default: {
                            break;
                        }
                        case 8002:
                        case 8003:
                        case 8004:
                        case 8005:
                        case 8006:
                        case 8007:
                        case 8008:
                        case 8009:
                        case 8010: {
                            canvas.setWidgetValue(pointEvent.gadgetId, selected2);
                            break;
                        }
                    }
                    return Result.HANDLED;
                }
            }
            return Result.UNHANDLED;
        }
        
        /**
         * Clears per-round display state: no lit payline segments, no preview and no scatter
         * markers. The whole tile layer is marked dirty because the old highlights can lie
         * anywhere over the reels. lastSpinTime 0 makes the next cycling check pass at once.
         */
        private void resetRound() {
            lastSpinTime = 0;
            for (int i = 0; i < 9; ++i) {
                winningLines[i] = 0;
            }
            showAllPaylines = false;
            showScatters = false;
            engine.tileLayer.markAll();
        }
        
        /**
         * Repaints only what has been marked. It labels the line buttons, draws the reels and then
         * the number fields, and finally draws the payline highlights and scatter markers on top
         * of the reels.
         */
        public final Result draw() {
            final Rect2 bounds = new Rect2();
            // bounds is reused for each button: it is filled with that button's rectangle, and the
            // label is drawn only when that rectangle is dirty.
            canvas.getWidgetBounds(8006, bounds);
            if (canvas.isRectMarked(bounds)) {
                // The label is centered horizontally and placed a quarter of the way down the
                // button.
                canvas.drawTextLine("1", bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 4, 1, 1, 255);
            }
            canvas.getWidgetBounds(8007, bounds);
            if (canvas.isRectMarked(bounds)) {
                canvas.drawTextLine("3", bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 4, 1, 1, 255);
            }
            canvas.getWidgetBounds(8008, bounds);
            if (canvas.isRectMarked(bounds)) {
                canvas.drawTextLine("5", bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 4, 1, 1, 255);
            }
            canvas.getWidgetBounds(8009, bounds);
            if (canvas.isRectMarked(bounds)) {
                canvas.drawTextLine("7", bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 4, 1, 1, 255);
            }
            canvas.getWidgetBounds(8010, bounds);
            if (canvas.isRectMarked(bounds)) {
                canvas.drawTextLine("9", bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 4, 1, 1, 255);
            }
            for (int i = 0; i < 5; ++i) {
                // Reels come before paylines and scatter markers so the highlights are drawn over
                // the symbols.
                reels[i].draw();
            }
            // Win, wallet and total-bet fields are redrawn only when their areas are visible;
            // these are the same rectangles that update, onEvent and settleWin mark.
            if (canvas.isAreaVisible(30, 138, 64, 14)) {
                canvas.drawText(new StringBuffer().append(displayedWin).toString(), 30, 138, 64, 2, 0, 255);
            }
            if (canvas.isAreaVisible(110, 138, 68, 14)) {
                canvas.drawText(new StringBuffer().append(player.getWallet()).toString(), 110, 138, 68, 2, 0, 255);
            }
            if (canvas.isAreaVisible(194, 138, 26, 14)) {
                canvas.drawText(new StringBuffer().append(betPerLine * linesToPlay).toString(), 194, 138, 26, 2, 0, 255);
            }
            // A preview shows every selected payline, in the same pairs that evaluateLines scores.
            // Otherwise only the current winning line is drawn, and nothing at all when its entry
            // is 0, as after a loss.
            if (showAllPaylines) {
                this.drawPayline(0);
                if (linesToPlay > 1) {
                    this.drawPayline(1);
                    this.drawPayline(2);
                }
                if (linesToPlay > 3) {
                    this.drawPayline(3);
                    this.drawPayline(4);
                }
                if (linesToPlay > 5) {
                    this.drawPayline(5);
                    this.drawPayline(6);
                }
                if (linesToPlay > 7) {
                    this.drawPayline(7);
                    this.drawPayline(8);
                }
            }
            else if (winningLines[curPayLine] > 0) {
                this.drawPayline(curPayLine);
            }
            if (showScatters) {
                for (int j = 0; j < scatterCount; ++j) {
                    // Recorded x values are reel columns minus 1, so 18 or more; an x of 0 marks a
                    // row that holds no scatter.
                    if (scatterPos[j][0] > 0) {
                        canvas.drawImage(3292, scatterPos[j][0], scatterPos[j][1], 0, 255);
                    }
                }
            }
            return Result.CONTINUE;
        }
        
        /**
         * Draws layer 80 clipped, then a frame down both sides: caps 3429 and 3430 at the layer's
         * height, followed by tiles 3431 and 3432 repeated down to the image height. The right
         * column starts at the layer width minus the width of sprite 3430.
         */
        public final Result drawBackground() {
            canvas.drawClipped(80, 0, 0, 0, 255, 0);
            final int top = engine.tileLayer.layerHeight(80);
            final int rightX = engine.tileLayer.layerWidth(80) - TileLayer.spriteWidth(3430);
            canvas.drawImage(3429, 0, top, 0, 255);
            canvas.drawImage(3430, rightX, top, 0, 255);
            for (int y = top + TileLayer.spriteHeight(3429); y < engine.tileLayer.getImageHeight(); y += TileLayer.spriteHeight(3431)) {
                canvas.drawImage(3431, 0, y, 0, 255);
                canvas.drawImage(3432, rightX, y, 0, 255);
            }
            return Result.CONTINUE;
        }
        
        /**
         * Draws one payline with five segment images, one per reel. A segment uses the lit image
         * when winningLines[line] is greater than its reel index, so a three-reel win lights the
         * first three. The two fixed images at x 6 and 222 mark the line's ends. Segment x values
         * are the reel columns minus 1, and y 24, 56 and 87 are the top, middle and bottom rows
         * that evaluateLines scored for that line.
         */
        private void drawPayline(final int line) {
            switch (line) {
                case 0: {
                    canvas.drawImage((winningLines[0] > 0) ? 3235 : 3234, 18, 56, 0, 255);
                    canvas.drawImage((winningLines[0] > 1) ? 3235 : 3234, 59, 56, 0, 255);
                    canvas.drawImage((winningLines[0] > 2) ? 3235 : 3234, 100, 56, 0, 255);
                    canvas.drawImage((winningLines[0] > 3) ? 3235 : 3234, 141, 56, 0, 255);
                    canvas.drawImage((winningLines[0] > 4) ? 3235 : 3234, 182, 56, 0, 255);
                    canvas.drawImage(3216, 6, 68, 0, 255);
                    canvas.drawImage(3217, 222, 68, 0, 255);
                    break;
                }
                case 1: {
                    canvas.drawImage((winningLines[1] > 0) ? 3237 : 3236, 18, 24, 0, 255);
                    canvas.drawImage((winningLines[1] > 1) ? 3237 : 3236, 59, 24, 0, 255);
                    canvas.drawImage((winningLines[1] > 2) ? 3237 : 3236, 100, 24, 0, 255);
                    canvas.drawImage((winningLines[1] > 3) ? 3237 : 3236, 141, 24, 0, 255);
                    canvas.drawImage((winningLines[1] > 4) ? 3237 : 3236, 182, 24, 0, 255);
                    canvas.drawImage(3218, 6, 44, 0, 255);
                    canvas.drawImage(3219, 222, 44, 0, 255);
                    break;
                }
                case 2: {
                    canvas.drawImage((winningLines[2] > 0) ? 3239 : 3238, 18, 87, 0, 255);
                    canvas.drawImage((winningLines[2] > 1) ? 3239 : 3238, 59, 87, 0, 255);
                    canvas.drawImage((winningLines[2] > 2) ? 3239 : 3238, 100, 87, 0, 255);
                    canvas.drawImage((winningLines[2] > 3) ? 3239 : 3238, 141, 87, 0, 255);
                    canvas.drawImage((winningLines[2] > 4) ? 3239 : 3238, 182, 87, 0, 255);
                    canvas.drawImage(3220, 6, 94, 0, 255);
                    canvas.drawImage(3221, 222, 94, 0, 255);
                    break;
                }
                case 3: {
                    canvas.drawImage((winningLines[3] > 0) ? 3243 : 3240, 18, 24, 0, 255);
                    canvas.drawImage((winningLines[3] > 1) ? 3243 : 3240, 59, 56, 0, 255);
                    canvas.drawImage(((winningLines[3] > 2) ? 3243 : 3240) + 1, 100, 87, 0, 255);
                    canvas.drawImage(((winningLines[3] > 3) ? 3243 : 3240) + 2, 141, 56, 0, 255);
                    canvas.drawImage(((winningLines[3] > 4) ? 3243 : 3240) + 2, 182, 24, 0, 255);
                    canvas.drawImage(3222, 6, 20, 0, 255);
                    canvas.drawImage(3223, 222, 20, 0, 255);
                    break;
                }
                case 4: {
                    canvas.drawImage((winningLines[4] > 0) ? 3249 : 3246, 18, 87, 0, 255);
                    canvas.drawImage((winningLines[4] > 1) ? 3249 : 3246, 59, 56, 0, 255);
                    canvas.drawImage(((winningLines[4] > 2) ? 3249 : 3246) + 1, 100, 24, 0, 255);
                    canvas.drawImage(((winningLines[4] > 3) ? 3249 : 3246) + 2, 141, 56, 0, 255);
                    canvas.drawImage(((winningLines[4] > 4) ? 3249 : 3246) + 2, 182, 87, 0, 255);
                    canvas.drawImage(3224, 6, 117, 0, 255);
                    canvas.drawImage(3225, 222, 117, 0, 255);
                    break;
                }
                case 5: {
                    canvas.drawImage((winningLines[5] > 0) ? 3257 : 3252, 18, 24, 0, 255);
                    canvas.drawImage(((winningLines[5] > 1) ? 3257 : 3252) + 1, 59, 24, 0, 255);
                    canvas.drawImage(((winningLines[5] > 2) ? 3257 : 3252) + 2, 100, 56, 0, 255);
                    canvas.drawImage(((winningLines[5] > 3) ? 3257 : 3252) + 3, 141, 87, 0, 255);
                    canvas.drawImage(((winningLines[5] > 4) ? 3257 : 3252) + 4, 182, 87, 0, 255);
                    canvas.drawImage(3226, 6, 32, 0, 255);
                    canvas.drawImage(3227, 222, 104, 0, 255);
                    break;
                }
                case 6: {
                    canvas.drawImage((winningLines[6] > 0) ? 3267 : 3262, 18, 87, 0, 255);
                    canvas.drawImage(((winningLines[6] > 1) ? 3267 : 3262) + 1, 59, 87, 0, 255);
                    canvas.drawImage(((winningLines[6] > 2) ? 3267 : 3262) + 2, 100, 56, 0, 255);
                    canvas.drawImage(((winningLines[6] > 3) ? 3267 : 3262) + 3, 141, 24, 0, 255);
                    canvas.drawImage(((winningLines[6] > 4) ? 3267 : 3262) + 4, 182, 24, 0, 255);
                    canvas.drawImage(3228, 6, 104, 0, 255);
                    canvas.drawImage(3229, 222, 32, 0, 255);
                    break;
                }
                case 7: {
                    canvas.drawImage((winningLines[7] > 0) ? 3277 : 3272, 18, 56, 0, 255);
                    canvas.drawImage(((winningLines[7] > 1) ? 3277 : 3272) + 1, 59, 87, 0, 255);
                    canvas.drawImage(((winningLines[7] > 2) ? 3277 : 3272) + 2, 100, 56, 0, 255);
                    canvas.drawImage(((winningLines[7] > 3) ? 3277 : 3272) + 3, 141, 24, 0, 255);
                    canvas.drawImage(((winningLines[7] > 4) ? 3277 : 3272) + 4, 182, 56, 0, 255);
                    canvas.drawImage(3230, 6, 56, 0, 255);
                    canvas.drawImage(3231, 222, 82, 0, 255);
                    break;
                }
                case 8: {
                    canvas.drawImage((winningLines[8] > 0) ? 3287 : 3282, 18, 56, 0, 255);
                    canvas.drawImage(((winningLines[8] > 1) ? 3287 : 3282) + 1, 59, 24, 0, 255);
                    canvas.drawImage(((winningLines[8] > 2) ? 3287 : 3282) + 2, 100, 56, 0, 255);
                    canvas.drawImage(((winningLines[8] > 3) ? 3287 : 3282) + 3, 141, 87, 0, 255);
                    canvas.drawImage(((winningLines[8] > 4) ? 3287 : 3282) + 4, 182, 56, 0, 255);
                    canvas.drawImage(3232, 6, 82, 0, 255);
                    canvas.drawImage(3233, 222, 56, 0, 255);
                    break;
                }
            }
        }
        
        /**
         * A cancelled pointer is consumed during a spin and, during the count-up, jumps the shown
         * win to the total, the same skip a tap gives; in idle it is left unhandled.
         */
        public final Result onTouch(final PointerEvent event) {
            if (event.action == PointerAction.CANCEL) {
                switch (state) {
                    case 1: {
                        return Result.HANDLED;
                    }
                    case 2: {
                        displayedWin = lastWinValue;
                        return Result.HANDLED;
                    }
                }
            }
            return Result.UNHANDLED;
        }
        
        /**
         * In mode 1 a running round is first brought to idle: a spin is stopped and scored on the
         * spot, a count-up is cut off, and interrupted records that the win has not been paid.
         * Every field is then passed to settingsNode with its current value and assigned the
         * returned value, so one sequence of calls serves both modes. In mode 0 the win field
         * shows the full value and settleWin pays any cut-off win.
         */
        protected final Result loadState(final SettingsNode settingsNode) {
            boolean interrupted = false;
            if (settingsNode.getMode() == 1) {
                switch (state) {
                    case 1: {
                        for (int i = 0; i < 5; ++i) {
                            // The reels are stopped before scoring so evaluateLines reads their
                            // resting symbols.
                            reels[i].stop();
                        }
                        this.evaluateLines();
                        interrupted = true;
                        state = 0;
                        break;
                    }
                    case 2: {
                        if (displayedWin <= lastWinValue) { // not yet paid: settleWin runs as the count-up ends
                            interrupted = true;
                        }
                        state = 0;
                        break;
                    }
                }
            }
            // needToAdd carries the interrupted flag, so in mode 0 settleWin pays once for a round
            // whose bet was already debited.
            final boolean needToAdd = settingsNode.getBoolean("needToAdd", interrupted, false);
            curBetButton = settingsNode.getInt("m_curBetButton", curBetButton, 0);
            betPerLine = settingsNode.getInt("m_betPerLine", betPerLine, 0);
            curPlayButton = settingsNode.getInt("m_curPlayButton", curPlayButton, 0);
            linesToPlay = settingsNode.getInt("m_linesToPlay", linesToPlay, 0);
            lastWinValue = settingsNode.getInt("m_lastWinValue", lastWinValue, 0);
            awardHighWinTrophy = settingsNode.getBoolean("m_awardHighWinTrophy", awardHighWinTrophy, false);
            justScatterWin = settingsNode.getBoolean("m_justScatterWin", justScatterWin, false);
            for (int j = 0; j < 9; ++j) {
                // The nine entries use the keys m_winningLines0 to m_winningLines8.
                winningLines[j] = settingsNode.getInt(new StringBuffer().append("m_winningLines").append(j).toString(), winningLines[j], 0);
            }
            curPayLine = settingsNode.getInt("m_curPayLine", curPayLine, 0);
            showAllPaylines = settingsNode.getBoolean("m_showAllPaylines", showAllPaylines, false);
            showScatters = settingsNode.getBoolean("m_showScatters", showScatters, false);
            scatterCount = settingsNode.getInt("m_scatterCount", scatterCount, 0);
            // Rows 0 to 4 of scatterPos are stored, each as two keys ending in .0 and .1.
            for (int k = 0; k < 5; ++k) {
                scatterPos[k][0] = settingsNode.getInt(new StringBuffer().append("m_scatterPos.").append(k).append(".0").toString(), scatterPos[k][0], 0);
                scatterPos[k][1] = settingsNode.getInt(new StringBuffer().append("m_scatterPos.").append(k).append(".1").toString(), scatterPos[k][1], 0);
            }
            for (int l = 0; l < 5; ++l) {
                // Each reel gets its index along with the node.
                reels[l].loadState(settingsNode, l);
            }
            if (settingsNode.getMode() == 0) {
                // On restore the win field shows the full amount at once, with no count-up.
                displayedWin = lastWinValue;
                if (needToAdd) {
                    this.settleWin();
                }
            }
            return Result.CONTINUE;
        }
    }
