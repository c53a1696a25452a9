/*
 * A 44-by-44 trophy button whose sprite shows whether the trophy was awarded. It takes its
 * anchors, alignment and margins from an entity, and its trophy id, description id and awarded
 * flag from saved settings or setTrophy. When focused, pressing key 13 or releasing the pointer
 * inside it opens form 1270 with this trophy and plays a sound. An unfocused button asks form 1002
 * to select it instead. setHighlighted shows its description in widget 20 of form 1002.
 */
package unnamed;

public final class Trophy extends VisualWidget {
		// members
	private int 		trophyId;
	private boolean 	awarded;
	private int			descId;
	private boolean 	descShown;

	Trophy( Component parent ) {

		super( parent );
		setName( "tropbut" );
	}
	
	public final Result resolveParent( Entity entity ) {
		
		super.resolveParent( entity );
		gadgetId = entity.gadgetId;
		horizontalAnchor = entity.horizontalAnchor;
		verticalAnchor = entity.verticalAnchor;
		alignment = entity.align;
		padding = entity.y;
		highlightColor = entity.width;
		highlightAlpha = entity.height;
		margins[0] = entity.neighbours[0];
		margins[1] = entity.neighbours[1];
		margins[2] = entity.neighbours[2];
		margins[3] = entity.neighbours[3];
		// Base size is reset to 44 before layout; setTrophy may enlarge it later.
		baseWidth = 44;
		baseHeight = 44;
		layoutAnchors();

		return Result.OK;
	}

	public final Result onSelect(int key, boolean navigation) {

		Result result = Result.UNHANDLED;

		switch (key) {
		case 13:			
			if (focused) {
				FormManager mgr = (FormManager)lookup( 14 );
				mgr.pushForm( 1270, new OptionSelector(), null );
				OptionSelector popup = (OptionSelector)mgr.findForm( 1270 );
				popup.showTrophy( trophyId, false );
				gameState.sound.play( 4035 );
			}
			break;
		}
		return result;
	}
	
	public final Result onPointer(PointerAction action, int x, int y) {
		Result result = Result.UNHANDLED;
		
		SuitScreen menuScreen = (SuitScreen)lookup( 1002 );

		// Only a release inside the fixed 44-pixel box counts, using offsetX and offsetY from
		// layoutAnchors.
		if( x >= offsetX && x <= offsetX + 44
				&&
				y >= offsetY && y <= offsetY + 44
				&& action == PointerAction.RELEASE ) {
			
			if( focused ) {
				FormManager mgr = (FormManager)lookup( 14 );
				mgr.pushForm( 1270, new OptionSelector(), null );
				OptionSelector popup = (OptionSelector)mgr.findForm( 1270 );
				popup.showTrophy( trophyId, false );					
				gameState.sound.play( 4035 );
			} else
				menuScreen.selectWidget( gadgetId );

			result = Result.HANDLED;
		}
		return result;
	}
	
	protected final void layoutAnchors() {

		// Alignment 1 centres on the anchor and 2 right-aligns to it; any other value left-aligns.
		// For example, anchor 100 with baseWidth 44 gives offsetX 100, 78 or 56.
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
	
	protected final Result loadState( SettingsNode node ) {
		
		// Each key falls back to its given default when absent. descShown is not loaded.
		trophyId = node.getInt( "m_trophy", trophyId, 0 );
		descId = node.getInt( "m_descID", descId, 0 );
		awarded = node.getBoolean( "m_awarded", awarded, false );
		
		return Result.OK;
	}
	
	final void setTrophy( int trophyId, boolean awarded, int descId ) {

		// Reassigning a trophy always clears the description overlay.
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
		// Passing false only clears the flag; widget 20 keeps its last text.
		if( this.descShown ) {
			frm.setWidgetValue( 20, descId );
		}
	}

	final void drawHighlight( Rect2 clipBounds, int flags ) {}
	
	protected final void draw( Rect2 clipBounds, int flags ) {
		
		if( awarded ) {
			canvas.drawSprite( 882,
					clipBounds.origin.x, clipBounds.origin.y,
					0, 0xff );
		} else {
			canvas.drawSprite( 883,
					clipBounds.origin.x, clipBounds.origin.y,
					0, 0xff );
		}

		// Drawn after the trophy sprite, at the same origin, as an overlay.
		if( descShown ) {
			canvas.drawSprite( 884,
					clipBounds.origin.x, clipBounds.origin.y,
					0, 0xff );
		}
	}
}
