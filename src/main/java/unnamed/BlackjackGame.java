/*
 * Runs a single-seat blackjack table: staking chips by button or by dragging, dealing, hit, stand,
 * split, double, insurance, dealer play, payout animation, and saving or restoring a round in
 * progress. onEvent and onTouch turn input into chip stacks and FlagPair deal actions queued in
 * dealingList. update is the per-frame driver: during play it deals one queued card at a time,
 * judges hands and runs the dealer; once settleBets sets handOver, it steps through gameOverStage
 * 0 to 4 to pay out, collect cards and reset. draw paints from the same card lists and chip
 * stacks. loadState and visit save or restore all of this through one shared code path chosen by
 * the stream mode.
 */
package unnamed;

/**
 * Serves as the Visitor passed to each list's persist call in loadState, so visit handles every
 * card and deal action that is saved or restored.
 */
public final class BlackjackGame extends Behavior implements Visitor {

  /**
   * Engine handle looked up once in the constructor; it supplies sound, the clock, the tile layer
   * and the form manager used to find player data.
   */
  private com.drarolix.AwCs.GameScreen engine;

  private BetScreen2 view;

  /**
   * Player data holding the wallet, settings, statistics and trophies; every stake is taken from
   * the wallet when it is placed and credited back only when chips land on the balance spot.
   */
  private PlayerData bank;

  /**
   * Dealer cards in dealing order. Each one is placed 10 pixels right of the previous one (x = 80
   * + 10 × index, y 64), and the first is the card dealt face down.
   */
  private ObjectList theDealerCards = new ObjectList();

  /**
   * Player hands, indexed by currentSplitDeck. Without a split only index 0 is used. After a
   * split, index 1 holds the former second card at x 140 and is played first, while index 0 sits
   * at x 30.
   */
  ObjectList[] thePlayerCards = new ObjectList[2];

  /**
   * Queue of pending FlagPair deal actions, consumed from the front by update, one per frame and
   * only while no card is moving. cardTo true sends the card to the dealer; false sends it to the
   * player hand chosen by currentSplitDeck. New actions are inserted at index 0, so the most
   * recent request is dealt next.
   */
  private ObjectList dealingList = new ObjectList();

  /**
   * Main stake. It backs the unsplit hand, or hand 1 after a split. It stays null until start
   * builds it, which is why reset and getTotalBet check it for null.
   */
  BetScreen betBox;

  /**
   * Stack following the pointer during a drag. Its value has already been taken from the wallet,
   * so it must end up in the bet box, in betReturning, or be refunded by reset or loadState.
   */
  private ChipStack dragChips;

  /**
   * Stake for player hand 0 after a split. It is created with the bet box value, and settleBets
   * pays or collects hand 0 against it.
   */
  private ChipStack splitBet;

  /**
   * Insurance stake of half the bet box, created by insure and settled in settleBets against a
   * counted two-card dealer 21.
   */
  private ChipStack insuranceBet;

  /**
   * Chips flying from a chip button to the bet box. Only one flight may exist at a time, so
   * further chip presses stake nothing until update merges this one into betBox.
   */
  private ChipStack betInFlight;

  /**
   * Chips flying back to the balance spot at 148,225. update credits their value to the wallet
   * only when the move ends.
   */
  private ChipStack betReturning;

  private ChipStack selectedChips = new ChipStack(this);

  /**
   * Cursor that draw moves over the dealer and player lists to paint each card in turn.
   */
  private CardSprite currentCard = new CardSprite(this);

  /**
   * Winnings chips flying from the dealer spot 120,0 onto a stake. Game-over stage 0 merges each
   * one into the stack sitting at its destination.
   */
  private ObjectList incomingChips = new ObjectList();

  /**
   * Chips leaving the table: lost stakes heading for 120,0 and bets returning to 148,225. Stage 2
   * credits only the chips that land at 148,225.
   */
  private ObjectList outgoingChips = new ObjectList();

  /**
   * Cards gathered after a round, face down and moving to 120,0. Stage 4 puts each back into the
   * deck when it arrives.
   */
  private ObjectList finishedHands = new ObjectList();

  /**
   * Read by visit to choose player-hand placement over dealer placement; loadState sets it before
   * each list's persist call.
   */
  private boolean restoringPlayerCards = false;

  /**
   * True once the opening four cards are out. Staking and chip dragging are accepted only while it
   * is false, and hit, stand, split and double only while it is true.
   */
  boolean dealDone;

  /**
   * Set when the insurance form is pushed, so update makes the offer at most once per round.
   */
  private boolean insuranceOffered;

  /**
   * Switches update from play handling to the gameOverStage payout sequence; stage 4 clears it.
   */
  boolean handOver;

  private boolean playedSplitSound;

  private boolean playedInsuranceSound;

  /**
   * Set whenever a card is requested for the player. update clears it and judges the current hand
   * once that card has landed.
   */
  private boolean playerHit;

  /**
   * Makes the next hand evaluation end that hand's turn after its single extra card.
   */
  private boolean playerDoubled;

  /**
   * Cleared by advanceDealer; update lets the dealer draw only while it is false.
   */
  boolean playerTurn;

  boolean playerSplit;

  /**
   * Index into thePlayerCards that receives player cards: 1 while the split hand is played, 0
   * otherwise. update deals a player card only while it is below 2.
   */
  private int  currentSplitDeck;

  private boolean showDouble;

  /**
   * Chip button pressed in onTouch, or 65535 when none is pressed. A drag stack is created only
   * when the pointer leaves that button's bounds.
   */
  private int pickedChipButton;

  /**
   * Step of the game-over sequence: 0 winnings fly in, 1 bets are sent back, 2 they land and are
   * credited, 3 the table waits for OK and then gathers the cards, 4 the cards return to the deck
   * and the round resets.
   */
  private int gameOverStage;

  /**
   * Pause before bets return in stage 1. It is reduced by whatever engine.clock.clampCount(0, 50)
   * reports and is clamped at 0.
   */
  private int payoutDelay;

  private int payoutTimer;

  /**
   * Cards drawn since the last shuffle, counted even when drawCard returns null. At 52 or more,
   * update reshuffles and zeroes it.
   */
  private int cardsDealt;

  /**
   * Set when the settle buttons appear. Stage 3 holds until the OK button in onEvent, or a press
   * in onTouch, clears it.
   */
  private boolean waitForOK;

  /**
   * Round totals captured by settleBets for settleRound, which reports them and then zeroes them.
   */
  private int amountWon;

  private int amountBet;

  private boolean awardHorseShoe;

  private boolean awardCufflinks;

  /**
   * 0 while a round is running (set by deal) and 1 when idle (set by OK). It is saved so loadState
   * can rebuild the right buttons.
   */
  private int     gameState     = 1;

  // set while the dealing list is being saved or restored
  private boolean restoringDealingList;

  /**
   * Which player list visit is restoring, so that split cards land at x 30 or at x 140.
   */
  private int     restoringHandIndex = 0;

  /**
   * Looks up the engine, view and player data that every method uses. The deck and bet box stay
   * null until start, and pickedChipButton starts at 65535, meaning no chip button is armed.
   */
  public BlackjackGame(Component env) {
    setName("tblblj");
    super.attachTo(env);

    engine         = (com.drarolix.AwCs.GameScreen)lookup(1);
    view           = (BetScreen2)lookup(1002);

    bank = (PlayerData)engine.ui.forms.findForm(1190);

    deck    = null;

    betBox         = null;

    dragChips      = null;

    dealDone       = false;
    playerTurn     = true;
    playerHit      = false;
    playerDoubled  = false;
    playerSplit    = false;
    currentSplitDeck = 0;

    splitBet       = null;
    insuranceBet   = null;
    betInFlight    = null;
    betReturning   = null;

    insuranceOffered = false;
    handOver       = false;
    showDouble = true;
    payoutDelay    = 0;
    payoutTimer    = 0;
    waitForOK = false;
    gameOverStage = 0;
    playedSplitSound     = false;
    playedInsuranceSound = false;
    amountWon = 0;
    amountBet = 0;
    awardCufflinks = false;
    awardHorseShoe = false;

    thePlayerCards[0] = new ObjectList();
    thePlayerCards[1] = new ObjectList();
    pickedChipButton  = 65535;
  }

  // returns every chip still on the table to the wallet
  public final void reset() {
    // Each stack is credited and then set to 0, so calling reset a second time adds nothing for
    // that stack.
    if (insuranceBet != null) {
      bank.adjustWallet(insuranceBet.getValue());
      insuranceBet.setValue(0);
    }
    if (splitBet != null) {
      bank.adjustWallet(splitBet.getValue());
      splitBet.setValue(0);
    }
    if (betInFlight != null) {
      bank.adjustWallet(betInFlight.getValue());
      betInFlight.setValue(0);
    }
    if (betReturning != null) {
      bank.adjustWallet(betReturning.getValue());
      betReturning.setValue(0);
    }

    if (betBox != null) {
      bank.adjustWallet(betBox.getChipValue());
      betBox.takeChips();
    }

    if (dragChips != null) {
      bank.adjustWallet(dragChips.getValue());
      dragChips.setValue(0);
    }

    // Marks the balance area so draw repaints the new wallet value.
    refreshBalance();
  }

