/*
 * Lets the player pick one of five languages and applies it. A KIND_2 key reads the C2M-LangList
 * property, enables only the buttons whose locale tags it contains, and selects the first enabled
 * one. If just one matched, singleLanguage makes paint draw nothing and update apply that language
 * at once. Otherwise a pointer event or an OFF-type notification with command 0x430 sends a button
 * id to selectLanguage. selectLanguage sets the display language and resource variant, then closes
 * the form and re-initialises the game screen.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class LanguageSelectScreen extends Form {
	// set when the configuration lists only one language
	private boolean singleLanguage = false;

	public final Result load( int formId, Object initData )
	{
		Result result = super.load( formId, initData );
		int excess = canvas.getImageHeight();
		// Shifts the form up by the image height above 320. For example, a height of 400 gives
		// excess 80 and scrollBy(0, -80); heights of 320 or less leave it unscrolled.
		if( ( excess = excess - 320 ) > 0 )
			scrollBy( 0, -excess );

		return result;
	}

	public final void paint()
	{
		if( ! singleLanguage )
			super.paint();
	}
	
	protected final Result update()
	{
		if( singleLanguage )
		{
			// With one language there is nothing to choose, so the pre-selected button is applied
			// without user input.
			return selectLanguage( getSelectedId() );
		}
		return Result.HANDLED;
	}
	
	protected final Result draw()
	{

		canvas.clear( 0xffff );
		canvas.drawLayerAt( 0, 0, 0x73, 0, 255, 0 );
		canvas.fillRegion( 0, 25, canvas.getImageWidth(), 3, 0, 255, 0xf80f );
		((GameScreen)gameState).placeTopSprite();

		return Result.HANDLED;
	}
	
	public final Result onEvent( PointEvent ev )
	{
		int i = ev.gadgetId;
		return selectLanguage( i );
	}
	
	private Result selectLanguage( int buttonId )
	{
		Result result;
		result = Result.UNHANDLED;
		// Each button id maps to one language code, passed to both Display2 and the resource
		// catalog so the display and the resource variant agree. Any other id leaves result
		// UNHANDLED.
		switch( buttonId )
		{

		case 0x583:
			Display2.setLanguage( 0x407 );
			Component.getResourceTable().catalog.selectVariant( canvas.getVariantMask(), 0x407 );

			result = Result.HANDLED;
			break;

		case 0x584:
			Display2.setLanguage( 0x409 );
			Component.getResourceTable().catalog.selectVariant( canvas.getVariantMask(), 0x409 );

			result = Result.HANDLED;
			break;
		case 0x585:
			Display2.setLanguage( 0x40a );
			Component.getResourceTable().catalog.selectVariant( canvas.getVariantMask(), 0x40a );

			result = Result.HANDLED;
			break;
		case 0x586:
			Display2.setLanguage( 0x40c );
			Component.getResourceTable().catalog.selectVariant( canvas.getVariantMask(), 0x40c );

			result = Result.HANDLED;
			break;
		case 0x587:
			Display2.setLanguage( 0x410 );
			Component.getResourceTable().catalog.selectVariant( canvas.getVariantMask(), 0x410 );

			result = Result.HANDLED;
			break;
		}

		// Runs for every id, matched or not.
		Component.getEngine().sound.release();
		if( result == Result.HANDLED )
		{
			// The form is marked closed before the game screen is re-initialised.
			markClosed();
			((GameScreen)gameState).initScreen();
		}
		return result;
	}
	
	protected final Result onKey( KeyEvent ev )
	{
		Result result;

		result = Result.UNHANDLED;
		if( ev.key == KeyCode.KIND_2 )
		{
			String langs = gameState.getOwner().getProperty( "C2M-LangList" );
			if( langs != null )
			{
				// enable only the languages listed in the configuration
				int cnt = 0;
				// Disables all five buttons first, so only those re-enabled below stay usable.
				setWidgetFlag( 0x584, false );
				setWidgetFlag( 0x586, false );
				setWidgetFlag( 0x587, false );
				setWidgetFlag( 0x583, false );
				setWidgetFlag( 0x585, false );
				// indexOf matches substrings, so either English tag enables 0x584. Repeating a tag
				// counts its language once.
				if( langs.indexOf( "en-US" ) != -1 || langs.indexOf( "en-GB" ) != -1 )
				{
					setWidgetFlag( 0x584, true );
					cnt++;
				}

				if( langs.indexOf( "fr-FR" ) != -1 )
				{
					setWidgetFlag( 0x586, true );
					cnt++;
				}
				if( langs.indexOf( "it-IT" ) != -1 )
				{
					setWidgetFlag( 0x587, true );
					cnt++;
				}
				if( langs.indexOf( "de-DE" ) != -1 )
				{
					setWidgetFlag( 0x583, true );
					cnt++;
				}
				if( langs.indexOf( "es-ES" ) != -1 )
				{
					setWidgetFlag( 0x585, true );
					cnt++;
				}

				// Picks the first enabled button in the order 0x584, 0x586, 0x587, 0x583, 0x585.
				// For example, "fr-FR,it-IT" selects 0x586 with cnt 2, while "de-DE" alone selects
				// 0x583 with cnt 1, and update then applies code 0x407.
				if( isWidgetVisible( 0x584 ) )
					selectWidget( 0x584 );
				else
				if( isWidgetVisible( 0x586 ) )
					selectWidget( 0x586 );
				else
				if( isWidgetVisible( 0x587 ) )
					selectWidget( 0x587 );
				else
				if( isWidgetVisible( 0x583 ) )
					selectWidget( 0x583 );
				else
				if( isWidgetVisible( 0x585 ) )
					selectWidget( 0x585 );

				if( cnt == 1 )
					singleLanguage = true;

				return Result.OK;
			}
		}
		if( ev.key == KeyCode.KIND_9 )
		{
			// ev.count carries a button id here. Each id sets widget 0x14 to its own value and the
			// form to its own menu id.
			switch( ev.count )
			{

			case 0x583:
				setWidgetValue( 0x14, 0x9bd );
				setMenuId( 0x427 );
				result = Result.HANDLED;
				break;

			case 0x584:
				setWidgetValue( 0x14, 0x9ba );
				setMenuId( 0x424 );
				result = Result.HANDLED;
				break;
			case 0x585:
				setWidgetValue( 0x14, 0x9be );
				setMenuId( 0x428 );
				result = Result.HANDLED;
				break;
			case 0x586:
				setWidgetValue( 0x14, 0x9bb );
				setMenuId( 0x425 );
				result = Result.HANDLED;
				break;
			case 0x587:
				setWidgetValue( 0x14, 0x9bc );
				setMenuId( 0x426 );
				result = Result.HANDLED;
				break;
			}
			// Called for every KIND_9 key, even one whose id matches no case.
			canvas.markAll();
		}
		return result;
	}

	protected final Result handleMessage( Notification notification )
	{
		if( notification.type == Mode.OFF )
			switch( notification.command )
			{

			case 0x430:
				return selectLanguage( getSelectedId() );

			default:
				break;
			}
		return Result.UNHANDLED;
	}
}
