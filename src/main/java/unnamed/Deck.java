package unnamed;

public final class Deck extends Env implements GameListener {
	private com.drarolix.AwCs.VideoPokerEngine app;
	ActionList cards;
	public Deck(Env parent) {
		super();
		cards = new ActionList();
		setName("vpdeck");
		setParent(parent);
		app = (com.drarolix.AwCs.VideoPokerEngine) findByType(1);
		cards.removeAllElements();
	}
	public final Result shuffle() {
		ActionList list = new ActionList();
		while (!cards.isEmpty()) {
			Card card = (Card) cards.firstElement();
			int count = RandomUtil.nextInt(cards.size());
			for (int i = 0; i < count; i++) cards.elementAt(i);
			list.addElement(card);
			cards.removeElement(card);
		}
		while (!list.isEmpty()) {
			int where = RandomUtil.nextInt(2);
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
		Card t;
		if (cards.size() != 0) {
			t = (Card) cards.firstElement();
			cards.removeFirst();
		} else {
			t = null;
		}
		return t;
	}
	public final void addCard(Card card) {
		cards.addElement(card);
	}
	protected final Result restoreState(SettingsNode node) {
		if (node.getMode() == 0) {
			cards.removeAllElements();
		}
		cards.sync(node, "m_theCards", this);
		return Result.OK;
	}
	public final Object visit(SettingsNode node, Object item) {
		if (node.getMode() == 0) {
			final VideoPokerGame game = (VideoPokerGame) ((BetScreen2) (GameScreen) Env.getEngine().board.manager
					.getForm(((PlayerData) Env.getEngine().board.manager
					.getForm(1190)).getGameFormId())).view;
			item = new Card(game.deck);
		}
		((Card) item).readFrom(node);
		return item;
	}
}
