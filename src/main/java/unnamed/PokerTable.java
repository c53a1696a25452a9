/*
 * Runs a six-seat Texas hold'em table. It builds the deck, the seats and the pot, turns button
 * commands from the table form into player actions, and drives dealing, betting rounds, showdown,
 * payout and the next hand from the per-frame update call. update either steps the end-of-hand
 * state machine kept in endgameState or, while no hand is over, calls playHand. playHand deals one
 * queued card at a time, runs the chip and card animations, waits, and then passes the turn on or
 * closes a betting round. Button handlers only set shared fields (the seats' turn flags,
 * playersDoneCount, animating, waiting, doWait and the call and raise amounts), and playHand picks
 * up from them on later frames. start must run before events, updates or draws, because they index
 * into seats and use the deck and pot that start creates.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * The table itself, and the game flow.
 *
 * Commands:
 * 1    - Reset table
 * 9001 - Start a hand
 * 9002 - Fold
 * 9003 - Call
 * 9004 - Bet / Raise
 * 9012 - Bet amount changed
 * 9013 - Accept the bet amount
 * 9014 - Show the betting buttons
 */
public final class PokerTable extends Behavior implements Visitor
{
	/**
	 * Engine taken from Component.getEngine(). It supplies the sound player, the tile layer that
	 * is marked for a full repaint, and the form manager used to find the player data and dialog
	 * forms.
	 */
	private GameScreen engine;
    /**
     * Table form found with lookup(1002). Every button flag, button label, bet size (getSmallBet,
     * getMaxBet, minBet) and redraw area in this class goes through it.
     */
    private RaiseForm tableView;
    /**
     * Form 1190, which holds the human's wallet, settings, stats and trophies. Wallet checks in
     * this class read it rather than the human seat.
     */
    private PlayerData playerData;
    
    /**
     * Seats are a collection of players at the table.
     */
    ObjectList seats = new ObjectList();
    
    /**
     * Players still waiting for a card while the hand is dealt.
     */
    private ObjectList pendingSeats = new ObjectList();
    
    /**
     * The pot is made up of all player contributions.
     */
    private ChipStack pot;
    
    /**
     * Collection of chip move animations that are running.
     */
    private ObjectList chipMoves = new ObjectList();

    /**
     * Drawn each frame by draw, after the chip moves.
     */
    private ObjectList flyingChipsA = new ObjectList();
    
    /**
     * Drawn each frame by draw, after flyingChipsA.
     */
    private ObjectList flyingChipsB = new ObjectList();
    
    /**
     * Drawn each frame by draw, after both flying chip lists.
     */
    private ObjectList cardMoves = new ObjectList();
    
    /**
     * Board cards in deal order. Their count picks the x slot for the next card (38, 70, 102, 134
     * or 166) both when playHand deals one and when visit restores one.
     */
    ObjectList communityCards = new ObjectList();

    /**
     * Cursor for update's walk over the seats; it only has meaning during that loop.
     */
    private PokerPlayer activeSeat;
    
    /**
     * This is when the deal in is complete.
     */
    private boolean dealDone;
    /**
     * Set once the first queued card goes out. It keeps playHand from marking the deal done before
     * anything was dealt, lets update turn off the buttons on an AI turn, and tells loadState
     * whether to show the betting buttons.
     */
    private boolean dealStarted;
    
    /**
     * Counts turns taken in the current betting round. When it equals seats.size(), playHand
     * checks whether the round may close. Several shortcuts set it straight to seats.size() to
     * force that check at once.
     */
    private int playersDoneCount;
    
    /**
     * True while the end of a hand is being played out.
     */
    private boolean handOver;
    
    /**
     * While true, playHand updates the seats and chip moves every frame. It turns false when
     * nothing moves any more, and that starts the wait.
     */
    private boolean animating;
    
    /**
     * Set when the animations settle. playHand then waits before it passes the turn on, closes a
     * round or splits the pot.
     */
    private boolean waiting;
    /**
     * When false, the wait after animations ends at once. Each action clears it, and the wait
     * branch sets it back to true when it finishes.
     */
    private boolean doWait;
    /**
     * Set when only one seat is left in the hand or when round 3 closes. The next finished wait
     * then splits the pot instead of handling turns.
     */
    private boolean doShowDown;
    /**
     * Clock.now() value taken when the wait began; playHand compares the time since then with 33.
     */
    private int waitStartTime;
    /**
     * Nonzero while an end-of-hand timer runs. onEvent ignores every button during that time,
     * playHand ends the hand once more than 300 has passed since it, and states 4 and 6 set or
     * clear it.
     */
    private int handEndStartTime;
    
    /**
     * State of the end of hand sequence.
     */
    int endgameState;
    
    /**
     * Bet total each seat must reach this round. It is the small bet before the flop and is set
     * back to 0 when a new street is dealt.
     */
    int currentCallAmount;
    /**
     * Raise size shown on the raise button when the bet bar is not used. Before the flop it is
     * twice the small bet, for example 20 for a small bet of 10.
     */
    int currentRaiseAmount;
    
    /**
     * True from end-of-hand state 7 until the reset button is pressed. While it holds, update
     * skips the seat loop and state 8 does nothing, so the table stays still.
     */
    private boolean ended = false;
    
    /**
     * 0 before the flop, then 1, 2 and 3 as board cards are dealt. Closing round 3 leads to the
     * showdown.
     */
    int bettingRound;

    /**
     * Attaches to env and caches the engine, the table form and the player data form. The deck,
     * pot and seats stay null or empty until start runs.
     */
    public PokerTable(Component env)
    {
        super("tbltex"); // Table Texture
        super.attachTo(env);
        
        engine = (GameScreen)Component.getEngine();
        tableView = (RaiseForm)lookup(1002);
        
        playerData = (PlayerData)engine.ui.forms.findForm(1190);
        
        // The deck and pot are built by start, not here, so nothing may draw or update this table
        // before start has run.
        deck = null;
        dealDone = false;
        handEndStartTime = 0;
        handOver = false;
        bettingRound = 0;
        animating = false;
        waiting = false;
        // doWait starts true, so the first settle after animations waits before it acts.
        doWait = true;
        doShowDown = false;
        waitStartTime = 0;

        currentCallAmount = 0;
        currentRaiseAmount = 0;
        
        dealStarted = false;
        playersDoneCount = 0;
        
        pot = null;
        
        endgameState = 0;
    }
    
    /**
     * Returns the bet total of the first seat.
     */
    final int getFirstSeatBet()
    {
        // Precondition: start has filled seats. Seat 0 is read without any check that the list is
        // empty.
        return ((PokerPlayer)seats.firstElement()).getBetTotal();
    }
    
    /**
     * Returns the total of all the bets on the table, the pot included.
     */
    final int getTotalBets()
    {
    	int total = 0;
    	// p is read at index i and moved to index i + 1 only while one exists, so each seat is
    	// counted once. Example: bet totals of 5, 10 and 0 with a pot of 40 give 55.
    	PokerPlayer p = (PokerPlayer)seats.elementAt(0);
    	for(int i = 0; i < seats.size(); i++)
    	{
    		total += p.getBetTotal();
    		if(i + 1 < seats.size())
    			p = (PokerPlayer)seats.elementAt(i + 1);
    	}
    	
        // The pot must exist, so this is only valid after start.
        return pot.getValue() + total;
    }
    
    /**
     * Moves the bet pile and pot pile of every seat into its bet total.
     */
    public final void collectBets()
    {
        PokerPlayer p = (PokerPlayer)seats.elementAt(0);
        for(int i = 0; i < seats.size(); i++)
        {
            // Example: a bet pile of 20 and a pot pile of 30 are both emptied, and addMoney
            // receives 50.
            int currentBet = 0;
            
            // Check the bet pile, if it has anything in it, add it to a temp var.
            if(p.betPile != null)
            {
                currentBet = p.betPile.getValue();
                p.betPile.setValue(0);
            }
            
            // Now check the pot pile, if it has anything in it, take that value.
            if(p.potPile != null)
            {
                currentBet += p.potPile.getValue();
                p.potPile.setValue(0);
                // Only the pot pile refreshes its chip counts after it is emptied; the bet pile is
                // just set to 0.
                p.potPile.updateChipCounts();
            }
            
            // Add the temp var to the total bet so far..
            p.addMoney(currentBet);
            
            // After the last seat the cursor wraps to seat 0. The loop ends there, so the wrap
            // only keeps p non-null.
            if(i + 1 < seats.size())
            	p = (PokerPlayer)seats.elementAt(i + 1);
            else
            	p = (PokerPlayer)seats.elementAt(0);
        }
    }
    
    /**
     * Build up the deck, create the players
     */
    public final Result start()
    {
        // Each call builds a new deck and replaces the old one.
        deck = new CardDeck2(this);
        
        // Make 52 sprites and give them values, then add them into our deck.
        for(int i = 0; i < 52; i++)
        {
            // Each card is created with the deck as its parent, then given an id from 0 to 51.
            CardSprite newCard = new CardSprite(deck);
            
            // Assign a value for the card and add it to the collection.
            newCard.setCardId(i);
            deck.addCard(newCard);
        }
        
        // The deck is shuffled twice before the first hand; state 8 shuffles once between later
        // hands.
        deck.shuffle();
        deck.shuffle();
        
        // start always returns Result.DONE.
        Result r = Result.DONE;
        
        // Reset some variables:
        dealStarted = false;
        doShowDown = false;
        playersDoneCount = 0;
        waiting = false;
        waitStartTime = 0;
        
        // Okay create a pot.
        pot = new ChipStack(this);
        // The pot starts with value 0 at (103, 179). loadState puts it back at the same spot after
        // it restores its value.
        pot.startMove(0, 0, 103, 179, false, 0, true);
        pot.setToolTipActive(true);
        
        // The order of seats in the list is the seating order. Every later walk treats index i + 1
        // as the next seat and wraps from the last index to 0.
        for(int i = 0; i < 6; i++)
        {
            PokerPlayer p = new PokerPlayer(this);
            
            // Each case places a seat at fixed screen coordinates. The four flags differ per seat
            // and are passed to takeSeat as they stand.
            switch(i)
            {
                case 0:
                    p.takeSeat(98, 200, true, true, false, false);
                    break;
                case 1:
                	p.takeSeat(24, 161, false, false, true, false);
                    break;
                case 2:
                	p.takeSeat(24, 63, false, false, false, false);
                	// Seat 2 holds the turn when the first hand begins.
                	p.isMyTurn = true;
                    break;
                case 3:
                	p.takeSeat(98, 28, false, false, false, false);
                    break;
                case 4:
                	p.takeSeat(177, 63, false, false, false, false);
                    break;
                case 5:
                	p.takeSeat(177, 161, false, false, false, true);
                    break;
            }
            
            seats.addElement(p);
        }
        
        dealDone = false;
        handEndStartTime = 0;
        
        // Leaves only the start-hand button selected, with every betting control and the reset
        // button switched off.
        disableActions();
        
        return r;
    }
    
