package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ItemListScreen extends Form {
	private MenuItem[] items2;
	private int group;
	private int flag;
	private int firstIndex;
	private int lastIndex;
	private int cursor;
	private int position;
	private int groupSize;

	public ItemListScreen() {
		this.items2 = new MenuItem[85];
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

	public final void setup(int group, int option) {
		this.group = group;
		this.flag = 0;
		ItemListScreen screen = this;

		int index;
		for (index = 0; index < 85; ++index) {
			screen.items2[index] = new MenuItem(screen);
			screen.items2[index].state = 0;
			screen.items2[index].value = '\uffff';
		}

		screen.items2[0].group = 0;
		screen.items2[0].textId = 2511;
		screen.items2[1].group = 0;
		screen.items2[1].textId = 2512;
		screen.items2[2].group = 0;
		screen.items2[2].textId = 2513;
		screen.items2[3].group = 11;
		screen.items2[3].textId = 2461;
		screen.items2[4].group = 1;
		screen.items2[4].textId = 2711;
		screen.items2[5].group = 1;
		screen.items2[5].textId = 2712;
		screen.items2[6].group = 1;
		screen.items2[6].textId = 2713;
		screen.items2[7].group = 1;
		screen.items2[7].textId = 2714;
		screen.items2[8].group = 1;
		screen.items2[8].textId = 2715;
		screen.items2[9].group = 1;
		screen.items2[9].textId = 2716;
		screen.items2[10].group = 1;
		screen.items2[10].textId = 2717;
		screen.items2[11].group = 3;
		screen.items2[11].textId = 3162;
		screen.items2[12].group = 3;
		screen.items2[12].textId = 3163;
		screen.items2[13].group = 3;
		screen.items2[13].textId = 3164;
		screen.items2[14].group = 3;
		screen.items2[14].textId = 3165;
		screen.items2[15].group = 3;
		screen.items2[15].textId = 3166;
		screen.items2[16].group = 3;
		screen.items2[16].textId = 3167;
		screen.items2[17].group = 3;
		screen.items2[17].textId = 3168;
		screen.items2[18].group = 3;
		screen.items2[18].textId = 3169;
		screen.items2[19].group = 3;
		screen.items2[19].textId = 3170;
		screen.items2[20].group = 3;
		screen.items2[20].textId = 3171;
		screen.items2[21].group = 3;
		screen.items2[21].textId = 3172;
		screen.items2[22].group = 3;
		screen.items2[22].textId = 3173;
		screen.items2[23].group = 3;
		screen.items2[23].textId = 3174;
		screen.items2[24].group = 3;
		screen.items2[24].textId = 3175;
		screen.items2[25].group = 3;
		screen.items2[25].textId = 3176;
		screen.items2[26].group = 3;
		screen.items2[26].textId = 3177;
		screen.items2[27].group = 3;
		screen.items2[27].textId = 3178;
		screen.items2[28].group = 3;
		screen.items2[28].textId = 3179;
		screen.items2[29].group = 5;
		screen.items2[29].textId = 3521;
		screen.items2[30].group = 5;
		screen.items2[30].textId = 3522;
		screen.items2[31].group = 6;
		screen.items2[31].textId = 3713;
		screen.items2[32].group = 6;
		screen.items2[32].textId = 3714;
		screen.items2[33].group = 6;
		screen.items2[33].textId = 3715;
		screen.items2[34].group = 12;
		screen.items2[34].textId = 2376;
		screen.items2[35].group = 7;
		screen.items2[35].textId = 3942;
		screen.items2[36].group = 7;
		screen.items2[36].textId = 3943;
		screen.items2[37].group = 7;
		screen.items2[37].textId = 3945;
		screen.items2[38].group = 7;
		screen.items2[38].textId = 3946;
		screen.items2[39].group = 7;
		screen.items2[39].textId = 3947;
		screen.items2[40].group = 7;
		screen.items2[40].textId = 3949;
		screen.items2[41].group = 7;
		screen.items2[41].textId = 3950;
		screen.items2[42].group = 7;
		screen.items2[42].textId = 3951;
		screen.items2[43].group = 7;
		screen.items2[43].textId = 3952;
		screen.items2[44].group = 7;
		screen.items2[44].textId = 3953;
		screen.items2[45].group = 7;
		screen.items2[45].textId = 3954;
		screen.items2[46].group = 7;
		screen.items2[46].textId = 3955;
		screen.items2[47].group = 2;
		screen.items2[47].textId = 3942;
		screen.items2[48].group = 2;
		screen.items2[48].textId = 3943;
		screen.items2[49].group = 2;
		screen.items2[49].textId = 3944;
		screen.items2[50].group = 2;
		screen.items2[50].textId = 3946;
		screen.items2[51].group = 2;
		screen.items2[51].textId = 3947;
		screen.items2[52].group = 2;
		screen.items2[52].textId = 3948;
		screen.items2[53].group = 2;
		screen.items2[53].textId = 3949;
		screen.items2[54].group = 2;
		screen.items2[54].textId = 3950;
		screen.items2[55].group = 2;
		screen.items2[55].textId = 3951;
		screen.items2[56].group = 2;
		screen.items2[56].textId = 3952;
		screen.items2[57].group = 2;
		screen.items2[57].textId = 3953;
		screen.items2[58].group = 2;
		screen.items2[58].textId = 3954;
		screen.items2[59].group = 2;
		screen.items2[59].textId = 3955;
		screen.items2[60].group = 9;
		screen.items2[60].textId = 4312;
		screen.items2[61].group = 9;
		screen.items2[61].textId = 4313;
		screen.items2[62].group = 10;
		screen.items2[62].textId = 4524;
		screen.items2[63].group = 10;
		screen.items2[63].textId = 4525;
		screen.items2[64].group = 10;
		screen.items2[64].textId = 4526;
		screen.items2[65].group = 10;
		screen.items2[65].textId = 4527;
		screen.items2[66].group = 10;
		screen.items2[66].textId = 4528;
		screen.items2[67].group = 10;
		screen.items2[67].textId = 4529;
		screen.items2[68].group = 10;
		screen.items2[68].textId = 4530;
		screen.items2[69].group = 10;
		screen.items2[69].textId = 4531;
		screen.items2[70].group = 10;
		screen.items2[70].textId = 4532;
		screen.items2[71].group = 10;
		screen.items2[71].textId = 4533;
		screen.items2[72].group = 10;
		screen.items2[72].textId = 4534;
		screen.items2[73].group = 8;
		screen.items2[73].textId = 4110;
		screen.items2[74].group = 8;
		screen.items2[74].textId = 4111;
		screen.items2[75].group = 8;
		screen.items2[75].textId = 4112;
		screen.items2[76].group = 8;
		screen.items2[76].textId = 4113;
		screen.items2[77].group = 8;
		screen.items2[77].textId = 4114;
		screen.items2[78].group = 8;
		screen.items2[78].textId = 4115;
		screen.items2[79].group = 8;
		screen.items2[79].textId = 4116;
		screen.items2[80].group = 8;
		screen.items2[80].textId = 4117;
		screen.items2[81].group = 8;
		screen.items2[81].textId = 4118;
		screen.items2[82].group = 8;
		screen.items2[82].textId = 4119;
		screen.items2[83].group = 4;
		screen.items2[83].textId = 3341;
		screen.items2[84].group = 4;
		screen.items2[84].textId = 3342;
		screen.firstIndex = '\uffff';
		screen.lastIndex = '\uffff';
		screen.cursor = '\uffff';
		screen.position = 1;
		screen.groupSize = 0;

		for (index = 0; index < 85; ++index) {
			if (screen.items2[index].group == screen.group && screen.flag == 0) {
				if (screen.firstIndex == '\uffff') {
					screen.firstIndex = index;
				}

				screen.lastIndex = index;
				++screen.groupSize;
			}
		}

		screen.cursor = screen.firstIndex;
		this.updateLayout();
	}

	public final Result onEvent(PointEvent event) {
		Result result = Result.UNHANDLED;

		switch (event.gadgetId) {
			case 1 :
				this.markClosed();
				result = Result.HANDLED;
				break;
			case 1181 :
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

	private void updateLayout() {
		this.load(this.getFormId(), this.getUserData());
		// Hide the arrows that lead past either end of the list
		if (this.position == 1 && this.groupSize == 1) {
			this.setOffset(1181);
			this.setOffset(1182);
			this.setOffset(20);
			this.setOffset(21);
		} else if (this.position == 1 && this.groupSize > 1) {
			this.setOffset(1181);
			this.setOffset(20);
		} else if (this.position == this.groupSize) {
			this.setOffset(1182);
			this.setOffset(21);
			this.removeWidget(1);
		}

		this.setWidgetSize(1183, items2[cursor].value);
		this.setWidgetSize(1184, items2[cursor].textId);
		if (items2[cursor].textId == 2376) {
			this.setWidgetTexts(1184, "#n", String.valueOf(24));
		}
		this.setWidgetText(1185, new StringBuffer().append(this.position).append("/")
				.append(this.groupSize).toString());
		this.setTitle(Resources.getString(1112));
		this.centerView();
		this.updateBounds();
	}

	private void next() {
		while (this.cursor < this.lastIndex && this.cursor < 85) {
			++this.cursor;
			if (this.items2[this.cursor].group == this.group && this.flag == 0) {
				++this.position;
				break;
			}
		}

		this.updateLayout();
	}

	private void previous() {
		while (this.cursor > this.firstIndex && this.cursor < 85) {
			--this.cursor;
			if (this.items2[this.cursor].group == this.group && this.flag == 0) {
				--this.position;
				break;
			}
		}

		this.updateLayout();
	}

}
