package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ItemListScreen extends Form {
	/**
	 * The entry table, allocated in the constructor but filled only by setup. setup must run
	 * before any page is shown or moved.
	 */
	private MenuItem[] pages;
	/**
	 * The group being browsed, as passed to setup.
	 */
	private int group;
	/**
	 * Set to 0 by setup. Every group match below also requires it to be 0.
	 */
	private int flag;
	private int firstIndex;
	private int lastIndex;
	/**
	 * The table index of the entry on screen.
	 */
	private int cursor;
	/**
	 * The 1-based ordinal of that entry within the group, shown beside pageCount.
	 */
	private int position;
	private int pageCount;

	public ItemListScreen() {
		this.pages = new MenuItem[85];
	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		if (data != null && data instanceof Integer) {
			this.setMenuId(((Integer) data).intValue());
		}

		return Result.CONTINUE;
	}

	protected final Result draw() {
		((GameScreen) this.engine).placeTopSprite();
		return Result.CONTINUE;
	}

	/**
	 * Each call rebuilds the whole table, so repeated calls start fresh.
	 */
	public final void setup(int group, int option) {
		this.group = group;
		this.flag = 0;

		int index;
		for (index = 0; index < 85; ++index) {
			this.pages[index] = new MenuItem(this);
			this.pages[index].state = 0;
			// Every entry gets value 65535. showPage writes this into widget 1183.
			this.pages[index].value = '\uffff';
		}

		// Groups are contiguous runs in the table. Text ids 3942 to 3955 appear under both group 7
		// and group 2 with small differences. Groups 11 and 12 hold one entry each.
		this.pages[0].group = 0;
		this.pages[0].textId = 2511;
		this.pages[1].group = 0;
		this.pages[1].textId = 2512;
		this.pages[2].group = 0;
		this.pages[2].textId = 2513;
		this.pages[3].group = 11;
		this.pages[3].textId = 2461;
		this.pages[4].group = 1;
		this.pages[4].textId = 2711;
		this.pages[5].group = 1;
		this.pages[5].textId = 2712;
		this.pages[6].group = 1;
		this.pages[6].textId = 2713;
		this.pages[7].group = 1;
		this.pages[7].textId = 2714;
		this.pages[8].group = 1;
		this.pages[8].textId = 2715;
		this.pages[9].group = 1;
		this.pages[9].textId = 2716;
		this.pages[10].group = 1;
		this.pages[10].textId = 2717;
		this.pages[11].group = 3;
		this.pages[11].textId = 3162;
		this.pages[12].group = 3;
		this.pages[12].textId = 3163;
		this.pages[13].group = 3;
		this.pages[13].textId = 3164;
		this.pages[14].group = 3;
		this.pages[14].textId = 3165;
		this.pages[15].group = 3;
		this.pages[15].textId = 3166;
		this.pages[16].group = 3;
		this.pages[16].textId = 3167;
		this.pages[17].group = 3;
		this.pages[17].textId = 3168;
		this.pages[18].group = 3;
		this.pages[18].textId = 3169;
		this.pages[19].group = 3;
		this.pages[19].textId = 3170;
		this.pages[20].group = 3;
		this.pages[20].textId = 3171;
		this.pages[21].group = 3;
		this.pages[21].textId = 3172;
		this.pages[22].group = 3;
		this.pages[22].textId = 3173;
		this.pages[23].group = 3;
		this.pages[23].textId = 3174;
		this.pages[24].group = 3;
		this.pages[24].textId = 3175;
		this.pages[25].group = 3;
		this.pages[25].textId = 3176;
		this.pages[26].group = 3;
		this.pages[26].textId = 3177;
		this.pages[27].group = 3;
		this.pages[27].textId = 3178;
		this.pages[28].group = 3;
		this.pages[28].textId = 3179;
		this.pages[29].group = 5;
		this.pages[29].textId = 3521;
		this.pages[30].group = 5;
		this.pages[30].textId = 3522;
		this.pages[31].group = 6;
		this.pages[31].textId = 3713;
		this.pages[32].group = 6;
		this.pages[32].textId = 3714;
		this.pages[33].group = 6;
		this.pages[33].textId = 3715;
		this.pages[34].group = 12;
		this.pages[34].textId = 2376;
		this.pages[35].group = 7;
		this.pages[35].textId = 3942;
		this.pages[36].group = 7;
		this.pages[36].textId = 3943;
		this.pages[37].group = 7;
		this.pages[37].textId = 3945;
		this.pages[38].group = 7;
		this.pages[38].textId = 3946;
		this.pages[39].group = 7;
		this.pages[39].textId = 3947;
		this.pages[40].group = 7;
		this.pages[40].textId = 3949;
		this.pages[41].group = 7;
		this.pages[41].textId = 3950;
		this.pages[42].group = 7;
		this.pages[42].textId = 3951;
		this.pages[43].group = 7;
		this.pages[43].textId = 3952;
		this.pages[44].group = 7;
		this.pages[44].textId = 3953;
		this.pages[45].group = 7;
		this.pages[45].textId = 3954;
		this.pages[46].group = 7;
		this.pages[46].textId = 3955;
		this.pages[47].group = 2;
		this.pages[47].textId = 3942;
		this.pages[48].group = 2;
		this.pages[48].textId = 3943;
		this.pages[49].group = 2;
		this.pages[49].textId = 3944;
		this.pages[50].group = 2;
		this.pages[50].textId = 3946;
		this.pages[51].group = 2;
		this.pages[51].textId = 3947;
		this.pages[52].group = 2;
		this.pages[52].textId = 3948;
		this.pages[53].group = 2;
		this.pages[53].textId = 3949;
		this.pages[54].group = 2;
		this.pages[54].textId = 3950;
		this.pages[55].group = 2;
		this.pages[55].textId = 3951;
		this.pages[56].group = 2;
		this.pages[56].textId = 3952;
		this.pages[57].group = 2;
		this.pages[57].textId = 3953;
		this.pages[58].group = 2;
		this.pages[58].textId = 3954;
		this.pages[59].group = 2;
		this.pages[59].textId = 3955;
		this.pages[60].group = 9;
		this.pages[60].textId = 4312;
		this.pages[61].group = 9;
		this.pages[61].textId = 4313;
		this.pages[62].group = 10;
		this.pages[62].textId = 4524;
		this.pages[63].group = 10;
		this.pages[63].textId = 4525;
		this.pages[64].group = 10;
		this.pages[64].textId = 4526;
		this.pages[65].group = 10;
		this.pages[65].textId = 4527;
		this.pages[66].group = 10;
		this.pages[66].textId = 4528;
		this.pages[67].group = 10;
		this.pages[67].textId = 4529;
		this.pages[68].group = 10;
		this.pages[68].textId = 4530;
		this.pages[69].group = 10;
		this.pages[69].textId = 4531;
		this.pages[70].group = 10;
		this.pages[70].textId = 4532;
		this.pages[71].group = 10;
		this.pages[71].textId = 4533;
		this.pages[72].group = 10;
		this.pages[72].textId = 4534;
		this.pages[73].group = 8;
		this.pages[73].textId = 4110;
		this.pages[74].group = 8;
		this.pages[74].textId = 4111;
		this.pages[75].group = 8;
		this.pages[75].textId = 4112;
		this.pages[76].group = 8;
		this.pages[76].textId = 4113;
		this.pages[77].group = 8;
		this.pages[77].textId = 4114;
		this.pages[78].group = 8;
		this.pages[78].textId = 4115;
		this.pages[79].group = 8;
		this.pages[79].textId = 4116;
		this.pages[80].group = 8;
		this.pages[80].textId = 4117;
		this.pages[81].group = 8;
		this.pages[81].textId = 4118;
		this.pages[82].group = 8;
		this.pages[82].textId = 4119;
		this.pages[83].group = 4;
		this.pages[83].textId = 3341;
		this.pages[84].group = 4;
		this.pages[84].textId = 3342;
		this.firstIndex = '\uffff';
		this.lastIndex = '\uffff';
		this.cursor = '\uffff';
		this.position = 1;
		this.pageCount = 0;

		// For example, group 5 matches indexes 29 and 30, giving firstIndex 29, lastIndex 30 and
		// pageCount 2. The group must match at least one entry. If none matches, cursor stays
		// 65535 and showPage indexes pages with it, which is out of range.
		for (index = 0; index < 85; ++index) {
			if (this.pages[index].group == this.group && this.flag == 0) {
				if (this.firstIndex == '\uffff') {
					this.firstIndex = index;
				}

				this.lastIndex = index;
				++this.pageCount;
			}
		}

		this.cursor = this.firstIndex;
		this.showPage();
	}

	public final Result onEvent(PointEvent event) {
		Result result = Result.UNHANDLED;

		switch (event.gadgetId) {
			case 1 :
				this.markClosed();
				result = Result.HANDLED;
				break;
			case 1181 :
				// Moving through gadgets plays no sound, while the character keys below do play
				// one.
				this.previous();
				result = Result.HANDLED;
				break;
			case 1182 :
				this.next();
				result = Result.HANDLED;
				break;
		}

		return result;
	}

	protected final Result handleKey(CharEvent event) {
		Result result = Result.UNHANDLED;
		switch (event.ch) {
			case '\ue003' :
				this.previous();
				result = Result.HANDLED;
				this.engine.sound.play(4035);
				break;
			case '\ue004' :
				this.next();
				result = Result.HANDLED;
				this.engine.sound.play(4035);
				break;
			default :
				break;
		}
		return result;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.UNHANDLED;
		if (notification.type == Mode.OFF) {
			switch (notification.command) {
				case 1073 :
				// Either command closes the form, but only when the notification type is OFF.
				case 1076 : {
					this.markClosed();
					result = Result.HANDLED;
					this.engine.sound.play(4035);
				}

				default :
					break;
			}
		}

		return result;
	}

	private void showPage() {
		// Reloads the form with its own id and user data before this page's gadgets are removed.
		// load also reapplies the menu id when the user data is an Integer.
		this.load(this.getFormId(), this.getUserData());
		// Hide the arrows that lead past either end of the list
		if (this.position == 1 && this.pageCount == 1) {
			this.removeGadget(1181);
			this.removeGadget(1182);
			this.removeGadget(20);
			this.removeGadget(21);
		} else if (this.position == 1 && this.pageCount > 1) {
			this.removeGadget(1181);
			this.removeGadget(20);
		} else if (this.position == this.pageCount) {
			this.removeGadget(1182);
			this.removeGadget(21);
			this.selectWidget(1);
		}

		this.setWidgetValue(1183, pages[cursor].value);
		this.setWidgetValue(1184, pages[cursor].textId);
		// Only entry 34 in group 12 uses text 2376, and only that text gets its #n placeholder set
		// to 24.
		if (pages[cursor].textId == 2376) {
			this.setWidgetTexts(1184, "#n", String.valueOf(24));
		}
		// For example, the third of 13 entries shows "3/13".
		this.setWidgetText(1185, new StringBuffer().append(this.position).append("/")
				.append(this.pageCount).toString());
		this.setTitle(Resources.getString(1112));
		this.centerView();
		this.updateBounds();
	}

	private void next() {
		// Scans forward to the next entry of the group, and position rises only when one is found.
		// At lastIndex the loop does not run, so the same page is shown again.
		while (this.cursor < this.lastIndex && this.cursor < 85) {
			++this.cursor;
			if (this.pages[this.cursor].group == this.group && this.flag == 0) {
				++this.position;
				break;
			}
		}

		this.showPage();
	}

	private void previous() {
		// This mirrors next. It stops at firstIndex, where the page is shown again unchanged.
		while (this.cursor > this.firstIndex && this.cursor < 85) {
			--this.cursor;
			if (this.pages[this.cursor].group == this.group && this.flag == 0) {
				--this.position;
				break;
			}
		}

		this.showPage();
	}

}
