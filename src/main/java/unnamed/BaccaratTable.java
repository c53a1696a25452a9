/*
 * Runs a three-card table game. The player stakes chips on two spots, and cards are dealt to a
 * player row and a dealer row. A third spot receives a play bet before the hands are settled.
 * Input from onTouch (chip dragging) and onEvent (buttons) moves chips between the wallet in
 * m_playerData and the spots in m_betSpots, either directly or by queueing animated ChipStack
 * moves in m_pendingActions. update runs one deal stage per frame through m_dealCount, and only
 * while no chip or card is moving, so each animation a stage starts finishes before the next
 * stage. evaluateHand turns three cards into one int with the hand category in its top digit, so
 * two hands compare with plain integer comparison; loadState and visit rebuild the table from a
 * SettingsNode.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * Implements Visitor so that the card lists can hand each stored card node to visit while
 * loadState restores them.
 */
public final class BaccaratTable extends Behavior implements Visitor
  {
  private GameScreen m_game;
  
  HelpOverlayScreen m_form;
  
  private PlayerData m_playerData;
  
  /**
   * Chip stacks in flight, each a SlotState whose betSpot code decides what update does when the
   * stack stops: 0 to 2 puts it on that spot, 254 credits the wallet, and 255 just drops it from
   * the table.
   */
  private ActionList m_pendingActions;
  
  /**
   * Index 0 sits on widget 10002, index 1 on 10003 and index 2 on 10004. All three are created in
   * start, and only 0 and 1 can be chosen by the player; 2 is filled by the play command.
   */
  BetScreen [] m_betSpots;
  
  /**
   * Stack held under the finger. Its value has already left the wallet and is counted by
   * getMaxBetOnTable.
   */
  private ChipStack m_dragChip;
  
  /**
   * Widget id of the chip button or spot that was pressed but not yet dragged out of; 0xffff means
   * none.
   */
  private int m_pressedButtonId;
  /**
   * Widget id (10002 or 10003) of the spot that new chips go to, or 0xffff when no spot is chosen.
   */
  int m_selectedBet;
  /**
   * Restored by loadState and compared in onEvent: a spot equal to it keeps its tooltips on when
   * the selection moves elsewhere.
   */
  int m_selectedKeyBet;
  
  /**
   * True from the deal command until stage 16 of update. Together with m_betsLocked it makes
   * isBusy block betting input.
   */
  private boolean m_dealing;
  /**
   * Set when a hand is settled, so the finished table stays frozen until gadget 1 clears the
   * cards.
   */
  boolean m_betsLocked;
  
  /**
   * True after spot 10003 was chosen. The chip placement in onEvent then refuses amounts that
   * would leave the wallet unable to cover another stake of that spot's size.
   */
  private boolean m_anteSelected;
  /**
   * Stage run by update's switch: 0 to 5 deal cards, 6 waits for play or fold, 8 reveals the
   * dealer, 9 to 15 settle and collect, and 16 ends the hand.
   */
  int m_dealCount;
  
  /**
   * Zeroed when a deal starts and restored by loadState; nothing else in this class reads it.
   */
  private int m_lastCardScore;
  
  /**
   * Set at stage 9: 0 when a qualifying dealer beat the player, 1 otherwise. Stages 12 and 14 pay
   * out only on 1.
   */
  private int m_winAmount;
  /**
   * Stake copies taken at stage 9 (play from spot 2, ante from spot 1, pair plus from spot 0) for
   * checkTrophies. Each is cleared after its own settlement stage.
   */
  private int m_playAmount;
  private int m_anteAmount;
  private int m_pairPlusAmount;

  /**
   * Set to 1 at stage 6 and when the table is cleared; no code in this class reads it back.
   */
  public int m_refreshPending = 0;
  
  /**
   * Tells visit which row a restored card belongs to. loadState sets it before each persist call.
   */
  private boolean m_loadingDealer;
  
  private ActionList m_playerCards;
  private ActionList m_dealerCards;
  /**
   * Cards flying back to the deck. update returns each one to the deck once it stops moving.
   */
  private ActionList m_discardedCards;
  
  /**
   * Chip value of each spot, captured when the deal command starts a hand.
   */
  private int [] m_initialBetValues;
 
  /**
   * Only wires references and resets state. The deck and the bet spots are built later in start,
   * so m_betSpots holds nulls until then, and most loops here test each entry for null.
   */
  public BaccaratTable (Component parent)
    {
    
    m_pendingActions = new ActionList();
    m_playerCards = new ActionList();
    m_dealerCards = new ActionList();
    m_discardedCards = new ActionList();
    m_initialBetValues = new int [3];
    m_betSpots = new BetScreen[3];
    
    setName ("tbltpc");
    
    super.attachTo (parent);
    
    // Screen 1, form 1002 and the player data form 1190 are fetched once and kept for the table's
    // whole life.
    m_game = (GameScreen) lookup (1);
    m_form = (HelpOverlayScreen) lookup (1002);
    
        m_playerData = (PlayerData) m_game.ui.forms.findForm(1190);
        for (int i = 0; i < 3; i = i + 1)
        {
            m_betSpots[i] = null;
        }
        m_dragChip = null;
    
    // 0xffff marks "no selection" for all three id fields, and every check compares against it.
    m_selectedBet = 0xffff;
    m_selectedKeyBet = 0xffff;
    m_pressedButtonId = 0xffff;
    
    deck = null;
    
    m_dealing = false;
    m_betsLocked = false;
    m_dealCount = 0;
    
    m_lastCardScore = 0;
    m_playAmount = 0;
    m_anteAmount = 0;
    m_pairPlusAmount = 0;
    }
  
  /**
   * Must run before update, draw or input, because those use deck and the spot objects created
   * here.
   */
  public final Result start ()
    {

    deck = new CardDeck2 (this);
    deck.fillDeck();
    
    // Spot i is centred on the bounds of widget 10002 + i, so index 2 sits on 10004, where the
    // play stake is flown.
    for (int i = 0; i < 3; i = i + 1)
        {
        m_betSpots[i] = new BetScreen (this);
        
        if (m_betSpots[i] != null)
          {
            Rect2 bounds = new Rect2();
          
          if (i != 2)
            {
              m_form.getWidgetBounds(i + 10002, bounds);
            }
          else
            {
              m_form.getWidgetBounds(10004, bounds);
            }
          
          m_betSpots[i].centerOn (bounds, true);
            
          }
        }
    
    m_dragChip = null;
    for (int i = 0; i < 3; i = i + 1)
    {
        m_initialBetValues[i] = 0;
    }

    return Result.CONTINUE;
    
    }
  
  /**
   * Per frame, this settles chip animations, steps card animations, returns stopped discards to
   * the deck, and then, if a deal is running and nothing moves, executes one stage of the deal.
   */
  public final Result update ()
  {            
    boolean chipsMoving = false;
    boolean cardsAnimating = false;
    boolean cardsWereAnimating = false;

    // Starts as a spare sprite, so card is never null when the player row is empty.
    CardSprite card = new CardSprite(this);

    if (m_playerCards.size() != 0)
    {
        card = (CardSprite) m_playerCards.lastElement();
    }

    for (int i = 0; i < 3; i = i + 1)
    {
        if (m_betSpots[i] != null)
        {
            m_betSpots[i].setToolTipsActive(true);
        }
    }

    // Each stopped stack is resolved by its betSpot code and then removed. i is stepped back after
    // each removal, so the element that slides into slot i is not skipped.
    for (int i = 0; i < m_pendingActions.size(); i = i + 1)
    {
        SlotState current = (SlotState) m_pendingActions.elementAt(i);

        if (current.chips != null)
        {
            current.chips.animate();

            if (!current.chips.isMoving())
            {
                if (current.chips.getValue() > 0)
                {
                    // Plays one of the sounds from 4009 upward, picked with Clock.random(3); empty
                    // stacks stay silent.
                    m_game.sound.play(4009 + Clock.random(3));
                }

                // Code 254 means a refund or a collection. The wallet is credited only now, on
                // arrival, and outside a deal the buttons return to the betting state.
                if (current.betSpot == 254)
                {
                    m_playerData.adjustWallet(current.chips.getValue());
                    refreshHud();

                    if (!m_dealing)
                    {
                        m_form.resetButtons();
                        m_form.enterPlayingState();
                    }
                }
                else if (current.betSpot < 3)
                {
                    if (m_betSpots[current.betSpot] != null)
                    {
                        // Codes 0 to 2 put the stack on that spot through setChips. Bets placed
                        // with buttons and payouts both reach a spot this way.
                        m_betSpots[current.betSpot].setChips(current.chips);
                    }
                }
                else if (current.betSpot == 255)
                {
                    // Code 255 means forfeited chips. They leave the table with no credit; only
                    // the buttons are restored outside a deal.
                    if (!m_dealing)
                    {
                        m_form.enterPlayingState();
                    }
                }

                m_pendingActions.removeElement(current);
                i = i - 1;
            }
            else
            {
                chipsMoving = true;
            }
        }
    }

    // For each card in the row, reset() is called and isMoving is sampled before and after. Any
    // card still moving sets cardsAnimating, which holds back the deal stages below.
    for (int i = 0; i < m_playerCards.size(); i = i + 1)
    {
        CardSprite current = card;

        if (card.isMoving())
        {
            cardsWereAnimating = true;
        }

        current.reset();

        if (current.isMoving())
        {
            cardsAnimating = true;
        }

        card = (CardSprite) m_playerCards.elementAt(i);
    }

    if (m_dealerCards.size() != 0)
    {
        card = (CardSprite) m_dealerCards.lastElement();
    }

    for (int i = 0; i < m_dealerCards.size(); i = i + 1)
    {
        CardSprite current = card;

        if (card.isMoving())
        {
            cardsWereAnimating = true;
        }

        current.reset();

        if (current.isMoving())
        {
            cardsAnimating = true;
        }

        card = (CardSprite) m_dealerCards.elementAt(i);
    }

    // If a card was moving this frame, two 20 by 13 areas are marked so they are repainted.
    if (cardsWereAnimating)
    {
        redrawLabel(27, 173);
        redrawLabel(70, 44);
    }

    if (m_discardedCards.size() != 0)
    {
        card = (CardSprite) m_discardedCards.elementAt(0);
    }

    // Discards that have stopped moving go back into the deck, and the deck is reshuffled after
    // each one.
    for (int i = 0; i < m_discardedCards.size(); i = i + 1)
    {
        CardSprite current = card;

        if (i + 1 < m_discardedCards.size())
        {
            card = (CardSprite) m_discardedCards.elementAt(i + 1);
        }

        current.reset();

        if (!current.isMoving())
        {
            m_discardedCards.removeElement(current);
            deck.addCard(current);
            deck.shuffle();
        }
    }

    // Stages run only while a deal is active and no chip or card moves, so every animation a stage
    // queues completes before the next stage starts.
    if (m_dealing && !cardsAnimating && !chipsMoving)
    {
        // the banker qualifies with queen high or better
        boolean dealerQualifies = false;
        // Both hands are scored each time. evaluateHand gives 0 while a row holds fewer than three
        // cards.
        int dealerHand = evaluateHand(m_dealerCards);
        int playerHand = evaluateHand(m_playerCards);

        // A score of at most 1048576 is below every pair, so the dealer holds only a high card. It
        // then qualifies only through a card of rank 12 or more, or rank 1, which evaluateHand
        // counts as the ace. A pair or better qualifies outright.
        if (dealerHand <= 1048576)
        {
            if (m_dealerCards.size() != 0)
            {
                card = (CardSprite) m_dealerCards.elementAt(0);
            }

            for (int i = 0; i < m_dealerCards.size(); i = i + 1)
            {
                if (card.getRank() >= 12 || card.getRank() == 1)
                {
                    dealerQualifies = true;
                    break;
                }

                if (i + 1 < m_dealerCards.size())
                {
                    card = (CardSprite) m_dealerCards.elementAt(i + 1);
                }
            }
        }
        else
        {
            dealerQualifies = true;
        }

        // Even stages 0, 2 and 4 deal a face-up card to the player row at y 174. Odd stages 1, 3
        // and 5 deal a face-down card to the dealer row at y 64.
        switch (m_dealCount)
        {
            case 0:
            case 2:
            case 4:
            {
                addCard(m_playerCards, 76, 174, true);
            }
            break;

            case 1:
            case 3:
            case 5:
            {
                addCard(m_dealerCards, 76, 64, false);
            }
            break;

            // Stage 6 holds the deal, because the increment after the switch skips it. It repeats
            // until onEvent handles 10020 (play, which jumps to 8) or 10021 (fold, which empties
            // spot 1 so the else branch moves on). With no stake on spot 1 it steps to 7 at once,
            // and the increment below then reaches 8 in the same frame.
            case 6:
            {
                m_refreshPending = 1;

                if (m_betSpots[1].getChipValue() > 0)
                {
                    if (!m_form.isWidgetVisible(10020))
                    {
                        m_form.resetButtons();
                        m_form.enterDealingState();
                    }
                }
                else
                {
                    m_dealCount = m_dealCount + 1;
                }
            }
            break;

            // Stage 8 turns every dealer card face up.
            case 8:
            {
                card = (CardSprite) m_dealerCards.elementAt(0);

                for (int i = 0; i < m_dealerCards.size(); i = i + 1)
                {
                    card.flipUp();

                    if (i + 1 < m_dealerCards.size())
                    {
                        card = (CardSprite) m_dealerCards.elementAt(i + 1);
                    }
                }
            }
            break;

            // Stage 9 books all three stakes into the stats and settles the loss side. A
            // qualifying dealer with a higher score takes spots 1 and 2, and a player score below
            // a pair loses spot 0.
            case 9:
            {
                if (m_betSpots[1] != null && m_betSpots[0] != null && m_betSpots[2] != null)
                {
                    m_playerData.stats[8].bets = m_playerData.stats[8].bets + m_betSpots[1].getChipValue();
                    m_playerData.stats[8].bets = m_playerData.stats[8].bets + m_betSpots[0].getChipValue();
                    m_playerData.stats[8].bets = m_playerData.stats[8].bets + m_betSpots[2].getChipValue();

                    m_playAmount = m_betSpots[2].getChipValue();
                    m_anteAmount = m_betSpots[1].getChipValue();
                    m_pairPlusAmount = m_betSpots[0].getChipValue();
                }

                // Equal scores, or a dealer who does not qualify, leave m_winAmount at 1; stages
                // 12 and 14 then sort out pushes.
                if (dealerHand > playerHand && dealerQualifies)
                {
                    m_winAmount = 0;
                    m_playerData.checkTrophies(0, 0, false, m_betSpots[2].getChipValue() + m_betSpots[1].getChipValue());

                    forfeitSpot(1);
                    forfeitSpot(2);
                }
                else
                {
                    m_winAmount = 1;
                }

                if (playerHand < 1048576)
                {
                    forfeitSpot(0);
                }
            }
            break;

            // Stage 10 pays spot 0 by category: pair 1 to 1, flush 4 to 1, straight 6 to 1, three
            // of a kind 30 to 1, straight flush 40 to 1. Example: a 10 stake with a score from
            // 3145728 up to but not including 4194304 pays 60.
            case 10:
            {
                int payout = 0;

                if (m_betSpots[0] != null && m_betSpots[0].getChipValue() > 0)
                {
                    if (playerHand >= 1048576)
                    {
                        payout = m_betSpots[0].getChipValue();

                        if (playerHand >= 2097152 && playerHand < 3145728)
                        {
                            payout = m_betSpots[0].getChipValue() << 2;
                        }
                        else if (playerHand >= 3145728 && playerHand < 4194304)
                        {
                            payout = m_betSpots[0].getChipValue() * 6;
                        }
                        else if (playerHand >= 4194304 && playerHand < 5242880)
                        {
                            payout = m_betSpots[0].getChipValue() * 30;
                        }
                        else if (playerHand >= 5242880)
                        {
                            payout = m_betSpots[0].getChipValue() * 40;
                        }

                        // payToSpot animates the win onto spot 0, next to the stake still lying
                        // there.
                        payToSpot(payout, 0);

                        if (payout > 0)
                        {
                            m_game.sound.play(4014);
                        }

                        // The winnings stat counts stake plus win, so a 10 stake paid 60 records
                        // 70.
                        payout = payout + m_betSpots[0].getChipValue();
                        m_playerData.stats[8].winnings = m_playerData.stats[8].winnings + payout;

                        m_playerData.checkTrophies(m_betSpots[0].getChipValue(), payout, false, 0);
                    }
                }

                m_pairPlusAmount = 0;
            }
            break;

            // Stage 11 sends everything on spot 0, stake and win, back to the wallet.
            case 11:
            {
                collectSpot(0);
            }
            break;

            // Stage 12 settles spot 1 when the player was not beaten. It pays even money unless
            // the scores are equal, plus a bonus of 1 for a straight, 4 for three of a kind and 5
            // for a straight flush. Example: a 10 stake holding a straight against a lower dealer
            // pays 10 + 10 = 20; a flush gets no bonus.
            case 12:
            {
                int payout = 0;

                if (m_winAmount == 1 && m_betSpots[1] != null)
                {
                    if (playerHand != dealerHand)
                    {
                        payout = m_betSpots[1].getChipValue();
                    }

                    if (playerHand >= 3145728 && playerHand < 4194304)
                    {
                        payout = payout + m_betSpots[1].getChipValue();
                    }
                    else if (playerHand >= 4194304 && playerHand < 5242880)
                    {
                        payout = payout + (m_betSpots[1].getChipValue() << 2);
                    }
                    else if (playerHand >= 5242880)
                    {
                        payout = payout + (m_betSpots[1].getChipValue() * 5);
                    }

                    payToSpot(payout, 1);

                    if (payout > 0)
                    {
                        m_game.sound.play(4014);
                    }

                    payout = payout + m_betSpots[1].getChipValue();
                    m_playerData.stats[8].winnings = m_playerData.stats[8].winnings + payout;
                }

                m_playerData.checkTrophies(m_anteAmount, payout, false, 0);
                m_anteAmount = 0;
            }
            break;

            case 13:
            {
                collectSpot(1);
            }
            break;

            case 14:
            {
                int payout = 0;

                if (m_winAmount == 1 && m_betSpots[2] != null)
                {
                    // Spot 2 pays even money only when the dealer qualified and the scores differ.
                    // Otherwise payout stays 0, and the stake itself is returned at stage 15.
                    if (dealerQualifies && playerHand != dealerHand)
                    {
                        payout = m_betSpots[2].getChipValue();
                    }

                    payToSpot(payout, 2);

                    if (payout > 0)
                    {
                        m_game.sound.play(4014);
                    }

                    payout = payout + m_betSpots[2].getChipValue();
                    m_playerData.stats[8].winnings = m_playerData.stats[8].winnings + payout;
                }

                m_playerData.checkTrophies(m_playAmount, payout, false, 0);
                m_playAmount = 0;
            }
            break;

            case 15:
            {
                collectSpot(2);
            }
            break;

            // Stage 16 ends the hand. isBusy stays true through m_betsLocked until gadget 1 clears
            // the table.
            case 16:
            {
                m_dealing = false;
                m_betsLocked = true;
                m_form.enterHandOverState();
                m_playerData.updateLevel();

                // Trophy 23 goes to a player score of a straight or better.
                if (playerHand >= 3145728)
                {
                    m_playerData.unlockTrophy(23);
                }
            }
            break;

            default:
            {}
            break;
        }

        // Every stage but 6 advances by one. After stage 16, m_dealing is false, so no further
        // stage runs.
        if (m_dealCount != 6)
        {
            m_dealCount = m_dealCount + 1;
        }
    }

    return Result.CONTINUE;
}
  
  /**
   * Paints in layers: wallet box and amount, image 4013, dealer cards, bet spots, player cards,
   * discards, chips in flight, and last the dragged stack, so later items cover earlier ones.
   */
  public final Result draw ()
  {               
        SlotState pending = new SlotState();

        if (m_pendingActions.size() != 0)
        {
            pending = (SlotState) m_pendingActions.firstElement();
        }

        // Each HUD piece is drawn only when m_form.isAreaVisible reports its rectangle. refreshHud
        // marks the wallet text area so that a changed amount is repainted.
        if (m_form.isAreaVisible(148, 225, 82, 18))
        {
            m_form.drawImage(625, 148, 225, 0, 255);
        }

        if (m_form.isAreaVisible(165, 226, 60, 13))
        {
            String walletText = "" + m_playerData.getWallet();
            m_form.drawText(walletText, 165, 226, 60, 0, 0, 255);
        }

        if (m_form.isAreaVisible(173, 0, TileLayer.spriteWidth(4013), TileLayer.spriteHeight(4013)))
        {
            m_form.drawImage(4013, 173, 0, 0, 255);
        }

        drawCards(m_dealerCards);

        // Spots are drawn from index 2 down to 0.
        for (int i = 2; i >= 0; i = i - 1)
        {
            if (m_betSpots[i] != null)
            {
                m_betSpots[i].drawChips();
            }
        }

        drawCards(m_playerCards);

        CardSprite card = new CardSprite(this);

        if (m_discardedCards.size() != 0)
        {
            card = (CardSprite) m_discardedCards.elementAt(0);
        }

        for (int i = 0; i < m_discardedCards.size(); i = i + 1)
        {
            card.draw();

            if (i + 1 < m_discardedCards.size())
            {
                card = (CardSprite) m_discardedCards.elementAt(i + 1);
            }
        }

        // Chip stacks in flight are drawn above the cards so they stay visible while they travel.
        for (int i = 0; i < m_pendingActions.size(); i = i + 1)
        {
            pending = (SlotState) m_pendingActions.elementAt(i);

            pending.chips.render();
        }

        if (m_dragChip != null)
        {
            m_dragChip.render();
        }

        return Result.CONTINUE;
        
  }

  /**
   * Clears to the player's background colour and draws the table image, then highlights the chosen
   * spot.
   */
  public final Result drawBackground ()
    {
    m_game.tileLayer.clear(m_playerData.getBackgroundColor());
    m_form.drawImage (4000, 43, 106, 0, 255);
    
    if (m_selectedBet != 0xffff)
      {
      Rect2 rect = new Rect2();
      int imageId = 4001;
      
      // Spot 10002 uses image 4005; 10003 and any other id use 4001. The sprite actually drawn is
      // imageId + 2.
      switch (m_selectedBet)
        {
        case 10002:
          imageId = 4005;
          break;
        
        case 10003:
          imageId = 4001;
          break;
        
        default:
          break;
        }
      
      m_form.getWidgetBounds(m_selectedBet, rect);
      
      if (m_form.isRectMarked (rect))
        {
        // Centres the sprite in the widget. Example: a widget 60 wide at x 40 with a sprite 20
        // wide gives x = 40 + (60 - 20) / 2 = 60.
        int x = rect.origin.x + (rect.size.x - TileLayer.spriteWidth (imageId)) / 2;
        int y = rect.origin.y + (rect.size.y - TileLayer.spriteHeight (imageId)) / 2;
        m_form.drawImage (imageId + 2, x, y, 0, 255);
        }
      }
    
    return Result.CONTINUE;
    }

  /**
   * Handles chip dragging, with pointer coordinates first converted to form space. Nothing happens
   * while isBusy is true, and the event is always reported as not consumed.
   */
  public final Result onTouch (PointerEvent pointer)
    {
    Rect2 rect = new Rect2();
    PointerAction action = pointer.action;
    int pointerX = m_form.fromScreenX(pointer.x);
    int pointerY = m_form.fromScreenY(pointer.y);
    
    if (!isBusy())
      {
      // With a stack in hand, DRAG moves it, and RELEASE drops it on spot 10002 or 10003 or sends
      // it back.
      if (m_dragChip != null)
        {
        if (action == PointerAction.DRAG)
          {
          dragChipTo (pointerX, pointerY);
          }
        else if (action == PointerAction.RELEASE)
          {
          boolean dropped = false;
          // Only spots 0 and 1 take drops. The loop stops at the first spot whose bounds contain
          // the pointer, edges included.
          for (int i = 10002; (i <= 10003) && !dropped; i = i + 1)
            {
            m_form.getWidgetBounds(i, rect);
            
            if ((pointerX >= rect.origin.x) && (pointerX <= rect.origin.x + rect.size.x) && (pointerY >= rect.origin.y)  && (pointerY <= rect.origin.y + rect.size.y))
              {
              int index = i - 10002;
              
              Rect2 bounds = new Rect2();
              
              // The old selection's rectangle is marked so its highlight is repainted away, then
              // the new one is marked so drawBackground paints it.
              if (m_selectedBet != 0xffff)
                {
                m_form.getWidgetBounds(m_selectedBet, bounds);
                m_form.markRect (bounds);
                m_betSpots[m_selectedBet - 10002].setToolTipsActive (false);
                }
              m_selectedBet = i;
              m_form.getWidgetBounds(m_selectedBet, bounds);
              m_form.markRect (bounds);
              
              if (m_betSpots[index] != null)
                {
                m_game.sound.play(4009);
                // The dragged value joins the spot without touching the wallet, which was charged
                // when the stack was created.
                m_betSpots[index].setChips (m_dragChip);
                m_dragChip = null;
                }
              
              m_betSpots[index].setToolTipsActive (true);
              
              m_form.showStatusText(m_selectedBet - 10002);
              dropped = true;
              }
            }
          
          // A drop outside both spots flies the stack to (148, 245) with code 254, so update
          // refunds it when it lands.
          if (!dropped)
            {
            if (m_dragChip != null)
              {
              SlotState pending = new SlotState();
              int startX = m_dragChip.getPosX();
              int startY = m_dragChip.getPosY();
              pending.chips = m_dragChip;
              pending.betSpot = 254;
              pending.chips.startMove (startX, startY, 148, 245, m_playerData.settings.threeCardPoker.animations, pending.chips.getValue(), false);
              m_pendingActions.addElement(pending);
              m_dragChip = null;
              }
            m_form.resetButtons ();
            m_form.enterPlayingState ();
            }            
          }
        }
      else
        {
        // With nothing in hand, a PRESS records the first chip button (1241 to 1247) or spot
        // (10002, 10003) under the pointer. Chip buttons are tested first.
        if (m_pressedButtonId == 0xffff)
          {
          if (action == PointerAction.PRESS)
            {
            for (int i = 1241; (i <= 1247) && (m_pressedButtonId == 0xffff); i = i + 1)
              {
              m_form.getWidgetBounds(i, rect);
              if ((pointerX >= rect.origin.x) && (pointerX <= rect.origin.x + rect.size.x) && (pointerY >= rect.origin.y)  && (pointerY <= rect.origin.y + rect.size.y))
                {
                m_pressedButtonId = i;
                }
              }
            for (int i = 10002; (i <= 10003) && (m_pressedButtonId == 0xffff); i = i + 1)
              {
              m_form.getWidgetBounds(i, rect);
              if ((pointerX >= rect.origin.x) && (pointerX <= rect.origin.x + rect.size.x) && (pointerY >= rect.origin.y)  && (pointerY <= rect.origin.y + rect.size.y))
                {
                m_pressedButtonId = i;
                }
              }
            }
          }
        else
          {
          // A press becomes a drag only once the pointer leaves that widget's bounds; a RELEASE
          // without that just forgets the press.
          if (action == PointerAction.DRAG)
              {
               m_form.getWidgetBounds(m_pressedButtonId, rect);
              if ((pointerX < rect.origin.x) || (pointerX > rect.origin.x + rect.size.x) || (pointerY < rect.origin.y)  || (pointerY > rect.origin.y + rect.size.y))
                    {
                    int chipValue = 0;
                    
                    GameScreen game = (GameScreen) lookup (1);
                    PlayerData playerData = (PlayerData) game.ui.forms.findForm(1190);
                    
                    // Chip buttons give a fixed value, and 1247 gives the whole wallet. Dragging
                    // out of a spot instead lifts its whole stack and leaves chipValue at 0, so
                    // the wallet code below is skipped.
                    switch (m_pressedButtonId)
                    {
                        case 1241:
                            chipValue = 1;
                            break;

                        case 1242:
                            chipValue = 5;
                            break;

                        case 1243:
                            chipValue = 25;
                            break;

                        case 1244:
                            chipValue = 100;
                            break;

                        case 1245:
                            chipValue = 500;
                            break;

                        case 1246:
                            chipValue = 5000;
                            break;

                        case 1247:
                            chipValue = playerData.getWallet();
                            break;

                        case 10002:
                        case 10003:
                        {
                            int index = m_pressedButtonId - 10002;
                            if (m_dragChip == null)
                            {
                                if (m_betSpots[index] != null)
                                {
                                    m_dragChip = m_betSpots[index].takeChips();

                                    if (m_dragChip != null)
                                    {
                                        m_game.sound.play(4008);
                                    }
                                }
                            }
                        }
                        break;

                        default:
                        {}
                        break;
                    }

                    // The value is clamped to the wallet, then to what the table limit still
                    // allows. Example: wallet 300, limit 500, 400 already bet, chip 500: 300, then
                    // 100.
                    if (chipValue > 0)
                    {
                        if (playerData.getWallet() < chipValue)
                        {
                            chipValue = playerData.getWallet();
                        }

                        int currentBet = getMaxBetOnTable();

                        if (chipValue > (m_form.getMaxBet() - currentBet))
                        {
                            chipValue = m_form.getMaxBet() - currentBet;
                        }
                        
                        // The wallet is charged as soon as the stack is created, before any drop,
                        // which is why a missed drop must refund through code 254.
                        if (m_dragChip == null && chipValue > 0)
                        {
                            m_game.sound.play(4008);
                            m_playerData.adjustWallet(-chipValue);
                            refreshHud();

                            m_dragChip = new ChipStack (this);

                            if (m_dragChip != null)
                            {
                                m_dragChip.startMove (pointerX, pointerY, pointerX, pointerY, true, chipValue, false);
                            }

                            m_game.tileLayer.markAll();
                        }
                        if (m_dragChip != null)
                        {
                            dragChipTo (pointerX, pointerY);
                        }
                    }

                    // The press is cleared after any drag-out. From now on m_dragChip routes
                    // events to the branch above.
                    game.tileLayer.markAll();
                    m_pressedButtonId = 0xffff;
                    }
              }
          else if (action == PointerAction.RELEASE)
            {
            m_pressedButtonId = 0xffff;
            }
          }
        }
      }
    
    return Result.NOT_CONSUMED;
    }
  
  /**
   * Handles widget commands by gadgetId. Chip buttons only set a value and a start point, and the
   * shared code after the switch places that chip on the selected spot. Always reports the event
   * as consumed.
   */
  public final Result onEvent (PointEvent command)
    {
    FormManager forms = (FormManager) lookup (14);
    
    int addAmount = 0;
    int chipValue = -1;
    int startScreenX = 0;
    int startScreenY = 0;
    SlotState pending = new SlotState();
    int dstScreenX;
    int dstScreenY;
    
    Rect2 rect = new Rect2();
    
    switch (command.gadgetId)
      {
      // Gadget 1 clears a settled hand. Every card flies to the top edge (y -44), centred for a
      // 32-pixel card, and joins m_discardedCards for update to return to the deck. Betting then
      // unlocks.
      case 1:
        {
        int centerX = (m_game.tileLayer.getImageWidth() - 32) / 2;
        
        CardSprite card = (CardSprite) m_playerCards.elementAt(0);
        for (int i = 0; i < m_playerCards.size(); i = i + 1)
          {
          CardSprite current = card;
          card.dealTo (current.getX(), current.getY(), centerX, -44, false, m_playerData.settings.threeCardPoker.animations);
          m_discardedCards.addElement(current);
          
          if (i + 1 < m_playerCards.size())
            {
            card = (CardSprite) m_playerCards.elementAt(i + 1);
            }
          }
        m_playerCards.removeAllElements();
        
        CardSprite dealerCard = (CardSprite) m_dealerCards.elementAt(0);
        for (int i = 0; i < m_dealerCards.size(); i = i + 1)
          {
          CardSprite current = dealerCard;
          dealerCard.dealTo (current.getX(), current.getY(), centerX, -44, false, m_playerData.settings.threeCardPoker.animations);
          m_discardedCards.addElement(current);
          
          if (i + 1 < m_dealerCards.size())
            {
            dealerCard = (CardSprite) m_dealerCards.elementAt(i + 1);
            }
          }
        m_dealerCards.removeAllElements();
        
        m_betsLocked = false;
        m_form.resetButtons();
        m_form.enterPlayingState();
        m_refreshPending = 1;
        }
      break;

      // Chip buttons 1241 to 1246 start their stack at y 245, x 0 to 100 in steps of 20. addAmount
      // marks that a chip is to be placed.
      case 1241:
      {
          startScreenX = 0;
          startScreenY = 245;
          chipValue = 1;
          addAmount = 1;
      }
      break;

      case 1242:
      {
          startScreenX = 20;
          startScreenY = 245;
          chipValue = 5;
          addAmount = 1;
      }
      break;

      case 1243:
      {
          startScreenX = 40;
          startScreenY = 245;
          chipValue = 25;
          addAmount = 1;
      }
      break;

      case 1244:
      {
          startScreenX = 60;
          startScreenY = 245;
          chipValue = 100;
          addAmount = 1;
      }
      break;

      case 1245:
      {
          startScreenX = 80;
          startScreenY = 245;
          chipValue = 500;
          addAmount = 1;
      }
      break;

      case 1246:
      {
          startScreenX = 100;
          startScreenY = 245;
          chipValue = 5000;
          addAmount = 1;
      }
      break;

      // 1247 stakes the whole wallet and moves focus to the deal widget 2001.
      case 1247:
      {
          chipValue = m_playerData.getWallet();
          startScreenX = 120;
          startScreenY = 245;
          addAmount = 1;

          m_form.selectWidget(2001);
      }
      break;

      // A deal needs no stack in hand and no deal running. It also needs a table total of at least
      // the small bet, or form 10015 is shown.
      case 2001:
      {
          if (m_dragChip == null && !m_dealing)
          {
              // The wallet must still cover another stake the size of spot 1, or form 10025 is
              // shown. Example: wallet 20 with 30 on spot 1 gives -10 and is refused.
              if (getMaxBetOnTable() >= m_form.getSmallBet())
              {
                  if ((m_playerData.getWallet() - m_betSpots[1].getChipValue()) >= 0)
                  {
                      // With m_dealCount at 0, update begins dealing at stage 0 on its next quiet
                      // frame.
                      m_dealing = true;
                      m_dealCount = 0;
                      m_lastCardScore = 0;
                    for (int i = 0; i < 3; i = i + 1)
                    {
                        m_initialBetValues[i] = m_betSpots[i].getChipValue();
                    }
                    m_form.enterDealingState();
                    m_playerData.stats[8].gamesPlayed = m_playerData.stats[8].gamesPlayed + 1;
                    m_form.showStatusText(0xffff);
                  }
                  else
                  {
                      forms.pushForm(10025, new SaveScreen(), null);
                  }
              }
              else
              {
                  m_game.ui.forms.pushForm(10015, new SaveScreen(), null);
              }
          }
      }
      break;

      // A tap on the spot already selected takes its chips back when not busy. Any other tap moves
      // the selection and its highlight, and outside a deal it focuses chip button 1241.
      case 10002:
      case 10003:
        {
        if (command.gadgetId == 10002)
          {
          m_anteSelected = false;
          }
        else
          {
          m_anteSelected = true;
          }
        
        if ((m_selectedBet == command.gadgetId) && (!isBusy ()))
          {
          collectSpot (command.gadgetId - 10002);
          }
        else
          {
          Rect2 bounds = new Rect2();
          if (m_selectedBet != 0xffff)
            {
            m_form.getWidgetBounds(m_selectedBet, bounds);
            m_form.markRect (bounds);
            // The old spot's tooltips go off unless it is also the key-selected spot. The range
            // check keeps other ids out of the array.
            if (m_selectedKeyBet != m_selectedBet)
              {
              int index = m_selectedBet - 10002;
              if ((index >= 0) && (index < 3))
                {
                m_betSpots[index].setToolTipsActive (false);
                }
              }
            }
          m_selectedBet = command.gadgetId;
          m_form.getWidgetBounds(m_selectedBet, bounds);
          m_form.markRect (bounds);
          m_betSpots[m_selectedBet - 10002].setToolTipsActive (true);
          m_form.showStatusText(m_selectedBet - 10002);
          
          if (!m_dealing)
            {
            m_form.selectWidget(1241);
            }
          }
        }
      break;

      // Play: charges the wallet an amount equal to spot 1 and flies a stack of that value from
      // the wallet box at (148, 225) to spot 10004 (index 2). Both choice widgets are hidden.
      case 10020:
      {
          m_form.getWidgetBounds(10004, rect);

          // The -10 and -9 offsets from the spot centre are the same ones dragChipTo applies to
          // the pointer.
          int toX = rect.origin.x + (rect.size.x / 2) - 10;
          int toY = rect.origin.y + (rect.size.y / 2) - 9;

                  m_playerData.adjustWallet(-m_betSpots[1].getChipValue());
                  refreshHud();

                  pending.chips = new ChipStack(this);

                  if (pending.chips != null)
                  {
                      m_game.sound.play(4009 + Clock.random(3));
                      pending.betSpot = 2;
                      pending.chips.startMove(148, 225, toX, toY, m_playerData.settings.threeCardPoker.animations, m_betSpots[1].getChipValue(), false);

                      m_pendingActions.addElement(pending);
                  }

                  refreshHud();

          // Adding 2 moves the held stage 6 straight to 8, where the dealer hand is shown.
          m_dealCount = m_dealCount + 1;
          m_dealCount = m_dealCount + 1;

          m_form.setWidgetFlag(10021, false);
          m_form.setWidgetFlag(10020, false);

          m_game.tileLayer.markAll();
      }
      break;

      // Fold: books spots 1 and 0 into the stats and forfeits spot 1 only. m_dealCount stays at 6,
      // and the emptied spot lets update's stage 6 move on.
      case 10021:
      {
          m_playerData.stats[8].bets = m_playerData.stats[8].bets + m_betSpots[1].getChipValue();
          m_playerData.stats[8].bets = m_playerData.stats[8].bets + m_betSpots[0].getChipValue();

          forfeitSpot(1);

          m_form.setWidgetFlag(10021, false);
          m_form.setWidgetFlag(10020, false);

          m_game.tileLayer.markAll();
      }
      break;

      default:
        {
        }
      break;
      }
    
    // Shared chip placement, skipped while busy. The value is clamped to the wallet and then to
    // the remaining table limit.
    if ((addAmount != 0) && (!isBusy ()))
      {
      if (m_playerData.getWallet () < chipValue)
        {
        chipValue = m_playerData.getWallet ();
        }
    
      if (chipValue > m_form.getMaxBet () - getMaxBetOnTable ())
        {
        chipValue = m_form.getMaxBet () - getMaxBetOnTable ();
        }
      
          // With spot 10003 selected, a chip that would bring the wallet minus (spot 1 value plus
          // chip) to zero or below is refused with form 10025. Example: wallet 100, 40 on spot 1,
          // chip 60: 100 - 100 = 0, refused.
          int anteValue = 0;

          if (m_betSpots[1].getChipValue() > 0)
          {
              anteValue = m_betSpots[1].getChipValue();
          }

          if ((m_playerData.getWallet() - (anteValue + chipValue)) <= 0)
          {
              if (m_anteSelected)
              {
                  forms.pushForm(10025, new SaveScreen(), null);
                  chipValue = 0;
              }
          }

      // The chip flies from its button to the centre of the selected spot. The wallet is charged
      // now, and update puts the stack on spot m_selectedBet - 10002 when it lands.
      if ((chipValue > 0) && (m_selectedBet != 0xffff))
        {
        m_form.getWidgetBounds(m_selectedBet, rect);
        
        dstScreenX = rect.origin.x + (rect.size.x / 2) - 10;
        dstScreenY = rect.origin.y + (rect.size.y / 2) - 9;

        m_playerData.adjustWallet(-chipValue);
        refreshHud ();
        
        pending.chips = new ChipStack (this);
        
        if (pending.chips != null)
          {
          m_game.sound.play(4008);
          pending.betSpot = m_selectedBet - 10002;
          pending.chips.startMove (startScreenX, startScreenY, dstScreenX, dstScreenY, m_playerData.settings.threeCardPoker.animations, chipValue, false);
          m_pendingActions.addElement(pending);

          m_game.tileLayer.markAll();
          }

          refreshHud();
        }
      }
    
    // Checked after every command: once the table limit is reached or the wallet is empty, focus
    // moves to the deal widget 2001.
    if (getMaxBetOnTable () >= m_form.getMaxBet ())
        {
        m_form.selectWidget(2001);
        }
    
    if (m_playerData.getWallet() == 0)
        {
        m_form.selectWidget(2001);
        }
    
    return Result.CONSUMED;
    
    }
  
  /**
   * Marks the wallet text rectangle so that draw repaints the amount.
   */
  private void refreshHud ()
    {
    m_form.markArea (165, 226, 60, 13);
    }
  
  /**
   * Returns the total staked, not a maximum: stacks in flight to spots 0 to 2, stacks on the
   * spots, and the stack in hand. Refunds (254) and forfeits (255) are left out. Example: 25
   * flying to spot 1, 50 on spot 0 and 5 in hand give 80.
   */
  final int getMaxBetOnTable ()
    {
    int amount = 0;
    
    SlotState pending = new SlotState();
    
    if (m_pendingActions.size() != 0)
      {
      pending = (SlotState) m_pendingActions.firstElement();
      }
    
    for (int i = 0; i < m_pendingActions.size(); i = i + 1)
      {
      
      if (pending.betSpot < 3)
        {
        amount = amount + pending.chips.getValue();
        }
      
      if (i + 1 < m_pendingActions.size()) pending = (SlotState) m_pendingActions.elementAt(i + 1);
      }
    
    for (int i = 0; i < 3; i = i + 1)
      {
      
      if (m_betSpots[i] != null)
        {
        amount = amount + m_betSpots[i].getChipValue();
        }
      }
    
    if (m_dragChip != null)
      {
      amount = amount + m_dragChip.getValue();
      }
    
    return amount;
    
    }
  
  /**
   * Lifts a spot's whole stack and flies it to the wallet box at (148, 225) with code 254. The
   * wallet is credited by update on arrival, not here. Nothing happens when takeChips yields null.
   */
  private void collectSpot (int index)
    {
    if (m_betSpots[index] != null)
      {
      
      SlotState pending = new SlotState();
      
      pending.chips = m_betSpots[index].takeChips();
      
      if (pending.chips != null)
        {
        int startX = pending.chips.getPosX();
        int startY = pending.chips.getPosY();
        
        pending.betSpot = 254;
        pending.chips.startMove (startX, startY, 148, 225, m_playerData.settings.threeCardPoker.animations, pending.chips.getValue(), false);
        m_pendingActions.addElement(pending);
        
        if (pending.chips.getValue() > 0)
          {
          m_game.sound.play(4009);
          }
        }
      }
    }
  
  /**
   * Flies a spot's stack off the screen with code 255, so no wallet credit follows.
   */
  private void forfeitSpot (int index)
    {
    if (m_betSpots[index] != null)
      {
      
      SlotState pending = new SlotState();
      
      pending.chips = m_betSpots[index].takeChips();
      
      if (pending.chips != null)
        {
        
        int srcScreenX = pending.chips.getPosX();
        int srcScreenY = pending.chips.getPosY();
        // The target is the horizontal centre of the layer at minus the height of sprite 822, just
        // above the top edge.
        int dstScreenX = (m_game.tileLayer.getImageWidth() / 2);
        int dstScreenY = -TileLayer.spriteHeight (822);
        
        pending.betSpot = 255;
        pending.chips.startMove (srcScreenX, srcScreenY, dstScreenX, dstScreenY, m_playerData.settings.threeCardPoker.animations, pending.chips.getValue(), false);
        m_pendingActions.addElement(pending);
        
          if (pending.chips.getValue() > 0)
            {
            m_game.sound.play(4008);
            }
        }
      }
    }
  
  /**
   * Creates a new stack of the won value above the top edge and flies it onto the spot, where
   * update merges it with the stake through setChips. A zero payout queues nothing.
   */
  private void payToSpot (int chipValue, int spot)
    {
    if ((m_betSpots[spot] != null) && (chipValue > 0))
      {
      
      SlotState pending = new SlotState();
      
      pending.chips = new ChipStack (this);
      
      if (pending.chips != null)
        {
        
        int x = m_game.tileLayer.getImageWidth() / 2;
        int y = -TileLayer.spriteHeight (822);
        
        pending.betSpot = spot;
        pending.chips.startMove (x, y, m_betSpots[spot].getPosX (), m_betSpots[spot].getPosY (),
                             m_playerData.settings.threeCardPoker.animations, chipValue, false);
        
        m_pendingActions.addElement(pending);
        }
      }
    }
  
  /**
   * True during a deal or while a settled hand is still on the table; betting input is ignored
   * then.
   */
  final boolean isBusy ()
    {
    if ((m_dealing) || (m_betsLocked))
      {
      return true;
      }
    else
      {
      return false;
      }
    }
  
  /**
   * Places the stack at the pointer minus (10, 9), the same offset onEvent uses around spot
   * centres.
   */
  private void dragChipTo (int dstX, int dstY)
    {
    dstX = dstX - 10;
    dstY = dstY - 9;
    
    m_dragChip.setPosition (dstX, dstY);
    }
  
  /**
   * Puts chip values back in the wallet: first stacks in flight, then stacks on all three spots.
   */
  public final void reset ()
    {
    // Walks backwards so that removing an entry does not shift entries not yet visited.
    for (int i = m_pendingActions.size() - 1; i >= 0; i = i - 1)
      {
      SlotState current = (SlotState) m_pendingActions.elementAt(i);
      
      if (current.chips != null)
        {
        m_playerData.adjustWallet(current.chips.getValue());

        m_pendingActions.removeElement(current);
        }
      }
    
    for (int i = 0; i < 3; i = i + 1)
      {
      
      if (m_betSpots[i] != null)
        {
      
        if (m_betSpots[i].getChipValue() > 0)
          {
          ChipStack chips = m_betSpots[i].takeChips();
            m_playerData.adjustWallet(chips.getValue());
          }
       
        }
      }
    }
  
  /**
   * Draws a card and deals it from the deck position (185, 15). A null from drawCard adds nothing.
   */
  private void addCard (ActionList list, int dstX, int dstY, boolean show)
    {
    
    CardSprite card = null;
    
    if ((card = deck.drawCard ()) != null)
      {
      // x comes from 76 plus 32 per card already in the list, so the three slots are at 76, 108
      // and 140. The row's y comes from dstY.
      card.dealTo (185, 15, 76 + (list.size() << 5), dstY, show, m_playerData.settings.threeCardPoker.animations);
      list.addElement(card);
    
      // With animations off, the whole layer is marked for redraw.
      if (!m_playerData.settings.threeCardPoker.animations)
          {
          m_game.tileLayer.markAll();
          }
      }
    }
  
  /**
   * Scores a three-card row as one int: the category base from bit 20 up, then the counted cards'
   * ranks (ace as 14), one per hex digit, most significant first. Returns 0 for fewer than three
   * cards or when the motion check below finds a moving card.
   */
  private int evaluateHand (ActionList list)
    {
    int returnValue = 0;
    
    boolean cardsAreAnimating = false;
    
    CardSprite card = new CardSprite(this);
    
    if (list.size() != 0)
      {
      list.elementAt(0);
      }
    
    if (list.size() < 3)
      {
      return returnValue;
      }
    
    for (int i = 0; i < list.size(); i = i + 1)
      {
      if (card.isMoving())
        {
        cardsAreAnimating = true;
        break;
        }
    
      if (i + 1 < list.size())
        {
        card = (CardSprite) list.elementAt(i + 1);
        }
      }
    
    if (cardsAreAnimating)
      {
      return returnValue;
      }
    
        // handList receives the sorted cards, tempHand is the working copy the sort empties, and
        // mainHand lists the counted cards in order of weight.
        CardSprite [] handList = new CardSprite [3];
        CardSprite [] tempHand = new CardSprite [3];
        CardSprite [] mainHand = new CardSprite [3];
        int mainCard = 0;

        for (int counter = 0; counter < 3; counter = counter + 1)
          {
          handList[counter] = null;
          tempHand[counter] = null;
          }

        for (int counter = 0; counter < 3; counter = counter + 1)
            {
            mainHand[counter] = null;
            }

        tempHand[0] = (CardSprite) list.elementAt(0);
        tempHand[1] = (CardSprite) list.elementAt(1);
        tempHand[2] = (CardSprite) list.elementAt(2);
        
        int handIterator = 0;
        
        // sort the hand by rank, lowest first, aces high
        for (int loopCounter = 0; loopCounter < 3; loopCounter = loopCounter + 1)
            {
            // Each pass takes the lowest remaining rank and nulls it in tempHand. Example: K, A, 4
            // sorts to 4, K, A.
            int lowestRank = 99;
            int lowestIndex = 0;
            
            for (int i = 0; i < 3; i = i + 1)
                {
                if (tempHand[i] != null)
                    {
                    int rank = tempHand[i].getRank();
            
                    if (rank == 1)
                        {
                        rank = 14;
                        }
                
                    if (rank < lowestRank)
                        {
                        lowestIndex = i;
                        lowestRank = rank;
                        }
                    }
                }
            
            handList[handIterator] = tempHand[lowestIndex];
            tempHand[lowestIndex] = null;
            handIterator = handIterator + 1;
            }
        
        // 1 high card, 2 pair, 4 three of a kind, 5 straight, 6 flush, 9 straight flush
        int pattern = 1;
        // Equal ranks sit next to each other after sorting, so only positions 1 and 2, then 0 and
        // 1, are compared. A match puts the pair first in mainHand.
        int lowIndex = 1;
        int highIndex = 2;
        int pairRank = 0;
        
        for (int counter = 0; counter < 2; counter = counter + 1)
            {
            if (handList[lowIndex].getRank() == handList[highIndex].getRank())
                {
                pattern = 2;
                pairRank = handList[lowIndex].getRank();
                mainHand[0] = handList[lowIndex];
                mainCard = mainCard + 1;
                mainHand[1] = handList[highIndex];
                mainCard = mainCard + 1;
                break;
                }
            else
                {
                lowIndex = lowIndex - 1;
                highIndex = highIndex - 1;
                }
            }
        
        int matchCount = 0;
        
        // Three of a kind shows up as a pair whose rank all three cards share.
        if (pattern == 2)
            {
            mainCard = 0;
            
            for (int i = 0; i < 3; i = i + 1)
                {
                if (handList[i].getRank() == pairRank)
                    {
                    matchCount = matchCount + 1;
                    mainHand[mainCard] = handList[i];
                    mainCard = mainCard + 1;
                    }
                }
            
            if (matchCount == 3)
                {
                pattern = 4;
                }
            }
        
        // Three of a kind skips the straight and flush tests. The straight flush walk goes down
        // from the highest card. A card one rank below the current top, or a king under an ace, in
        // the same suit extends the run; a same-suit miss restarts the run there, and cards of
        // other suits are skipped.
        if (pattern != 4)
            {
            int requiredCards = 3;
            int consecutiveCards = 0;
            int highestIndex = 2;
            int currentIndex = 1;
            
            CardSprite [] currentStraight = new CardSprite [3];
            int straightSuit = handList[2].getSuit();

            currentStraight[0] = handList[2];
            
            boolean foundStraightFlush = false;
            
            while (true)
                {
                if (currentIndex < 0)
                    {
                    foundStraightFlush = false;
                    break;
                    }
                else if
                    (((handList[currentIndex].getRank() == (handList[highestIndex].getRank() - 1) || (handList[currentIndex].getRank() == 13 && handList[highestIndex].getRank() == 1)) && (handList[currentIndex].getSuit() == straightSuit)))
                    {
                    consecutiveCards = consecutiveCards + 1;
                    
                    if (consecutiveCards < 3)
                        {
                        currentStraight[consecutiveCards] = handList[currentIndex];
                        }
                    
                    highestIndex = currentIndex;
                    currentIndex = currentIndex - 1;
                    }
                else
                    {
                    if (handList[currentIndex].getSuit() == straightSuit)
                        {
                        consecutiveCards = 0;
                        highestIndex = currentIndex;
                        currentIndex = currentIndex - 1;
                        currentStraight[0] = handList[highestIndex];
                        straightSuit = handList[highestIndex].getSuit();
                        }
                    else
                        {
                        currentIndex = currentIndex - 1;
                        }
                    }
                
                // an ace also continues a run that ends on a two
                if (highestIndex == 0)
                    {
                    if (handList[0].getRank() == 2)
                        {
                        if (handList[2].getRank() == 1 && handList[2].getSuit() == straightSuit)
                            {
                            consecutiveCards = consecutiveCards + 1;
                            
                            if (consecutiveCards < 3)
                                {
                                currentStraight[consecutiveCards] = handList[2];
                                }
                            }
                        }
                    }
            
                // Two extensions chain three cards. Example: 2, 3, A of one suit: the 3 fails
                // under the ace and restarts the run, the 2 extends it, and the ace counts again
                // below the 2.
                if (consecutiveCards >= requiredCards - 1)
                    {
                    for (int i = 0; i < 3; i = i + 1)
                        {
                        mainHand[i] = currentStraight[i];
                        }
                    
                    foundStraightFlush = true;
                    break;
                    }
                }
            
            if (foundStraightFlush)
                {
                pattern = 9;
                mainCard = 3;
                }
            else
                {
                // Flush: counts suits 0 to 3 and, when one suit has three cards, lists them in
                // mainHand from highest down.
                int suit0Count = 0;
                int suit1Count = 0;
                int suit2Count = 0;
                int suit3Count = 0;
                
                int suit = 4;
                int totalSuit = 0;
                boolean foundFlush = false;
                
                for (int i = 0; i < 3; i = i + 1)
                    {
                    switch (handList[i].getSuit())
                        {
                        case 0:
                            {
                            suit0Count = suit0Count + 1;
                            }
                        break;

                        case 1:
                            {
                            suit1Count = suit1Count + 1;
                            }
                        break;

                        case 2:
                            {
                            suit2Count = suit2Count + 1;
                            }
                        break;

                        case 3:
                            {
                            suit3Count = suit3Count + 1;
                            }
                        break;

                        default:
                            {
                            }
                        break;
                        }
                    }
                
                if (suit0Count >= 3)
                    {
                    totalSuit = suit0Count;
                    suit = 0;
                    }
                else
                    {
                    if (suit1Count >= 3)
                        {
                        totalSuit = suit1Count;
                        suit = 1;
                        }
                    else
                        {
                        if (suit2Count >= 3)
                            {
                            totalSuit = suit2Count;
                            suit = 2;
                            }
                        else
                            {
                            if (suit3Count >= 3)
                                {
                                totalSuit = suit3Count;
                                suit = 3;
                                }
                            }
                        }
                    }
                
                if (totalSuit >= 3)
                    {
                    int index = 0;
                    
                    for (int i = 2; i >= 0; i = i - 1)
                        {
                        if (handList[i].getSuit() == suit)
                            {
                            mainHand[index] = handList[i];
                            index = index + 1;
                            
                            if (index >= 3)
                                {
                                foundFlush = true;
                                break;
                                }
                            }
                        }
                    }
                
                if (totalSuit >= 3)
                    {
                    foundFlush = true;
                    }
                
                if (foundFlush)
                    {
                    pattern = 6;
                    mainCard = 3;
                    }
                else
                    {
                    // Plain straight: the same walk without the suit test, and equal ranks are
                    // skipped without a restart. Example: Q, K, A: the king sits under the ace and
                    // the queen under the king.
                    int runLength = 0;
                    int runHighIndex = 2;
                    int runIndex = 1;
                    
                    CardSprite [] run = new CardSprite [3];
                    run[0] = handList[2];
                    
                    boolean foundStraight = false;
                    
                    while (true)
                        {
                        if (runIndex < 0)
                            {
                            foundStraight = false;
                            break;
                            }
                        else if
                            ((handList[runIndex].getRank() == (handList[runHighIndex].getRank() - 1) || (handList[runIndex].getRank() == 13 && handList[runHighIndex].getRank() == 1)))
                            {
                            runLength = runLength + 1;
                            
                            if (runLength < 3)
                                {
                                run[runLength] = handList[runIndex];
                                }
                            
                            runHighIndex = runIndex;
                            runIndex = runIndex - 1;
                            }
                        else
                            {
                            if (handList[runIndex].getRank() != handList[runHighIndex].getRank())
                                {
                                runLength = 0;
                                runHighIndex = runIndex;
                                runIndex = runIndex - 1;
                                run[0] = handList[runHighIndex];
                                }
                            else
                                {
                                runIndex = runIndex - 1;
                                }
                            }
                        
                        if (runHighIndex == 0)
                            {
                            if (handList[0].getRank() == 2)
                                {
                                if (handList[2].getRank() == 1)
                                    {
                                    runLength = runLength + 1;
                                    
                                    if (runLength < 3)
                                        {
                                        run[runLength] = handList[2];
                                        }
                                    }
                                }
                            }
                    
                        if (runLength >= requiredCards - 1)
                            {
                            for (int i = 0; i < 3; i = i + 1)
                                {
                                mainHand[i] = run[i];
                                }
                            
                            foundStraight = true;
                            break;
                            }
                        }
                    
                    if (foundStraight)
                        {
                        pattern = 5;
                        mainCard = 3;
                        }
                    }
                }
            }
        
        // A high card lists all three cards from highest down. A pair or three of a kind appends
        // the cards not of pairRank after the matched ones as kickers.
        if (pattern == 1)
            {
            for (int i = 2; i >= 0; i = i - 1)
                {
                mainHand[mainCard] = handList[i];
                mainCard = mainCard + 1;
                
                if (mainCard == 3)
                    {
                    break;
                    }
                }
            }
        else
            {
            if (pattern == 2 || pattern == 4)
              {
              for (int i = 2; i >= 0; i = i - 1)
                {
                if (handList[i].getRank() != pairRank)
                  {
                  mainHand[mainCard] = handList[i];
                  mainCard = mainCard + 1;
                  
                  if (mainCard == 3)
                    {
                    break;
                    }
                  }
                }
              }
            }
        
        // one hex digit per counted card, highest card in the top digit
        int multiplier = 1;
    
        // Example: a high card of A, 9, 4 gives 14*256 + 9*16 + 4 = 3732. A pair of 8s with a king
        // gives 8*256 + 8*16 + 13 = 2189, plus the pair base.
        for (int i = mainCard - 1; i >= 0; i = i - 1)
            {
            int cardValue = 0;
            CardSprite tempCard = mainHand[i];
            int tempRank = tempCard.getRank();
            
            if (tempRank == 1)
                {
                tempRank = 14;
                }
            
            cardValue = multiplier * tempRank;
            
            multiplier = multiplier << 4;
            
            returnValue = returnValue + cardValue;
            }
        
        // Bases: pair 1048576, flush 2097152, straight 3145728, three of a kind 4194304, straight
        // flush 5242880; a high card adds none. The card digits stay below 4096, so every hand of
        // a higher category scores above every hand of a lower one.
        switch (pattern)
        {
            case 2:
            {
                returnValue = returnValue + 1048576;
            }
            break;

            case 4:
            {
                returnValue = returnValue + 4194304;
            }
            break;

            case 5:
            {
                returnValue = returnValue + 3145728;
            }
            break;

            case 6:
            {
                returnValue = returnValue + 2097152;
            }
            break;

            case 9:
            {
                returnValue = returnValue + 5242880;
            }
            break;

            default:
            {
            }
            break;
        }

        return returnValue;
    
    }
  
  /**
   * Marks a 20 by 13 area at (x, y) for repaint.
   */
  private void redrawLabel (int x, int y)
    {
    m_form.markArea (x, y, 20, 13);
    
    }
  
  /**
   * Draws the cards in list order, so later cards cover earlier ones.
   */
  private static void drawCards (ActionList list)
    {
    CardSprite card = null;
    
    if (list.size() != 0)
      {
      card = (CardSprite) list.lastElement();
      }
    
    for (int i = 0; i < list.size(); i = i + 1)
      {
      card = (CardSprite) list.elementAt(i);
      card.draw();
      }
    }
  
  /**
   * Restores the flags first and sets the form to the hand-over, dealing or playing state to
   * match. It then restores stage, counters and stakes, the deck, each spot and both card rows.
   */
  protected final Result loadState (SettingsNode state)
    {
    m_selectedBet = state.getInt ("m_selectedBet", m_selectedBet, 0xffff);
    m_selectedKeyBet = state.getInt ("m_keySelectedBet", m_selectedKeyBet, 0xffff);
    m_dealing = state.getBoolean ("m_dealing", m_dealing, false);
    // The keys read here differ from the field names: m_betsLocked comes from m_gameOver, and the
    // three stakes come from m_tieBetValue, m_playerBetValue and m_dealerBetValue.
    m_betsLocked = state.getBoolean ("m_gameOver", m_betsLocked, false);
    
    if ((isBusy ()))
      {
      if (m_betsLocked)                 
        {
        m_form.enterHandOverState ();
        }
      else
        {
        m_form.enterDealingState ();
        }
      }
    else
      {
      m_form.enterPlayingState ();
      }
    
    m_dealCount = state.getInt ("m_dealCount", m_dealCount, 0);
    m_lastCardScore = state.getInt ("m_lastCardScore", m_lastCardScore, 0);
    m_winAmount = state.getInt ("m_winBet", m_winAmount, 0);
    m_playAmount = state.getInt ("m_tieBetValue", m_playAmount, 0);
    m_anteAmount = state.getInt ("m_playerBetValue", m_anteAmount, 0);
    m_pairPlusAmount = state.getInt ("m_dealerBetValue", m_pairPlusAmount, 0);
    
    if (deck != null)
      {
      deck.readState (state);
      }
    
    for (int i = 0; i < 3; i = i + 1)
      {
      if (m_betSpots[i] != null)
        {
        m_betSpots[i].loadState (state, i);
        } 
      }
    
    // In mode 0 both rows are emptied first, so restored cards are not appended to the ones
    // already there.
    if (state.getMode () == 0)
      {
      for (; !m_playerCards.isEmpty ();)
        {
        m_playerCards.elementAt(0);
        m_playerCards.removeFirst();
        }
      for (; !m_dealerCards.isEmpty ();)
        {
        m_dealerCards.elementAt(0);
        m_dealerCards.removeFirst();
        }
      }
    
    // m_loadingDealer is set before each persist call, because visit uses it to pick the row and y
    // position of every card restored.
    m_loadingDealer = false;
    m_playerCards.persist (state, "m_playerCards", this);
    m_loadingDealer = true;
    m_dealerCards.persist (state, "m_bankerCards", this);
    
    return Result.CONTINUE;
    }
  
  /**
   * Builds or refreshes one card from a settings node.
   */
  public final Object visit (SettingsNode node, Object item)
    {
    
    new CardSprite(this);
    CardSprite card;
    
    // In mode 0 a new card is created, loaded and placed at once, with animation off, in the next
    // slot of the row chosen by m_loadingDealer, keeping its face-up state.
    if (node.getMode() == 0)
        {
        PlayerData playerData = (PlayerData) m_game.ui.forms.findForm(1190);
      BetScreen2 coreForm = (BetScreen2) m_game.ui.forms.findForm(playerData.getCoreFormId());
      // The card belongs to the table found through the player data's core form, and its slot is
      // counted from that table's lists.
      BaccaratTable table = (BaccaratTable) coreForm.view;
      card = new CardSprite (table);
      card.loadState(node);
      
      if (m_loadingDealer)
        {
        card.dealTo (185, 15, 76 + (table.m_dealerCards.size() << 5), 64, card.isFaceUp(), false);
        }
      else
        {
        card.dealTo (185, 15, 76 + (table.m_playerCards.size() << 5), 174, card.isFaceUp(), false);
        }
      
      }
    else
      {
      // In other modes the given item is treated as a card and passed the node through its
      // loadState.
      card = (CardSprite) item;
      card.loadState (node);
      }
    
    return card;
    
    }
  }
