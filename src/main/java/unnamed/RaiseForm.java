package unnamed;

/**
 * The Texas hold'em form ("frmth", 9000) of the limit and the no limit
 * tables. Holds the table (PokerTable, its view) and passes it the commands.
 *
 * Gadgets: 1 new table, 9001 deal, 9002 fold, 9003 call/check,
 * 9004 bet/raise (no limit: opens the raise entry 9018).
 */
public final class RaiseForm extends BetScreen2
{
	/** The smallest raise allowed now. */
	public int minBet;

	/** The last raise of the betting round (no limit). */
	public int lastRaise;

	/**
	 * Set by load from the game type (2 is no limit); read through usesBetBar.
	 */
	private boolean noLimit;

	public RaiseForm()
	{
		setName("frmth");
	}

	/**
	 * Loads the card and button sprite sets, then the base form, then the limits of the chosen
	 * table level. The table view is made only once, so a later load keeps the running table.
	 */
	public Result load(int formId, Object data)
	{
		// the cards, and the dealer button
		engine.tileLayer.loadSpriteSet(9);
		engine.tileLayer.loadSpriteSet(10);
		engine.tileLayer.loadSpriteSet(90);

		Result result = super.load(formId, data);
		// On a failed base load the limits and the view are left as they were.
		if (result.isError())
			return result;

		// the limits of the table chosen in the options (9010)
		PlayerData playerData = (PlayerData) engine.ui.forms.findForm(1190);
		setNoLimit(playerData.gameType == 2);
		int level = noLimit ? playerData.settings.texasHoldemNl.limit : playerData.settings.texasHoldem.limit;
		setMinBet(PlayerData.getTableLimit(playerData.gameType, level));
		setMaxBet(PlayerData.getTableBetLimit(playerData.gameType, level));
		// Each load starts the smallest raise again at the table's small bet.
		minBet = getSmallBet();

		// Keeps an existing table, so a reload does not start a new one.
		if (view == null)
		{
			view = new PokerTable(this);
			view.start();
		}
		return result;
	}

	/** Chooses the no limit (true) or the limit table. */
	public final void setNoLimit(boolean noLimit)
	{
		this.noLimit = noLimit;
	}

	/** True at the no limit table: bets of any size, chosen in the raise entry. */
	public final boolean usesBetBar()
	{
		return noLimit;
	}

	/** Whether the table takes the command of this gadget (a shown gadget). */
	final boolean handlesCommand(int id)
	{
		return isWidgetVisible(id);
	}

	/** Shows all the table's buttons again. */
	final void resetControls()
	{
		// Gadget 1 (new table) is set with the deal, fold, call and raise gadgets 9001-9004.
		setWidgetFlag(1, true);
		for (int id = 9001; id <= 9004; id++)
			setWidgetFlag(id, true);
	}

	public Result onEvent(PointEvent event)
	{
		if (view != null)
			return view.onEvent(event);
		return Result.IGNORED;
	}

	protected Result onTouch(PointerEvent event)
	{
		if (view != null)
			return view.onTouch(event);
		return Result.IGNORED;
	}
}
