package unnamed;

/**
 * The logic of a game table, held by its form (BetScreen2.view). The form
 * passes it the frames, the drawing, the commands and the pointer; every
 * hook does nothing until a game overrides it.
 */
public class Behavior extends Component {
	/** The card deck of the card tables. */
	public CardDeck2 deck;

	public Behavior() {
		super(null);
	}

	public Behavior(String name) {
		super(null);
		setName(name);
	}

	/** Sets the table up after the form made it. */
	public Result start() {
		return Result.OK;
	}

	/** Called every frame. */
	public Result update() {
		return Result.OK;
	}

	/** Draws what lies under the form's gadgets. */
	public Result drawBackground() {
		return Result.OK;
	}

	/** Draws what lies over the form's gadgets: cards, chips. */
	public Result draw() {
		return Result.OK;
	}

	/** A gadget command of the form. */
	public Result onEvent(PointEvent e) {
		return Result.IGNORED;
	}

	/** A pointer event of the form. */
	public Result onTouch(PointerEvent e) {
		return Result.IGNORED;
	}

	/** Saves (mode != 0) or restores (mode 0) the table. */
	protected Result loadState(SettingsNode node) {
		return Result.OK;
	}

	/** Gives the bets back and ends the round. */
	public void reset() {
	}
}
