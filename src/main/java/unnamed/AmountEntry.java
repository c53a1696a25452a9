package unnamed;

/**
 * The raise entry of the no limit hold'em table (form 9018), opened by the
 * bet/raise button: the player picks the amount to raise by, from the
 * smallest raise up to all he has left after calling.
 *
 * Gadgets: 20 the amount, 9019 less, 9020 more, 1 raise, 2 cancel.
 */
public final class AmountEntry extends Form
{
	private PokerTable table;
	private int amount;
	private int minAmount;
	private int maxAmount;
	private int step;

	public Result load(int formId, Object data)
	{
		Result result = super.load(formId, data);
		if (result.isError())
			return result;

		RaiseForm form = (RaiseForm) engine.ui.forms.findForm(9000);
		PlayerData playerData = (PlayerData) engine.ui.forms.findForm(1190);
		table = (PokerTable) form.view;

		// what the player has left once he has called the current bet
		maxAmount = playerData.getWallet() - (table.currentCallAmount - table.getHumanSeatBets());
		minAmount = form.minBet;
		// Capped so a short stack can still raise all it has.
		if (minAmount > maxAmount)
			minAmount = maxAmount;
		step = form.getSmallBet();
		amount = minAmount;
		showAmount();
		return result;
	}

	private void showAmount()
	{
		// At the maximum, gadget 20 shows string 4051 in place of the figure.
		if (amount == maxAmount)
		{
			setWidgetValue(20, 4051);
			return;
		}
		setWidgetValue(20, 3904);
		setWidgetTexts(20, "#a", "$" + amount);
	}

	public Result onEvent(PointEvent event)
	{
		switch (event.gadgetId)
		{
		case 9019:
			// Both buttons clamp, so amount stays within minAmount..maxAmount.
			amount -= step;
			if (amount < minAmount)
				amount = minAmount;
			showAmount();
			return Result.HANDLED;

		case 9020:
			amount += step;
			if (amount > maxAmount)
				amount = maxAmount;
			showAmount();
			return Result.HANDLED;

		case 1:
			// the bet of the round becomes the call plus the raise
			markClosed();
			// The new bet is the call plus the raise, e.g. 100 + 40 = 140.
			table.setBetAndAdvance(table.currentCallAmount + amount);
			return Result.HANDLED;

		case 2:
			markClosed();
			return Result.HANDLED;
		}
		return Result.IGNORED;
	}

	protected Result handleMessage(Notification n)
	{
		// Only OFF notifications are handled.
		if (n.type != Mode.OFF)
			return Result.IGNORED;
		switch (n.command)
		{
		case 1072:
			widgetTree.onSelect(13, true);
			return Result.HANDLED;

		case 1073:
			markClosed();
			return Result.HANDLED;
		}
		return Result.IGNORED;
	}
}