  public final Result start() {
    // A fresh deck is built on each start. update reshuffles it after 52 draws, and stage 4
    // returns collected cards to it.
    deck = new CardDeck2(this);
    deck.fillDeck();

    // The bet box is centred on a 32×43 rectangle at 104,170; chip flights in onEvent, onTouch and
    // update target its resulting position.
    Rect2 betBounds = new Rect2();
    betBounds.origin.x = 104;
    betBounds.origin.y = 170;
    betBounds.size.x = 32;
    betBounds.size.y = 43;

    betBox = new BetScreen(this);
    betBox.centerOn(betBounds, true);
    betBox.setToolTipsActive(true);

    dealDone       = false;
    playerTurn     = true;
    playerHit      = false;
    playerDoubled  = false;
    playerSplit    = false;
    insuranceOffered = false;
    payoutDelay    = 0;
    payoutTimer    = 0;
    waitForOK = false;
    gameOverStage = 0;
    amountWon = 0;
    amountBet = 0;
    awardCufflinks = false;
    awardHorseShoe = false;
    currentSplitDeck = 0;

    setupControls();

    return(Result.DONE);
  }

  /**
   * Puts the table into betting mode: hit, stand, split, double and OK are disabled and deal is
   * selected.
   */
  private void setupControls() {
    view.setWidgetFlag(3011, false);
    view.setWidgetFlag(3012, false);
    view.setWidgetFlag(3013, false);
    view.setWidgetFlag(3014, false);

    view.setWidgetFlag(1,    false);

    view.selectWidget(3010);

    redrawButtons();
  }

  /**
   * Handles button presses. While any card is moving the press itself is dropped, but the
   * selection fix-ups at the end still run. Chip buttons only record an amount and a start point;
   * the shared block after the switch stakes it.
   */
  public final Result onEvent(PointEvent event) {

    int       betValue;
    int buttonX, buttonY;
    int tableMin, tableMax;
    int buttonId;
    FlagPair action;

    buttonId = 0;
    betValue = -1;
    buttonX = 0;
    buttonY = 0;

    // Minimum and maximum bet for the configured table limit. A deal needs at least tableMin, and
    // chip stakes are trimmed so the bet box never passes tableMax.
    tableMin = PlayerData.getTableLimit(1, bank.settings.blackjack.limit);
    tableMax = PlayerData.getTableBetLimit(1, bank.settings.blackjack.limit);

    if (hasPendingAnimation() == true) {
      ;
    } else {
      switch (event.gadgetId) {

        // OK button. Clearing waitForOK releases game-over stage 3, and gameState 1 marks the
        // table as idle for loadState.
        case 1: {
            waitForOK = false;
            gameState = 1;

            bank.updateLevel();
        }
        break;

        // Chip buttons: each sets its amount and its button's x on the bottom row (20 pixels apart
        // at y 225), which is where the chip flight starts.
        case 1241 : {
          betValue = 1;
          buttonX = 0;
          buttonY = 225;
          buttonId = 1;
        }
        break;

        case 1242 : {
          betValue = 5;
          buttonX = 20;
          buttonY = 225;
          buttonId = 1;
        }
        break;

        case 1243 : {
          betValue = 25;
          buttonX = 40;
          buttonY = 225;
          buttonId = 1;
        }
        break;

        case 1244 : {
          betValue = 100;
          buttonX = 60;
          buttonY = 225;
          buttonId = 1;
        }
        break;

        case 1245 : {
          betValue = 500;
          buttonX = 80;
          buttonY = 225;
          buttonId = 1;
        }
        break;

        case 1246 : {
          betValue = 5000;
          buttonX = 100;
          buttonY = 225;
          buttonId = 1;
        }
        break;
        case 1247 : {
          // The all-in button stakes the whole wallet, then passes through the same tableMax trim
          // as the other buttons.
          betValue = bank.getWallet();
          buttonX = 120;
          buttonY = 225;
          buttonId = 1;

          view.selectWidget(3010);
        }
        break;

        case 3009:
          // Clear bet: sends the whole bet box back to the balance spot. It is refused while
          // another return is in flight or after the deal.
          if (betReturning == null && betBox.hasChips() && dealDone == false) {
            betReturning = betBox.takeChips();
            betReturning.invalidate();
            betReturning.startMove(betBox.getPosX(),
                             betBox.getPosY(),
                             148, 225,
                             bank.settings.blackjack.animations,
                             betReturning.getValue(),
                             false);

            engine.sound.play(4008);
          }
          break;

        case 3010:
          // Deal is allowed only before dealing and with a bet of at least tableMin; otherwise
          // form 2015 is pushed instead.
          if (betBox.getChipValue() > 0
              && dealDone == false
              && betBox.getChipValue() >= tableMin) {
            gameState = 0;

            // queued at the front, so dealt as: player, dealer face down, player, dealer
            dealingList.removeAllElements();
            action = new FlagPair();
            action.cardTo = true;
            action.isFaceUp = true;
            dealingList.insertElementAt(action, 0);
            action = new FlagPair();
            action.cardTo = false;
            action.isFaceUp = true;
            dealingList.insertElementAt(action, 0);
            action = new FlagPair();
            action.cardTo = true;
            action.isFaceUp = false;
            dealingList.insertElementAt(action, 0);
            action = new FlagPair();
            action.cardTo = false;
            action.isFaceUp = true;
            dealingList.insertElementAt(action, 0);
            // Setting playerHit makes update judge the player's first two cards once they land, so
            // a two-card 21 ends the player's turn without input.
            playerHit = true;

            view.setWidgetFlag(3010, false);
            view.setWidgetFlag(3009, false);
            view.setWidgetFlag(1, false);

            view.selectWidget(65535);

            redrawButtons();
            disableChipButtons();

            bank.showDouble = true;
            break;
          }

          engine.ui.forms.pushForm(2015, new SaveScreen(), null);

          break;

        case 3011:
          // Hit: queues one face-up card for the current hand. Once any card has been hit, double
          // and split are withdrawn.
          if (dealDone == true) {
            action = new FlagPair();
            action.cardTo = false;
            action.isFaceUp = true;
            dealingList.insertElementAt(action, 0);
            playerHit = true;
            showDouble = false;
            bank.showDouble = false;
            view.setWidgetFlag(3014, false);
            view.setWidgetFlag(3013, false);

            view.selectWidget(3011);

            redrawButtons();
          }
          break;
        case 3012:
          // Stand: while split hand 1 is in play, stand moves play to hand 0; otherwise the dealer
          // takes over.
          if (dealDone == true) {

            if ((playerSplit == true) && (currentSplitDeck != 0)) {
              stand();
            } else {
              advanceDealer();
            }
          }
          break;

        case 3013:
          // Split is accepted only on the first two cards of an unsplit hand. The end of the deal
          // also disables it when the cards differ in cardValue or the wallet cannot match the
          // bet.
          if (dealDone == true
              && thePlayerCards[0].size() == 2
              && (playerSplit == false)) {
            refreshHandLabels();

            playerSplit = true;

            ((CardSprite)thePlayerCards[0].firstElement()).startMove(30, 164, bank.settings.blackjack.animations);

            ((CardSprite)thePlayerCards[0].elementAt(1)).startMove(140, 164, bank.settings.blackjack.animations);

            // second card moves to the split hand
            thePlayerCards[1].insertElementAt(thePlayerCards[0].lastElement(),0);
            thePlayerCards[0].removeLast();

            action = new FlagPair();
            action.cardTo = false;
            action.isFaceUp = true;
            dealingList.insertElementAt(action, 0);

            // Hand 1 is played first and receives the card queued above.
            currentSplitDeck = 1;
            playerHit = true;

            view.setWidgetFlag(3013, false);
            view.selectWidget(3011);

            redrawButtons();

            refreshHandLabels();

            // The split stake equals the bet box value and is taken from the wallet at once,
            // flying from the balance spot to 5,110.
            splitBet = new ChipStack(this);

            bank.adjustWallet(-(betBox.getChipValue()));
            refreshBalance();
            splitBet.startMove(148,
                225,
                5, 110,
                bank.settings.blackjack.animations,
                betBox.getChipValue(),
                false);
            splitBet.setToolTipActive(true);
            engine.sound.play(4008);
          }

          break;

        case 3014:
          // Double: on split hand 0 it matches splitBet, otherwise the bet box, and the wallet
          // must cover the matched amount. Example: unsplit, bet box 50, wallet 60 is allowed; the
          // wallet drops to 10 and the box holds 100.
          if (dealDone == true) {
            boolean allowed = false;
            if (currentSplitDeck != 1 && playerSplit) {
              if (bank.getWallet() >= splitBet.getValue())
                allowed = true;
            } else if (bank.getWallet() >= betBox.getChipValue()) {
              allowed = true;
            }
            if (allowed) {
              action = new FlagPair();
              action.cardTo = false;
              action.isFaceUp = true;
              dealingList.insertElementAt(action, 0);
              playerHit = true;
              playerDoubled = true;
              bank.showDouble = false;
              bank.adjustWallet(-(currentSplitDeck != 1 && playerSplit ? splitBet.getValue() : betBox.getChipValue()));
              refreshBalance();

              if (currentSplitDeck != 1 && playerSplit) {
                splitBet.addValue(splitBet.getValue());
                splitBet.invalidate();
              } else {
                betBox.addChipValue(betBox.getChipValue());
                betBox.drawChips();
              }

              engine.sound.play(4008);
            }
          }
          break;
      }
      // Shared chip staking. The amount is cut to the wallet, then to the room left under
      // tableMax. Example: a 100 chip with wallet 30, box 180 and tableMax 200 gives 30, then 20.
      // A zero amount, or a chip already in flight, stakes nothing.
      if (buttonId != 0 && dealDone == false) {
        if (bank.getWallet() < betValue)
          betValue = bank.getWallet();
        if (betValue > (tableMax - betBox.getChipValue())) {
          betValue = tableMax - betBox.getChipValue();
        }
        if (betValue != 0 && betInFlight == null) {

          bank.adjustWallet(-betValue);
          refreshBalance();

          betInFlight = new ChipStack(this);
          betInFlight.startMove(buttonX,
                  buttonY,
                  betBox.getPosX(),
                  betBox.getPosY(),
                  bank.settings.blackjack.animations,
                  betValue,
                  false );
          ((BlackjackScreen)lookup(1002)).updateButtonStates();

          if (betValue > (tableMax - (getTotalBet() + betValue))) {
            view.selectWidget(1241);
          }

          engine.sound.play(4008);
        }
      }
    }

    // Selects deal once the staged total reaches the view's maximum and no card has been requested
    // yet.
    if (getTotalBet() >= view.getMaxBet() && playerHit == false) {
      view.selectWidget(3010);
    }

    if (playerSplit == true) {
      view.selectWidget(3011);
    }

    return(Result.HANDLED);
  }

