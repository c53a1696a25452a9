/*
 * Runs a baccarat table where chips are bet, cards are dealt and settled, and all of it is drawn
 * and restored from saved state. onTouch and onEvent turn pointer drags and gadget presses into
 * chip stacks: a stack is either held as draggedStack or queued in pendingMoves as a SlotState.
 * update animates each queued stack and, once it stops, gives it to a bet spot (0 to 2), credits
 * it to the wallet (254) or drops it (255). After the deal gadget sets dealing, update runs one
 * dealStep per frame, and only when nothing is moving, to deal, apply the third-card rules, settle
 * each spot and reset. loadState sets readingHistory and readingBankerCards before each persist
 * call so that visit knows what to build.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * A Behavior that owns the table's game logic; it implements Visitor so that the lists' persist
 * calls in loadState can call back into visit for each saved element.
 */
public final class BaccaratGame extends Behavior implements Visitor {

    /**
     * Widget 1 found through lookup; it supplies sound, the tile layer and the form stack.
     */
    private GameScreen game;
    /**
     * Widget 1002; it gives widget bounds, drawing and the betting, dealing and hand-over states.
     */
    CrtScreen table;
    /**
     * Form 1190, which holds the wallet, stats, trophies and the baccarat animation setting.
     */
    private PlayerData playerData;

    // The player's chip bets
    private ObjectList pendingMoves = new ObjectList();
    // History
    private ObjectList history = new ObjectList();

    /**
     * Index 0 is the Player spot, 1 the Banker spot and 2 the Tie spot; spot n sits on widget 2002
     * + n. The entries stay null until start fills them.
     */
    BetScreen[] betSpots = new BetScreen[3];
    // Chips being moved
    private ChipStack draggedStack;

    // The chip chosen to be moved
    private int pressedButtonId;
    // The chosen bet spot
    int selectedBet;
    /**
     * Read only in onEvent, to keep this spot's tooltips on when another spot is selected, and
     * restored in loadState; 65535 means none.
     */
    int keySelectedBet;

    // Whether the game data is being handled
    private boolean dealing;
    // Whether the game is over
    boolean gameOver;
    // The game's stage
    private int dealStep;
    // The points of the last card dealt
    private int lastCardScore;
    // Which spot won the last round
    // 0: Player, 1: Dealer, 2: Tie
    private int winningSpot;
    // Rounds won in a row
    private int winStreak;
    // Rounds won in all
    private int thisHandWin;
    // The chips on the Tie / Player / Dealer bet spots
    private int tieBetValue;
    private int playerBetValue;
    private int dealerBetValue;

    /**
     * Set by loadState just before history.persist, so that visit builds IntPair entries rather
     * than cards.
     */
    private boolean readingHistory = false;
    /**
     * Set by loadState before bankerCards.persist, so that visit places the rebuilt cards in the
     * banker's row rather than the player's.
     */
    private boolean readingBankerCards = false;

    // The player's cards
    private ObjectList playerCards = new ObjectList();
    // The computer's cards
    private ObjectList bankerCards = new ObjectList();
    // Used cards
    private ObjectList settledCards = new ObjectList();

    public BaccaratGame(Component parent) {
        setName("tblbct");
        super.attachTo(parent);
        this.game = (GameScreen) this.lookup(1);
        this.table = (CrtScreen) this.lookup(1002);
        this.playerData = (PlayerData) this.game.ui.forms.findForm(1190);

        // Set up the game
        for (int spot = 0; spot < 3; ++spot) {
            this.betSpots[spot] = null;
        }
        this.draggedStack = null;
        // 65535 is the "nothing selected" value tested throughout for selectedBet, keySelectedBet
        // and pressedButtonId.
        this.selectedBet = 65535;
        this.keySelectedBet = 65535;
        this.pressedButtonId = 65535;
        // Left null so that the first start call builds and fills a new deck.
        deck = null;
        this.dealing = false;
        this.gameOver = false;
        this.dealStep = 0;
        this.lastCardScore = 0;
        this.winStreak = 0;
        this.thisHandWin = 0;
        this.tieBetValue = 0;
        this.playerBetValue = 0;
        this.dealerBetValue = 0;
    }

    /**
     * Makes the deck only once, but builds a new BetScreen for each spot on every call and centres
     * it on widget 2002 + spot. Any chips on the old screens are not carried over.
     */
    public final Result start() {
        if (deck == null) {
            deck = new CardDeck2(this);
            deck.fillDeck();
        }

        for (int spot = 0; spot < 3; ++spot) {
            betSpots[spot] = new BetScreen(this);
            if (betSpots[spot] != null) {
                Rect2 bounds = new Rect2();
                // Turns the spot index into its widget id: 0 becomes 2002, 1 becomes 2003 and 2
                // becomes 2004.
                this.table.getWidgetBounds(spot + 2002, bounds);
                this.betSpots[spot].centerOn(bounds, true);
            }
        }

        this.draggedStack = null;
        this.winStreak = 0;
        this.thisHandWin = 0;
        return Result.DONE;
    }