    /**
     * Switches off every betting control and the reset button, selects the start-hand button and
     * marks the whole tile layer for repaint. It is called when the table is built, at the end of
     * state 8 before the next hand, and after a read with no deal started.
     */
    private void disableActions() {
        tableView.setWidgetFlag(9004, false); // Bet/Raise
        tableView.setWidgetFlag(9003, false); // Call
        tableView.setWidgetFlag(9002, false); // Fold
        tableView.setWidgetFlag(9014, false);
        tableView.setWidgetFlag(9013, false);
        tableView.setWidgetFlag(9012, false);
        tableView.setWidgetFlag(1, false);
        tableView.selectWidget(9001);   // Start Hand
        engine.tileLayer.markAll();
    }
    
    /**
     * Allows for user initiated events.
     * @param  event
     * @return always Result.IGNORED
     */
    public final Result onEvent(PointEvent event)
    {
    	// Commands the table form does not handle return IGNORED before any state is touched.
    	if(!tableView.handlesCommand(event.gadgetId))
    	{
    		return Result.IGNORED;
    	}
    	
        // We don't want to process events if there are game actions that
        // have been scheduled or are running at the moment.
        if(handEndStartTime == 0 && hasPendingAction() == false)
        {
            switch(event.gadgetId)
            {
                // Reset Table Button:
                case 1:
                    // Clearing ended lets the next update run state 8, which collects the cards,
                    // rotates the dealer and blinds, and sets up the next hand.
                    ended = false;
                    // The game is saved before the table moves on to the next hand.
                    playerData.saveGame();
                    engine.tileLayer.markAll();
                break;
                
                // Start Hand Button:
                case 9001:
                    // Start hand only works between hands. Once dealDone is set, pressing it does
                    // nothing.
                    if(!dealDone)
                    {
                        // With an empty wallet no blinds are posted and no cards are queued; the
                        // message box further down is shown instead.
                        if(playerData.getWallet() > 0)
                        {
                            doShowDown = false;
                            PokerPlayer p = null;
                            
                            // Post the blinds.
                            for(int i = 0; i < seats.size(); i++)
                            {
                                p = (PokerPlayer)seats.elementAt(i);
                                int blind = 0;
                                
                                // The small blind is half the small bet and the big blind is the
                                // full small bet. With a small bet of 10 that is 5 and 10, and
                                // every other seat posts 0.
                                if(p.isSmallBlind)
                                    blind = p.tableView.getSmallBet() / 2;
                                else if(p.isBigBlind)
                                    blind = p.tableView.getSmallBet();
                                
                                // The human pays from the wallet in the player data, and other
                                // seats pay from their own money field. Both cap the blind at what
                                // is left and mark the seat all in when it reaches 0. Example: a
                                // big blind of 10 with 6 left posts 6, and the seat goes all in.
                                if(p.isHuman)
                                {
                                    int cash = p.bank.getWallet();
                                    if(cash - blind < 0)
                                        blind = cash;
                                    
                                    p.bank.adjustWallet(-blind);
                                    ((PokerTable)p.tableView.view).redrawCashLabel();
                                    
                                    if(p.bank.getWallet() == 0)
                                        p.wentAllIn = true;
                                }
                                else
                                {
                                    if(p.money - blind < 0)
                                        blind = p.money;
                                    
                                    p.money -= blind;
                                    
                                    if(p.money == 0)
                                        p.wentAllIn = true;
                                }
                                
                                // The posted blind goes onto the bet pile and into totalBet, which
                                // state 8 later adds to the human's stats.
                                p.betPile.addValue(blind);
                                p.betPile.setToolTipActive(true);
                                p.totalBet += blind;
                                p.refreshLabels();
                            }
                            
                            // Queue up two cards per seat, starting after the dealer.
                            for(int round = 0; round <= 1; round++)
                            {
                                int start = 0;
                                
                                // Finds the dealer; dealing starts with the seat after it. If no
                                // seat is dealer, start stays 0 and seat 0 is dealt first.
                                for(int i = 0; i < seats.size(); i++)
                                {
                                    p = (PokerPlayer)seats.elementAt(i);
                                    
                                    if(!p.isDealer)
                                        continue;
                                    
                                    if(i + 1 == seats.size())
                                        p = (PokerPlayer)seats.elementAt(0);
                                    else
                                        p = (PokerPlayer)seats.elementAt(i + 1);
                                    
                                    start = i + 1;
                                    break;
                                }
                                
                                int remaining = seats.size();
                                
                                // Seats are taken from start onward and wrap past the end. Example
                                // with six seats and the dealer at index 5: start is 6, so i + 6 -
                                // 6 picks seats 0 to 5 in order.
                                for(int i = 0; i < seats.size(); i++)
                                {
                                    if(i + start >= seats.size())
                                        p = (PokerPlayer)seats.elementAt(i + start - seats.size());
                                    else
                                        p = (PokerPlayer)seats.elementAt(i + start);
                                    
                                    // playHand removes from the back and this inserts at the
                                    // front, so the queue is first in, first out and seats are
                                    // dealt in the order they were queued.
                                    pendingSeats.insertElementAt(p, 0);
                                    remaining--;
                                }
                                
                                if(remaining > 0)
                                {
                                    for(int i = 0; i < seats.size(); i++)
                                    {
                                        pendingSeats.insertElementAt(p, 0);
                                        
                                        if(i + 1 < seats.size())
                                        {
                                            p = (PokerPlayer)seats.elementAt(i + 1);
                                        }
                                        else
                                        {
                                            p = (PokerPlayer)seats.elementAt(0);
                                            pendingSeats.insertElementAt(p, 0);
                                        }
                                    }
                                }
                            }
                            
                            // Start and reset are switched off here. The deal itself happens over
                            // later update calls, through playHand.
                            tableView.setWidgetFlag(9001, false);
                            tableView.setWidgetFlag(1, false);
                            tableView.selectWidget(65535);
                            redrawButtons();
                            engine.tileLayer.markAll();
                            break;
                        }
                        
                        // No money left to play with.
                        FormManager dialog = (FormManager)lookup(14);
                        dialog.pushForm(1005, new SaveScreen(), null);
                        
                        SaveScreen msgBox = (SaveScreen)dialog.findForm(1005);
                        if(msgBox != null)
                        {
                            msgBox.setTitleResource(3929);
                            msgBox.setWidgetValue(20, 3930);
                        }
                    }
                    break;
                
                case 9004:
                {
                    // Raise / Bet Button.
                    PokerPlayer p = (PokerPlayer)seats.elementAt(0);
                    
                    for(int i = 0; i < seats.size(); i++)
                    {
                        if(p.isMyTurn)
                        {
                            if(p.isHuman == true)
                            {
                            	// With the bet bar in use, the raise opens the amount entry form
                            	// 9018 and the turn stays with the human. Nothing else changes
                            	// here.
                            	boolean willRaise = tableView.usesBetBar(); 
                            	if(willRaise) {
                                    engine.ui.forms.pushForm(9018, new AmountEntry(), null);
                                    break;                            		
                            	}
                            	
                            	// Bet any amount they want.
                                p.placeBet(0);
                                
                                // Move to next player.
                                p.isMyTurn = false;
                                // The next turn goes to the first seat from index 1 upward for
                                // which canAct holds.
                                PokerPlayer newTurnSeat = (PokerPlayer)seats.elementAt(1);
                                
                                for(int t = 1; newTurnSeat.canAct() == false; t++)
                                {
                                    newTurnSeat = (PokerPlayer)seats.elementAt(t);
                                }
                                
                                newTurnSeat.isMyTurn = true;
                                // Counting the turn, setting animating and clearing doWait makes
                                // playHand run the animations and then act at once, without the
                                // usual wait.
                                playersDoneCount++;
                                animating = true;
                                doWait = false;
                                disableButtons();
                                
                                break;
                            }
                        }
                    }
                    
                    break;
                }
                
                    // Fold Button
                case 9002:
                {
                    PokerPlayer p = (PokerPlayer)seats.elementAt(0);
                    
                    for(int i = 0; i < seats.size(); i++)
                    {
                        if(p.isMyTurn == true)
                        {
                            if(p.isHuman == true)
                            {
                                // hasFolded is set before the search for the next seat, which
                                // starts from this seat.
                                p.hasFolded = true;
                                p.game.tileLayer.markAll();
                                
                                // Recycle their cards:
                                for(int j = 0; j < 2; j++)
                                {
                                    if(p.hand[j] != null)
                                    {
                                        ((PokerTable)p.tableView.view).returnCard(p.hand[j]);
                                        p.hand[j] = null;
                                    }
                                }
                                
                                p.isMyTurn = false;
                                // The search first checks the folding seat itself, then seats from
                                // index 1 upward, and takes the first for which canAct holds.
                                PokerPlayer newTurnSeat = p;
                                
                                for(int t = 1; newTurnSeat.canAct() == false; t++)
                                {
                                    newTurnSeat = (PokerPlayer)seats.elementAt(t);
                                }
                                
                                newTurnSeat.isMyTurn = true;
                                playersDoneCount++;
                            
                                disableButtons();
                                animating = true;
                                
                                doWait = false;
                                
                                break;
                            }
                        }
                    }

                    break;
                }
                    
                    // Call Button
                case 9003:
                {
                    PokerPlayer p = (PokerPlayer)seats.elementAt(0);
                    
                    for(int i = 0; i < seats.size(); i++)
                    {
                        if(p.isMyTurn == true)
                        {
                            if(p.isHuman == true)
                            {
                            	PokerTable table = (PokerTable)p.tableView.view;
                                // Amount still owed: the call level minus what is already on this
                                // seat's bet pile, capped at the wallet. Example: a call level of
                                // 20, a bet pile of 5 and a wallet of 10 give 10, and the empty
                                // wallet marks the seat all in.
                                int callAmount = table.currentCallAmount - p.betPile.getValue();
                                
                                if(p.bank.getWallet() < callAmount)
                                    callAmount = p.bank.getWallet();
                                
                                if(callAmount > 0)
                                {
                                	if(p.tableView.usesBetBar()) {
                                    	// The chips fly from the fixed point (148, 245) to the bet
                                    	// pile. The texasHoldemNl animation setting is used with
                                    	// the bet bar and the texasHoldem one without it.
                                    	p.potPile.startMove(148, 245, 
                                    			p.betPile.getPosX(), p.betPile.getPosY(), 
                                    			p.bank.settings.texasHoldemNl.animations, callAmount, true);
                                	} else {
                                    	p.potPile.startMove(148, 245, 
                                    			p.betPile.getPosX(), p.betPile.getPosY(), 
                                    			p.bank.settings.texasHoldem.animations, callAmount, true);                                		
                                	}
                                    // Plays one of the chip sounds numbered from 4009, picked with
                                    // Clock.random(3); the same choice is used wherever chips
                                    // move.
                                    p.game.sound.play(4009 + Clock.random(3));
                                    p.bank.adjustWallet(-callAmount);
                                    
                                    table = (PokerTable)p.tableView.view;
                                    table.redrawCashLabel();
                                    
                                    // totalBet keeps growing across the whole hand, and state 8
                                    // adds it to the stats and trophy checks.
                                    p.totalBet += callAmount;
                                    
                                    if(p.bank.getWallet() == 0)
                                    {
                                        p.wentAllIn = true;
                                    }
                                }
                                else  // We don't have anything to call, so just check.
                                {
                                    // When nothing is owed this is a check: only a sound plays and
                                    // no money moves.
                                    p.game.sound.play(4040);
                                }
                                
                                // Move to next player.
                                p.isMyTurn = false;
                                
                                // Find the next seat that can still act.
                                PokerPlayer newTurnSeat = (PokerPlayer)seats.elementAt(1);
                                int t = 1;
                                
                                while(newTurnSeat.canAct() == false)
                                {
                                    newTurnSeat = (PokerPlayer)seats.elementAt(t);
                                    t++;
                                    
                                    if(t > seats.size())
                                        t = 0;
                                }
                                
                                newTurnSeat.isMyTurn = true;
                                playersDoneCount++;
                                animating = true;
                                doWait = false;
                                
                                disableButtons();
                                
                                break;
                            }
                        }
                    }
                    
                    break;
                }
                    
                    // Accept the chosen bet amount
                case 9013:
                {
                    PokerPlayer p = (PokerPlayer)seats.firstElement();

                    for(int i = 0; i < seats.size(); i++)
                    {
                        if(p.isMyTurn == true)
                        {
                            if(p.isHuman == true)
                            {
	                            // The slider value from widget 9012 is a percentage, which
	                            // computeBetAmount turns into a rounded, clamped amount; the call
	                            // level is then added. Example: a computed 40 with the call level
	                            // at 20 places a bet of 60.
	                            int newCallAmount = computeBetAmount(tableView.getWidgetValue(9012));
	                            newCallAmount += currentCallAmount; // Bet in addition to the current call amount.
	                            
	                            p.placeBet(newCallAmount);
	                            p.isMyTurn = false;
	    
	                            // The turn passes to the seat after index i.
	                            PokerPlayer newTurnSeat = (PokerPlayer)seats.elementAt(i + 1);
	                            
	                            if(newTurnSeat == null)
	                                newTurnSeat = (PokerPlayer)seats.firstElement();
	                            
	                            newTurnSeat.isMyTurn = true;
	                            playersDoneCount++;
	                            animating = true;
	                            
	                            doWait = false;
	                            
	                            disableButtons();
	                            
	                            break;
                            }
                        }
                        
                        p = (PokerPlayer)seats.elementAt(i);
                    }
                    
                    break;
                }
                    
                    // Refresh the bet amount label
                case 9012:
                {
                    // Recomputes the amount from the slider and relabels the accept button (9013)
                    // to match.
                    int amount = computeBetAmount(tableView.getWidgetValue(event.gadgetId));
                    
                    PokerPlayer p = (PokerPlayer)seats.elementAt(0);
                    
                    // Finds the first human seat; p stays on the last seat if none is human.
                    for(int i = 0; i < seats.size(); i++)
                    {
                        if(p.isHuman)
                            break;
                        
                        if(i + 1 < seats.size())
                            p = (PokerPlayer)seats.elementAt(i + 1);
                    }
                    
                    // Check if all in applies:
                    if(amount == playerData.getWallet() - (currentCallAmount - p.getBetTotal()))
                    {
                    	String text = Resources.getString(4051);
                        tableView.setWidgetText(9013, text);
                        break;
                    }
                    
                	// Otherwise the button uses resource 3904 with #a replaced by the dollar
                	// amount, for example "$70".
                	String text = new StringBuffer().append("$").append(amount).toString();
                    tableView.setWidgetValue(9013, 3904);
                    tableView.setWidgetTexts(9013, "#a", text);
                    
                    break;
                }
                
                case 9014:
                    // Sets up the human's betting buttons and labels on request.
                    showBettingButtons();
                    break;
            } // end of switch
        }
        
    	return Result.IGNORED;
    }
    
