/*
 * Builds a SlotGameScreen view on load, hands it the form's touches and events, and shows only the
 * bet buttons the player's level allows. After the base form handles a key, kinds 0 and 2 load
 * layer 80 and sprite sets 98 and 80, and kind 1 releases them.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

// The slots form ("frmslots", 8000); its table is SlotGameScreen. Gadgets: 8001 spin,
// 8002-8005 bet a line (1, 5, 25, 100), 8006-8010 lines played (1, 3, 5, 7, 9).
public class SlotsForm extends BetScreen2
{
	private GameScreen session;

	public SlotsForm()
	{
		setName("frmslots");
	}

	public final Result load(int aScreenId, Object aParam)
	{
		// updateBetButtons reads the player data through this key-1 ancestor's form manager.
		session = (GameScreen) lookup(1);
		super.load(aScreenId, aParam);
		view = new SlotGameScreen(this);
		view.start();
		updateBetButtons();
		return Result.OK;
	}

	// Shows the bet buttons the player's level allows and marks the chosen one.
	final void updateBetButtons()
	{
		setWidgetFlag(8003, true);
		setWidgetFlag(8004, true);
		setWidgetFlag(8005, true);
		PlayerData player = (PlayerData)session.ui.forms.findForm(1190);
		// The cases fall through: level 0 hides 8003 to 8005, level 1 hides 8004 and 8005, level 2
		// hides 8005, and other levels show all three.
		switch (player.level) {
		case 0:
			setWidgetFlag(8003, false);
		case 1:
			setWidgetFlag(8004, false);
		case 2:
			setWidgetFlag(8005, false);
			break;
		}
		setWidgetValue(((SlotGameScreen)view).curBetButton, 1);
	}

	protected final Result onTouch(PointerEvent e)
	{
		if (view != null)
			return view.onTouch(e);
		return Result.UNHANDLED;
	}

	public final Result onEvent(PointEvent e)
	{
		if (view != null)
			return view.onEvent(e);
		return Result.UNHANDLED;
	}

	protected final Result onKey(KeyEvent e)
	{
		Result r = super.onKey(e);
		if (e.key == KeyCode.KIND_0 || e.key == KeyCode.KIND_2)
		{
			canvas.loadLayer(80);
			canvas.loadSpriteSet(98);
			canvas.loadSpriteSet(80);
		}
		if (e.key == KeyCode.KIND_1)
		{
			canvas.releaseLayer(80);
			canvas.releaseSpriteSet(98);
			canvas.releaseSpriteSet(80);
		}
		return r;
	}
}