    /**
     * Called each frame. It moves the queued chips and the cards, returns discarded cards to the
     * deck and, while dealing, runs one step of the deal once every animation has stopped.
     */
    public final Result update() {
        // These hold 0 or 1. chipsMoving and cardsMoving block the deal step; cardsWereMoving is
        // taken before a card's update, so the totals are also redrawn on the frame a card lands.
        int chipsMoving = 0;
        int cardsMoving = 0;
        int cardsWereMoving = 0;

        // A placeholder, so that card is not null when the list is empty; in that case the loop
        // below does not run.
        CardSprite card = new CardSprite(this);
        if (this.playerCards.size() != 0) {
            card = (CardSprite) this.playerCards.elementAt(0);
        }
        // A move whose chips have stopped is settled and removed, and index is then decremented so
        // that the element shifted into its place is not skipped.
        for (int index = 0; index < this.pendingMoves.size(); ++index) {
            SlotState current = (SlotState) this.pendingMoves.elementAt(index);
            if (current.chips != null) {
                current.chips.animate();
                if (current.chips.isMoving()) {
                    chipsMoving = 1;
                } else {
                    // An empty stack lands silently; a stack with chips plays the chip sound.
                    if (current.chips.getValue() > 0) {
                        this.game.sound.play(4008);
                    }

                    // 254 means the chips return to the wallet: their value is credited and the
                    // wallet area is marked for redraw. The betting state is entered again only
                    // while no deal is running.
                    if (current.betSpot == 254) {
                        this.playerData.adjustWallet(current.chips.getValue());
                        this.redrawWallet();
                        if (!this.dealing) {
                            this.table.enterBettingState();
                        }
                    } else if (current.betSpot < 3) {
                        if (this.betSpots[current.betSpot] != null) {
                            this.betSpots[current.betSpot].setChips(current.chips);
                        }
                    } else if (current.betSpot == 255 && !this.dealing) {
                        this.table.enterBettingState();
                    }

                    this.pendingMoves.removeElement(current);
                    --index;
                }
            }
        }
        // Move the player's cards
        for (int index = 0; index < this.playerCards.size(); ++index) {
            CardSprite current = card;
            if (card != null && !this.gameOver) {
                if (current.isMoving()) {
                    cardsWereMoving = 1;
                }

                current.update();
                if (current.isMoving()) {
                    cardsMoving = 1;
                }

                if (index + 1 < this.playerCards.size()) {
                    card = (CardSprite) this.playerCards.elementAt(index + 1);
                }
            }
        }
        // The same walk is done for the banker's hand.
        if (this.bankerCards.size() != 0) {
            card = (CardSprite) this.bankerCards.elementAt(0);
        }
        // Move the banker's cards
        for (int index = 0; index < this.bankerCards.size(); ++index) {
            CardSprite current = card;
            if (card != null && !this.gameOver) {
                if (current.isMoving()) {
                    cardsWereMoving = 1;
                }

                current.update();
                if (current.isMoving()) {
                    cardsMoving = 1;
                }

                if (index + 1 < this.bankerCards.size()) {
                    card = (CardSprite) this.bankerCards.elementAt(index + 1);
                }
            }
        }
        // Draw the points while the cards move
        if (cardsWereMoving != 0) {
            // These marked areas match where drawHandTotal writes the player total (27,153) and
            // the banker total (70,24), so the totals repaint as cards land.
            this.refreshTotal(27, 153);
            this.refreshTotal(70, 24);
        }
        if (this.settledCards.size() != 0) {
            card = (CardSprite) this.settledCards.elementAt(0);
        }
        // Collect the finished cards
        for (int index = 0; index < this.settledCards.size(); ++index) {
            CardSprite current = card;
            if ((index + 1) < this.settledCards.size()) {
                card = (CardSprite) this.settledCards.elementAt(index + 1);
            }

            current.update();
            if (!current.isMoving()) {
                this.settledCards.removeElement(current);
                this.deck.addCard(current);
                this.deck.shuffle();
                this.game.tileLayer.markAll();
            }
        }
        // Start playing
        if (this.dealing && cardsMoving == 0 && chipsMoving == 0) {
            switch (this.dealStep) {
                // Steps 0 to 3 deal player, banker, player, banker, giving two cards to each hand.
                // Each card lands 10 px to the right of the one before.
                case 0:
                case 2:
                    dealCardTo(this.playerCards, 40, 120);
                    break;
                case 1:
                case 3:
                    dealCardTo(this.bankerCards, 80, 24);
                    break;
                // A natural: if either hand's total is 8 or more, dealStep is set to 5, and the
                // increment below makes it 6, so the banker's third-card step is skipped. Example:
                // player 3+5=8 leads straight to settlement.
                case 4: {
                    int playerTotal = this.handTotal(this.playerCards, false);
                    if (playerTotal >= 8 || this.handTotal(this.bankerCards, false) >= 8) {
                        this.dealStep = 5;
                        break;
                    }

                    // The player draws on totals 0 to 5 and stands on 6 or 7. 65535 records that
                    // the player stood, so step 5 uses the rule for no third card.
                    if (playerTotal < 6) {
                        this.dealCardTo(this.playerCards, 40, 120);
                    } else {
                        this.lastCardScore = 65535;
                    }
                    break;
                }
                // The banker's third card depends on the player's third card value, held in
                // lastCardScore. Example: player drew a 4 and banker has 5, so 5<6 and the banker
                // draws; with banker on 6 it stands. If the player stood, the banker draws on 0 to
                // 5.
                case 5: {
                    int bankerTotal = this.handTotal(this.bankerCards, false);
                    if (this.lastCardScore == 65535 && bankerTotal < 6 ||
                            (this.lastCardScore == 2 || this.lastCardScore == 3) && bankerTotal < 5 ||
                            (this.lastCardScore == 4 || this.lastCardScore == 5) && bankerTotal < 6 ||
                            (this.lastCardScore == 6 || this.lastCardScore == 7) && bankerTotal < 7 ||
                            this.lastCardScore == 8 && bankerTotal < 3 ||
                            (this.lastCardScore == 1 || this.lastCardScore == 9 || this.lastCardScore == 0) && bankerTotal < 4) {
                        this.dealCardTo(this.bankerCards, 80, 24);
                    }
                    break;
                }
                // Settles the hand. It records the totals in the history, newest first and cut to
                // 15 entries, keeps the three stakes for checkTrophies, and picks the winner. The
                // losing spots' chips are sent away here, before the pay steps.
                case 6: {
                    int bankerTotal = this.handTotal(this.bankerCards, false);
                    int playerTotal = this.handTotal(this.playerCards, false);
                    this.thisHandWin = 0;
                    IntPair entry = new IntPair();
                    entry.banker = bankerTotal;
                    entry.player = playerTotal;
                    this.history.insertElementAt(entry, 0);
                    if (this.history.size() > 15) {
                        this.history.removeLast();
                    }

                    // The same rectangle that draw repaints for the history panel.
                    this.game.tileLayer.markRegion(37, 172, 165, 45);
                    // Every spot's chips count toward the bets stat. The per-spot stakes are saved
                    // now because the forfeits below empty the losing spots.
                    if (this.betSpots[0] != null && this.betSpots[1] != null && this.betSpots[2] != null) {
                        this.playerData.stats[0].bets += this.betSpots[0].getChipValue();
                        this.playerData.stats[0].bets += this.betSpots[1].getChipValue();
                        this.playerData.stats[0].bets += this.betSpots[2].getChipValue();
                        this.tieBetValue = this.betSpots[2].getChipValue();
                        this.playerBetValue = this.betSpots[0].getChipValue();
                        this.dealerBetValue = this.betSpots[1].getChipValue();
                    }

                    // On a tie nothing is forfeited, so the Player and Banker stakes stay and come
                    // back to the wallet in steps 8 and 10.
                    if (bankerTotal == playerTotal) {
                        this.winningSpot = 2;
                    } else if (bankerTotal > playerTotal) {
                        this.winningSpot = 1;
                        this.forfeitSpot(0);
                        this.forfeitSpot(2);
                    } else {
                        this.winningSpot = 0;
                        this.forfeitSpot(1);
                        this.forfeitSpot(2);
                    }
                    break;
                }
                // The Player spot pays 1:1. The paid stack only joins the spot when it lands in a
                // later update, so the chip value read after payToSpot is still the stake.
                // Example: a stake of 10 sends 10 and records 20 as winnings.
                case 7: {
                    int payout = 0;
                    if (this.winningSpot == 0 && this.betSpots[0] != null) {
                        payout = this.betSpots[0].getChipValue();
                        this.payToSpot(payout, 0);
                        if (payout > 0) {
                            this.game.sound.play(4014);
                            ++this.thisHandWin;
                        }

                        payout += this.betSpots[0].getChipValue();
                        this.playerData.stats[0].winnings += payout;
                    }

                    // The third argument tells checkTrophies whether the hand was a tie.
                    if (this.winningSpot != 2) {
                        this.playerData.checkTrophies(this.playerBetValue, payout, false, 0);
                    } else {
                        this.playerData.checkTrophies(this.playerBetValue, payout, true, 0);
                    }

                    this.playerBetValue = 0;
                    break;
                }
                // Runs only once the payout has landed, so the stake and the winnings go back to
                // the wallet together as a 254 move.
                case 8:
                    this.collectSpot(0);
                    break;
                // The Banker spot pays 1:1 in the same way as step 7, using the Banker stake kept
                // in step 6.
                case 9: {
                    int payout = 0;
                    if (this.winningSpot == 1 && this.betSpots[1] != null) {
                        payout = this.betSpots[1].getChipValue();
                        this.payToSpot(payout, 1);
                        if (payout > 0) {
                            this.game.sound.play(4014);
                            ++this.thisHandWin;
                        }

                        payout += this.betSpots[1].getChipValue();
                        this.playerData.stats[0].winnings += payout;
                    }

                    if (this.winningSpot != 2) {
                        this.playerData.checkTrophies(this.dealerBetValue, payout, false, 0);
                    } else {
                        this.playerData.checkTrophies(this.dealerBetValue, payout, true, 0);
                    }

                    this.dealerBetValue = 0;
                    break;
                }
                case 10:
                    this.collectSpot(1);
                    break;
                // A tie pays 9 times the stake. Example: 10 on Tie sends 90 to the spot and
                // records 100 as winnings. Here checkTrophies is always told the hand was not a
                // tie.
                case 11: {
                    int payout = 0;
                    if (this.winningSpot == 2 && this.betSpots[2] != null) {
                        payout = this.betSpots[2].getChipValue() * 9;
                        this.payToSpot(payout, 2);
                        if (payout > 0) {
                            this.game.sound.play(4014);
                            ++this.thisHandWin;
                        }

                        payout += this.betSpots[2].getChipValue();
                        this.playerData.stats[0].winnings += payout;
                    }

                    this.playerData.checkTrophies(this.tieBetValue, payout, false, 0);
                    this.tieBetValue = 0;
                    break;
                }
                case 12:
                    this.collectSpot(2);
                    break;
                // Ends the round. dealing is cleared, so dealStep stops at 14, and gameOver blocks
                // bets until gadget 1 collects the cards. reset credits any chips that are left
                // straight to the wallet.
                case 13:
                    this.dealing = false;
                    this.gameOver = true;
                    this.table.enterHandOverState();
                    this.playerData.updateLevel();
                    this.reset();

                    // A hand counts toward the streak if any step paid a stake above 0; the third
                    // such hand in a row calls unlockTrophy(20).
                    if (this.thisHandWin > 0) {
                        ++this.winStreak;
                        if (this.winStreak >= 3) {
                            this.playerData.unlockTrophy(20);
                        }
                    } else {
                        this.winStreak = 0;
                    }
            }

            ++this.dealStep;
        }

        return Result.DONE;
    }