  /**
   * Sums the bet box and any chip still in flight; split and insurance stakes are not included.
   */
  final int getTotalBet() {
    int totalBet = 0;
    if (betBox != null) {
      totalBet += betBox.getChipValue();
    }
    if (betInFlight != null) {
      totalBet += betInFlight.getValue();
    }
    return totalBet;
  }

  // finishes the split hand and deals to the first one
  private void stand() {
    // Called only while hand 1 is current. The queued card and playerHit make update judge hand 0
    // once its new card lands.
    currentSplitDeck = 0;

    refreshHandLabels();

    redrawButtons();

    FlagPair action = new FlagPair();
    action.cardTo = false;
    action.isFaceUp = true;
    dealingList.insertElementAt(action, 0);
    playerHit = true;
  }

  /**
   * Disables deal, double, hit, stand, split and OK and clears the selection; used when the
   * player's turn ends and after cards are collected.
   */
  private void showIdleButtons() {
    view.setWidgetFlag(3010, false);
    view.setWidgetFlag(3014, false);
    view.setWidgetFlag(3011, false);
    view.setWidgetFlag(3012, false);
    view.setWidgetFlag(3013, false);
    view.setWidgetFlag(1, false);

    view.selectWidget(65535);

    redrawButtons();
  }

  /**
   * Leaves OK as the only active round button and selects it, so the player confirms the result.
   */
  private void showSettleButtons() {
    view.enableButtons();
    refreshHandLabels();

    disableChipButtons();

    view.setWidgetFlag(3009, false);
    view.setWidgetFlag(3010, false);
    view.setWidgetFlag(3014, false);
    view.setWidgetFlag(3011, false);
    view.setWidgetFlag(3012, false);
    view.setWidgetFlag(3013, false);
    view.selectWidget(1);

    redrawButtons();
  }

  /**
   * Turns off all seven chip buttons, 1241 to 1247, so no stake can change while cards are out.
   */
  private void disableChipButtons() {
    view.setWidgetFlag(1241, false);
    view.setWidgetFlag(1242, false);
    view.setWidgetFlag(1243, false);
    view.setWidgetFlag(1244, false);
    view.setWidgetFlag(1245, false);
    view.setWidgetFlag(1246, false);
    view.setWidgetFlag(1247, false);
  }

  // ends the player's turn and turns the dealer's hidden card
  private void advanceDealer() {
    showIdleButtons();
    playerTurn = false;

    CardSprite theCard;
    theCard = (CardSprite)theDealerCards.firstElement();

    // Flips the first face-down card it meets, starting from the dealer's first card, which is the
    // one dealt face down.
    for(int i=0;i < theDealerCards.size();i++) {
      if (theCard.isFaceUp() == false) {
        theCard.flipUp();
        break;
      }
      theCard = (CardSprite)theDealerCards.elementAt(i);
    }

    refreshHandLabels();
  }

  /**
   * Pointer handling for drag-and-drop betting, working in view coordinates converted from the
   * screen. During play, a press while any hand is at 21 or more acts like OK. It always returns
   * IGNORED.
   */
  public final Result onTouch(PointerEvent event){

    Rect2         buttonBounds = new Rect2();

    int            buttonId;

    int betValue = 0;

    buttonId = 0;

    PointerAction action;
    int posX;
    int posY;

    action = event.action;
    posX    = view.fromScreenX(event.x);
    posY    = view.fromScreenY(event.y);

    betValue = 0;

    int tableMax = PlayerData.getTableBetLimit(1, bank.settings.blackjack.limit);

    if (dealDone == true && hasPendingAnimation() == false) {
      if (action == PointerAction.PRESS) {
        if (handValue(theDealerCards) >= 21
            || handValue(thePlayerCards[0]) >= 21
            || handValue(thePlayerCards[1]) >= 21) {

          waitForOK = false;
          gameState = 1;

          bank.updateLevel();
        }
      }
    }

    if (dealDone == false && hasPendingAnimation() == false) {

      // A dragged stack follows the pointer, offset by 10,19. It is invalidated before and after
      // the move so both its old and new areas repaint.
      if (dragChips != null) {

        if (action == PointerAction.DRAG) {

          dragChips.invalidate();
          dragChips.setPosition(posX - 10,
                      posY - 19);

          dragChips.invalidate();

        } else if (action == PointerAction.RELEASE) {

          // Dropping inside the bet box adds the stack to the bet; dropping elsewhere sends it
          // back to the balance spot.
          if (betBox.isInArea(posX, posY) == true) {

            betBox.setChips(dragChips);
            dragChips = null;

            ((BlackjackScreen)view).updateButtonStates();
            redrawButtons();

            engine.sound.play(4008);

          } else {

            if (betReturning == null) {

              // dropped off the bet box: send the chips back to the wallet
              betReturning = dragChips;
              dragChips = null;
              betReturning.invalidate();
              betReturning.startMove(posX - 10,
                               posY - 19,
                               148, 225,
                               bank.settings.blackjack.animations,
                               betReturning.getValue(),
                               false);
              engine.sound.play(4008);
            }
          }

        }

      } else if (pickedChipButton == 65535) {

        // With nothing held, a press either arms a chip button or, when it hits the bet box chips,
        // lifts the whole stake into dragChips.
        if (action == PointerAction.PRESS) {

          // Buttons are hit-tested with inclusive edges, and the loop stops at the first match.
          for (int i = 1241;
                 i <= 1247 && pickedChipButton == 65535;
               ++i) {

            view.getWidgetBounds(i, buttonBounds);
            if (posX >= buttonBounds.origin.x
                && posX <= (buttonBounds.origin.x + buttonBounds.size.x)
                && posY >= buttonBounds.origin.y
                && posY <= (buttonBounds.origin.y + buttonBounds.size.y)) {

              pickedChipButton = i;
            }
          }

          if (betBox.hitTestChip(posX, posY) == true) {

            dragChips = betBox.takeChips();
            dragChips.invalidate();
            dragChips.setPosition(posX - 10,
                        posY - 19);
            dragChips.invalidate();
            engine.sound.play(4008);
          }
        }

      } else if (action == PointerAction.DRAG) {

        view.getWidgetBounds(pickedChipButton, buttonBounds);

        // a chip is pulled off its button once the pointer leaves it
        if (posX < buttonBounds.origin.x
            || posX > buttonBounds.origin.x + buttonBounds.size.x
            || posY < buttonBounds.origin.y
            || posY > buttonBounds.origin.y + buttonBounds.size.y) {

          PlayerData player = (PlayerData)((com.drarolix.AwCs.GameScreen)lookup(1)).ui.forms.findForm(1190);

          // Looks up the armed button's chip value, then applies the same wallet and tableMax cuts
          // as onEvent. The new drag stack starts and ends at the pointer, so it appears under it
          // at once.
          switch (pickedChipButton) {
          case 1241:
            betValue = 1;
            break;
          case 1242:
            betValue = 5;
            break;
          case 1243:
            betValue = 25;
            break;
          case 1244:
            betValue = 100;
            break;
          case 1245:
            betValue = 500;
            break;
          case 1246:
            betValue = 5000;
            break;
          case 1247: {
            betValue = player.getWallet();
          }
            break;
          }

          if (betValue > 0 ) {

            if (player.getWallet() < betValue) {
              betValue = player.getWallet();
            }
            if (betValue > (tableMax - betBox.getChipValue())) {
              betValue = tableMax - betBox.getChipValue();
            }

            bank.adjustWallet(-betValue);
            refreshBalance();

            dragChips = new ChipStack(this);

            if (dragChips != null) {

              dragChips.startMove(posX - 10,
                  posY - 9,
                  posX - 10,
                  posY - 9,
                  true,
                  betValue,
                  false);
            }

            ((BlackjackScreen)lookup(1002)).updateButtonStates();
            engine.sound.play(4008);
          }
          // The button is disarmed once the pointer leaves it, whether or not a stack was made.
          pickedChipButton = 65535;
        }
      } else  if (action == PointerAction.RELEASE) {
        // Releasing without leaving the button disarms it without staking anything.
        pickedChipButton = 65535;
      }
    }

    return(Result.IGNORED);
  }

