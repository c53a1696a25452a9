package unnamed;

public final class Trophy extends VisualWidget {
		// members
	private int 		trophyId;
	private boolean 	awarded;
	private int			descId;
	private boolean 	descShown;

	Trophy( Component gs ) {

		super( gs );
		setName( "tropbut" );
	}
	
	public final Result resolveParent( Entity ge ) {
		
		super.resolveParent( ge );
		gadgetId = ge.gadgetId;
		horizontalAnchor = ge.horizontalAnchor;
		verticalAnchor = ge.verticalAnchor;
		alignment = ge.align;
		padding = ge.y;
		clipWidth = ge.width;
		clipHeight = ge.height;
		margins[0] = ge.neighbours[0];
		margins[1] = ge.neighbours[1];
		margins[2] = ge.neighbours[2];
		margins[3] = ge.neighbours[3];
		baseWidth = 44;
		baseHeight = 44;
		layoutAnchors();

		return Result.OK;
	}

	public final Result onSelect(int ty, boolean qz) {

		Result b2 = Result.UNHANDLED;

		switch (ty) {
		case 13:			
			if (shown) {
				FormManager mgr = (FormManager)lookup( 14 );
				mgr.pushForm( 1270, new OptionSelector(), null );
				OptionSelector tg4 = (OptionSelector)mgr.findForm( 1270 );
				tg4.setSelection( trophyId, false );
				gameState.sound.play( 4035 );
			}
			break;
		}
		return b2;
	}
	
	public final Result onPointer(PointerAction pointerType, int p1, int p2) {
		Result flag = Result.UNHANDLED;
		
		SuitScreen menuScreen = (SuitScreen)lookup( 1002 );

		if( p1 >= offsetX && p1 <= offsetX + 44
				&&
				p2 >= offsetY && p2 <= offsetY + 44
				&& pointerType == PointerAction.RELEASE ) {
			
			if( shown ) {
				FormManager mgr = (FormManager)lookup( 14 );
				mgr.pushForm( 1270, new OptionSelector(), null );
				OptionSelector tg4 = (OptionSelector)mgr.findForm( 1270 );
				tg4.setSelection( trophyId, false );					
				gameState.sound.play( 4035 );
			} else
				menuScreen.selectWidget( gadgetId );

			flag = Result.HANDLED;
		}
		return flag;
	}
	
	protected final void layoutAnchors() {

		switch( alignment ) {
		default:
		case 0:
			offsetX = horizontalAnchor.value;
			break;
		case 1:
			offsetX = horizontalAnchor.value - baseWidth / 2;
			break;
		case 2:
			offsetX = horizontalAnchor.value - baseWidth;
			break;
		}
		
		offsetY = verticalAnchor.value;

		updateBounds();
	}
	
	protected final Result loadState( SettingsNode ss ) {
		
		trophyId = ss.getInt( "m_trophy", trophyId, 0 );
		descId = ss.getInt( "m_descID", descId, 0 );
		awarded = ss.getBoolean( "m_awarded", awarded, false );
		
		return Result.OK;
	}
	
	final void setTrophy( int trophyId, boolean awarded, int descId ) {

		descShown = false;
		this.trophyId = trophyId;
		this.awarded = awarded;
		this.descId = descId;
		
		// grow to fit the trophy sprite
		if( TileLayer.spriteWidth( 882 ) > baseWidth ) baseWidth = TileLayer.spriteWidth( 882 );
		if( TileLayer.spriteHeight( 882 ) > baseHeight ) baseHeight = TileLayer.spriteHeight( 882 );
		layoutAnchors();
	}
	
	final void setHighlighted( boolean descShown ) {

		Form frm = (SuitScreen)lookup( 1002 );
		this.descShown = descShown;
		if( this.descShown ) {
			frm.setWidgetValue( 20, descId );
		}
	}

	final void clipTo( Rect2 compound, int d1 ) {}
	
	protected final void draw( Rect2 rc, int d1 ) {
		
		if( awarded ) {
			canvas.drawSprite( 882,
					rc.origin.x, rc.origin.y,
					0, 0xff );
		} else {
			canvas.drawSprite( 883,
					rc.origin.x, rc.origin.y,
					0, 0xff );
		}

		if( descShown ) {
			canvas.drawSprite( 884,
					rc.origin.x, rc.origin.y,
					0, 0xff );
		}
	}
}