    /**
     * Draws the wallet panel, the two hands and their totals, the chips on the spots, the history,
     * the discarded cards, the moving chips, and the dragged stack last so that it sits on top.
     * Most parts are drawn only when their area is visible.
     */
    public final Result draw() {
        String prefix = "";
        if (this.table.isAreaVisible(148, 225, 82, 18)) {
            this.table.drawImage(625, 148, 225, 0, 255);
        }

        if (this.table.isAreaVisible(165, 226, 60, 13)) {
            // The balance is joined to a string to turn it into text.
            String balance = prefix + this.playerData.getWallet();
            this.table.drawText(balance, 165, 226, 60, 0, 0, 255);
        }

        if (this.table.isAreaVisible(173, 0, TileLayer.spriteWidth(913), TileLayer.spriteHeight(913))) {
            this.table.drawImage(913, 173, 0, 0, 255);
        }

        // The banker's hand is drawn before the chips on the spots and the player's hand after
        // them. The spots are drawn from Tie down to Player, so the Player spot ends up on top.
        drawHandTotal(this.bankerCards, 70, 24);
        for (int spot = 2; spot >= 0; --spot) {
            if (this.betSpots[spot] != null) {
                this.betSpots[spot].drawChips();
            }
        }
        drawHandTotal(this.playerCards, 27, 153);
        // The history panel has one column per round, 18 px apart, starting at x=54, and shows at
        // most 8 of the newest entries. A player win is drawn in the top row (177), a banker win
        // in the bottom row (196), and a tie in both. Example: 5 against 5 draws two badges.
        if (this.table.isAreaVisible(37, 172, 165, 45)) {
            IntPair entry = new IntPair();
            if (this.history.size() != 0) {
                entry = (IntPair) this.history.elementAt(0);
            }

            int rowX = 54;
            this.table.drawImage(914, 37, 172, 0, 255);
            // The row labels are the first character of string resources 2502 and 2503.
            String playerLabel = Resources.getString(2502).substring(0, 1);
            this.table.drawText(playerLabel, 45, 180, 1, 1, 0, 255);
            String bankerLabel = Resources.getString(2503).substring(0, 1);
            this.table.drawText(bankerLabel, 45, 197, 1, 1, 0, 255);

            // Ends at 8 columns or at the size of the history, whichever comes first.
            for (int row = 0; row < 8 && row != this.history.size(); ++row) {
                if (entry.player >= entry.banker) {
                    this.drawHistoryRow(entry, rowX, 177);
                }

                if (entry.player <= entry.banker) {
                    this.drawHistoryRow(entry, rowX, 196);
                }

                rowX += 18;
                if (row + 1 < this.history.size()) {
                    entry = (IntPair) this.history.elementAt(row + 1);
                }
            }

            this.table.drawImage(915, 58, 175, 0, 255);
        }

        CardSprite card = new CardSprite(this);
        if (this.settledCards.size() != 0) {
            card = (CardSprite) this.settledCards.elementAt(0);
        }

        // Draw the collected cards
        for (int index = 0; index < this.settledCards.size(); ++index) {
            card.draw();
            if (index + 1 < this.settledCards.size()) {
                card = (CardSprite) this.settledCards.elementAt(index + 1);
            }
        }
        // Draw the moving chips
        for (int index = 0; index < this.pendingMoves.size(); ++index) {
            ((SlotState) this.pendingMoves.elementAt(index)).chips.render();
        }

        if (this.draggedStack != null) {
            this.draggedStack.render();
        }

        return Result.DONE;
    }

