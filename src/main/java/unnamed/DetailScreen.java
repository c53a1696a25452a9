/*
 * Shows one stats slot as three list rows: games played, winnings and bets. The slot is chosen by
 * the value that gadget 1316 reports, and load starts at slot 0. Gadgets 1 and 2, the Escape
 * character, and notifications 1073 and 1074 close the form. Every KeyEvent is consumed without
 * any action.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class DetailScreen extends Form {

	public DetailScreen() {
	}

	protected final Result draw() {
		((GameScreen) this.engine).placeTopSprite();
		return Result.CONTINUE;
	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		this.showStats(0);
		return Result.CONTINUE;
	}

	public final Result onEvent(PointEvent event) {
		Result result = Result.UNHANDLED;
		switch (event.gadgetId) {
			case 1 :
			case 2 : {
				this.markClosed();
				this.engine.sound.play(4035);
				result = Result.HANDLED;
				break;
			}

			case 1316 : {
				// Gadget 1316 must deliver a TimerEvent. Its value becomes the new index.
				this.showStats(((TimerEvent) event).value);
				result = Result.HANDLED;
				this.engine.sound.play(4035);
				break;
			}

			default :
				break;
		}

		return result;
	}

	protected final Result handleKey(CharEvent event) {
		// Escape closes the form, but the method still returns UNHANDLED.
		if (event.ch == '\u001b') {
			this.markClosed();
		}

		return Result.UNHANDLED;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.UNHANDLED;
		switch (notification.command) {
			case 1073 :
			case 1074 : {
				this.markClosed();
				result = Result.HANDLED;
				this.engine.sound.play(4035);
				break;
			}

			default :
				break;
		}

		return result;
	}

	protected final Result handleEvent(KeyEvent event) {
		return Result.HANDLED;
	}

	/**
	 * The title resource is index + 2361 unless the index is remapped below. For example, index 9
	 * shows string 2370 with stats[8], and index 2 shows string 2372 with stats[10].
	 */
	private void showStats(int index) {
		FormManager formManager = (FormManager) this.lookup(14);
		PlayerData playerData = (PlayerData) formManager.findForm(1190);
		// This is read before the remap, so index must be within the bounds of stats even when a
		// remap replaces the slot.
		GameStats stats = playerData.stats[index];

		String title = Resources.getString(index + 2361);
		ScrollList list = (ScrollList) this.getWidget(1317);

		// Some entries take their stats from another slot
		if (index == 2) {
			title = Resources.getString(2372);
			stats = playerData.stats[10];
		} else if (index == 8) {
			stats = playerData.stats[2];
		} else if (index == 9) {
			stats = playerData.stats[8];
		} else if (index == 10) {
			stats = playerData.stats[9];
		}

		// Widget 1316 keeps the index so its next event can report it.
		this.setWidgetValue(1316, index);
		this.setWidgetText(1316, title);
		// The rows are cleared first, so repeated calls do not stack rows.
		list.clearRows();
		list.addRow();
		list.setCell(0, 0, 2381);
		list.setCellText(1, 0, "" + stats.gamesPlayed);
		list.addRow();
		list.setCell(0, 1, 2382);
		list.setCellText(1, 1, "" + stats.winnings);
		list.addRow();
		list.setCell(0, 2, 2383);
		list.setCellText(1, 2, "" + stats.bets);
	}
}