  /**
   * True while any dealer or player card is still moving. onEvent, onTouch and the dealing step in
   * update wait on it, so no action starts while a card is mid-flight.
   */
  private boolean hasPendingAnimation() {
    CardSprite dealCard   = new CardSprite(this);

    dealCard = null;

    if (theDealerCards.size() != 0) dealCard = (CardSprite)theDealerCards.elementAt(0);
    for(int i=0;i < theDealerCards.size();i++) {

      if (dealCard.isMoving() == true) return(true);
      if (i + 1 < theDealerCards.size()) dealCard = (CardSprite)theDealerCards.elementAt(i+1);
    }

    for(int h=0;h < 2;h++) {
      dealCard = null;
      if (thePlayerCards[h].size() != 0) {
        dealCard = (CardSprite)thePlayerCards[h].elementAt(0);
        for(int i=0;i < thePlayerCards[h].size();i++) {
          if (dealCard.isMoving() == true) return(true);
          if (i + 1 < thePlayerCards[h].size())

            dealCard = (CardSprite)thePlayerCards[h].elementAt(i+1);
        }
      }
    }
    return(false);
  }

  /**
   * Receives the answer to the insurance offer. Accepting stakes half the bet box, rounded down by
   * integer division (a bet of 25 costs 12), flying to 30,50.
   */
  final void insure(boolean insurance) {

    if (insurance == true) {

      // insurance costs half the bet
      insuranceBet = new ChipStack(this);
      insuranceBet.startMove(148,
                225,
                30,
                50,
                bank.settings.blackjack.animations,
                (betBox.getChipValue() / 2),
                false);
      insuranceBet.setToolTipActive(true);

      engine.sound.play(4008);

      bank.adjustWallet(-(betBox.getChipValue() / 2));
      refreshBalance();
    }

    // Whatever the answer, when the dealer's counted value is 21 the first face-down dealer card
    // is turned.
    if (handValue(theDealerCards) == 21) {

      CardSprite theCard;
      theCard = (CardSprite)theDealerCards.firstElement();

      for(int i=0;i < theDealerCards.size();i++) {
        if (theCard.isFaceUp() == false) {
          theCard.flipUp();
          break;
        }
        theCard = (CardSprite)theDealerCards.elementAt(i);
      }
    }
  }

