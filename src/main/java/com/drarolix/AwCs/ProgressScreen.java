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
    private boolean isFinalStage = false;

    //--------------------------------------------------------------------------
    public ProgressScreen(Component parent) {
        super(parent);

        canvas = Component.getCanvas();
    }

    //--------------------------------------------------------------------------
    public final void resetProgress() {
        isFinalStage = true;
        columns = 2;
        pitch = 0;
        margin = 0;
    }

    //--------------------------------------------------------------------------
    protected final void onTick() {
        
    	if (canvas == null || canvas.getBufferId() == 65535) {
            return;
        }
                
        synchronized (canvas.getLock ( ))
        {
            // Declare variables
            final int oldX     = TileLayer.spriteWidth( 5501 );
            final int progressX = ( canvas.getWidth ( ) - TileLayer.spriteWidth( 5501 ) ) / 2;
            final int progressW = ( oldX * getPercent ( ) )  / 100;
            final int barY     = canvas.getHeight ( ) / 3;

            // Draw the background
            canvas.beginDraw( );
            canvas.fillRect( 0, 0, canvas.getWidth ( ), canvas.getHeight ( ), 0, 255, 65535 );

            if ( !isDone( ) )
            {
                final Indicator currentPiece = buildIndicator( );

                if ( isFinalStage )
                {
                    if ( currentPiece.getPosition( ) == 0 )
                    {
                        //------------------------------------------------------------------
                        // Blit the logo
                        //------------------------------------------------------------------
                        canvas.drawSprite( 5500, 
                                (canvas.getWidth ( ) - TileLayer.spriteWidth( 5500 ) ) / 2,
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
                        canvas.drawText( 0, 0, 115 , 0, 255, 0 ); 

                        // Day or night variant
                        if (GameScreen.isDaytime) {
                            id = 885;
                        } else {
                            id = 886;
                        }
                        
                        canvas.drawSprite( id, 5, 5 , 0, 255 );

                        id = 700;
                        int x = (canvas.getWidth ( ) - TileLayer.spriteWidth( id ) ) / 2;
                        int y = 60; 
                        canvas.drawSprite( id, x, y , 0, 255 );
                    }
                }
                else
                {
                    //--------------------------------------------------------------
                    // Blit the text before the logo is shown.
                    //--------------------------------------------------------------
                    canvas.drawText( 10,
                    		canvas.getWidth ( ) / 2 - canvas.textWidth( 10 ) / 2,
                    		barY - canvas.textHeight( 10 ) / 2,
                    		0,
                    		currentPiece.getOpacity(),
                    		0);
                }
            }

            // Blit the progress box
            canvas.drawSprite( 5502, 
                    progressX, canvas.getHeight( ) / 4 * 3, 0, 255 );

            // Clip the progress bar to the current percentage.
            canvas.setClip( progressX, canvas.getHeight( ) / 4 * 3, progressW, TileLayer.spriteHeight( 5501 ) );

            canvas.drawSprite( 5501,
                    progressX, canvas.getHeight( ) / 4 * 3, 0 , 255 );

            canvas.endDraw( );
            canvas.setClip( ( Rect2 )null );
            
        } //sync

        
        return;
    }

    //--------------------------------------------------------------------------
    public final Result begin() {
        GameScreen app;

        // Retrieve application component
        app = (GameScreen) ( Component.getApplication() );

        if (app == null) {
            return Result.NO_APPLICATION;
        }

        restart();

        canvas = Component.getCanvas();

        canvas.loadText( 10 );
        canvas.loadImage( 140 );

        return Result.OK;
    }

    //--------------------------------------------------------------------------
    public final Result end() {
        if (canvas != null) {
            canvas.unloadText( 10 );
            canvas.unloadImage( 140 );
        }

        canvas = null;

        return Result.OK;
    }
}