    /**
     * Clears the layer to the player's background colour and draws the table. For a selected spot
     * it draws a highlight sprite, the chosen id + 2, centred in that spot's bounds. Example: a
     * width of 60 and a sprite width of 40 give x = origin + 10.
     */
    public final Result drawBackground() {
        this.game.tileLayer.clear(this.playerData.getBackgroundColor());
        this.table.drawImage(900, 0, 65, 0, 255);
        if (this.selectedBet != 65535) {
            Rect2 bounds = new Rect2();
            int sprite = 901;
            switch (this.selectedBet) {
                case 2002:
                    sprite = 909;
                    break;
                case 2003:
                    sprite = 905;
                    break;
                case 2004:
                    sprite = 901;
            }

            this.table.getWidgetBounds(this.selectedBet, bounds);
            // Drawn only when the spot's rectangle is marked, so frames that leave the spot
            // unchanged skip it.
            if (this.table.isRectMarked(bounds)) {
                // Centre
                int x = bounds.origin.x + (bounds.size.x - TileLayer.spriteWidth(sprite + 2)) / 2;
                int y = bounds.origin.y + (bounds.size.y - TileLayer.spriteHeight(sprite + 2)) / 2;
                this.table.drawImage(sprite + 2, x, y, 0, 255);
            }
        }

        return Result.DONE;
    }