    /**
     * Places betAmount for the first human seat (or the last seat if none is human), ends its turn
     * and hands the turn to the seat at index 1. It then counts the turn and starts the animations
     * with the wait skipped, the same way the button handlers do.
     */
    final void setBetAndAdvance(int betAmount)
    {
        PokerPlayer p = (PokerPlayer)seats.firstElement();
        
        for(int i = 0; i < seats.size(); i++)
        {
            if(p.isHuman)
                break;
            
            p = (PokerPlayer)seats.elementAt(i);
        }

        p.placeBet(betAmount);
        p.isMyTurn = false;

        PokerPlayer newTurnSeat = (PokerPlayer)seats.elementAt(1);
        
        if(newTurnSeat == null)
            newTurnSeat = (PokerPlayer)seats.firstElement();
        
        newTurnSeat.isMyTurn = true;
        playersDoneCount++;
        animating = true;
        
        doWait = false;
        
        disableButtons();        
    }
    
    /**
     * Turns a percentage of the player's cash into a bet amount, rounded to tens
     * and kept between the minimum bet and what the player can afford.
     * @param percentage
     */
    private int computeBetAmount(int percentage)
    {
        // Integer percent of the wallet, rounded down by the division: 50 percent of 137 gives 68.
        int newCallAmount = playerData.getWallet() * percentage / 100;
        
        // Every call also resets the accept button's label to resource 3904, so the 9012 handler's
        // later relabel must come after it.
        String text = Resources.getString(3904);
        tableView.setWidgetText(9013, text);
        
        // Rounds to the nearest ten, with a last digit of 5 rounding down: 68 becomes 70, 34
        // becomes 30 and 35 becomes 30. This is skipped for wallets under 10 and when the amount
        // is the whole wallet, so a 100 percent bet stays exact.
        int digit = newCallAmount % 10;
        
    	if(playerData.getWallet() >= 10)
        {
            if(newCallAmount != playerData.getWallet())
            {
	            switch(digit)
	            {
	                case 1:
	                case 2:
	                case 3:
	                case 4:
	                case 5:
	                    newCallAmount -= digit;
	                    break;
	                    
	                case 6:
	                case 7:
	                case 8:
	                case 9:
	                    newCallAmount += (10 - digit);
	                    break;
	            }
	            
	            // Rounding up can go past the wallet. Example: a wallet of 139 at 99 percent gives
	            // 137, which rounds to 140 and is cut back to 139.
	            if(newCallAmount > playerData.getWallet())
	                newCallAmount = playerData.getWallet();
            }
        }
        
        PokerPlayer human = (PokerPlayer)seats.elementAt(0);
        
        for(int i = 0; i < seats.size(); i++)
        {
            if(human.isHuman)
                break;
            
            if(i + 1 < seats.size())
                human = (PokerPlayer)seats.elementAt(i + 1);
        }

        // The amount is clamped between the table's minBet and the wallet minus what the human
        // still owes. Example: a wallet of 137, a call level of 20 and a human bet total of 10
        // give an upper bound of 127. The floor is checked first, and when it applies the upper
        // bound is not checked.
        if(newCallAmount < tableView.minBet)                                            
            newCallAmount = tableView.minBet;
        else if(newCallAmount > playerData.getWallet() - (currentCallAmount - human.getBetTotal()))
            newCallAmount = playerData.getWallet() - (currentCallAmount - human.getBetTotal());

        return newCallAmount;
    }
    
    /**
     * Returns the seat of the human player, or null if there is none.
     */
    final PokerPlayer getHumanSeat()
    {
    	// Holds the first seat flagged isHuman; it stays null only when no seat is human.
    	PokerPlayer myHuman = null;
    	PokerPlayer p = (PokerPlayer)seats.elementAt(0);
    	
        for(int i = 0; i < seats.size(); i++)
        {
            if(p.isHuman)
            {
                myHuman = p;
                break;
            }
            
            if(i + 1 < seats.size())
                p = (PokerPlayer)seats.elementAt(i + 1);
        }
        
        return myHuman;
    }
    
    /**
     * Returns the bet total of the human player.
     */
    final int getHumanSeatBets()
    {
    	// Adds up the bet totals of every human seat, so with one human it equals that seat's bet
    	// total and with none it is 0.
    	int total = 0;
    	PokerPlayer p = (PokerPlayer)seats.elementAt(0);
    	
        for(int i = 0; i < seats.size(); i++)
        {
            if(p.isHuman)
            {
                total += p.getBetTotal();
            }
            
            if(i + 1 < seats.size())
                p = (PokerPlayer)seats.elementAt(i + 1);
        }
        
        return total;
    }
    
    /**
     * Switches off every button, including start and reset, selects widget 65535 and marks the
     * button strip for redraw. It runs after each human action and on every frame where an AI seat
     * holds the turn after the deal.
     */
    private void disableButtons() {
        tableView.setWidgetFlag(9001, false); // Start Hand
        tableView.setWidgetFlag(9002, false); // Fold
        tableView.setWidgetFlag(9003, false); // Call
        tableView.setWidgetFlag(9004, false); // Raise
        tableView.setWidgetFlag(9014, false);
        tableView.setWidgetFlag(9013, false);
        tableView.setWidgetFlag(9012, false);
        tableView.setWidgetFlag(1, false);
        tableView.selectWidget(65535);

        redrawButtons();
    }
    
    /**
     * Touch input is not handled by the table.
     * @param  event
     * @return always Result.IGNORED
     */
    public final Result onInput(PointerEvent event)
    {
    	// The table reacts to commands through onEvent only, so touch input is passed on.
    	return Result.IGNORED;
    }
    
    /**
     * True while any seat reports a card in motion. onEvent refuses commands and playHand holds
     * back the next deal until it turns false; with no seats the result is false.
     */
    private boolean hasPendingAction() {
        if(seats.size() != 0)
        {
            ObjectList seatList = seats;
            PokerPlayer seat = (PokerPlayer)seatList.elementAt(0);
            
            for(int seatIndex = 0; seatIndex < seatList.size(); seatIndex++)
            {
            	if(seat.hasMovingCard()) {
            		return true;
            	} else if(seatIndex + 1 < seatList.size()) 
                	seat = (PokerPlayer)seatList.elementAt(seatIndex + 1);
            }
        }
        return false;
    }
    
    /**
     * Draws a card and flies it from (0, 130) to the seat, 10 pixels to the right for each card
     * the seat already holds, so the second card lands at seatX + 10. A null draw leaves the seat
     * unchanged.
     */
    private void dealCard(PokerPlayer p)
    {
        CardSprite newCard = deck.drawCard();
        
        if(newCard != null) {
            int seatXOffset = 0;
            
            for(int i = 0; i < 2; i++)
            {
                if(p.hand[i] != null)
                    seatXOffset++;
            }
            
            newCard.dealTo(0, 130, p.seatX + (seatXOffset * 10), p.seatY, p.isHuman,
            		tableView.usesBetBar() ?
            				playerData.settings.texasHoldemNl.animations :
            					playerData.settings.texasHoldem.animations);
            
            for(int i = 0; i < 2; i++)
            {
                if(p.hand[i] == null)
                {
                    // The card fills the first empty hand slot, and the seat's labels and name are
                    // marked for redraw.
                    p.hand[i] = newCard;
                    p.refreshLabels();
                    p.invalidateName();
                    break;
                }
            }
            
            // startedWithPair is set once both cards are in and share a rank. State 8 reads it for
            // trophy 11 and then clears it.
            if(p.hand[0] != null && p.hand[1] != null) {
                if(p.hand[0].getRank() == p.hand[1].getRank()) {
                    p.startedWithPair = true;
                }
            }
        }
    }
    
