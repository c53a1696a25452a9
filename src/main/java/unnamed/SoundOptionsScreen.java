/*
 * Offers two commands, received as OFF-type notifications, that turn music and sound effects on
 * together or off together and then close the form. It is drawn with the same background, bar and
 * top sprite as the language screen, and scrolls up by any image height over 320.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class SoundOptionsScreen extends Form {
	/**
	 * Captured once when the form is created, so every command uses the same engine's sound
	 * object.
	 */
	private GameScreen game = (GameScreen)(Component.getEngine() );

	public final Result load( int formId, Object initData )
	{
		super.load( formId, initData );
		int excess = canvas.getImageHeight();
		if( ( excess = excess - 320 ) > 0 )
			scrollBy( 0, -excess );

		return Result.OK;
	}
	
	protected final Result draw()
	{

		canvas.clear( 0xffff );
		canvas.drawLayerAt( 0, 0, 0x73, 0, 255, 0 );
		canvas.fillRegion( 0, 25, canvas.getImageWidth(), 3, 0, 255, 0xf80f );
		((GameScreen)gameState).placeTopSprite();

		return Result.HANDLED;
	}
	
	protected final Result onEnter()
	{
 return Result.HANDLED;
	}
	
	protected final Result onNotify( KeyEvent ev )
	{
 return Result.UNHANDLED;
	}
	
	public final Result onCommand( PointEvent ev )
	{
 return Result.UNHANDLED;
	}

	protected final Result handleMessage( Notification notification )
	{
		if( notification.type == Mode.OFF )
			switch( notification.command )
			{
			// Music and sound effects are always set together, never separately.
			case 0x42e:
				game.sound.setMusicMuted( false );
				game.sound.setSoundMuted( false );
				markClosed();
				return Result.HANDLED;

			case 0x42f:
				game.sound.setMusicMuted( true );
				game.sound.setSoundMuted( true );
				markClosed();
				return Result.HANDLED;

			default:
				break;
			}
		return Result.UNHANDLED;
	}
}