    // Find the spot the pointer touches
    public final Result onTouch(PointerEvent event) {
        Rect2 bounds = new Rect2();
        PointerAction action = event.action;
        int x = this.table.fromScreenX(event.x);
        int y = this.table.fromScreenY(event.y);

        // Check whether a bet spot is touched
        if (!this.isBusy()) {
            if (this.draggedStack != null) {
                if (action == PointerAction.DRAG) {
                    this.dragTo(x, y);
                } else if (action == PointerAction.RELEASE) {
                    boolean dropped = false;
                    // Hit tests include the edges, and the first spot hit from 2002 upward takes
                    // the drop.
                    for (int spotId = 2002; spotId <= 2004 && !dropped; ++spotId) {
                        this.table.getWidgetBounds(spotId, bounds);
                        if (x >= bounds.origin.x && x <= bounds.origin.x + bounds.size.x &&
                                y >= bounds.origin.y && y <= bounds.origin.y + bounds.size.y) {
                            int spot = spotId - 2002;
                            Rect2 spotBounds = new Rect2();
                            // The old selection's rectangle is marked so that drawBackground
                            // erases its highlight, and its tooltips are turned off.
                            if (this.selectedBet != 65535) {
                                this.table.getWidgetBounds(this.selectedBet, spotBounds);
                                this.table.markRect(spotBounds);
                                this.betSpots[this.selectedBet - 2002].setToolTipsActive(false);
                            }

                            this.selectedBet = spotId;
                            this.table.getWidgetBounds(this.selectedBet, spotBounds);
                            this.table.markRect(spotBounds);
                            if (this.betSpots[spot] != null) {
                                this.game.sound.play(4008);
                                // The spot takes the dragged stack directly, with no animation,
                                // and draggedStack is cleared so that the next press can start a
                                // new drag.
                                this.betSpots[spot].setChips(this.draggedStack);
                                this.draggedStack = null;
                            }

                            this.betSpots[spot].setToolTipsActive(true);
                            this.table.showValue(this.selectedBet - 2002);
                            dropped = true;
                        }
                    }

                    // A drop that misses every spot sends the stack back to the wallet as a 254
                    // move; the wallet is credited when it lands in update.
                    if (!dropped) {
                        if (this.draggedStack != null) {
                            SlotState move = new SlotState();
                            int startX = this.draggedStack.getPosX();
                            int startY = this.draggedStack.getPosY();
                            move.chips = this.draggedStack;
                            move.betSpot = 254;
                            move.chips.startMove(startX, startY, 148, 245, this.playerData.settings.baccarat.animations, move.chips.getValue(), false);
                            this.pendingMoves.addElement(move);
                            this.draggedStack = null;
                        }

                        this.table.enterBettingState();
                    }
                }
            } else if (this.pressedButtonId == 65535) {
                // Chip buttons 1241 to 1247 are checked before the spots, and the first hit is
                // recorded in pressedButtonId.
                if (action == PointerAction.PRESS) {
                    int spotId = 1241;
                    while (spotId <= 1247 && this.pressedButtonId == 65535) {
                        this.table.getWidgetBounds(spotId, bounds);
                        if (x >= bounds.origin.x && x <= bounds.origin.x + bounds.size.x &&
                                y >= bounds.origin.y && y <= bounds.origin.y + bounds.size.y) {
                            this.pressedButtonId = spotId;
                        }

                        ++spotId;
                    }

                    // Check whether one of the 3 spots is touched
                    // Player / Banker / Tie
                    for (spotId = 2002; spotId <= 2004 && this.pressedButtonId == 65535; ++spotId) {
                        this.table.getWidgetBounds(spotId, bounds);
                        if (x >= bounds.origin.x && x <= bounds.origin.x + bounds.size.x &&
                                y >= bounds.origin.y && y <= bounds.origin.y + bounds.size.y) {
                            this.pressedButtonId = spotId;
                        }
                    }
                }
            } else if (action == PointerAction.DRAG) { // bet / take back
                this.table.getWidgetBounds(this.pressedButtonId, bounds);
                if (x < bounds.origin.x || x > bounds.origin.x + bounds.size.x ||
                        y < bounds.origin.y || y > bounds.origin.y + bounds.size.y) {
                    int amount = 0;
                    GameScreen app = (GameScreen) this.lookup(1);
                    PlayerData playerData = (PlayerData) app.ui.forms.findForm(1190);

                    switch (this.pressedButtonId) {
                        case 1241:
                            amount = 1;
                            break;
                        case 1242:
                            amount = 5;
                            break;
                        case 1243:
                            amount = 25;
                            break;
                        case 1244:
                            amount = 100;
                            break;
                        case 1245:
                            amount = 500;
                            break;
                        case 1246:
                            amount = 5000;
                            break;
                        case 1247:
                            // The last chip button uses the whole wallet.
                            amount = playerData.getWallet();
                            break;
                        case 2002:
                        case 2003:
                        case 2004: {
                            int spot = this.pressedButtonId - 2002;
                            if (this.draggedStack == null && this.betSpots[spot] != null) {
                                this.draggedStack = this.betSpots[spot].takeChips();
                                if (this.draggedStack != null) {
                                    this.game.sound.play(4008);
                                }
                            }
                            break;
                        }
                    }

                    // The amount is limited first by the wallet and then by the room left under
                    // the maximum bet. Example: wallet 300, max 1000, already bet 900, and the 500
                    // chip gives 300 and then 100.
                    if (amount > 0) {
                        if (playerData.getWallet() < amount) {
                            amount = playerData.getWallet();
                        }

                        int betTotal = this.totalBet();
                        if (amount > this.table.getMaxBet() - betTotal) {
                            amount = this.table.getMaxBet() - betTotal;
                        }

                        if (this.draggedStack == null && amount > 0) {
                            this.game.sound.play(4008);
                            // The wallet is debited as soon as the stack exists, and the money
                            // returns only through a 254 move or reset.
                            this.playerData.adjustWallet(-amount);
                            this.redrawWallet();
                            this.draggedStack = new ChipStack(this);
                            if (this.draggedStack != null) {
                                this.draggedStack.startMove(this.table.fromScreenX(x), this.table.fromScreenY(y),
                                        this.table.fromScreenX(x), this.table.fromScreenY(y), true, amount, false);
                            }
                        }
                        if (this.draggedStack != null) {
                            dragTo(x, y);
                        }
                        this.table.updateButtonStates();
                    }

                    // Clearing pressedButtonId sends later DRAG events to the draggedStack branch.
                    app.tileLayer.markAll();
                    this.pressedButtonId = 65535;
                }
            } else if (action == PointerAction.RELEASE) {
                this.pressedButtonId = 65535;
            }
        }
        return Result.IGNORED;
    }