  /**
   * Per-frame driver. With handOver set it advances the game-over sequence; otherwise it deals
   * queued cards, offers insurance, runs the dealer, judges hits and lands chip flights. The
   * reshuffle and settle-button checks at the end run in both modes.
   */
  public final Result update() {
    ChipStack              chip;

    chip = null;

    if (handOver == true) {

      switch (gameOverStage) {

          case 0: {
              // winnings fly in to the bets
              BlackjackGame me = this;

              // A landed chip is matched to its target stack by exact position (bet box, then
              // split stake, then insurance), merged into that stack and removed from the list.
              if (me.incomingChips.size() > 0) {
                  chip = (ChipStack)me.incomingChips.firstElement();
                  for (int i = 0; i < me.incomingChips.size(); i += 1) {
                      chip.animate();
                      if (!chip.isMoving()) {
                          if (chip.getPosX() == me.betBox.getPosX() &&
                              chip.getPosY() == me.betBox.getPosY()) {
                              ChipStack thisChip = chip;
                              chip = (ChipStack)me.incomingChips.
                                     elementAt(i);
                              me.incomingChips.removeElement(thisChip);
                              me.betBox.setChips(thisChip);

                              me.engine.sound.play(4008);
                          } else if (me.splitBet != null) {
                              if (chip.getPosX() == me.splitBet.getPosX() &&
                                  chip.getPosY() == me.splitBet.getPosY()) {

                                  ChipStack thisChip = chip;
                                  chip = (ChipStack)me.incomingChips.
                                         elementAt(i);
                                  me.incomingChips.removeElement(thisChip);
                                  me.splitBet.addValue(thisChip.getValue());

                                  me.engine.sound.play(4008);
                              }
                          } else if (me.insuranceBet != null &&
                                     chip.getPosX() == me.insuranceBet.getPosX() &&
                                     chip.getPosY() == me.insuranceBet.getPosY()) {

                              ChipStack thisChip = chip;
                              chip = (ChipStack)me.incomingChips.
                                      elementAt(i);
                              me.incomingChips.removeElement(thisChip);
                              me.insuranceBet.addValue(thisChip.getValue());

                              me.engine.sound.play(4008);
                          }
                      } else {
                          chip = (ChipStack)me.incomingChips.elementAt(i);
                      }
                  }
              }

              // Once every winning chip has merged, the sequence moves on to returning bets.
              if(me.incomingChips.size() == 0) {
                  if (((me.betBox != null) && (me.betBox.getChipValue() > 0)) || (me.splitBet != null) || (me.insuranceBet != null)) {
                      me.payoutTimer = 0;
                  }

                  me.gameOverStage = 1;
              }
          }

          break;

          case 1: {
              // after a pause all bets go back to the wallet
              BlackjackGame me = this;
              // The pause counts down and never goes below 0; bets are returned only when it
              // reaches 0.
              if (me.payoutDelay > 0) {
                  me.payoutDelay -= me.engine.clock.clampCount(0, 50);
                  if (me.payoutDelay < 0) me.payoutDelay = 0;
              }

              if (me.payoutDelay == 0) {

                  // Bet box, split and insurance stakes all fly to the balance spot. Winnings
                  // already merged into them travel along, so stage 2 credits stake plus winnings.
                  if (me.betBox != null &&
                      me.betBox.getChipValue() > 0) {

                      ChipStack betChips;

                      betChips = me.betBox.takeChips();
                      betChips.startMove(betChips.getPosX(),
                                   betChips.getPosY(),
                                   148,
                                   225,
                                   me.bank.settings.blackjack.animations,
                                   betChips.getValue(),
                                   false);
                      me.outgoingChips.addElement(betChips);
                      me.engine.sound.play(4008);
                  }

                  if (me.splitBet != null) {

                      me.splitBet.startMove(me.splitBet.getPosX(),
                                            me.splitBet.getPosY(),
                                            148, 225,
                                            me.bank.settings.blackjack.animations,
                                            me.splitBet.getValue(),
                                            false);
                      me.outgoingChips.addElement(me.splitBet);
                      me.splitBet = null;
                      me.engine.sound.play(4008);
                  }

                  if (me.insuranceBet != null) {
                      me.insuranceBet.startMove(me.insuranceBet.getPosX(),
                                                me.insuranceBet.getPosY(),
                                                148, 225,
                                                me.bank.settings.blackjack.animations,
                                                me.insuranceBet.getValue(),
                                                false);
                      me.outgoingChips.addElement(me.insuranceBet);
                      me.insuranceBet = null;
                      me.engine.sound.play(4008);
                  }
                  me.gameOverStage = 2;
              }
          }
          break;

          case 2: {
              BlackjackGame me = this;

              if (me.outgoingChips.size() > 0) {
                  chip = (ChipStack)me.outgoingChips.firstElement();
                  for (int i = 0; i < me.outgoingChips.size(); i += 1) {
                      chip.animate();
                      if (!chip.isMoving()) {

                          // Chips landing on the balance spot are credited to the wallet. Chips
                          // landing at the dealer spot 120,0, the lost stakes from settleBets, are
                          // simply removed.
                          if (chip.getPosX() == 148 &&
                              chip.getPosY() == 225) {
                              ChipStack thisChip = chip;
                              chip = (ChipStack)me.outgoingChips.elementAt(i);
                              me.outgoingChips.removeElement(thisChip);
                              me.bank.adjustWallet(thisChip.getValue());
                              me.refreshBalance();

                          } else if (chip.getPosX() == 120 && chip.getPosY() == 0) {

                              ChipStack thisChip = chip;
                              chip = (ChipStack)me.outgoingChips.elementAt(i);
                              me.outgoingChips.removeElement(thisChip);

                          }
                          me.engine.sound.play(4008);
                      } else {
                          chip = (ChipStack)me.outgoingChips.elementAt(i);
                      }
                  }
              }

              // When the last chip is in, settleRound runs with the totals from settleBets while
              // the OK button waits.
              if (me.outgoingChips.size() == 0) {
                  me.waitForOK = true;
                  me.showSettleButtons();
                  me.gameOverStage = 3;

                  me.settleRound();
              }
          }

          break;

          case 3: {
              // once confirmed, the cards are collected
              BlackjackGame me = this;

              if (me.waitForOK == false) {
                  CardSprite         theCard;

                  theCard  = null;

                  // Every card is flipped down and moved into finishedHands. This empties the
                  // hands, so handValue reads 0 for them from here on.
                  while (me.theDealerCards.size() > 0) {
                      theCard = (CardSprite)me.theDealerCards.firstElement();
                      me.theDealerCards.removeFirst();
                      theCard.flipDown();
                      me.finishedHands.addElement(theCard);
                  }

                  for (int hand = 0; hand < 2; hand += 1) {
                      while (me.thePlayerCards[hand].size() > 0) {
                          theCard = (CardSprite)me.thePlayerCards[hand].firstElement();
                          me.thePlayerCards[hand].removeFirst();
                          theCard.flipDown();
                          me.finishedHands.addElement(theCard);
                      }
                  }

                  // The second settleRound call finds amountBet and amountWon already zeroed, so
                  // it only repeats the level and trophy checks.
                  me.settleRound();

                  me.showIdleButtons();

                  me.refreshHandLabels();

                  me.gameOverStage = 4;
              }
          }

          break;

          case 4: {
              BlackjackGame me = this;
              CardSprite dealCard = null;

              // Each card moves to 120,0. When it arrives it goes back into the deck and the whole
              // tile layer is marked for repaint.
              if (me.finishedHands.size() > 0) {
                  dealCard = (CardSprite)me.finishedHands.elementAt(0);

                  for (int i = 0; i < me.finishedHands.size(); i += 1) {
                      dealCard.update();
                      CardSprite thisCard = dealCard;
                      if (i + 1 < me.finishedHands.size()) {
                          dealCard = (CardSprite)me.finishedHands.elementAt(i + 1);
                      }
                      if (thisCard.isMoving() == false) {

                          if (thisCard.getX() == 120
                              && thisCard.getY() == 0) {
                            me.deck.addCard(thisCard);
                            me.finishedHands.removeElement(thisCard);
                            me.engine.tileLayer.markAll();
                          } else {
                              thisCard.dealTo(thisCard.getX(),
                                              thisCard.getY(),
                                              120, 0,
                                              false,
                                            me.bank.settings.blackjack.animations);
                          }
                      }
                  }
              }

              // With all cards back, the round state is cleared and betting controls return;
              // gameOverStage 0 is ready for the next handOver.
              if (me.finishedHands.size() == 0) {
                  me.gameOverStage = 0;

                  me.betBox.takeChips();
                  me.betBox.drawChips();

                  me.dealDone = false;
                  me.playerTurn = true;
                  me.playerSplit = false;
                  me.playerDoubled = false;
                  me.playerHit = false;
                  me.currentSplitDeck = 0;
                  me.handOver = false;
                  me.insuranceOffered = false;
                  me.playedSplitSound = false;
                  me.playedInsuranceSound = false;

                  me.theDealerCards.removeAllElements();
                  me.thePlayerCards[0].removeAllElements();
                  me.thePlayerCards[1].removeAllElements();

                  if (splitBet != null) {
                    me.splitBet = null;
                  }

                  if (me.insuranceBet != null) {
                      me.insuranceBet = null;
                  }

                  me.view.enableButtons();

                  me.refreshHandLabels();

                  ((BlackjackScreen)me.view).updateButtonStates();

                  me.setupControls();
              }
          }

          break;

          default:
              break;
      }

    } else {

      BlackjackGame me = this;
      int        dealerValue, playerValue;

      FlagPair deal = new FlagPair();
      FormManager forms      = (FormManager)me.lookup(14);
      CardSprite theCard;
      CardSprite dealCard;
      boolean lock = false;
      boolean again = false;

      theCard = new CardSprite(me);

      // Deals at most one queued card per frame and only when nothing is moving, so cards go out
      // one after another.
      if (me.dealingList.size() != 0 && !me.hasPendingAnimation()) {

          deal    = (FlagPair)me.dealingList.firstElement();
          me.dealingList.removeFirst();

          // Dealer cards fly from 185,15 to the next dealer slot.
          if (deal.cardTo == true) {
              boolean faceUp = deal.isFaceUp;
              dealCard = me.deck.drawCard();
              if (dealCard != null) {
                  dealCard.dealTo(185, 15,
                          (80 + (me.theDealerCards.size() * 10)),
                          64,
                          faceUp,
                          me.bank.settings.blackjack.animations);
                  me.theDealerCards.addElement(dealCard);
              }
          } else {
              // Player x base is 40 unsplit, 30 for split hand 0 and 140 for split hand 1; each
              // further card adds 10.
              boolean faceUp = deal.isFaceUp;
              dealCard = me.deck.drawCard();
              int           baseX;
              baseX = 40;

              if (me.playerSplit == false) {
                  baseX = 40;
              } else if (me.currentSplitDeck == 0) {
                  baseX = 30;
              } else {
                  baseX = 140;
              }

              if(dealCard != null && me.currentSplitDeck < 2) {
                  dealCard.dealTo(185, 15,

                          (baseX + (me.thePlayerCards[me.currentSplitDeck].size() * 10)),
                          164,

                          faceUp,
                          me.bank.settings.blackjack.animations);

                  me.thePlayerCards[me.currentSplitDeck].addElement(dealCard);
              }
          }
          // Counted even if drawCard returned null, so the reshuffle threshold counts draw
          // attempts.
          me.cardsDealt++;

          me.refreshHandLabels();

          // initial deal finished: hand control to the player
          if (me.dealDone == false && me.dealingList.size() == 0) {

              me.view.enableButtons();

              me.refreshHandLabels();

              me.view.setWidgetFlag(3010, false);
              me.view.setWidgetFlag(3009, false);

              me.view.setWidgetFlag(1, false);

              me.view.selectWidget(3011);

              me.redrawButtons();
              me.disableChipButtons();

              // When the wallet cannot match the bet, double and split are disabled. Pairs compare
              // by cardValue, so a ten and a king (both 10) may be split.
              if (me.betBox.getChipValue() > me.bank.getWallet()) {
                me.view.setWidgetFlag(3014, false);
                me.view.setWidgetFlag(3013, false);
              } else if (me.thePlayerCards[0].size() != 0) {
                // only a pair can be split
                if (cardValue(((CardSprite)me.thePlayerCards[0].firstElement()).getRank()) != cardValue(((CardSprite)me.thePlayerCards[0].elementAt(1)).getRank())
                    || me.playerSplit) {
                  me.view.setWidgetFlag(3013, false);
                }
              }

              me.redrawButtons();

              me.refreshHandLabels();
              // dealDone is set last, so this block runs once per round.
              me.dealDone = true;
          }
      }

      // Insurance is offered after the deal when the dealer's last, face-up card counts as an ace
      // and has landed, the player's counted hand 0 is not 21, and the wallet covers half the bet.
      // Without the funds it is rechecked each frame.
      if (me.insuranceOffered == false && me.dealDone == true) {
          if (me.theDealerCards.size() == 2 && me.handValue(me.thePlayerCards[0]) != 21) {
              // dealer shows an ace
              if ((cardValue(((CardSprite)me.theDealerCards.lastElement()).getRank()) == 1)
                      && (((CardSprite)me.theDealerCards.lastElement()).isMoving() == false)) {

                  if (me.bank.getWallet() >= (me.betBox.getChipValue() / 2)) {
                      forms.pushForm(3015, new BlackjackInsertScreen(), null);
                      me.insuranceOffered = true;
                  }
              }
          }
      }

      // Updates every card sprite. lock records a moving card so the hit evaluation below waits
      // for it; a dealer card that has stopped clears lock and refreshes the labels.
      if (me.theDealerCards.size() != 0)
          theCard = (CardSprite)me.theDealerCards.firstElement();
      for(int pos=0;pos < me.theDealerCards.size();pos++) {
          if (theCard.isMoving() == true) lock = true;

          theCard.update();

          if (theCard.isMoving() == false) {
              if (lock == false) me.refreshHandLabels();
              lock = false;
          }

          if (pos + 1 < me.theDealerCards.size())

              theCard = (CardSprite)me.theDealerCards.elementAt(pos+1);
      }
      for (int hand = 0; hand < 2; hand++) {

          if (me.thePlayerCards[hand].size() != 0)

              theCard = (CardSprite)me.thePlayerCards[hand].firstElement();
          for(int pos=0;pos < me.thePlayerCards[hand].size();pos++) {

              theCard.update();

              if (theCard.isMoving() == true) lock = true;

              if (pos + 1 < me.thePlayerCards[hand].size())

                  theCard = (CardSprite)me.thePlayerCards[hand].elementAt(pos+1);
          }
      }

      me = this;
      dealCard   = null;

      // dealer draws to 17
      if (me.playerTurn == false) {
          // The dealer acts only after every dealer card has stopped moving.
          if (me.theDealerCards.size() != 0) dealCard = (CardSprite)me.theDealerCards.elementAt(0);
          for(int i=0;i < me.theDealerCards.size();i++) {
              if (dealCard.isMoving() == true) again = true;
              if (i + 1 < me.theDealerCards.size()) dealCard = (CardSprite)me.theDealerCards.elementAt(i+1);
          }

          if (again == false && me.theDealerCards.size() >= 2) {

              me.refreshHandLabels();

              // A player two-card 21 (on both hands when split) forces dealerValue to 99 so the
              // dealer stops at once. Aces count 11 where possible, so ace plus six (17) stands.
              // Example: 10 and 6 is 16, so another dealer card is queued at the front.
              dealerValue = me.handValue(me.theDealerCards);
              if (me.playerSplit == true) {

                  if (me.thePlayerCards[0].size() == 2 && me.handValue(me.thePlayerCards[0]) == 21 &&
                          me.thePlayerCards[1].size() == 2 && me.handValue(me.thePlayerCards[1]) == 21) {
                      dealerValue = 99;
                  }
              } else {

                  if (me.thePlayerCards[0].size() == 2 && me.handValue(me.thePlayerCards[0]) == 21) {

                      dealerValue = 99;
                  }
              }
              if (dealerValue < 17) {
                  FlagPair action = new FlagPair();
                  action.cardTo = true;
                  action.isFaceUp = true;
                  me.dealingList.insertElementAt(action, 0);
              } else {

                  me.gameOverStage = 0;
                  me.handOver = true;
                  me.settleBets();
              }
          }
      }

      // Judges the current hand once a requested card has landed. A doubled hand ends after its
      // one card: split hand 1 stands to hand 0, otherwise the dealer plays unless the hand is 21
      // or over, which the checks below handle.
      if (lock == false && me.playerHit == true && (me.thePlayerCards[0].size() >= 2 || me.thePlayerCards[1].size() >= 2)) {
          me.playerHit = false;

          if (me.playerDoubled == true) {
              me.playerDoubled = false;

              if (me.playerSplit == true && me.currentSplitDeck == 1) {
                  me.stand();
              } else {
                  if (me.handValue(me.thePlayerCards[me.currentSplitDeck]) < 21)
                      me.advanceDealer();
              }
          }

          // Bust handling. Split hand 1 moves on to hand 0. A hand 0 bust ends the round at once
          // if hand 1 also busted, else the dealer plays for hand 1. An unsplit bust ends the
          // round with no dealer draw.
          if ((playerValue = me.handValue(me.thePlayerCards[me.currentSplitDeck])) > 21) {

              if (me.playerSplit == true) {

                  if (me.currentSplitDeck == 1) {
                      me.stand();
                  } else if (me.handValue(me.thePlayerCards[1]) > 21) {
                     me.gameOverStage = 0;
                     me.handOver = true;
                     me.settleBets();
                     me.showIdleButtons();
                  } else {
                      me.dealDone = true;
                      me.advanceDealer();
                  }

              } else {

                  me.gameOverStage = 0;
                  me.handOver = true;
                  me.settleBets();
                  me.showIdleButtons();
              }
          } else if (playerValue == 21) {

              if (me.currentSplitDeck == 1) {
                  me.stand();
              } else {
                   me.dealDone = true;
                   me.advanceDealer();
              }
          }

          me.refreshHandLabels();
      }

      // Split and insurance stacks animate here and play a landing sound once each; the sound
      // flags are cleared with the round.
      if (me.splitBet != null) {
          me.splitBet.animate();
          if (me.splitBet.isMoving() == true) {

          } else if (me.playedSplitSound == false) {
              me.engine.sound.play(4008);
              me.playedSplitSound = true;
          }
      }

      if (me.insuranceBet != null) {
          me.insuranceBet.animate();
          if (me.insuranceBet.isMoving() == true) {

          } else if (me.playedInsuranceSound == false) {
              me.engine.sound.play(4008);
              me.playedInsuranceSound = true;
          }
      }

      // A landed chip flight joins the bet box and refreshes the button states.
      if (me.betInFlight != null) {
          me.betInFlight.animate();

          if (me.betInFlight.isMoving() == true) {

          } else {

              me.betBox.setChips(me.betInFlight);
              me.betInFlight = null;
              ((BlackjackScreen)me.lookup(1002)).updateButtonStates();

              me.engine.sound.play(4008);
          }
      }

      // Returned chips credit the wallet only on arrival and put the table back into betting mode.
      if (me.betReturning != null) {
          me.betReturning.animate();

          if (me.betReturning.isMoving() == true) {

          } else {

              me.bank.adjustWallet(me.betReturning.getValue());
              me.refreshBalance();
              me.betReturning = null;
              me.view.enableButtons();
              me.refreshHandLabels();
              ((BlackjackScreen)me.view).updateButtonStates();
              me.setupControls();

              me.engine.sound.play(4008);
          }
      }
    }

    // reshuffle after a full deck has been dealt
    if (cardsDealt >= 52) {
        deck.shuffle();
        cardsDealt = 0;
    }

    // Outside the player's turn, a dealer or hand 0 total of 21 or more, or an unsplit hand 1 at
    // that value, leaves only OK active.
    if (((handValue(theDealerCards) >= 21) ||
            (handValue(thePlayerCards[0]) >= 21) ||
            (((handValue(thePlayerCards[1]) >= 21) &&
            playerSplit == false)))
            && !playerTurn) {
        showSettleButtons();
    }

    // An empty wallet cannot fund a double or split, so both are disabled.
    if (bank.getWallet() == 0 &&
            view.isWidgetVisible(3014)) {
        view.setWidgetFlag(3014, false);
        view.setWidgetFlag(3013, false);
    }

    return(Result.DONE);
  }

