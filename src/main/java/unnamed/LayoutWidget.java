/*
 * Sizes and places a form's rectangles on the tile layer, then paints its fill, tiled frame and
 * caption, all through the form field it inherits. resize takes the bounds size from the engine's
 * size table, and layoutForm centres the bounds on screen and derives the frame, content and title
 * origin from them. layoutForm sets the title size to zero, so layoutTitle must run after it for
 * the title to keep its measured size. drawBackground then reads the finished rectangles and draws
 * only where the tile layer marks them for redraw.
 */
package unnamed;

/**
 * LayoutWidget computes the layout of a form and draws its
 * frame and title.
 */

final public class LayoutWidget extends FormController {

    /** Create a new Layout plugin. */

    public LayoutWidget( Component parent ) {
        super( parent );
    }

    /** Recalculates the form's layout rectangles. */

    public final void layoutForm() {
        TileLayer canvas = Component.getTileLayer();

        // Get the correct screen area.

        form.layout.bounds.origin.x = ( canvas.getImageWidth() - form.layout.bounds.size.x ) / 2;
        // Centring uses integer division, so an odd leftover width or height drops its last pixel;
        // a bounds size larger than the canvas gives a negative origin.
        form.layout.bounds.origin.y = ( canvas.getImageHeight() - form.layout.bounds.size.y ) / 2;

        // If the style has frame images, round the content size
        // up to a whole number of tiles.

        if( form.style.frameImages[ 0 ] != 0xffff ) {
            int width = canvas.spriteWidth( form.style.frameImages[ 1 ] );
            int count = form.layout.bounds.size.x / width;

            // Rounds up to whole tiles; for example, with a bounds width of 100 and 16-pixel
            // tiles, 100/16 = 6, 96 != 100, so count becomes 7 and the content is 112 wide.
            if( count * width != form.layout.bounds.size.x )
                count++;

            form.layout.content.size.x = count * width;
            form.layout.frame.size.x = form.layout.content.size.x + canvas.spriteWidth( form.style.frameImages[ 0 ] ) + canvas.spriteWidth( form.style.frameImages[ 2 ] );
            // Centres the larger frame over the bounds; in the example, with 8-pixel corners the
            // frame is 128 wide and starts 14 pixels left of the bounds.
            form.layout.frame.origin.x = form.layout.bounds.origin.x - ( form.layout.frame.size.x - form.layout.bounds.size.x ) / 2;
            form.layout.content.origin.x = form.layout.frame.origin.x + ( form.layout.frame.size.x - form.layout.content.size.x ) / 2;

            int height = canvas.spriteHeight( form.style.frameImages[ 3 ] );
            count = form.layout.bounds.size.y / height;

            if( count * height != form.layout.bounds.size.y )
                count++;

            form.layout.content.size.y = count * height;
            form.layout.frame.size.y = form.layout.content.size.y + canvas.spriteHeight( form.style.frameImages[ 0 ] ) + canvas.spriteHeight( form.style.frameImages[ 4 ] );
            form.layout.frame.origin.y = form.layout.bounds.origin.y - ( form.layout.frame.size.y - form.layout.bounds.size.y ) / 2;
            // The content starts just below the top corner sprite, not centred like the x axis, so
            // any extra height from the rounding falls at the bottom.
            form.layout.content.origin.y = form.layout.frame.origin.y + canvas.spriteHeight( form.style.frameImages[ 0 ] );

            if( form.style.captionImages[ 0 ] != 0xffff ) {
                // A caption taller than the top frame row adds only its excess, rounded up to
                // whole side-tile heights, to the content and frame heights. Both origins stay
                // put, so the extra space grows downward.
                if( canvas.spriteHeight( form.style.captionImages[ 0 ] ) > canvas.spriteHeight( form.style.frameImages[ 0 ] ) ) {
                    height = canvas.spriteHeight( form.style.captionImages[ 0 ] ) - canvas.spriteHeight( form.style.frameImages[ 0 ] );
                    int step = canvas.spriteHeight( form.style.frameImages[ 7 ] );
                    count = height / step;

                    if( count * step != height ) {
                        count++;
                        height = count * step;
                    }

                    form.layout.content.size.y += height;
                    form.layout.frame.size.y += height;
                }
            }

            form.layout.title.origin.x = form.layout.frame.origin.x;
            form.layout.title.origin.y = form.layout.frame.origin.y;
            // The title size is zeroed here and filled in by layoutTitle.
            form.layout.title.size.x = 0;
            form.layout.title.size.y = 0;
        } else {
            form.layout.frame.origin.x = form.layout.bounds.origin.x;
            form.layout.frame.origin.y = form.layout.bounds.origin.y;
            form.layout.frame.size.x = form.layout.bounds.size.x;
            form.layout.frame.size.y = form.layout.bounds.size.y;

            form.layout.content.origin.x = form.layout.bounds.origin.x;
            form.layout.content.origin.y = form.layout.bounds.origin.y;
            form.layout.content.size.x = form.layout.bounds.size.x;
            form.layout.content.size.y = form.layout.bounds.size.y;

            // Without frame images, a form with a title grows upward by one font ascent, so the
            // text gets a line above the unchanged bounds.
            if( form.title != null ) {
                int height = canvas.fontAscent( form.style.fontId );
                form.layout.content.size.y += height;
                form.layout.content.origin.y -= height;
                form.layout.frame.size.y += height;
                form.layout.frame.origin.y -= height;
            }

            form.layout.title.origin.x = form.layout.frame.origin.x;
            form.layout.title.origin.y = form.layout.frame.origin.y;
            form.layout.title.size.x = 0;
            form.layout.title.size.y = 0;
        }

        // Re-centres the bounds horizontally in the frame and vertically in the content, which may
        // be taller after rounding or the caption growth.
        form.layout.bounds.origin.x = form.layout.frame.origin.x + ( form.layout.frame.size.x - form.layout.bounds.size.x ) / 2;
        form.layout.bounds.origin.y = form.layout.content.origin.y + ( form.layout.content.size.y - form.layout.bounds.size.y ) / 2;

        // Calls scrollBy with a zero delta once all rectangles are final.
        form.scrollBy( 0, 0 );
    }