    /**
     * Handles gadget presses: 1 clears the table for a new round, 1241 to 1247 throw a chip onto
     * the selected spot, 2001 deals, and 2002 to 2004 select or clear a spot. It then moves the
     * key focus to either the chips or the deal gadget.
     */
    public final Result onEvent(PointEvent event) {
        boolean chipSelected = false;
        int amount = -1;
        int startX = 0;
        int startY = 0;
        switch (event.gadgetId) {
            // A new round: collect the cards on the table
            case 1: {
                // Horizontal centre for a 32 px wide card. Every card flies to this x at y=-44 and
                // waits in settledCards until update puts it back in the deck.
                int discardX = (this.game.tileLayer.getImageWidth() - 32) / 2;
                CardSprite card = (CardSprite) this.playerCards.elementAt(0);
                for (int index = 0; index < this.playerCards.size(); ++index) {
                    CardSprite current = card;
                    card.dealTo(current.getX(), current.getY(), discardX, -44, false, this.playerData.settings.baccarat.animations);
                    this.settledCards.addElement(current);
                    if (index + 1 < this.playerCards.size()) {
                        card = (CardSprite) this.playerCards.elementAt(index + 1);
                    }
                }
                this.playerCards.removeAllElements();
                card = (CardSprite) this.bankerCards.elementAt(0);
                for (int index = 0; index < this.bankerCards.size(); ++index) {
                    CardSprite current = card;
                    card.dealTo(current.getX(), current.getY(), discardX, -44, false, this.playerData.settings.baccarat.animations);
                    this.settledCards.addElement(current);
                    if (index + 1 < this.bankerCards.size()) {
                        card = (CardSprite) this.bankerCards.elementAt(index + 1);
                    }
                }
                this.bankerCards.removeAllElements();
                // Clearing gameOver lets update move cards again and lets isBusy accept bets.
                this.gameOver = false;
                this.table.enterBettingState();
                break;
            }
            // Pick a chip
            case 1241:
                amount = 1;
                startX = 0;
                startY = 245;
                chipSelected = true;
                break;
            case 1242:
                amount = 5;
                startX = 20;
                startY = 245;
                chipSelected = true;
                break;
            case 1243:
                amount = 25;
                startX = 40;
                startY = 245;
                chipSelected = true;
                break;
            case 1244:
                amount = 100;
                startX = 60;
                startY = 245;
                chipSelected = true;
                break;
            case 1245:
                amount = 500;
                startX = 80;
                startY = 245;
                chipSelected = true;
                break;
            case 1246:
                amount = 5000;
                startX = 100;
                startY = 245;
                chipSelected = true;
                break;
            case 1247:
                amount = this.playerData.getWallet();
                startX = 120;
                startY = 245;
                chipSelected = true;
                // The all-in chip also moves the focus to the deal gadget.
                this.table.selectWidget(2001);
                break;
            // Deal
            case 2001:
                if (this.draggedStack == null && !this.dealing) {
                    // Chips must be on a spot before the deal, otherwise SaveScreen opens
                    if (this.totalBet() >= this.table.getSmallBet()) {
                        this.dealing = true;
                        this.dealStep = 0;
                        this.lastCardScore = 0;
                        this.table.enterDealingState();
                        ++this.playerData.stats[0].gamesPlayed;
                        // showValue(65535) hides the shown spot value while dealing.
                        this.table.showValue(65535);
                        break;
                    }
                    this.game.ui.forms.pushForm(2015, new SaveScreen(), null);
                }
                break;
            // Find the touched spot
            // 0: Player, 1: Dealer, 2: Tie
            case 2002:
            case 2003:
            case 2004: {
                // Pressing the selected spot again, while not busy, sends its chips back to the
                // wallet.
                if (this.selectedBet == event.gadgetId && !this.isBusy()) {
                    collectSpot(event.gadgetId - 2002);
                    this.table.enterBettingState();
                    break;
                }
                Rect2 bounds = new Rect2();
                if (this.selectedBet != 65535) {
                    this.table.getWidgetBounds(this.selectedBet, bounds);
                    this.table.markRect(bounds);
                    // The old spot's tooltips stay on if it is also the key-selected spot; the
                    // check on the index range protects the betSpots lookup.
                    if (this.keySelectedBet != this.selectedBet && this.selectedBet - 2002 >= 0 && this.selectedBet - 2002 < 3) {
                        this.betSpots[this.selectedBet - 2002].setToolTipsActive(false);
                    }
                }
                this.selectedBet = event.gadgetId;
                this.table.getWidgetBounds(this.selectedBet, bounds);
                this.table.markRect(bounds);
                this.betSpots[this.selectedBet - 2002].setToolTipsActive(true);
                this.table.showValue(this.selectedBet - 2002);
                // Moves the focus to the first chip button so that the next press adds chips to
                // this spot.
                this.table.selectWidget(1241);
                break;
            }
        }

        // A chip is placed only on a selected spot and only when not busy. The amount is limited
        // as in onTouch, and the stack flies from the chip button to the spot's centre, offset by
        // -10,-9 as in dragTo. It joins the spot when update sees it stop.
        if (chipSelected && !this.isBusy()) {
            if (this.playerData.getWallet() < amount) {
                amount = this.playerData.getWallet();
            }

            if (amount > this.table.getMaxBet() - this.totalBet()) {
                amount = this.table.getMaxBet() - this.totalBet();
            }

            if (amount != 0 && this.selectedBet != 65535) {
                SlotState move = new SlotState();
                Rect2 bounds = new Rect2();
                this.table.getWidgetBounds(this.selectedBet, bounds);
                int targetX = bounds.origin.x + bounds.size.x / 2 - 10;
                int targetY = bounds.origin.y + bounds.size.y / 2 - 9;
                this.playerData.adjustWallet(-amount);
                this.redrawWallet();
                move.chips = new ChipStack(this);
                if (move.chips != null) {
                    this.game.sound.play(4008);
                    move.betSpot = this.selectedBet - 2002;
                    move.chips.startMove(startX, startY, targetX, targetY, this.playerData.settings.baccarat.animations, amount, false);
                    this.pendingMoves.addElement(move);
                    this.table.updateButtonStates();
                }

                this.redrawWallet();
            }
        }

        this.table.updateButtonStates();
        // For non-chip events amount is still -1, so this compares the current total against the
        // maximum bet.
        if (this.totalBet() + amount <= this.table.getMaxBet()) {
            this.table.selectWidget(1241);
        } else {
            this.table.selectWidget(2001);
        }

        if (this.playerData.getWallet() == 0) {
            this.table.selectWidget(2001);
        }

        return Result.HANDLED;
    }

    private void redrawWallet() {
        this.table.markArea(165, 226, 60, 13);
    }