  // face-down and moving cards do not count; aces count 11 or 1
  final int handValue(ObjectList cards) {
    CardSprite             dealCard;

    int              aces, retVal, thisValue;

    dealCard = new CardSprite(this);

    retVal = 0;
    aces   = 0;

    if (cards.size() != 0) dealCard = (CardSprite)cards.elementAt(0);
    // Example: ace, ace, nine counts 11 + 11 + 9 = 31; the first ace adjustment gives 21, and the
    // second leaves it because 21 is not over. An empty list, or one of only face-down cards,
    // gives 0, which settleBets and draw treat as no hand.
    for (int pos = 0; pos < cards.size(); pos++) {

      thisValue = cardValue(dealCard.getRank());
      if (dealCard.isFaceUp() == false || dealCard.isMoving() == true) {
        thisValue = 0;
      }

      if (thisValue == 1) {

        aces++;
        retVal += 11;

      } else {

        retVal += thisValue;
      }

      if (pos + 1 < cards.size()) dealCard = (CardSprite)cards.elementAt(pos+1);
    }

    // Each ace may drop by 10, and only while the total is still over 21.
    if (aces > 0) {

      for(int i=0;i < aces;i++) {

        if (retVal > 21) retVal -= 10;
      }
    }

    return(retVal);
  }

  /**
   * Compares each player hand with the dealer, queues winning chips into incomingChips and lost
   * stakes into outgoingChips, settles insurance, updates statistics and trophy flags, and records
   * amountBet and amountWon. It only sets up animations; the wallet changes later in the game-over
   * stages.
   */
  private void settleBets() {
    int                 dealerValue, firstValue, secondValue, handVal;
    int           potPaid, potWon;
    ChipStack           chip;

    chip = null;

    dealerValue = handValue(theDealerCards);
    firstValue  = handValue(thePlayerCards[0]);
    secondValue = handValue(thePlayerCards[1]);
    handVal = firstValue;

    BlackjackGame me = this;
    int score = 0;
    // potPaid sums every stake: the bet box, the split stake when hand 1 has a value, and
    // insurance.
    potPaid = betBox.getChipValue();
    potWon = 0;
    showDouble = true;

    if (secondValue > 0)

      potPaid += me.splitBet.getValue();

    if (insuranceBet != null)

      potPaid += insuranceBet.getValue();

    // Hand 0 pays against splitBet when a split happened, and hand 1 against the bet box. A hand
    // valued 0 is skipped, and score 1 marks a lost hand.
    for (int hand = 0; hand < 2; hand++) {

      score = 0;

      if (hand == 1) {
        handVal = secondValue;
      }

      if (handVal > 0) {

        // A bust loses even when the dealer also busts, because it is checked first.
        if (handVal > 21) {

          score = 1;

        } else if (dealerValue > 21 || handVal > dealerValue) {

          // Each winning chip carries the applyPercent result minus the stake and flies from 120,0
          // onto that stake, while potWon adds the full applyPercent result.
          chip = new ChipStack(me);

          // a two-card 21 pays 3 to 2
          if (handVal == 21 && thePlayerCards[hand].size() == 2) {

            if (me.splitBet != null && hand == 0) {

              potWon += BetScreen2.applyPercent(me.splitBet.getValue(),
                      3,
                      2);
              chip.startMove(120, 0,
                      me.splitBet.getPosX(),
                      me.splitBet.getPosY(),
                      bank.settings.blackjack.animations,
                      (BetScreen2.applyPercent(me.splitBet.getValue(),
                      3,
                      2) - me.splitBet.getValue()), false);
            } else {

              potWon += BetScreen2.applyPercent(me.betBox.getChipValue(),
                      3, 2);

              chip.startMove(120, 0,
                      me.betBox.getPosX(),
                      me.betBox.getPosY(),
                      bank.settings.blackjack.animations,
                      (BetScreen2.applyPercent(me.betBox.getChipValue(),
                      3,
                      2) - me.betBox.getChipValue()),
                      false);
            }

            me.incomingChips.addElement(chip);
            me.engine.sound.play(4008);

          } else {

            if (me.splitBet != null && hand == 0) {

                potWon += BetScreen2.applyPercent(me.splitBet.getValue(),
                        1, 1);
                chip.startMove(120, 0,
                        me.splitBet.getPosX(),
                        me.splitBet.getPosY(),
                        bank.settings.blackjack.animations,
                        (BetScreen2.applyPercent(me.splitBet.getValue(),
                        1,
                        1) - me.splitBet.getValue()),
                        false);
            } else {

                potWon += BetScreen2.applyPercent(me.betBox.getChipValue(), 1, 1);
                chip.startMove(120, 0,
                        me.betBox.getPosX(),
                        me.betBox.getPosY(),
                        bank.settings.blackjack.animations,
                        (BetScreen2.applyPercent(me.betBox.getChipValue(),
                        1, 1) - me.betBox.getChipValue()),
                        false);
            }
            me.incomingChips.addElement(chip);
            me.engine.sound.play(4008);
          }
        } else if (dealerValue > 21 || handVal < dealerValue) {
            // Equal totals fall through with score 0, a push: the stake stays and returns to the
            // wallet in stage 1.
            score = 1;
        }
      }
      // The lost stake flies to 120,0. For hand 0, splitBet is handed over to outgoingChips and
      // the field is cleared; otherwise the bet box loses its chips through takeChips.
      if (score == 1) {

        // the lost stake goes to the dealer
        if (me.splitBet != null && hand == 0) {

          if (me.splitBet != null) {

              me.splitBet.startMove(me.splitBet.getPosX(),
              me.splitBet.getPosY(),
              120, 0,
              me.bank.settings.blackjack.animations,
              me.splitBet.getValue(),
              false);
              me.outgoingChips.addElement(me.splitBet);
              me.splitBet = null;
              me.engine.sound.play(4008);
          }
        } else {

            if (me.betBox != null &&
                me.betBox.hasChips()) {
                chip = me.betBox.takeChips();
                chip.startMove(chip.getPosX(),
                               chip.getPosY(),
                               120,
                               0,
                               me.bank.settings.blackjack.animations,
                               chip.getValue(),
                               true);
                me.outgoingChips.addElement(chip);
                me.engine.sound.play(4008);
            }
        }
      }
    }

    // Insurance is judged on a counted two-card dealer 21. If hand 0 is also 21, the insurance
    // stake only returns to the balance spot. Otherwise a chip of twice the stake flies in and
    // potWon gains it (insurance 12 pays a 24 chip). Without a dealer 21 the insurance goes to the
    // dealer.
    if (me.insuranceBet != null) {

      if (dealerValue == 21 && theDealerCards.size() == 2) {

          if (firstValue == 21) {

              potWon += me.insuranceBet.getValue();
              me.insuranceBet.startMove(me.insuranceBet.getPosX(),
                                     me.insuranceBet.getPosY(),
                                     148, 225,
                                     me.bank.settings.blackjack.animations,
                                     me.insuranceBet.getValue(),
                                     false);
             me.outgoingChips.addElement(me.insuranceBet);
              me.insuranceBet = null;
              me.engine.sound.play(4008);
          } else {

              // insurance pays 2 to 1
              potWon += (me.insuranceBet.getValue()<<1);

              chip = new ChipStack(me);
              chip.startMove(120, 0,
                             me.insuranceBet.getPosX(),
                             me.insuranceBet.getPosY(),
                             me.bank.settings.blackjack.animations,
                             (me.insuranceBet.getValue()<<1),
                             true);
              me.incomingChips.addElement(chip);

              me.engine.sound.play(4008);
          }
      } else {

          me.insuranceBet.startMove(me.insuranceBet.getPosX(),
                                 me.insuranceBet.getPosY(),
                                 120, 0,
                                 me.bank.settings.blackjack.animations,
                                 me.insuranceBet.getValue(),
                                 false);

         me.outgoingChips.addElement(me.insuranceBet);
          me.insuranceBet = null;
          me.engine.sound.play(4009 + Clock.random(3));
      }
    }

    // Sound 4014 plays on any winnings and plays again when winnings exceed stakes.
    if (potWon > 0) {
        me.engine.sound.play(4014);
    }

    if (potWon >= potPaid) {
      if (potWon - potPaid > 0) {

          me.engine.sound.play(4014);

      }
    }

    // Statistics slot 1 accumulates winnings, stakes and rounds played.
    me.bank.stats[1].winnings += potWon;
    me.bank.stats[1].bets += potPaid;

    me.bank.stats[1].gamesPlayed++;

    if (bank.trophies[12] == false) {

      // The trophy 12 flag is set by any two-card 21, whether or not that hand won.
      if ((firstValue == 21 && thePlayerCards[0].size() == 2)
          || (secondValue == 21 && thePlayerCards[1].size() == 2)) {

        awardCufflinks = true;
      }
    }

    // a winning hand of five or more cards
    if (bank.trophies[13] == false) {

      // Counts only a hand of five or more cards that did not bust and either beat the dealer or
      // saw the dealer bust; a push does not count.
      if (((thePlayerCards[0].size() >= 5) &&

          ((firstValue > dealerValue) || dealerValue > 21) &&
           (firstValue <= 21)) ||
          ((thePlayerCards[1].size() >= 5) &&

          ((secondValue > dealerValue) || dealerValue > 21) &&
           (secondValue <= 21))) {

        awardHorseShoe = true;
      }
    }

    // Held until settleRound, which is called from stage 2.
    amountBet = potPaid;
    amountWon = potWon;
  }

