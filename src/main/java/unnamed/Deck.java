/*
 * Ordered pile of Card objects in an ActionList. Shuffling rebuilds the order in two random
 * passes, dealing takes from the front, and addCard appends to the back. During persistence the
 * deck is its own Visitor: visit builds a new Card in loading mode and lets the card restore its
 * own fields.
 */
package unnamed;

public final class Deck extends Component implements Visitor {
	private com.drarolix.AwCs.GameScreen app;
	ActionList cards;
	public Deck(Component parent) {
		super(parent);
		cards = new ActionList();
		setName("vpdeck");
		attachTo(parent);
		app = (com.drarolix.AwCs.GameScreen) lookup(1);
		cards.removeAllElements();
	}
	public final Result shuffle() {
		// First pass pulls a random remaining card each round into a temporary list, then each
		// card goes to the front or back on a coin flip.
		ActionList list = new ActionList();
		while (!cards.isEmpty()) {
			Card card = (Card) cards.firstElement();
			int index = Clock.random(cards.size());
			card = (Card) cards.elementAt(index);
			list.addElement(card);
			cards.removeElement(card);
		}
		while (!list.isEmpty()) {
			int where = Clock.random(2);
			if (where == 1) {
				cards.insertElementAt(list.firstElement(), 0);
			} else {
				cards.addElement(list.firstElement());
			}
			list.removeFirst();
		}
		return Result.OK;
	}
	public final Card drawTop() {
		Card card;
		// An empty deck yields null rather than throwing.
		if (cards.size() != 0) {
			card = (Card) cards.firstElement();
			cards.removeFirst();
		} else {
			card = null;
		}
		return card;
	}
	public final void addCard(Card card) {
		cards.addElement(card);
	}
	protected final Result restoreState(SettingsNode node) {
		// Mode 0 is the one in which visit builds fresh cards, so the list is cleared first to
		// stop restored cards being appended to old ones.
		if (node.getMode() == 0) {
			cards.removeAllElements();
		}
		cards.persist(node, "m_theCards", this);
		return Result.OK;
	}
	public final Object visit(SettingsNode node, Object item) {
		if (node.getMode() == 0) {
			// The new card's parent is the deck of the game found through the player data form's
			// core form id, not necessarily this deck.
			final VideoPokerGame game = (VideoPokerGame) ((BetScreen2) Component.getEngine().ui.forms
					.findForm(((PlayerData) Component.getEngine().ui.forms
					.findForm(1190)).getCoreFormId())).view;
			item = new Card(game.deck);
		}
		((Card) item).loadState(node);
		return item;
	}
}