    /**
     * Counts every chip headed for or sitting on a spot: queued moves with a spot index (including
     * payouts in flight, but not wallet returns or forfeits), chips on the spots and the dragged
     * stack. Callers use it to keep bets under getMaxBet.
     */
    final int totalBet() {
        int total = 0;
        SlotState move = new SlotState();
        if (this.pendingMoves.size() != 0) {
            move = (SlotState) this.pendingMoves.firstElement();
        }

        for (int index = 0; index < this.pendingMoves.size(); ++index) {
            if ((move = (SlotState) this.pendingMoves.elementAt(index)).betSpot < 3) {
                total += move.chips.getValue();
            }
            move = (SlotState) this.pendingMoves.elementAt(index);
        }
        for (int spot = 0; spot < 3; ++spot) {
            if (this.betSpots[spot] != null) {
                total += this.betSpots[spot].getChipValue();
            }
        }
        if (this.draggedStack != null) {
            total += this.draggedStack.getValue();
        }
        return total;
    }

    // Collect the Banker / Player bet chips
    private void collectSpot(int spot) {
        if (this.betSpots[spot] != null) {
            SlotState move = new SlotState();
            move.chips = this.betSpots[spot].takeChips();
            if (move.chips != null) {
                int startX = move.chips.getPosX();
                int startY = move.chips.getPosY();
                move.betSpot = 254;
                move.chips.startMove(startX, startY, 148, 225, this.playerData.settings.baccarat.animations, move.chips.getValue(), false);
                this.pendingMoves.addElement(move);
                if (move.chips.getValue() > 0) {
                    this.game.sound.play(4008);
                }
            }
        }
    }

    // Lost chips leave the table
    private void forfeitSpot(int spot) {
        if (this.betSpots[spot] != null) {
            SlotState move = new SlotState();
            move.chips = this.betSpots[spot].takeChips();
            if (move.chips != null) {
                int startX = move.chips.getPosX();
                int startY = move.chips.getPosY();
                int targetX = this.game.tileLayer.getImageWidth() / 2;
                int targetY = -TileLayer.spriteHeight(822);
                move.betSpot = 255;
                move.chips.startMove(startX, startY, targetX, targetY, this.playerData.settings.baccarat.animations, move.chips.getValue(), false);
                this.pendingMoves.addElement(move);
                if (move.chips.getValue() > 0) {
                    this.game.sound.play(4008);
                }
            }
        }
    }

    /**
     * Creates a stack of amount chips at the same point off the top of the screen and flies it to
     * the spot; update adds it to the spot when it stops.
     */
    private void payToSpot(int amount, int spot) {
        if (this.betSpots[spot] != null) {
            SlotState move = new SlotState();
            move.chips = new ChipStack(this);
            if (move.chips != null) {
                int startX = this.game.tileLayer.getImageWidth() / 2;
                int startY = -TileLayer.spriteHeight(822);
                move.betSpot = spot;
                move.chips.startMove(startX, startY, this.betSpots[spot].getPosX(), this.betSpots[spot].getPosY(), this.playerData.settings.baccarat.animations, amount, false);
                this.pendingMoves.addElement(move);
            }
        }
    }

    // No bets while dealing or when the game is over
    final boolean isBusy() {
        if (!this.dealing && !this.gameOver) {
            return false;
        } else {
            return true;
        }
    }

    // Pointer position
    private void dragTo(int x, int y) {
        // Offsets the stack so that it is drawn 10 px left of and 9 px above the pointer.
        x -= 10;
        y -= 9;
        this.draggedStack.setPosition(x, y);
    }

    /**
     * Credits the wallet straight away, with no animation, for every queued move that has chips
     * and for every non-empty spot. Queued moves are removed with index-- so that none are
     * skipped; the spots are emptied through takeChips.
     */
    public final void reset() {
        for (int index = 0; index < this.pendingMoves.size(); ++index) {
            SlotState current = (SlotState) this.pendingMoves.elementAt(index);
            if (current.chips != null) {
                this.playerData.adjustWallet(current.chips.getValue());
                this.pendingMoves.removeElementAt(index--);
            }
        }

        for (int spot = 0; spot < 3; ++spot) {
            if (this.betSpots[spot] != null && this.betSpots[spot].getChipValue() > 0) {
                ChipStack stack = this.betSpots[spot].takeChips();
                this.playerData.adjustWallet(stack.getValue());
            }
        }

    }

    /**
     * Deals from 185,15 to the next slot in the row, x + 10 per card already held. lastCardScore
     * keeps this card's value for the banker rule in step 5. If the deck gives null, nothing is
     * dealt but the step still advances.
     */
    private void dealCardTo(ObjectList cards, int x, int y) {
        CardSprite card;
        if ((card = this.deck.drawCard()) != null) {
            card.dealTo(185, 15, x + cards.size() * 10, y, true, this.playerData.settings.baccarat.animations);
            this.lastCardScore = cardValue(card);
            cards.addElement(card);
            // With animations off, the whole layer is marked for redraw straight away.
            if (!this.playerData.settings.baccarat.animations) {
                this.game.tileLayer.markAll();
            }

        }
    }

    /**
     * The baccarat total is the sum mod 10 of the cards that have landed; a card still in flight
     * is not counted yet. Example: 7 + 8 = 15 gives 5. The second argument is not read.
     */
    private int handTotal(ObjectList cards, boolean unused) {
        int total = 0;
        CardSprite card = new CardSprite(this);
        if (cards.size() != 0) {
            card = (CardSprite) cards.elementAt(0);
        }

        for (int index = 0; index < cards.size(); ++index) {
            if (!card.isMoving()) {
                total += cardValue(card);
                total %= 10;
            }

            if (index + 1 < cards.size()) {
                card = (CardSprite) cards.elementAt(index + 1);
            }
        }

        return total;
    }

    /**
     * Ranks above 9 count as 0 and the rest count at face value. Example: rank 12 gives 0 and rank
     * 7 gives 7.
     */
    private static int cardValue(CardSprite card) {
        int value;
        if ((value = card.getRank()) > 9) {
            value = 0;
        }

        return value;
    }