    /** Recalculates the title rectangle. */

    public final void layoutTitle() {
        if( form.title == null )
            return;

        // Size the title area to fit the title text.

        TileLayer canvas = Component.getTileLayer();
        // The title rectangle first fits the text exactly: its width is the text width and its
        // height is one font ascent.
        form.layout.title.size.x = canvas.textWidth( form.style.fontId, form.title );
        form.layout.title.size.y = canvas.fontAscent( form.style.fontId );

        if( form.style.frameImages[ 0 ] != 0xffff ) {
            if( canvas.spriteHeight( form.style.frameImages[ 0 ] ) > form.layout.title.size.y )
                form.layout.title.size.y = canvas.spriteHeight( form.style.frameImages[ 0 ] );

            if( form.style.captionImages[ 0 ] != 0xffff ) {
                int width;
                int count;

                // The rounding step is the width of caption image 0. A zero or negative width
                // forces count to 1, so the width becomes just the two caps.
                if( ( width = canvas.spriteWidth( form.style.captionImages[ 0 ] ) ) > 0 )
                    count = form.layout.title.size.x / width;
                else count = 1;

                if( form.layout.title.size.x != count * width )
                    count++;

                // With 50 pixels of text and an 8-pixel caption image 0, 50/8 = 6, which rounds up
                // to 7, so 56 plus the widths of caption images 0 and 2.
                form.layout.title.size.x = count * width + canvas.spriteWidth( form.style.captionImages[ 0 ] ) + canvas.spriteWidth( form.style.captionImages[ 2 ] );

                if( canvas.spriteHeight( form.style.captionImages[ 0 ] ) > form.layout.title.size.y )
                    form.layout.title.size.y = canvas.spriteHeight( form.style.captionImages[ 0 ] );
            }
        }

        // Set the X location of the title text rect.

        form.layout.title.origin.x = form.layout.bounds.origin.x + ( form.layout.bounds.size.x - form.layout.title.size.x ) / 2;
    }

    /** Draws the form's background, frame and title. */

