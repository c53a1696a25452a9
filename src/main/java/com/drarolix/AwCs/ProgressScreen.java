/*
 * Draws the loading screen on each Ticker tick. Each tick clears the background and, until the
 * ticker is done, draws either logo or splash art or a centered text layer. A progress box and a
 * bar clipped to getPercent follow. begin loads the layer and sprite set it draws from, and end
 * releases them and drops the canvas, after which ticks draw nothing. GameScreen switches it to
 * logo-and-splash mode before begin for the start-up screen.
 */
package com.drarolix.AwCs;

import unnamed.Component;
import unnamed.Indicator;
import unnamed.Rect2;
import unnamed.Result;
import unnamed.Ticker;
import unnamed.TileLayer;

public final class ProgressScreen extends Ticker {
    
    /**
     * When set, the logo and splash are drawn instead of the text.
     */
    private boolean showLogoAndSplash = false;

    //--------------------------------------------------------------------------
    public ProgressScreen(Component parent) {
        super(parent);

        // The canvas is the shared tile layer; begin fetches it again.
        canvas = Component.getTileLayer();
    }

    //--------------------------------------------------------------------------
    public final void useLogoAndSplash() {
        showLogoAndSplash = true;
        columns = 2;
        pitch = 0;
        margin = 0;
    }

    //--------------------------------------------------------------------------
    protected final void onTick() {
        
    	// Nothing is drawn without a canvas, which end sets to null, or while its variant mask is
    	// 65535.
    	if (canvas == null || canvas.getVariantMask() == 65535) {
            return;
        }
                
        // Holding the image's lock keeps other code that synchronizes on the same image from
        // drawing during this frame.
        synchronized (canvas.getImage ( ))
        {
            // Declare variables
            final int barWidth = TileLayer.spriteWidth( 5501 );
            final int progressX = ( canvas.getImageWidth ( ) - TileLayer.spriteWidth( 5501 ) ) / 2;
            // Fill width scales with percent: a 200-pixel bar at 45 percent is 90 pixels wide, and
            // 0 percent gives an empty clip.
            final int progressW = ( barWidth * getPercent ( ) )  / 100;
            final int barY     = canvas.getImageHeight ( ) / 3;

            // Draw the background
            canvas.resetClip( );
            // The whole image is refilled each tick, so nothing from the previous tick remains.
            canvas.fillRegion( 0, 0, canvas.getImageWidth ( ), canvas.getImageHeight ( ), 0, 255, 65535 );

            // Once done, only the box and bar are drawn.
            if ( !isDone( ) )
            {
                final Indicator currentPiece = buildIndicator( );

                if ( showLogoAndSplash )
                {
                    // Indicator position 0 shows the logo faded by its opacity; later positions
                    // show the splash at full opacity.
                    if ( currentPiece.getPosition( ) == 0 )
                    {
                        //------------------------------------------------------------------
                        // Blit the logo
                        //------------------------------------------------------------------
                        canvas.drawSprite( 5500, 
                                (canvas.getImageWidth ( ) - TileLayer.spriteWidth( 5500 ) ) / 2,
                                barY - TileLayer.spriteHeight( 5500 ) / 2,
                                0, 
                                currentPiece.getOpacity( ) );
                    }
                    else
                    {
                        //------------------------------------------------------------------
                        // Blit the splash screen
                        //------------------------------------------------------------------
                        int id = 0;
                        canvas.drawLayerAt( 0, 0, 115 , 0, 255, 0 ); 

                        // Day or night variant
                        if (GameScreen.isDaytime) {
                            // Day or night splash art follows the flag set once in GameScreen's
                            // static block.
                            id = 885;
                        } else {
                            id = 886;
                        }
                        
                        canvas.drawSprite( id, 5, 5 , 0, 255 );

                        id = 700;
                        int x = (canvas.getImageWidth ( ) - TileLayer.spriteWidth( id ) ) / 2;
                        int y = 60; 
                        canvas.drawSprite( id, x, y , 0, 255 );
                    }
                }
                else
                {
                    //--------------------------------------------------------------
                    // Blit the text before the logo is shown.
                    //--------------------------------------------------------------
                    canvas.drawLayerAt( 10,
                    		canvas.getImageWidth ( ) / 2 - canvas.layerWidth( 10 ) / 2,
                    		barY - canvas.layerHeight( 10 ) / 2,
                    		0,
                    		currentPiece.getOpacity(),
                    		0);
                }
            }

            // Blit the progress box
            canvas.drawSprite( 5502, 
                    progressX, canvas.getImageHeight( ) / 4 * 3, 0, 255 );

            // Clip the progress bar to the current percentage.
            canvas.setClipBounds( progressX, canvas.getImageHeight( ) / 4 * 3, progressW, TileLayer.spriteHeight( 5501 ) );

            // Box and bar share the same x and a y three quarters down, which is 240 on a
            // 320-pixel-high image. The clip set above cuts this full-width bar sprite to
            // progressW.
            canvas.drawSprite( 5501,
                    progressX, canvas.getImageHeight( ) / 4 * 3, 0 , 255 );

            canvas.flush( );
            // The clip is cleared after the flush, so later drawing on the shared layer is not cut
            // to the bar.
            canvas.setClip( ( Rect2 )null );
            
        } //sync

        
        return;
    }

    //--------------------------------------------------------------------------
    public final Result begin() {
        GameScreen app;

        // Retrieve application component
        app = (GameScreen) ( Component.getEngine() );

        // Without a GameScreen engine, nothing is loaded and restart is not called.
        if (app == null) {
            return Result.NO_APPLICATION;
        }

        restart();

        canvas = Component.getTileLayer();

        // Layer 10 is the text drawn in onTick; end releases this layer and sprite set 140 again.
        canvas.loadLayer( 10 );
        canvas.loadSpriteSet( 140 );

        return Result.OK;
    }

    //--------------------------------------------------------------------------
    public final Result end() {
        if (canvas != null) {
            canvas.releaseLayer( 10 );
            canvas.releaseSpriteSet( 140 );
        }

        // With the canvas null, onTick returns at once.
        canvas = null;

        return Result.OK;
    }
}
