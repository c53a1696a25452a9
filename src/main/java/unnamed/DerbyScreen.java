/*
 * Hosts the derby game on a bet screen: load creates and starts a DerbyGame as view, touch, point
 * and key input go to it, and the stake buttons are enabled according to player level.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class DerbyScreen extends BetScreen2
{
	private GameScreen session;

	public DerbyScreen()
	{
		setName("frmderby");
	}

	/**
	 * view.start must run before refreshBetButtons, which casts view to DerbyGame to read
	 * curBetButton.
	 */
	public final Result load(int aScreenId, Object aParam)
	{
		session = (GameScreen) lookup(1);
		super.load(aScreenId, aParam);
		view = new DerbyGame(this);
		view.start();
		refreshBetButtons();
		return Result.OK;
	}

	/**
	 * Sets the flag on 6002 to 6004, then clears the ones above the player's level: level 0 leaves
	 * none set, level 1 keeps 6002 and level 2 keeps 6003. Other levels keep all three.
	 */
	final void refreshBetButtons()
	{
		setWidgetFlag(6002, true);
		setWidgetFlag(6003, true);
		setWidgetFlag(6004, true);
		PlayerData player = (PlayerData)session.ui.forms.findForm(1190);
		switch (player.level) {
		case 0:
			setWidgetFlag(6002, false);
			setWidgetFlag(6003, false);
			setWidgetFlag(6004, false);
			break;
		case 1:
			setWidgetFlag(6003, false);
			setWidgetFlag(6004, false);
			break;
		case 2:
			setWidgetFlag(6004, false);
			break;
		}
		DerbyGame game = (DerbyGame)view;
		setWidgetValue(game.curBetButton, 1);
	}


	protected final Result onTouch(PointerEvent event)
	{
		if(view != null)
		{
			return view.onTouch(event);
		}
		else
			return Result.UNHANDLED;
	}

	public final Result onEvent(PointEvent event)
	{
		if(view != null)
		{
			return view.onEvent(event);
		}
		else
			return Result.UNHANDLED;
	}

	protected final Result handleKey(CharEvent event)
	{
		if(view != null)
		{
			switch (event.ch) {
			// With a horse button selected, these keys move selection to the stake button;
			// otherwise the switch falls through to default and the game gets the key.
			case '\uE001':
			case '\uE002':
				//go directly to bet
				switch (widgetTree.getSelectedId())
				{
					case 6005:
					case 6006:
					case 6007:
					case 6008:
					case 6009:
					case 6010:
							DerbyGame game = (DerbyGame)view;
							widgetTree.select(game.curBetButton);
							return Result.HANDLED;
				}

			default:
				return ((DerbyGame)view).onKeyPress(event);
			}
		}
		else
			return Result.UNHANDLED;

	}

	protected final Result onKey(KeyEvent event)
	{
		Result result = super.onKey(event);
		// These keys report HANDLED whatever super.onKey returned.
		if ((event.key == KeyCode.KIND_0) || (event.key == KeyCode.KIND_2))
		{
			canvas.loadLayer(60);
			canvas.loadSpriteSet(98);
			canvas.loadSpriteSet(60);
			result = Result.HANDLED;
		}
		if (event.key == KeyCode.KIND_1)
		{
			canvas.releaseLayer(60);
			canvas.releaseSpriteSet(98);
			canvas.releaseSpriteSet(60);
			result =Result.HANDLED;
		}
		if (event.key == KeyCode.KIND_2 && view != null)
		{
			refreshBetButtons();
		}
		return result;
	}

	public final int getGameType() {
		return 4;
	}

	protected final Result loadState(SettingsNode node) {
		return super.loadState(node);
	}
}