    /**
     * Runs the dealing, the animations and the betting turns while a hand is in play.
     */
    private void playHand()
    {
      // A throwaway sprite keeps currentMove non-null before the first board card is read.
      CardSprite currentMove = new CardSprite(this);
      boolean movesLeft = false;
      
      lookup(14);
      
      // Deal the next pending card once no other card is on its way.
      if(pendingSeats.size() != 0 && hasPendingAction() == false)
      {
          PokerPlayer nextSeat = (PokerPlayer)pendingSeats.lastElement();
          pendingSeats.removeLast();
          
          dealCard(nextSeat);
          
          dealStarted = true;
      }
      
      // The deal is finished once the queue is empty, no card moves and at least one card has gone
      // out. dealStarted stops this from firing on the frames before the first deal.
      if(dealDone == false && pendingSeats.size() == 0 && hasPendingAction() == false &&
      		dealStarted) {
          // We are done dealing, so initialize all the state defaults:
          dealDone = true;
          
          tableView.usesBetBar();
          // Before the flop the call level is the small bet and the raise size is twice it: a
          // small bet of 10 gives a call of 10, a raise of 20 and a minBet of 10.
          currentCallAmount = tableView.getSmallBet();
          currentRaiseAmount = tableView.getSmallBet() << 1;
          tableView.minBet = tableView.getSmallBet();
          
          animating = true;
    	  // Skipping the wait makes the first turn of the hand come on the frame right after the
    	  // animations settle.
    	  doWait = false;
      }
      
      // Update the community cards:
      if(communityCards.size() != 0)
      {
          currentMove = (CardSprite)communityCards.elementAt(0);
      }
      
      // Any board card still moving keeps the animation phase busy, through movesLeft.
      for(int moveIndex = 0; moveIndex < communityCards.size(); moveIndex++)
      {
          if(currentMove.isMoving())
          {
          	movesLeft = true;
          }
          
          currentMove.update();
          
          if(moveIndex + 1 < communityCards.size())
              currentMove = (CardSprite)communityCards.elementAt(moveIndex + 1);
      }
      
      // Update the players, this is used for the animations.
      if(animating)
      {
          // A throwaway seat keeps player non-null when seats is empty.
          PokerPlayer player = new PokerPlayer(this);
          
          if(seats.size() != 0)
          	player = (PokerPlayer)seats.elementAt(0);
          
          for(int playerCount = 0; playerCount < seats.size(); playerCount++)
          {
              player.update();
              
              if(playerCount + 1 < seats.size())
              	player = (PokerPlayer)seats.elementAt(playerCount + 1);
              else
              	player = (PokerPlayer)seats.elementAt(0);
          }
          
          boolean busy = movesLeft;
          
          if(seats.size() != 0)
          	player = (PokerPlayer)seats.elementAt(0);
          
          // A seat also counts as busy while either hole card or its pot pile is moving.
          for(int playerCount = 0; playerCount < seats.size(); playerCount++)
          {
              // A player is busy while one of its cards or its pot pile still moves.
              boolean playerBusy;
              int card = 0;
              
              while(true)
              {
                  if(card >= 2)
                  {
                      playerBusy = player.potPile != null && player.potPile.isMoving();
                      break;
                  }
                  
                  if(player.hand[card] != null)
                  {
                      if(player.hand[card].isMoving())
                      {
                          playerBusy = true;
                          break;
                      }
                      
                      if(player.hand[card].isMoving())
                      {
                          playerBusy = true;
                          break;
                      }
                  }
                  
                  card++;
              }
              
              if(playerBusy)
                  busy = true;
              
              if(playerCount + 1 < seats.size())
              	player = (PokerPlayer)seats.elementAt(playerCount + 1);
          }
          
          // Finished chip moves add their value to the pot.
          ChipStack chip = new ChipStack(this);
          
          if(chipMoves.size() != 0)
              chip = (ChipStack)chipMoves.elementAt(0);
          
          // Chip moves that have arrived are removed, play a sound and add their value to the pot.
          // Moves still under way keep the phase busy, so a bet reaches the pot only when its
          // animation ends.
          for(int chipIndex = 0; chipIndex < chipMoves.size(); chipIndex++)
          {
              ChipStack current = chip;
              chip.animate();
              
              if(!current.isMoving())
              {
                  chipMoves.removeElement(current);
                  engine.sound.play(4009 + Clock.random(3));
                  pot.addValue(current.getValue());
              }
              else
              {
                  busy = true;
              }
              
              if(chipIndex + 1 < chipMoves.size())
                  chip = (ChipStack)chipMoves.elementAt(chipIndex + 1);
          }
          
          // With nothing moving and no chip in flight, the animation phase ends and the wait
          // starts, timed from now.
          if(!busy && chipMoves.size() == 0)
          {
              waiting = true;
              waitStartTime = Clock.now();
              animating = false;
          }
      }
      
      if(waiting && !animating)
      {
          int waitTime = Clock.now() - waitStartTime;
          engine.tileLayer.markAll();
          
          // The wait lasts until more than 33 has passed on the clock, unless an action cleared
          // doWait, in which case it ends at once.
          if(waitTime > 33 || !doWait)
          {
              doWait = true;
              waiting = false;
              
              if(doShowDown)
              {
                  // Share out the pot among the best hands.
                  PokerPlayer player = new PokerPlayer(this);
                  
                  if(seats.size() != 0)
                      player = (PokerPlayer)seats.elementAt(0);
                  
                  // potLeft tracks what is still to be handed out. Each winner's winnableMoney is
                  // the most that seat may take.
                  int potLeft = pot.getValue();
                  
                  for(int i = 0; i < seats.size(); i++)
                  {
                      player.settled = false;
                      
                      // Active seats with no cap yet get the whole pot as their cap, so a player
                      // who is not all in can win everything.
                      if(player.canAct() && player.winnableMoney == 0)
                          player.addShare(potLeft);
                      
                      if(i + 1 < seats.size())
                          player = (PokerPlayer)seats.elementAt(i + 1);
                      else
                          player = (PokerPlayer)seats.elementAt(0);
                  }
                  
                  boolean unsettled = true;
                  
                  // Each pass settles the best remaining hand: it finds the top handValue among
                  // unsettled active seats, counts the seats holding it, and pays them.
                  while(unsettled)
                  {
                      if(seats.size() != 0)
                          player = (PokerPlayer)seats.elementAt(0);
                      
                      int bestHand = 0;
                      
                      for(int i = 0; i < seats.size(); i++)
                      {
                          if(player.canAct() && !player.settled && player.handValue > bestHand)
                              bestHand = player.handValue;
                          
                          if(i + 1 < seats.size())
                              player = (PokerPlayer)seats.elementAt(i + 1);
                          else
                              player = (PokerPlayer)seats.elementAt(0);
                      }
                      
                      if(seats.size() != 0)
                          player = (PokerPlayer)seats.elementAt(0);
                      
                      int winnerCount = 0;
                      
                      for(int i = 0; i < seats.size(); i++)
                      {
                          if(player.canAct() && !player.settled && player.handValue == bestHand)
                              winnerCount++;
                          
                          if(i + 1 < seats.size())
                              player = (PokerPlayer)seats.elementAt(i + 1);
                          else
                              player = (PokerPlayer)seats.elementAt(0);
                      }
                      
                      boolean splitting = true;
                      
                      // When tied winners have different caps, the seat with the biggest cap first
                      // takes the part only it can win. Caps of 300 and 100 give that seat 200 (at
                      // most potLeft), and addShare gets the negative difference. The loop then
                      // looks at the caps again.
                      while(splitting)
                      {
                          int topShare = 0;
                          int secondShare = 0;
                          PokerPlayer top = null;
                          PokerPlayer second = null;
                          
                          if(seats.size() != 0)
                              player = (PokerPlayer)seats.elementAt(0);
                          
                          for(int i = 0; i < seats.size(); i++)
                          {
                              if(player.canAct() && !player.settled && player.handValue == bestHand)
                              {
                                  if(player.winnableMoney > topShare)
                                  {
                                      topShare = player.winnableMoney;
                                      top = player;
                                  }
                              }
                              
                              if(i + 1 < seats.size())
                                  player = (PokerPlayer)seats.elementAt(i + 1);
                              else
                                  player = (PokerPlayer)seats.elementAt(0);
                          }
                          
                          if(seats.size() != 0)
                              player = (PokerPlayer)seats.elementAt(0);
                          
                          for(int i = 0; i < seats.size(); i++)
                          {
                              if(player.canAct() && !player.settled && player.handValue == bestHand)
                              {
                                  // second is the largest cap among the winners that differs from
                                  // the top seat's cap, so equal caps never count as a second.
                                  if(player.winnableMoney > secondShare && top.winnableMoney != player.winnableMoney)
                                  {
                                      secondShare = player.winnableMoney;
                                      second = player;
                                  }
                              }
                              
                              if(i + 1 < seats.size())
                                  player = (PokerPlayer)seats.elementAt(i + 1);
                              else
                                  player = (PokerPlayer)seats.elementAt(0);
                          }
                          
                          // The biggest share first takes what only it is entitled to.
                          if(second != null)
                          {
                              int amount = top.winnableMoney - second.winnableMoney;
                              
                              if(amount > potLeft)
                                  amount = potLeft;
                              
                              top.addWinnings(amount);
                              top.addShare(second.winnableMoney - top.winnableMoney);
                              potLeft -= amount;
                              continue;
                          }
                          
                          if(seats.size() != 0)
                              player = (PokerPlayer)seats.elementAt(0);
                          
                          // With equal caps the pot is split evenly: the share is the first
                          // winner's cap divided by the number of winners, but no more than
                          // potLeft divided by it. Example: 91 left and two winners capped at 91
                          // give 45 each and leave 1 in potLeft.
                          int share = 0;
                          
                          for(int i = 0; i < seats.size(); i++)
                          {
                              if(player.canAct() && !player.settled && player.handValue == bestHand)
                              {
                                  if(share == 0)
                                  {
                                      share = player.winnableMoney / winnerCount;
                                      
                                      if(share > potLeft / winnerCount)
                                          share = potLeft / winnerCount;
                                  }
                                  
                                  player.addWinnings(share);
                                  player.winnableMoney = 0;
                                  // Settled seats drop out of the next pass, so the next-best hand
                                  // competes for what is left.
                                  player.settled = true;
                                  potLeft -= share;
                              }
                              
                              if(i + 1 < seats.size())
                                  player = (PokerPlayer)seats.elementAt(i + 1);
                              else
                                  player = (PokerPlayer)seats.elementAt(0);
                          }
                          
                          splitting = false;
                      }
                      
                      player = (PokerPlayer)seats.elementAt(0);
                      unsettled = false;
                      
                      // Stops when every active seat is settled or when the pot has been used up.
                      for(int i = 0; i < seats.size(); i++)
                      {
                          if(player.canAct() && !player.settled)
                              unsettled = true;
                          
                          if(i + 1 < seats.size())
                              player = (PokerPlayer)seats.elementAt(i + 1);
                          else
                              player = (PokerPlayer)seats.elementAt(0);
                      }
                      
                      if(potLeft <= 0)
                          unsettled = false;
                  }
                  
                  // Hands control to update's end-of-hand state machine, starting at state 1,
                  // where cards are shown or the pause timer starts.
                  handOver = true;
                  endgameState = 1;
                  animating = false;
                  
                  if(seats.size() != 0)
                      player = (PokerPlayer)seats.elementAt(0);
                  
                  for(int i = 0; i < seats.size(); i++)
                  {
                      player.refreshLabels();
                      
                      if(i + 1 < seats.size())
                          player = (PokerPlayer)seats.elementAt(i + 1);
                      else
                          player = (PokerPlayer)seats.elementAt(0);
                  }
              }
              else if(playersDoneCount == seats.size())
              {
                  // Everybody has acted in this betting round.
                  engine.tileLayer.markAll();
                  boolean roundDone = true;
                  
                  if(playersDoneCount == seats.size())
                  {
                      PokerPlayer player = (PokerPlayer)seats.elementAt(0);
                      
                      for(int i = 0; i < seats.size(); i++)
                      {
                          // The round stays open while an active seat is below the call level,
                          // still has cash and is not all in. In that case playersDoneCount goes
                          // back to 0 for another pass of turns.
                          if(player.canAct() && player.getBetTotal() < currentCallAmount &&
                                  player.getCash() > 0 && !player.wentAllIn)
                          {
                              roundDone = false;
                              break;
                          }
                          
                          if(i + 1 < seats.size())
                              player = (PokerPlayer)seats.elementAt(i + 1);
                      }
                      
                      if(roundDone)
                      {
                          int inHand = 0;
                          
                          PokerPlayer turnSeat = (PokerPlayer)seats.elementAt(0);
                          
                          for(int i = 0; i < seats.size(); i++)
                          {
                              // Clears every turn flag before the next street picks a new first
                              // seat.
                              if(turnSeat.isMyTurn)
                                  turnSeat.isMyTurn = false;
                              
                              if(i + 1 < seats.size())
                                  turnSeat = (PokerPlayer)seats.elementAt(i + 1);
                          }
                          
                          // Players that are all in can only win their share of the pot.
                          PokerPlayer allIn = (PokerPlayer)seats.elementAt(0);
                          
                          // For each seat that has bet and has no cash left, addShare first gets
                          // the pot if the seat has no cap yet. It then gets, for each seat with a
                          // bet, including itself, the smaller of that bet and its own. Example:
                          // an all-in of 50 against bets of 100 and 30 with a pot of 200 passes
                          // 200, 50, 50 and 30.
                          for(int i = 0; i < seats.size(); i++)
                          {
                              if(allIn.getBetTotal() != 0 && allIn.getCash() == 0)
                              {
                                  if(allIn.winnableMoney == 0)
                                      allIn.addShare(pot.getValue());
                                  
                                  PokerPlayer other = (PokerPlayer)seats.elementAt(0);
                                  
                                  for(int j = 0; j < seats.size(); j++)
                                  {
                                      if(other.getBetTotal() != 0)
                                      {
                                          if(other.getBetTotal() > allIn.getBetTotal())
                                              allIn.addShare(allIn.getBetTotal());
                                          else
                                              allIn.addShare(other.getBetTotal());
                                      }
                                      
                                      if(j + 1 < seats.size())
                                          other = (PokerPlayer)seats.elementAt(j + 1);
                                  }
                              }
                              
                              if(i + 1 < seats.size())
                                  allIn = (PokerPlayer)seats.elementAt(i + 1);
                          }
                          
                          // Move the bets into the pot.
                          PokerPlayer bettor = (PokerPlayer)seats.elementAt(0);
                          
                          for(int i = 0; i < seats.size(); i++)
                          {
                              if(bettor.canAct())
                                  inHand++;
                              
                              // Each nonzero bet flies from the seat's bet pile to the pot as a
                              // chip move. Its value joins the pot only when the move lands, in
                              // the animation branch above.
                              if(bettor.getBetTotal() != 0)
                              {
                                  ChipStack newChip = new ChipStack(this);
                                  newChip.startMove(bettor.getBetPileX(), bettor.getBetPileY(), pot.getPosX(), pot.getPosY(),
                                          tableView.usesBetBar() ?
                                                  playerData.settings.texasHoldemNl.animations :
                                                      playerData.settings.texasHoldem.animations,
                                          bettor.getBetTotal(), true);
                                  newChip.setToolTipActive(tableView.usesBetBar() ?
                                          playerData.settings.texasHoldemNl.animations :
                                              playerData.settings.texasHoldem.animations);
                                  engine.sound.play(4009 + Clock.random(3));
                                  chipMoves.addElement(newChip);
                                  
                                  if(bettor.betPile != null)
                                      bettor.betPile.setValue(0);
                                  
                                  pot.setToolTipActive(true);
                                  pot.invalidate();
                                  animating = true;
                              }
                              
                              // The seat after the dealer acts first.
                              if(bettor.isDealer)
                              {
                                  if(i + 1 < seats.size())
                                      bettor = (PokerPlayer)seats.elementAt(i + 1);
                                  
                                  if(bettor != null)
                                      bettor.isMyTurn = true;
                                  else
                                      ((PokerPlayer)seats.firstElement()).isMyTurn = true;
                                  
                                  if(i + 2 < seats.size())
                                      bettor = (PokerPlayer)seats.elementAt(i + 2);
                              }
                              
                              if(i + 1 < seats.size())
                                  bettor = (PokerPlayer)seats.elementAt(i + 1);
                          }
                          
                          // One seat left in the hand, or round 3 closing, leads to the showdown
                          // on the next finished wait; otherwise the next street is dealt.
                          if(inHand == 1)
                          {
                              doShowDown = true;
                          }
                          else if(bettingRound == 3)
                          {
                              doShowDown = true;
                          }
                          else
                          {
                              if(bettingRound == 0)
                                  bettingRound = 1;
                              else if(bettingRound == 1)
                                  bettingRound = 2;
                              else
                                  bettingRound = 3;
                              
                              // Three cards on the flop, one card afterwards.
                              int cardX = 0;
                              int cardCount;
                              
                              // Round 1 deals three cards and rounds 2 and 3 deal one each, so the
                              // board ends with five.
                              if(bettingRound == 1)
                                  cardCount = 3;
                              else
                                  cardCount = 1;
                              
                              for(int i = 0; i < cardCount; i++)
                              {
                                  // Slots are 32 pixels apart from x = 38 and are picked by how
                                  // many cards the board already holds, all at y 118.
                                  switch(communityCards.size())
                                  {
                                      case 0:
                                          cardX = 38;
                                          break;
                                      case 1:
                                          cardX = 70;
                                          break;
                                      case 2:
                                          cardX = 102;
                                          break;
                                      case 3:
                                          cardX = 134;
                                          break;
                                      case 4:
                                          cardX = 166;
                                          break;
                                      default:
                                          break;
                                  }
                                  
                                  CardSprite card = deck.drawCard();
                                  
                                  if(card != null)
                                  {
                                      card.dealTo(0, 130, cardX, 118, true,
                                              tableView.usesBetBar() ?
                                                      playerData.settings.texasHoldemNl.animations :
                                                          playerData.settings.texasHoldem.animations);
                                      communityCards.addElement(card);
                                  }
                              }
                              
                              PokerPlayer seat = (PokerPlayer)seats.elementAt(0);
                              
                              // Active seats value their hands again against the new board.
                              for(int i = 0; i < seats.size(); i++)
                              {
                                  if(seat.canAct())
                                      seat.evaluateHand(false);
                                  
                                  if(i + 1 < seats.size())
                                      seat = (PokerPlayer)seats.elementAt(i + 1);
                              }
                              
                              // New street: the turn count and the call level restart at 0, and
                              // minBet goes back to the small bet.
                              playersDoneCount = 0;
                              currentCallAmount = 0;
                              tableView.minBet = tableView.getSmallBet();
                              
                              // Raise size: always the small bet with the bet bar; without it, the
                              // small bet in round 1 and getMaxBet from round 2 on.
                              if(tableView.usesBetBar())
                                  currentRaiseAmount = tableView.getSmallBet();
                              else if(((PokerTable)tableView.view).bettingRound <= 1)
                                  currentRaiseAmount = tableView.getSmallBet();
                              else
                                  currentRaiseAmount = tableView.getMaxBet();
                              
                              animating = true;
                          }
                      }
                      else
                      {
                          playersDoneCount = 0;
                      }
                  }
                  
                  // Either way a new wait starts, so the next step comes after the pause.
                  waiting = true;
                  waitStartTime = Clock.now();
              }
              else
              {
                  // Pass the turn on to the next player.
                  boolean handled = false;
                  boolean advanced = false;
                  // Counts active seats with chips, either on the bet pile or in hand. When only
                  // one has any, no one is left to bet against it, so the round is forced closed.
                  int playersWithChips = 0;
                  
                  PokerPlayer player = (PokerPlayer)seats.elementAt(0);
                  
                  for(int i = 0; i < seats.size(); i++)
                  {
                      if(player.canAct())
                      {
                          int chips = 0;
                          
                          if(player.betPile != null)
                              chips = player.betPile.getValue();
                          
                          if(player.isHuman)
                              chips += player.bank.getWallet();
                          else
                              chips += player.money;
                          
                          if(chips > 0)
                              playersWithChips++;
                      }
                      
                      if(i + 1 < seats.size())
                          player = (PokerPlayer)seats.elementAt(i + 1);
                      else
                          player = (PokerPlayer)seats.elementAt(0);
                  }
                  
                  if(playersWithChips == 1)
                      playersDoneCount = seats.size();
                  
                  if(playersDoneCount < seats.size())
                  {
                      PokerPlayer seat = (PokerPlayer)seats.elementAt(0);
                      
                      for(int i = 0; i < seats.size(); i++)
                      {
                          // Only the seat holding the turn acts; the loop then hands the turn to
                          // the seat after it and stops.
                          if(seat.isMyTurn)
                          {
                              if(seat.canAct())
                              {
                                  // A seat that already matches a nonzero call level closes the
                                  // round. The exception is the big blind before the flop while
                                  // the call is still just the small bet, which keeps its option
                                  // to raise.
                                  if(currentCallAmount - seat.getBetTotal() == 0 && seat.getBetTotal() != 0)
                                  {
                                      if(!seat.isBigBlind || bettingRound != 0)
                                      {
                                          playersDoneCount = seats.size();
                                          break;
                                      }
                                      
                                      if(currentCallAmount != tableView.getSmallBet())
                                      {
                                          playersDoneCount = seats.size();
                                          break;
                                      }
                                  }
                                  
                                  // The human gets the buttons, and the loop stops with the turn
                                  // still on that seat, so nothing more happens until a button is
                                  // pressed. If the human is the only active seat the round closes
                                  // instead. An all-in human, or one with an empty wallet, is
                                  // simply counted as done.
                                  if(seat.isHuman)
                                  {
                                      boolean waitForHuman = false;
                                      
                                      if(seat.canAct() && playerData.getWallet() > 0)
                                      {
                                          if(!seat.wentAllIn)
                                          {
                                              int activeCount = 0;
                                              PokerPlayer other = (PokerPlayer)seats.elementAt(0);
                                              
                                              for(int j = 0; j < seats.size(); j++)
                                              {
                                                  if(other.canAct())
                                                      activeCount++;
                                                  
                                                  if(j + 1 < seats.size())
                                                      other = (PokerPlayer)seats.elementAt(j + 1);
                                              }
                                              
                                              if(activeCount == 1)
                                              {
                                                  playersDoneCount = seats.size();
                                              }
                                              else
                                              {
                                                  showBettingButtons();
                                                  waitForHuman = true;
                                                  redrawButtons();
                                              }
                                          }
                                          else
                                          {
                                              playersDoneCount++;
                                          }
                                      }
                                      else
                                      {
                                          playersDoneCount++;
                                      }
                                      
                                      handled = true;
                                      
                                      if(waitForHuman)
                                          break;
                                  }
                                  else
                                  {
                                      // AI seats act through takeTurn only while they have cash;
                                      // in either case the turn counts and the animations run.
                                      if(seat.getCash() > 0)
                                          seat.takeTurn();
                                      
                                      playersDoneCount++;
                                      animating = true;
                                  }
                              }
                              else
                              {
                                  // A seat that cannot act just uses up its turn, with the wait
                                  // skipped.
                                  animating = true;
                                  doWait = false;
                                  playersDoneCount++;
                              }
                              
                              seat.isMyTurn = false;
                              advanced = true;
                          }
                          
                          if(i + 1 < seats.size())
                              seat = (PokerPlayer)seats.elementAt(i + 1);
                          else
                              seat = (PokerPlayer)seats.elementAt(0);
                          
                          // The next seat, wrapping to 0, gets the turn. animating is forced on,
                          // so the following frames go through the settle and the wait again.
                          if(advanced)
                          {
                              if(seat == null)
                                  ((PokerPlayer)seats.firstElement()).isMyTurn = true;
                              else
                                  seat.isMyTurn = true;
                              
                              handled = true;
                              
                              if(!animating)
                              {
                                  animating = true;
                                  doWait = false;
                              }
                              
                              break;
                          }
                          
                          if(playersDoneCount == seats.size())
                              break;
                      }
                  }
                  
                  // If no seat held the turn, the animations restart without a wait, so the loop
                  // keeps moving.
                  if(!handled)
                  {
                      animating = true;
                      doWait = false;
                  }
              }
          }
      }
      
      // Close out the hand once its end has been waited for long enough.
      int now = Clock.now();
      
      // A running hand-end timer ends the hand once more than 300 has passed; update then runs the
      // end-of-hand states.
      if(handEndStartTime != 0 && now - handEndStartTime > 300)
      {
          handEndStartTime = 0;
          handOver = true;
      }
    }
    