    /**
     * Marks the 20x13 total box for redraw.
     */
    private void refreshTotal(int x, int y) {
        this.table.markArea(x, y, 20, 13);
    }

    /**
     * Draws every card in the hand, then the total in its 20x13 box. An empty hand with total 0
     * draws no number.
     */
    private void drawHandTotal(ObjectList cards, int x, int y) {
        CardSprite card = new CardSprite(this);
        if (cards.size() != 0) {
            card = (CardSprite) cards.elementAt(0);
        }

        for (int index = 0; index < cards.size(); ++index) {
            card.draw();
            if (index + 1 < cards.size()) {
                card = (CardSprite) cards.elementAt(index + 1);
            }
        }

        if (this.table.isAreaVisible(x, y, 20, 13)) {
            String prefix = "";
            int total = this.handTotal(cards, false);
            String text = prefix + total;
            if (total > 0 || cards.size() > 0) {
                this.table.drawText(text, x, y, 20, 0, 0, 255);
            }
        }
    }

    /**
     * Draws one history badge with the player total at x+8,y-2 and the banker total at x+15,y+4.
     */
    private void drawHistoryRow(IntPair entry, int x, int y) {
        int textX = x + 8;
        int textY = y - 2;
        this.table.drawImage(916, x, y, 0, 255);
        String prefix = "";
        String text = prefix + entry.player;
        this.table.drawTextLine(text, textX, textY, 0, 0, 255);
        text = prefix + entry.banker;
        this.table.drawTextLine(text, x + 15, y + 4, 0, 0, 255);
    }

    /**
     * Restores the fields from the stream with their defaults, then the table state, the deck, the
     * spots, the hands and the history. The table state follows the flags: gameOver gives
     * hand-over, dealing gives dealing, otherwise betting. When getMode() is 0, both hands are
     * emptied before persist refills them.
     */
    protected final Result loadState(SettingsNode stream) {
        this.selectedBet = stream.getInt("m_selectedBet", this.selectedBet, 65535);
        this.keySelectedBet = stream.getInt("m_keySelectedBet", this.keySelectedBet, 65535);
        this.dealing = stream.getBoolean("m_dealing", this.dealing, false);
        this.gameOver = stream.getBoolean("m_gameOver", this.gameOver, false);

        // isBusy is true for either flag, so the order of these checks is what tells hand-over
        // apart from dealing.
        if (this.isBusy() && this.gameOver) {
            this.table.enterHandOverState();
        } else if (this.isBusy()) {
            this.table.enterDealingState();
        } else {
            this.table.enterBettingState();
        }

        this.dealStep = stream.getInt("m_dealCount", this.dealStep, 0);
        this.lastCardScore = stream.getInt("m_lastCardScore", this.lastCardScore, 0);
        this.winningSpot = stream.getInt("m_winBet", this.winningSpot, 0);
        this.winStreak = stream.getInt("m_winStreak", this.winStreak, 0);
        this.thisHandWin = stream.getInt("m_thisHandWin", this.thisHandWin, 0);
        this.tieBetValue = stream.getInt("m_tieBetValue", this.tieBetValue, 0);
        this.playerBetValue = stream.getInt("m_playerBetValue", this.playerBetValue, 0);
        this.dealerBetValue = stream.getInt("m_dealerBetValue", this.dealerBetValue, 0);

        // Read the deck's state
        if (this.deck != null) {
            this.deck.readState(stream);
        }

        for (int spot = 0; spot < 3; ++spot) {
            if (this.betSpots[spot] != null) {
                this.betSpots[spot].loadState(stream, spot);
            }
        }

        if (stream.getMode() == 0) {
            while (!this.playerCards.isEmpty()) {
                this.playerCards.firstElement();
                this.playerCards.removeFirst();
            }

            while (!this.bankerCards.isEmpty()) {
                this.bankerCards.firstElement();
                this.bankerCards.removeFirst();
            }
        }

        // Read the cards' and the history's state
        this.readingHistory = false;
        this.readingBankerCards = false;
        this.playerCards.persist(stream, "m_playerCards", this);
        this.readingBankerCards = true;
        this.bankerCards.persist(stream, "m_bankerCards", this);
        this.readingHistory = true;
        this.history.persist(stream, "m_historyList", this);

        return Result.DONE;
    }

    /**
     * Called by persist for each element. For history it builds a new IntPair when getMode() is 0,
     * or updates the one passed in, and reads both totals. For cards in mode 0 it makes a new card
     * owned by the current core form's view and snaps it, without animation, to the next slot:
     * base x + 10 times the cards the owner already has.
     */
    public final Object visit(SettingsNode stream, Object value) {
        if (this.readingHistory) {
            IntPair entry = new IntPair();
            if (stream.getMode() == 0) {
                value = null;
            }

            if (value != null) {
                entry = (IntPair) value;
            }

            entry.player = stream.getInt("playerHand", entry.player, 0);
            entry.banker = stream.getInt("bankHand", entry.banker, 0);
            return entry;
        } else {
            new CardSprite(this);
            CardSprite card;
            if (stream.getMode() == 0) {
                PlayerData playerData = (PlayerData) this.game.ui.forms.findForm(1190);
                BetScreen2 screen = (BetScreen2) this.game.ui.forms.findForm(playerData.getCoreFormId());
                BaccaratGame owner = (BaccaratGame) screen.view;
                (card = new CardSprite(owner)).loadState(stream);
                if (this.readingBankerCards) {
                    card.dealTo(185, 15, 80 + owner.bankerCards.size() * 10,
                            24, true, false);
                } else {
                    card.dealTo(185, 15, 40 + owner.playerCards.size() * 10,
                            120, true, false);
                }
            } else {
                (card = (CardSprite) value).loadState(stream);
            }
            return card;
        }
    }
}