  // card index 0..51, thirteen per suit, ace first
  private static int cardValue(int i) {
    i--; // the callers pass the rank 1..13: as card index 0..12 (first suit)

    // Each suit block maps its first nine indices to 1 through 9 and its last four to 10. Example:
    // rank 1 gives index 0 and value 1, the ace; rank 13 gives index 12 and 10. Anything outside
    // 0..51 after the decrement, such as rank 0, returns 0.
    if (i >= 0 && i <= 8) {
      return(i + 1);
    } else if (i >= 9 && i <= 12) {
      return(10);
    } else if (i >= 13 && i <= 21) {
      return(i - 12);
    } else if (i >= 22 && i <= 25) {
      return(10);
    } else if (i >= 26 && i <= 34) {
      return(i - 25);
    } else if (i >= 35 && i <= 38) {
      return(10);
    } else if (i >= 39 && i <= 47) {
      return(i - 38);
    } else if (i >= 48 && i <= 51) {
      return(10);
    }
    return(0);
  }

  private void redrawButtons() {
    // Marks the 240×37 strip at y 247 for repaint.
    view.markArea(0, 247, 240, 37);
  }

  /**
   * Paints in layers: balance, dealer cards, player hands, totals, then chip stacks and
   * finishedHands on top. The balance and totals are redrawn only where their areas are visible.
   */
  public final Result draw() {
    String      text;
    int       value;

    // The balance image and wallet value sit at 148,225 and 165,226, the same spots chips fly to
    // and refreshBalance marks.
    if (view.isAreaVisible(148,
                        225,
                        82,
                        18)) {
      view.drawImage(625,
           148,
           225, 0,
           255);
    }

    if (view.isAreaVisible(165, 226,
          60, 13)) {

        text = "";

        text = (text + bank.getWallet());

        view.drawText(
                text,
                165,
                226,
                60,
                0, 0, 255);
    }

    if (theDealerCards.size() != 0) currentCard = (CardSprite)theDealerCards.elementAt(0);
    for(int i=0;i < theDealerCards.size();i++) {

      currentCard.draw();

      if (i + 1 < theDealerCards.size()) currentCard = (CardSprite)theDealerCards.elementAt(i+1);
    }

    for(int hand=0;hand < 2;hand++) {

      if (thePlayerCards[hand].size() != 0) currentCard = (CardSprite)thePlayerCards[hand].elementAt(0);
      for(int i=0;i < thePlayerCards[hand].size();i++) {

        currentCard.draw();

        if (i + 1 < thePlayerCards[hand].size()) currentCard = (CardSprite)thePlayerCards[hand].elementAt(i+1);
      }
    }

    // The dealer total is shown once two cards are out and only when positive; while the first
    // card is face down it shows only the counted cards.
    if (theDealerCards.size() > 1 && view.isAreaVisible(66, 50,
                                                  20, 13)) {

        value = handValue(theDealerCards);

        text = "";

        text = (text + value);

        if (value > 0) {

            view.drawText(
                    text,
                    66,
                    50,
                    20,
                    0, 0, 255);
        }
    }

    // Totals use the same rectangles refreshHandLabels marks: 18,150 and 143,150 when split,
    // 26,150 otherwise.
    if (thePlayerCards[0].size() > 0) {

        if (playerSplit == true) {

            if( view.isAreaVisible(18, 150,
                    20, 13))
            {
            value = handValue(thePlayerCards[0]);
            text = "";
            text = (text + handValue(thePlayerCards[0]));
            if (value > 0) {
                view.drawText(
                        text,
                        18,
                        150,
                        20,
                        0, 0, 255);
                         }
            }

            if (view.isAreaVisible(143, 150,
                          20, 13)) {
                value = handValue(thePlayerCards[1]);
                text = "";
                text = (text + handValue(thePlayerCards[1]));
                if (value > 0) {
                    view.drawText(
                            text,
                            143,
                            150,
                            20,
                            0, 0, 255);
                }
            }

        } else if (view.isAreaVisible(26, 150, 20, 13)) {
             value = handValue(thePlayerCards[0]);
             text = "";
             text = (text + handValue(thePlayerCards[0]));
             if (value > 0) {
                view.drawText(
                        text,
                        26,
                        150,
                        20,
                        0, 0, 255);
             }
        }
    }

    // Chips are drawn after the cards, so stacks sit above them.
    if (betBox != null) betBox.drawChips();

    if (dragChips != null) {
      dragChips.render();
    }

    if (splitBet != null) splitBet.render();
    if (insuranceBet != null) insuranceBet.render();
    if (betInFlight != null) betInFlight.render();
    if (betReturning != null) betReturning.render();

    if (incomingChips.size() != 0) selectedChips = (ChipStack)incomingChips.firstElement();
    for(int i=0;i < incomingChips.size();i++) {
      ((ChipStack)incomingChips.elementAt(i)).render();
      selectedChips = (ChipStack)incomingChips.elementAt(i);
    }

    if (outgoingChips.size() != 0) selectedChips = (ChipStack)outgoingChips.firstElement();
    for(int i=0;i < outgoingChips.size();i++) {
      ((ChipStack)outgoingChips.elementAt(i)).render();
      selectedChips = (ChipStack)outgoingChips.elementAt(i);
    }

    if (finishedHands.size() > 0) {
      currentCard = (CardSprite)finishedHands.firstElement();

      for (int index = 0; index < finishedHands.size(); index++) {
        ((CardSprite)finishedHands.elementAt(index)).draw();
        currentCard = (CardSprite)finishedHands.elementAt(index);
      }
    }

    return(Result.DONE);
  }

