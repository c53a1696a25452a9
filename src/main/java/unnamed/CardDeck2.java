/*
 * Keeps an ordered pile of CardSprite objects in an ActionList, and the front of the list is the
 * top of the deck. fillDeck builds 52 cards with ids 0 to 51 and shuffles them twice. drawCard
 * takes cards from the front and addCard appends to the back. readState persists the list under
 * "m_theCards" and passes the deck itself as the visitor, whose visit method builds or reuses each
 * card and loads its state.
 */
package unnamed;

public final class CardDeck2 extends Component implements Visitor {
    private GameEngine game;
    /**
     * Index 0 is the card that drawCard hands out next.
     */
    private ActionList cards;

    public CardDeck2(final Component component) {
        super(component);
        this.setName("carddeck");
        this.game = getEngine();
        this.cards = new ActionList();
        this.cards.removeAllElements();
    }

    public final Result fillDeck() {
        CardSprite card = null;
        for (int i = 0; i < 52; ++i) {
            (card = new CardSprite(this)).setCardId(i);
            this.cards.addElement(card);
        }
        this.shuffle();
        this.shuffle();
        return Result.OK;
    }

    /**
     * Moves every card into a temporary list in random pick order until the deck is empty, then
     * rebuilds the deck from that list in a second pass.
     */
    public final Result shuffle() {
        final ActionList list = new ActionList();
        while (!this.cards.isEmpty()) {
            CardSprite card = (CardSprite) this.cards.elementAt(0);
            final int index = Clock.random(this.cards.size());
            // The i + 1 guard keeps the pick inside the list. With 3 cards and index 2 the card
            // ends as element 2, and any index past the end leaves it on the last card.
            for (int i = 0; i < index; ++i) {
                if (i + 1 < this.cards.size()) {
                    card = (CardSprite) this.cards.elementAt(i + 1);
                }
            }
            list.addElement(card);
            this.cards.removeElement(card);
        }
        // put each card back on the top or the bottom of the deck at random
        while (!list.isEmpty()) {
            if (Clock.random(2) == 1) {
                this.cards.insertElementAt(list.elementAt(0), 0);
            } else {
                this.cards.addElement(list.elementAt(0));
            }
            list.removeFirst();
        }
        return Result.OK;
    }

    /**
     * Returns null when the deck is empty, so callers must check the result before using it.
     */
    public final CardSprite drawCard() {
        CardSprite card = null;
        if (this.cards.size() != 0) {
            card = (CardSprite) this.cards.firstElement();
            this.cards.removeFirst();
        }
        return card;
    }

    public final void addCard(final CardSprite card) {
        this.cards.addElement(card);
    }

    protected final Result readState(final SettingsNode settingsNode) {
        // In mode 0 the deck is emptied first, so the persisted cards replace the current ones
        // instead of being appended to them.
        if (settingsNode.getMode() == 0) {
            while (!this.cards.isEmpty()) {
                this.cards.firstElement();
                this.cards.removeFirst();
            }
        }
        this.cards.persist(settingsNode, "m_theCards", this);
        return Result.OK;
    }

    public final Object visit(final SettingsNode settingsNode, final Object o) {
        CardSprite card = new CardSprite(this);
        // Outside mode 0 the object passed in is reused and only its state is reloaded.
        if (settingsNode.getMode() != 0) {
            card = (CardSprite) o;
        }
        if (settingsNode.getMode() == 0) {
            // new cards belong to the deck of the table the player is looking at
            final PlayerData playerData = (PlayerData) Component.getFormManager().findForm(1190);
            final BetScreen2 cardScreen = (BetScreen2) this.game.ui.forms.findForm(playerData.getCoreFormId());
            final Behavior cardTable = cardScreen.view;
            final CardDeck2 deck = cardTable.deck;
            card = new CardSprite(deck);
        }
        card.loadState(settingsNode);
        return card;
    }
}