    public final void drawBackground() {
        TileLayer canvas = Component.getTileLayer();
        // A form alpha of 0xff subtracts nothing from each style alpha; for example, an alpha of
        // 0x80 gives 127, so a fill alpha of 255 is drawn at 128.
        int opacity = 0xff - form.alpha;

        // The fill and the form's own draw call are skipped unless the content rectangle is marked
        // for repaint. The frame and caption do not check a mark.
        if( canvas.isRectMarked( form.layout.content ) ) {
            canvas.fillRect( form.layout.content, 0, form.style.fillAlpha - opacity, form.style.fillColor );
            form.draw();
        }

        // Draw the frame border.

        if( form.style.frameImages[ 0 ] != 0xffff ) {
            int imgWidth = canvas.spriteWidth( form.style.frameImages[ 1 ] );
            int rightX = form.layout.frame.origin.x + form.layout.frame.size.x - canvas.spriteWidth( form.style.frameImages[ 2 ] );
            int upY = form.layout.frame.origin.y;
            int downY = form.layout.frame.origin.y + form.layout.frame.size.y - canvas.spriteHeight( form.style.frameImages[ 4 ] );

            canvas.drawSprite( form.style.frameImages[ 0 ], form.layout.frame.origin.x, upY, 0, form.style.frameAlpha - opacity );
            canvas.drawSprite( form.style.frameImages[ 6 ], form.layout.frame.origin.x, downY, 0, form.style.frameAlpha - opacity );

            // Edge tiles step by the width of frame image 1 until rightX; the right corners are
            // drawn after the loop, so they cover any tile that runs past rightX.
            for( int tileX = form.layout.frame.origin.x + canvas.spriteWidth( form.style.frameImages[ 0 ] ); tileX < rightX; tileX += imgWidth ) {
                canvas.drawSprite( form.style.frameImages[ 1 ], tileX, upY, 0, form.style.frameAlpha - opacity );
                canvas.drawSprite( form.style.frameImages[ 5 ], tileX, downY, 0, form.style.frameAlpha - opacity );
            }

            canvas.drawSprite( form.style.frameImages[ 2 ], rightX, upY, 0, form.style.frameAlpha - opacity );
            canvas.drawSprite( form.style.frameImages[ 4 ], rightX, downY, 0, form.style.frameAlpha - opacity );

            // The four variables are reused for the sides: imgWidth becomes the vertical step,
            // rightX the left column, upY the right column, and downY the lower limit.
            imgWidth = canvas.spriteHeight( form.style.frameImages[ 3 ] );
            rightX = form.layout.frame.origin.x;
            upY = form.layout.frame.origin.x + form.layout.frame.size.x - canvas.spriteWidth( form.style.frameImages[ 3 ] );
            downY = form.layout.frame.origin.y + form.layout.frame.size.y - canvas.spriteHeight( form.style.frameImages[ 5 ] );

            for( int tileY = form.layout.frame.origin.y + canvas.spriteHeight( form.style.frameImages[ 0 ] ); tileY < downY; tileY += imgWidth ) {
                canvas.drawSprite( form.style.frameImages[ 7 ], rightX, tileY, 0, form.style.frameAlpha - opacity );
                canvas.drawSprite( form.style.frameImages[ 3 ], upY, tileY, 0, form.style.frameAlpha - opacity );
            }
        }

        // If the form supports a title, then draw that too.

        if( form.title != null && canvas.isRectMarked( form.layout.title ) ) {
            if( form.style.captionImages[ 0 ] != 0xffff ) {
                int imgWidth = canvas.spriteWidth( form.style.captionImages[ 1 ] );
                int rightX = form.layout.title.origin.x + form.layout.title.size.x - canvas.spriteWidth( form.style.captionImages[ 2 ] );
                int upY = form.layout.title.origin.y;

                canvas.drawSprite( form.style.captionImages[ 0 ], form.layout.title.origin.x, upY, 0, form.style.captionAlpha - opacity );

                // The caption's middle image is tiled between the two caps, with the right cap
                // drawn last over any overhang.
                for( int tileX = form.layout.title.origin.x + canvas.spriteWidth( form.style.captionImages[ 0 ] ); tileX < rightX; tileX += imgWidth )
                canvas.drawSprite( form.style.captionImages[ 1 ], tileX, upY, 0, form.style.captionAlpha - opacity );

                canvas.drawSprite( form.style.captionImages[ 2 ], rightX, upY, 0, form.style.captionAlpha - opacity );
            }

            // Centres the text vertically in the title; for example, a 20-pixel title with a
            // 12-pixel ascent starts 4 pixels down.
            int lineHeight = form.layout.title.origin.y + ( form.layout.title.size.y - canvas.fontAscent( form.style.fontId ) ) / 2;

            canvas.drawTextFont( form.title, form.style.fontId, form.layout.title.origin.x, lineHeight, form.layout.title.size.x, 1, 0, form.style.titleAlpha - opacity );
        }
    }

    /** Sets the screen area size from the engine's size table. */

    public final void resize( int widthIndex, int heightIndex ) {
        // Both indices must be valid for sizeTable, or the array access throws
        // ArrayIndexOutOfBoundsException.
        form.layout.bounds.size.x = Component.getEngine().sizeTable[ widthIndex ];

        // An auto-sized form gets a zero bounds height here instead of a table value.
        if( form.autoSize )
            form.layout.bounds.size.y = 0;
        else form.layout.bounds.size.y = Component.getEngine().sizeTable[ heightIndex ];
    }

    /**
     * Always reports input as ignored, so it consumes no input.
     */
    public final Result handleInput() {
        return Result.IGNORED;
    }
}
