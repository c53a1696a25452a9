package unnamed;

import com.drarolix.AwCs.GameScreen;

public class DerbyScreen extends BetScreen2
{
	private GameScreen session;

	public DerbyScreen()
	{
		setFormName("frmderby");
	}

	public final Result load(int aScreenId, Object aParam)
	{
		session = (GameScreen) findObject(1);
		super.load(aScreenId, aParam);
		behavior = new DerbyGame(this);
		behavior.reset();
		refreshBetButtons();
		return Result.OK;
	}

	final void refreshBetButtons()
	{
		setEnabled(6002, true);
		setEnabled(6003, true);
		setEnabled(6004, true);
		PlayerData dD = (PlayerData)session.system.registry.find(1190);
		switch (dD.level) {
		case 0:
			setEnabled(6002, false);
			setEnabled(6003, false);
			setEnabled(6004, false);
			break;
		case 1:
			setEnabled(6003, false);
			setEnabled(6004, false);
			break;
		case 2:
			grayOut(6004);
			break;
		}
		DerbyGame aSlot = (DerbyGame)behavior;
		setButtonState(aSlot.curBetButton, 1);
	}


	protected final Result handleObjectEvent(ObjectEvent fd)
	{
		if(behavior != null)
		{
			return behavior.onEventFired(fd);
		}
		else
			return Result.UNHANDLED;
	}

	public final Result handlePointEvent(PointEvent er)
	{
		if(behavior != null)
		{
			return behavior.onMenuCommand(er);
		}
		else
			return Result.UNHANDLED;
	}

	protected final Result handleCharEvent(CharEvent fa)
	{
		if(behavior != null)
		{
			switch (fa.ch) {
			case '\uE001':
			case '\uE002':
				//go directly to bet
				switch (focus.getSelectedId())
				{
					case 6005:
					case 6006:
					case 6007:
					case 6008:
					case 6009:
					case 6010:
							DerbyGame aSlot = (DerbyGame)behavior;
							focus.select(aSlot.curBetButton);
							return Result.HANDLED;
				}

			default:
				return ((DerbyGame)behavior).onKeyPress(fa);
			}
		}
		else
			return Result.UNHANDLED;

	}

	protected final Result onKey(KeyEvent ek)
	{
		Result fk1 = super.onKey(ek);
		if ((ek.key == KeyCode.KIND_0) || (ek.key == KeyCode.KIND_2))
		{
			resources.load(60);
			resources.lock(98);
			resources.lock(60);
			fk1 = Result.HANDLED;
		}
		if (ek.key == KeyCode.KIND_1)
		{
			resources.unload(60);
			resources.unlock(98);
			resources.unlock(60);
			fk1 =Result.HANDLED;
		}
		if (ek.key == KeyCode.KIND_2)
		{
			refreshBetButtons();
		}
		return fk1;
	}

	public final int getKind() {
		return 4;
	}

	protected final Result loadState(SettingsNode gw) {
		return super.loadState(gw);
	}
}