    /**
     * The function runs all of the game logic and state management. 
     */
    public final Result update()
    {
        // First process the seats to handle animations and whether they can act.
        if(seats.size() != 0 && !ended)
        {
            // Every seat is updated each frame unless ended is set. While an AI seat holds the
            // turn after the deal and the hand is not over, the buttons are kept off.
            activeSeat = (PokerPlayer)seats.elementAt(0);
            
            for(int i = 0; i < seats.size(); i++)
            {
                activeSeat.update();

                if(activeSeat.isMyTurn && activeSeat.isHuman == false && handOver == false &&
                		dealStarted) {
                	disableButtons();
                }
                
                if(i + 1 < seats.size())
                	activeSeat = (PokerPlayer)seats.elementAt(i + 1);
                else
                	activeSeat = (PokerPlayer)seats.elementAt(0);
            }
        }
        
        // The code in here acts like a state handler for closing out a hand.
        if(handOver)
        {
        	// Placeholders, so the state code below always has non-null objects to reassign.
        	ChipStack newChip = new ChipStack(this);
        	CardSprite newSprite = new CardSprite(this);
        	PokerPlayer newPlayer = new PokerPlayer(this);
        	
        	getTotalBets();

        	// Marks a fixed strip of the table for redraw on every end-of-hand frame.
        	tableView.markArea(4, 24, 60, 9);
        	
        	switch(endgameState)
        	{
        		case 0:
        			// A hand ended by the timer without a state set goes straight to clearing and
        			// shuffling, with no payout steps.
        			endgameState = 8;   // Shuffle state
        			break;
        			
                case 1:
                {
                	int contestantCount = 0;
                	
                	newPlayer = (PokerPlayer)seats.elementAt(0);
                	
	            	for(int i = 0; i < seats.size(); i++)
		            {
		                if(newPlayer.canAct())
		                {
		                	contestantCount++;
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
	            	
                	// With more than one seat still in, the AI hole cards are turned up and the
                	// machine waits for them in state 2; otherwise the pause timer starts at once
                	// in state 4.
                	if(contestantCount > 1)
                	{	// Show the cards of everyone still in the hand.
                		newPlayer = (PokerPlayer)seats.elementAt(0);
                		
                    	for(int i = 0; i < seats.size(); i++)
    		            {
    		                if(newPlayer.canAct() && newPlayer.isHuman == false)
    		                {
    		                	if(newPlayer.hand[0] != null) {
    		                		newPlayer.hand[0].flipUp();
    		                	}
    		                	if(newPlayer.hand[1] != null) {
    		                		newPlayer.hand[1].flipUp();
    		                	}
    		                }
    		                
    		                if(i + 1 < seats.size())
    		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
    		                else
    		                	newPlayer = (PokerPlayer)seats.elementAt(0);
    		            }

    	            	endgameState = 2;
                	}
                	else
                	{	// No need to show anyone's cards.
    	            	handEndStartTime = Clock.now();
    	            	endgameState = 4;
                	}

                	break;
                }
                	
                case 2:
                {
	            	boolean hasWinners = false;
	            	
	            	newPlayer = (PokerPlayer)seats.elementAt(0);
	                
	            	for(int i = 0; i < seats.size(); i++)
		            {
		                // Stays in state 2 while any active seat still has a card moving, so the
		                // reveal finishes before payout.
		                if(newPlayer.canAct() && newPlayer.hasMovingCard())
		                {
	                		hasWinners = true;
	                		break;
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
	            	
	            	// Go to watching the final winners state:
	            	if(!hasWinners) {
		            	handEndStartTime = Clock.now();
		            	endgameState = 4;
	            	}
	            	break;
                }
	            	
	            // CONTESTANT WINNINGS HANDLING STATE
                case 3:
                {
		            boolean collectedWinnings = false;
		            
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            // Pays at most one seat per pass, so winners are paid one after another. Chips
		            // fly from the pot to the seat's bet pile, the pot drops by that value, and
		            // the seat's winnings are cleared.
		            for(int i = 0; i < seats.size() && collectedWinnings == false; i++)
		            {
		                if(newPlayer.canAct() && newPlayer.winnings != 0)
		                {
		                    newChip = new ChipStack(this);
		                    newChip.startMove(pot.getPosX(), pot.getPosY(),
			                			   newPlayer.getBetPileX(), newPlayer.getBetPileY(),
			                			   tableView.usesBetBar() ?
			                					   playerData.settings.texasHoldemNl.animations :
			                						   playerData.settings.texasHoldem.animations,
			                			   newPlayer.winnings, true);
		                    newChip.setToolTipActive(true);
		                    engine.sound.play(4009 + Clock.random(3));
		                    
		                    pot.addValue(-newChip.getValue());
		                    pot.invalidate();
		                    
		                    chipMoves.addElement(newChip);
		                    
		                    newPlayer.clearWinnings();
		                    
		                    // evaluateHand(true) runs only for a seat whose amountWon is still 0.
		                    if(newPlayer.amountWon == 0)
		                    {
		                    	newPlayer.evaluateHand(true);
		                    }
		                    
		                    collectedWinnings = true;
		                    
		                    // For the human the payout is added to stats[2] with the bet bar or
		                    // stats[7] without it, and kept in amountWon for the trophy check in
		                    // state 8.
		                    if(newPlayer.isHuman == true)
		                    {
		                    	if(tableView.usesBetBar()) {
		                            playerData.stats[2].winnings += newChip.getValue();
		                    	} else {
		                    		playerData.stats[7].winnings += newChip.getValue();
		                    	}
		                    	newPlayer.amountWon = newChip.getValue();
		                    }
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		            
		            // When no seat has winnings left, the pot is emptied and the hand ends in
		            // state 7.
		            if(collectedWinnings)
		            {
		            	// Go to animating winnings state
		            	endgameState = 5;
		            }
		            else
		            {
		            	// Go to reset state
		            	endgameState = 7;

		            	pot.setValue(0);
		            }
		            
	            	break;
                }
	            	
                case 4:
                {
                	int currentTime = Clock.now();
                	int waitTime = currentTime - handEndStartTime;
                	
                	// State 4 holds until more than 150 has passed on the clock, then payout
                	// begins in state 3.
                	if(waitTime > 150)  // The wait has ended.
                		endgameState = 3;  // Go to handle contestant winnings state
                	break;
                }
                	
                // ANIMATING WINNINGS STATE
                case 5:
                {
		            boolean movesLeft = false;
		            
		            if(chipMoves.size() != 0)
		            	newChip = (ChipStack)chipMoves.elementAt(0);
		            
		            // Run through all chipMoves to see if any are not at their final destination.
		            for(int i = 0; i < chipMoves.size(); i++)
		            {
		            	// Advances every chip move and board card. Only when all have arrived does
		            	// state 6 hand the chips over.
		            	newChip.animate();
		                
		                if(newChip.isMoving())
		                {
		                	movesLeft = true;
		                	break;
		                }
		                
		                if(i + 1 < chipMoves.size())
		                	newChip = (ChipStack)chipMoves.elementAt(i + 1);
		                else
		                	newChip = (ChipStack)chipMoves.elementAt(0);
		            }
		
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            for(int i = 0; i < seats.size(); i++)
		            {
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		
		            if(communityCards.size() > 0)
		            	newSprite = (CardSprite)communityCards.elementAt(0);
		            
		            for(int commCardIndex = 0; commCardIndex < communityCards.size(); commCardIndex++)
		            {
		            	newSprite.update();
		                if(newSprite.isMoving())
		                    movesLeft = true;
		                
		                if(commCardIndex + 1 < communityCards.size())
		                	newSprite = (CardSprite)communityCards.elementAt(commCardIndex + 1);
		                else
		                	newSprite = (CardSprite)communityCards.elementAt(0);
		            }
		            
		            if(!movesLeft)
		            {
		            	endgameState = 6;
		            	handEndStartTime = Clock.now();
		            }
	            	break;
                }

	            // HAND OUT THE FINISHED CHIP MOVES STATE
                case 6:
                	// Each chip move whose position equals a seat's bet pile is removed, and its
                	// value goes to that seat through addMoney. The machine then returns to state
                	// 3 to pay the next winner.
                	endgameState = 3; // Go to handle contestant winnings state
                	handEndStartTime = 0;  // Turn off timer.
                    if(chipMoves.size() != 0)
                    	newChip = (ChipStack)chipMoves.elementAt(0);
                    
                    while(chipMoves.size() != 0)
                    {
        	            for(int chipMoveIndex = 0; chipMoveIndex < chipMoves.size(); chipMoveIndex++)
        	            {

        	                if(seats.size() != 0)
        	                	newPlayer = (PokerPlayer)seats.elementAt(0);
        	                
        	                // Hand the chip to the seat it has arrived at.
        	                for(int playerIndex = 0; playerIndex < seats.size(); playerIndex++)
        	                {
                                if(newChip.getPosX() == newPlayer.getBetPileX()
                                        && newChip.getPosY() == newPlayer.getBetPileY())
                                {
        	                        engine.sound.play(4009 + Clock.random(3));
        	                        chipMoves.removeElement(newChip);
                                    
        	                        newPlayer.addMoney(newChip.getValue());
        	                        
        	                        newChip.invalidate();

                                    break;
                                }
                                
                                if(playerIndex + 1 < seats.size())
                                	newPlayer = (PokerPlayer)seats.elementAt(playerIndex + 1);
                                else
                                	newPlayer = (PokerPlayer)seats.elementAt(0);
        	                }
        	            
        	                if(chipMoves.size() == 0)
        	                	break;  // Break out if the list is all empty.
        	                
    	                	if(chipMoveIndex + 1 < chipMoves.size())
    	                		newChip = (ChipStack)chipMoves.elementAt(chipMoveIndex + 1);
    	                	else
    	                		newChip = (ChipStack)chipMoves.elementAt(0);
        	            }
                    }
                    
		    		break;
        			
	        	// END OF HAND STATE
                case 7:
		            // The hand stops here until the reset button is pressed: ended blocks the seat
		            // updates and state 8, and widget 1 is selected.
		            ended = true;
		            endgameState = 8;

		            // Gray out all the buttons.
		            tableView.resetControls();
		            tableView.setWidgetFlag(9004, false);
                    tableView.setWidgetFlag(9003, false);
                    tableView.setWidgetFlag(9002, false);
                    tableView.setWidgetFlag(9001, false);
                    tableView.setWidgetFlag(9014, false);
                    tableView.setWidgetFlag(9013, false);
                    tableView.setWidgetFlag(9012, false);
                    
		            // And now allow the user to quit.
	        		tableView.selectWidget(1);
        			redrawButtons();
        			break;
        			
	        	// CLEAR & SHUFFLE DECK STATE
                case 8:
	            	// Waits here while ended is set; the reset command clears it.
	            	if(ended)
	            		break;
	            	

		            // Reset timers and stuff.
		            dealStarted = false;
		            playersDoneCount = 0;
		            handEndStartTime = 0;
		            
		            // Clear the dealer and the blinds of the current dealer.
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            for(int i = 0; i < seats.size(); i++)
		            {
		                if(newPlayer.isDealer)
		                {
		                	newPlayer.isDealer = false;
		                	newPlayer.isSmallBlind = false;
		                	newPlayer.isBigBlind = false;
		                	
		                	if(i + 1 < seats.size())
		                		seats.elementAt(i + 1);
		                	else
		                		seats.elementAt(0);
		                	
		                	break;
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		            
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            // Reset the isMyTurn flag, turn off all players:
		            for(int i = 0; i < seats.size(); i++)
		            {
		                if(newPlayer.isMyTurn)
		                	newPlayer.isMyTurn = false;
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		            
		            // The small blind becomes the dealer and passes the small blind on.
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            // The small blind becomes dealer, and the seat after it (wrapping to 0)
		            // becomes small blind; the big blind then moves one seat on. Example: dealer
		            // 0, small blind 1 and big blind 2 become dealer 1, small blind 2 and big
		            // blind 3, and seat 4 acts first.
		            for(int i = 0; i < seats.size(); i++)
		            {
		                if(newPlayer.isSmallBlind)
		                {
		                	newPlayer.isSmallBlind = false;
		                	newPlayer.isDealer = true;
		                	
		                	// Get the next player:
		                	PokerPlayer tempPlayer;
		                	
		                	if(i + 1 < seats.size())
		                		tempPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                	else
		                		tempPlayer = (PokerPlayer)seats.elementAt(0);

		                	if(tempPlayer == null)
		                	{
		                		newPlayer = (PokerPlayer)seats.firstElement();
		                		newPlayer.isSmallBlind = true;
		                	}
		                	else
		                	{
		                		tempPlayer.isSmallBlind = true;
		                	}
		                	
		                	break;
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		            
		            // Pass the big blind on.
		            newPlayer = (PokerPlayer)seats.elementAt(0);
		            
		            for(int i = 0; i < seats.size(); i++)
		            {
		                if(newPlayer.isBigBlind)
		                {
		                	newPlayer.isBigBlind = false;
		                	
		                	// Get the next player:
		                	PokerPlayer tempPlayer;
		                	
		                	if(i + 1 < seats.size())
		                		tempPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                	else
		                		tempPlayer = (PokerPlayer)seats.elementAt(0);
		                	
		                	if(tempPlayer == null)
		                	{
		                		newPlayer = (PokerPlayer)seats.firstElement();
		                		newPlayer.isBigBlind = true;
		                	}
		                	else
		                	{
		                		tempPlayer.isBigBlind = true;
		                	}
		                	
		                	break;
		                }
		                
		                if(i + 1 < seats.size())
		                	newPlayer = (PokerPlayer)seats.elementAt(i + 1);
		                else
		                	newPlayer = (PokerPlayer)seats.elementAt(0);
		            }
		            
		            // The seat after the big blind acts first.
		            for(int i = 0; i < seats.size(); i++)
		            {
		            	newPlayer = (PokerPlayer)seats.elementAt(i);
		            	
		            	if(!newPlayer.isBigBlind)
		            		continue;
		            	
		            	PokerPlayer firstToAct;
		            	
		            	if(i + 1 == seats.size())
		            		firstToAct = (PokerPlayer)seats.elementAt(0);
		            	else
		            		firstToAct = (PokerPlayer)seats.elementAt(i + 1);
		            	
		            	firstToAct.isMyTurn = true;
		            	break;
		            }
		
		            // Collect the cards from the previous hand and record the stats.
		            for(int i = 0; i < seats.size(); i++)
		            {
		            	newPlayer = (PokerPlayer)seats.elementAt(i);
		            	
		            	if(newPlayer.canAct())
		            	{
			                if(newPlayer.hand[0] != null)
			                {
			                    ((PokerTable)newPlayer.tableView.view).returnCard(newPlayer.hand[0]);
			                    newPlayer.hand[0] = null;
			                }
			                if(newPlayer.hand[1] != null)
			                {
			                    ((PokerTable)newPlayer.tableView.view).returnCard(newPlayer.hand[1]);
			                    newPlayer.hand[1] = null;
			                }
		            	}

		            	newPlayer.winnableMoney = 0;
		            	
		            	// Human results go to stats[2] with the bet bar or stats[7] without it,
		            	// and the game is saved. Trophy 10 unlocks for a hand value above 6291456,
		            	// and trophy 11 unlocks for a starting pair.
		            	if(newPlayer.isHuman) {
		            		if(tableView.usesBetBar()) {
			                    playerData.stats[2].bets += newPlayer.totalBet;
			                    playerData.stats[2].gamesPlayed++;
		            		} else {
			                    playerData.stats[7].bets += newPlayer.totalBet;
			                    playerData.stats[7].gamesPlayed++;        			
		            		}
		            		
		                    playerData.saveGame();
		                    
		                    if(!playerData.trophies[10] && newPlayer.handValue > 6291456) {
		                    	playerData.unlockTrophy(10);
		                    }
		                    
		                    // Award for starting with a pocket pair.
		                    if(!playerData.trophies[11] && newPlayer.startedWithPair) {
		                    	playerData.unlockTrophy(11);
		                    }
		                    
		                    // The hand's total bet and amount won go to the wider trophy check
		                    // before both are reset below.
		                    playerData.checkTrophies(newPlayer.totalBet, newPlayer.amountWon, false, 0);
		            	}
		            	
		            	newPlayer.amountWon = 0;
		            	newPlayer.clearWinnings();
		            	newPlayer.totalBet = 0;
		            	newPlayer.handValue = 0;
		            	newPlayer.startedWithPair = false;
		            }
		
		            // Collect the cards from the board.
		            while(communityCards.size() != 0)
		            {
		            	deck.addCard((CardSprite)communityCards.firstElement());
		            	
		            	communityCards.removeFirst();
		            }

		            deck.shuffle();
		
		            bettingRound = 0;
		            
		            // Call level, raise size and minBet go back to their values for before the
		            // flop, as after the deal.
		            currentCallAmount = tableView.getSmallBet();
		            currentRaiseAmount = tableView.getSmallBet() << 1;
		            tableView.minBet = tableView.getSmallBet();
		
		            dealDone = false;
		
		            tableView.resetControls();
		
		            disableActions();
		
		            // Go through the players and check who is out of money:
		            PokerPlayer player = (PokerPlayer)seats.elementAt(0);
		            
		            for(int playerIndex = 0; playerIndex < seats.size(); playerIndex++)
		            {
		            	player.showMessage(0);
		
		                // A seat with no cash that won nothing this hand opens a message box. An
		                // AI seat is also given fresh money: 100 times getMaxBet plus
		                // Clock.random(50) times it. For example, a max bet of 20 and a random 7
		                // give 2140.
		                if(player.getCash() <= 0)
		                {
		                    if(player.amountWon == 0)
		                    {
		                        FormManager dialog = (FormManager)lookup(14);
		
		                        dialog.pushForm(1005, new SaveScreen(), null);
		
		                        SaveScreen msgBox = (SaveScreen)dialog.findForm(1005);
		
		                        if(player.isHuman)
		                        {
		                            if(msgBox != null)
		                            {
		                                msgBox.setTitleResource(3929);
		                                msgBox.setWidgetValue(20, 3930);
		                            }
		                        }
		                        else
		                        {
		                            if(msgBox != null)
		                            {
		                                msgBox.setTitleResource(3927);
		                                msgBox.setWidgetValue(20, 3928);
		                                msgBox.setWidgetTexts(20, "#a", player.aiName);

		                                // Give the opponent a new money pile to play with.
		                                if(player.isHuman == false)
		                                {
		                                	int baseBet = player.tableView.getMaxBet();
		                                		
		                                    // The 100L term makes the product a long before the
		                                    // result is cast back to int.
		                                    player.money = (int)(100L * baseBet + Clock.random(50) * baseBet);
		                                    
		                                    player.invalidateMoney();
		                                    player.refreshLabels();
		                                }
		                                
		                                msgBox.setWidgetTexts(20, "#b", player.aiName);
		                            }
		                        }
		                    }
		                }
		
		                if(playerIndex + 1 < seats.size())
		                	player = (PokerPlayer)seats.elementAt(playerIndex + 1);
		                else
		                	player = (PokerPlayer)seats.elementAt(0);
		            }

		            // Back to idle: with handOver false, the next update runs playHand, which does
		            // nothing until start hand queues the cards.
		            endgameState = 0;
		            handOver = false;
	            	break;
        	}
        }
        else
        {
            playHand();
        }
        
        return Result.DONE;
    }
    
    /**
     * Sets up the buttons for the human player's turn.
     */
    final void showBettingButtons()
    {
    	// Resets the form controls, then switches off start, the slider controls and reset. The
    	// other buttons stay as resetControls left them.
    	tableView.resetControls();
    	
        tableView.setWidgetFlag(9001, false);
        tableView.setWidgetFlag(9013, false);
        tableView.setWidgetFlag(9014, false);
        tableView.setWidgetFlag(9012, false);
        tableView.setWidgetFlag(1, false);

        if(playerData.getWallet() > 0)
        {
	        // When what is owed, based on seat 0's bet total, reaches the wallet, the raise is
	        // turned off and the call button shows resource 4051. Example: a call level of 50, a
	        // seat 0 bet of 10 and a wallet of 40 give 40, which is at least 40.
	        if(currentCallAmount - getFirstSeatBet() >= playerData.getWallet())
	        {
	            // Only going all in is left.
	            tableView.setWidgetFlag(9004, false);
                tableView.setWidgetValue(9003, 4051);
	        }
	        
            // The call button is selected by default. With an empty wallet only fold remains, and
            // fold is selected.
            tableView.selectWidget(9003);
        }
        else
        {
        	tableView.setWidgetFlag(9003, false);
        	tableView.setWidgetFlag(9004, false);
            tableView.selectWidget(9002);
        }
        
        updateBetLabels();
    }
    
    /**
     * Updates the labels of the call and bet buttons for the human player.
     */
    private void updateBetLabels()
    {
        // Finds the first human seat; it falls back to the last seat if none is human.
        PokerPlayer myHuman = (PokerPlayer)seats.elementAt(0);
        for(int i = 0; i < seats.size(); i++)
        {
            if(myHuman.isHuman)
                break;
            
            if(i + 1 < seats.size())
            	myHuman = (PokerPlayer)seats.elementAt(i + 1);
        }

        // When nothing is owed, the buttons switch to resources 3903 and 3902.
        if(currentCallAmount - myHuman.getBetTotal() == 0)
        {
            tableView.setWidgetValue(9003, 3903);
            tableView.setWidgetValue(9004, 3902);
        } 
        
        String buttonText = null;

        int raiseAmount = currentRaiseAmount;
        int callAmount = currentCallAmount;
        int betTotal = myHuman.getBetTotal();
        
        // When something is owed, the call button shows the difference: a call level of 20 and a
        // bet total of 5 put 15 into the #a of resource 3901.
        if(currentCallAmount - myHuman.getBetTotal() > 0)
        {
            buttonText = new StringBuffer().append("").append(callAmount - betTotal).toString();
            tableView.setWidgetValue(9003, 3901);
        	tableView.setWidgetTexts(9003, "#a", buttonText);
        }
        
        // With the bet bar the raise button only switches between two fixed labels. Without it, it
        // shows the raise size minus the bet total, for example 20 minus 5 gives 15.
        if(tableView.usesBetBar()) {
            if(currentCallAmount - myHuman.getBetTotal() == 0)
            {
                tableView.setWidgetValue(9004, 3932);
            }
            else
            {
            	tableView.setWidgetValue(9004, 3933);
            }
        } else {
            buttonText = new StringBuffer().append("").append(raiseAmount - betTotal).toString();
            tableView.setWidgetValue(9004, 3902);
            tableView.setWidgetTexts(9004, "#a", buttonText);
        }
        
        // Betting is capped at four bets per round.
        if(!tableView.usesBetBar())
        {
	        // Without the bet bar, raising stops once the call level reaches four times the small
	        // bet in rounds 0 and 1 (40 for a small bet of 10), or four times getMaxBet after
	        // that. The call button is then selected.
	        if(((PokerTable)tableView.view).bettingRound <= 1)
	        {
	        	if(((PokerTable)tableView.view).currentCallAmount == tableView.getSmallBet() << 2)
	        	{
	        		tableView.setWidgetFlag(9004, false);
	        		tableView.selectWidget(9003);
	        	}
	        }
	        else
	        {
	        	if(((PokerTable)tableView.view).currentCallAmount == tableView.getMaxBet() << 2)
	        	{
	        		tableView.setWidgetFlag(9004, false);
	        		tableView.selectWidget(9003);
	        	}
	        }
        }
        
        redrawButtons();
    }

    /**
     * Puts a card back into the deck.
     */
    final void returnCard(CardSprite sprite)
    {
        // Null cards are ignored, so empty hand slots can be passed in.
        if(sprite != null)
        	deck.addCard(sprite);
    }

    /**
     * Marks the area of the buttons for redrawing.
     */
    private void redrawButtons()
    {
        tableView.markArea(0, 283, 240, 37);
    }

    /**
     * Draws the cash display, the cards, the players and the chips.
     */
    public final Result draw()
    {
        // Later drawing covers earlier drawing, so the order is: cash panel, board cards, seats,
        // chip moves, both flying chip lists, card moves, and the pot on top.
        int i = 0;

        // Create these vars up front:
        PokerPlayer player = new PokerPlayer(this);
        ChipStack chips = new ChipStack(this);
        
        // The cash panel image and text are drawn only when their areas are visible, which
        // redrawCashLabel marks.
        if(tableView.isAreaVisible(148, 225, 82, 18))
        	tableView.drawImage(625, 148, 225, 0, 255);
        
        if(tableView.isAreaVisible(165, 226, 60, 13))
        {
        	String cashText = new StringBuffer().append("").append(playerData.getWallet()).toString();
        	tableView.drawText(cashText, 165, 226, 60, 0, 0, 255);
        }

        CardSprite communityCard = new CardSprite(this); 
        
        if(communityCards.size() != 0)
        	communityCard = (CardSprite)communityCards.elementAt(0);

        for(i = 0; i < communityCards.size(); i++)
        {
            communityCard.draw();
            
            if((i + 1) < communityCards.size())
                communityCard = (CardSprite)communityCards.elementAt(i + 1);
        }

        if(seats.size() != 0)
        	player = (PokerPlayer)seats.elementAt(0);
        
        for(i = 0; i < seats.size(); i++)
        {
            player.draw();
            
            if((i + 1) < seats.size())
            	player = (PokerPlayer)seats.elementAt(i + 1);
        }

        if(chipMoves.size() != 0)
        	chips = (ChipStack)chipMoves.elementAt(0);

        for(i = 0; i < chipMoves.size(); i++)
        {
        	chips.render();
            
            if((i + 1) < chipMoves.size())
                chips = (ChipStack)chipMoves.elementAt(i + 1);
        }
        
        if(flyingChipsA.size() != 0)
        {
            chips = (ChipStack)flyingChipsA.elementAt(0);
        }
        
        for(i = 0; i < flyingChipsA.size(); i++)
        {
            chips.render();
            
            if((i + 1) < flyingChipsA.size())
            {
                chips = (ChipStack)flyingChipsA.elementAt(i + 1);
            }
        }

        if(flyingChipsB.size() != 0)
        {
            chips = (ChipStack)flyingChipsB.elementAt(0);
        }

        for(i = 0; i < flyingChipsB.size(); i++)
        {
        	chips.render();
            
            if((i + 1) < flyingChipsB.size())
            {
                chips = (ChipStack)flyingChipsB.elementAt(i + 1);
            }
        }

        if(cardMoves.size() > 0)
        {
        	CardSprite sprite = (CardSprite)cardMoves.elementAt(0);
        	
            for(i = 0; i < cardMoves.size(); i++)
            {
                sprite.draw();
                
                if((i + 1) < cardMoves.size())
                    sprite = (CardSprite)cardMoves.elementAt(i + 1);
            }
        }
        
        // pot is null until start has run.
        if(pot != null)
        	pot.render();

        return Result.DONE;
    }
    
    /**
     * Marks the cash display for redrawing.
     */
    final void redrawCashLabel()
    {
        tableView.markArea(165, 226, 60, 13);
    }
    
	/**
	 * Only marks the cash label area for redraw, and always returns DONE.
	 */
	public final Result refreshHud() {
        redrawCashLabel();
		return Result.DONE;
	}

	/**
	 * Reads or writes the table through one SettingsNode. Pending deals are flushed first, so the
	 * card queue never needs storing. Then come the seats by index, the deck, the pot, the flow
	 * fields under fixed keys and the board cards; after a read the buttons are rebuilt.
	 */
	protected final Result loadState(SettingsNode stream)
	{
        // Deal out any cards that are still pending.
        while(pendingSeats.size() != 0)
        {
        	if(pendingSeats.size() != 0)
            {
                PokerPlayer nextSeat = (PokerPlayer)pendingSeats.lastElement();
                pendingSeats.removeLast();
                // Each flushed card starts its flight here, and the whole queue empties in this
                // one call.
                dealCard(nextSeat);
                dealStarted = true;
            }
        }
        
        // Players.
        PokerPlayer seat = (PokerPlayer)seats.elementAt(0);
        int seatIndex = 0;
        for(int i = 0; i < seats.size(); i++)
        {
            // Each seat reads or writes its own data under its index, so the seat order must be
            // the same when saving and loading.
            seat.restoreSeat(stream, seatIndex);

            if(i + 1 < seats.size())
            	seat = (PokerPlayer)seats.elementAt(i + 1);

            seatIndex++;
        }
        
        deck.readState(stream);
        
        pot.persist(stream);
        // The pot is put back at (103, 179), as in start, with its stored value.
        pot.startMove(0, 0, 103, 179, false, pot.getValue(), true);
        
        // Each call passes the current value with a default of 0 or false; the key strings are
        // part of the stored format.
        dealStarted = stream.getBoolean("m_dealStarted", dealStarted, false);
        playersDoneCount = stream.getInt("m_playersDoneCount", playersDoneCount, 0);

        currentCallAmount = stream.getInt("m_currentCallAmount",
        		currentCallAmount, 0);
        currentRaiseAmount = stream.getInt("m_currentRaiseAmount",
        		currentRaiseAmount, 0);
        bettingRound = stream.getInt("m_theBettingRound",
        		bettingRound, 0);
        
        handOver = stream.getBoolean("m_handOver", handOver, false);
        dealDone = stream.getBoolean("m_dealDone", dealDone, false);
        animating = stream.getBoolean("m_animating", animating, false);
        waiting = stream.getBoolean("m_waiting", waiting, false);
        doWait = stream.getBoolean("m_doWait", doWait, false);
        doShowDown = stream.getBoolean("m_doShowDown", doShowDown, false);
        handEndStartTime = stream.getInt("m_handEndStartTime", handEndStartTime, 0);
        
        endgameState = stream.getInt("m_endgameState", endgameState, 0);
        
        // Each board card goes through visit, with this table as the visitor.
        this.communityCards.persist(stream, "m_theCommunityCards", this);
        
        // Mode 0 is reading.
        if(stream.getMode() == 0)
        {
        	// After a read, a hand that has started gets the betting buttons; otherwise the table
        	// goes back to waiting for start hand.
        	if(dealStarted) {
        		// Go ahead and update the calling buttons.
                showBettingButtons();
                updateBetLabels();
        	} else {
                tableView.resetControls();
                disableActions();
        	}
        }
        
		return Result.DONE;
	}

    /**
     * Called for each board card when saving or loading. In mode 1 the given card is passed to
     * loadState with the node. In mode 0 a new card is built for the table found through the
     * player data's core form, loaded, and moved to the next free board slot at y 118. The card is
     * returned in both cases.
     */
    public final Object visit(SettingsNode node,
            Object item)
    {
    	CardSprite newCard = new CardSprite(this);
    	
    	// Mode 1 is writing, mode 0 is reading.
        if(node.getMode() == 1)
        	newCard = (CardSprite)item;

        if(node.getMode() == 0)
        {
            PlayerData playerData = (PlayerData)engine.ui.forms.findForm(1190);
            
            PokerTable table = (PokerTable)((RaiseForm)engine.ui.forms.findForm(playerData.getCoreFormId())).view;
            
            newCard = new CardSprite(table);
            newCard.loadState(node);
            
            int x = 0;
            
            // The slot depends on how many board cards the table holds at that moment: with two
            // already there, the card lands at x 102.
            switch(table.communityCards.size())
            {
                case 0:
                    x = 38;
                    break;
                    
                case 1:
                    x = 70;
                    break;
                    
                case 2:
                    x = 102;
                    break;
                    
                case 3:
                    x = 134;
                    break;
                    
                case 4:
                    x = 166;
                    break;
                    
                default:
                    break;
            }
            
            newCard.startMove(x, 118, false);
        }
        else
        {
        	newCard.loadState(node);
        }

		return newCard;
    }
}