  /**
   * Marks the total-label areas that draw checks; moving a label means changing both methods.
   */
  private void refreshHandLabels() {

      if (playerSplit == true) {

          view.markArea(18, 150,
                  20, 13);
          view.markArea(143, 150,
                  20, 13);
      } else {
          view.markArea(26, 150,
                  20, 13);
      }
      view.markArea(66, 50,
              20, 13);
  }

  private void refreshBalance() {
      view.markArea(165, 226,
              60, 13);
  }

  public final Result drawBackground() {
    int   imageX;

    // Clears to the player's background colour before the fixed table images.
    engine.tileLayer.clear(bank.getBackgroundColor());

    view.drawImage(1200, 173, 0, 0, 255);

    // Centres image 1202 horizontally. For a 240-wide layer and a 100-wide sprite, x is (240 −
    // 100) / 2 = 70.
    imageX = engine.tileLayer.getImageWidth();
    imageX = (imageX - TileLayer.spriteWidth(1202)) / 2;
    view.drawImage(1202,
          imageX,
          80, 0,
          255);

    return(Result.DONE);
  }

  /**
   * Reports the round and unlocks trophies 12 and 13 when their flags are set. Clearing the flags
   * and totals makes a second call report zeros.
   */
  private void settleRound() {
      bank.updateLevel();

      if (awardCufflinks == true) {
          bank.unlockTrophy(12);
          awardCufflinks = false;
      }
      if (awardHorseShoe == true) {
          bank.unlockTrophy(13);
          awardHorseShoe = false;
      }

      bank.checkTrophies( amountBet, amountWon, false, 0);

      amountWon = 0;
      amountBet = 0;
  }

  // mode 0 restores the state, mode 1 stores it
  protected final Result loadState(SettingsNode stream) {

    // Each get call takes a key, the current value and a default, so one sequence serves both
    // saving and restoring; a new field needs a single such call.
    playerTurn             = stream.getBoolean("m_playerTurn", playerTurn, false);
    handOver               = stream.getBoolean("m_handOver", handOver, false);
    cardsDealt             = stream.getInt("m_noDeals", cardsDealt, 0);
    gameOverStage          = stream.getInt("m_gameOverStage", gameOverStage, 0);
    waitForOK              = stream.getBoolean("m_waitForOK", waitForOK, false);
    showDouble             = stream.getBoolean("m_showDouble", showDouble, true);
    playedSplitSound       = stream.getBoolean("m_playedSplitSound", playedSplitSound, false);
    playedInsuranceSound   = stream.getBoolean("m_playedInsuranceSound", playedInsuranceSound, false);

    dealDone    = stream.getBoolean("m_dealDone",  dealDone, false);
    insuranceOffered = stream.getBoolean("m_insuranceOffered",  insuranceOffered, false);
    playerHit              = stream.getBoolean("m_playerHit",  playerHit, false);
    playerDoubled          = stream.getBoolean("m_playerDoubled", playerDoubled, false);
    playerSplit            = stream.getBoolean("m_playerSplit", playerSplit, false);
    currentSplitDeck       = stream.getInt("m_currentSplitDeck", currentSplitDeck, 0);

    amountWon              = stream.getInt("m_AmountWon", amountWon, 0);
    amountBet              = stream.getInt("m_AmountBet", amountBet, 0);
    awardHorseShoe         = stream.getBoolean("m_awardHorseShoe", awardHorseShoe, false);
    awardCufflinks         = stream.getBoolean("m_awardCufflinks", awardCufflinks, false);

    gameState              = stream.getInt("m_gameState", gameState, 1);

    // betBox is used directly, so start must have run before loadState.
    betBox.loadState(stream, 0);

    boolean isThereSplitChips = false, isThereInsuranceChips = false;

    // When saving, the presence flags come from the fields; when restoring they are read back and
    // decide whether each stack is rebuilt.
    if (stream.getMode() == 1) {
      isThereSplitChips     = (splitBet != null);
      isThereInsuranceChips = (insuranceBet != null);
    }

    isThereSplitChips     = stream.getBoolean("isThereSplitChips", isThereSplitChips, false);
    isThereInsuranceChips = stream.getBoolean("isThereInsuranceChips", isThereInsuranceChips, false);

    if (isThereSplitChips == true) {
      if (stream.getMode() == 0) {
        if (splitBet == null) splitBet = new ChipStack(this);
        splitBet.persist(stream);
        // A restored stack jumps to its table spot (5,110 for split, 30,50 for insurance) with
        // animation off.
        splitBet.startMove(0, 0,
                 5, 110,
                 false,
                 splitBet.getValue(),
                 false);
      } else splitBet.persist(stream);
    }

    if (isThereInsuranceChips == true) {
      if (stream.getMode() == 0) {
        if (insuranceBet == null) insuranceBet = new ChipStack(this);
        insuranceBet.persist(stream);
        insuranceBet.startMove(0, 0,
                30,
                50,
                false,
                insuranceBet.getValue(),
                false);
      } else insuranceBet.persist(stream);
    }

    // chips still in flight are refunded to the wallet
    if (stream.getMode() == 1) {
      if (dragChips != null) bank.adjustWallet(dragChips.getValue());
      if (betReturning != null) bank.adjustWallet(betReturning.getValue());
      if (betInFlight != null) bank.adjustWallet(betInFlight.getValue());
    }

    // These flags steer visit: dealer list first, then hand 0 and hand 1 with restoringHandIndex,
    // then the dealing list. Each must be set before its persist call.
    restoringPlayerCards = false;
    restoringDealingList = false;
    theDealerCards.persist(stream, "m_theDealerCards", this);

    restoringPlayerCards = true;
    restoringHandIndex = 0;
    thePlayerCards[restoringHandIndex].persist(stream, "m_thePlayerCards0", this);

    restoringHandIndex = 1;
    thePlayerCards[restoringHandIndex].persist(stream, "m_thePlayerCards1", this);

    restoringDealingList = true;
    dealingList.persist(stream, "m_dealingList", this);

    if (stream.getMode() == 0) {
      // gameState 0 means a round was running, so buttons are rebuilt for either the settle step
      // or the player's turn.
      if (gameState == 0) {
        if (handOver == true) {
          showSettleButtons();
          view.selectWidget(1);
        } else {
          view.enableButtons();
          view.selectWidget(3011);
          view.setWidgetFlag(1, false);
          if (playerSplit == true) {
            view.setWidgetFlag(3013, false);
          }
          if (thePlayerCards[0].size() > 2) {
            view.setWidgetFlag(3014, false);
          }
          if (bank.getWallet() == 0) {
            view.setWidgetFlag(3014, false);
            view.setWidgetFlag(3013, false);
          }
        }
        disableChipButtons();
        view.setWidgetFlag(3010, false);
      }
      // Split is also disabled when the first two player cards differ in cardValue; a lone card
      // compares with itself and leaves it enabled.
      if (thePlayerCards[0].size() != 0) {
        CardSprite card = (CardSprite)thePlayerCards[0].firstElement();
        int value = cardValue(card.getRank());
        if (thePlayerCards[0].size() > 1) {
          card = (CardSprite)thePlayerCards[0].elementAt(1);
        }
        if (value != cardValue(card.getRank())) {
          if (stream.getMode() == 0) {
            view.setWidgetFlag(3013, false);
          }
        }
      }
    }

    return(Result.DONE);
  }

  /**
   * Callback for each list element in loadState. The dealing list yields FlagPair records,
   * defaulting to a face-up player card; the other lists yield cards.
   */
  public final Object visit(SettingsNode stream, Object obj) {
    CardSprite card;
    FlagPair deal;

    if (restoringDealingList) {

      deal = new FlagPair();

      // On restore any passed object is ignored and a fresh record is filled.
      if (stream.getMode() == 0) {
        obj = null;
      }

      if (obj != null) {
        deal = (FlagPair)obj;
      }

      deal.cardTo = stream.getBoolean("cardTo", deal.cardTo, false);
      deal.isFaceUp = stream.getBoolean("isFaceUp", deal.isFaceUp, true);
      return deal;
    }

    card = new CardSprite(this);

    // Restored cards are bound to the game reached through the player data and its core form. Each
    // is placed with dealTo from 0,0 at the slot given by its target list's current size, using
    // the same x bases as dealing and no animation.
    if (stream.getMode() == 0) {
      PlayerData player = (PlayerData)engine.ui.forms.findForm(1190);
      BetScreen2 screen = (BetScreen2)engine.ui.forms.findForm(player.getCoreFormId());
      BlackjackGame game = (BlackjackGame)screen.view;
      card = new CardSprite(game);
      card.loadState(stream);

      if (restoringPlayerCards == true) {
          if (playerSplit == false) {
              card.dealTo(0, 0, (40 + (game.getHandSize(0) * 10)), 164, card.isFaceUp(), false);
          } else if (restoringHandIndex == 1) {
              card.dealTo(0, 0, (140 + (game.getHandSize(1) * 10)), 164, card.isFaceUp(), false);
          } else {
              card.dealTo(0, 0, (30 + (game.getHandSize(0) * 10)), 164, card.isFaceUp(), false);
          }
      } else {
          card.dealTo(0, 0, (80 + (game.theDealerCards.size() * 10)), 64, card.isFaceUp(), false);
      }
    } else {

      // Saving writes the existing card as it stands.
      card = (CardSprite)obj;

      card.loadState(stream);
    }
    return card;
  }

  /**
   * Card count of player hand 0 or 1; visit uses it to compute slot positions.
   */
  private int getHandSize(int hand) {
    return thePlayerCards[hand].size();
  }
}
