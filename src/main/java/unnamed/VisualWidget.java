package unnamed;

/** VisualWidget is the base class for all Widget items. */

abstract public class VisualWidget extends Component {
        
    /**
     * Drawing and bounds use parentWidget, or rootWidget when there is no parent, so one of them
     * must be set before those calls.
     */
    GadgetContainer rootWidget;
    GadgetContainer parentWidget;

    // Gadget id and the id of the radio group the gadget belongs to.

    protected int gadgetId;
    protected int groupId;

    protected boolean enabled;
    private boolean visible;

    // Anchor points - for size and position.

    protected Anchor horizontalAnchor;
    protected Anchor verticalAnchor;

    // Position and size within the parent.

    protected int offsetX;
    protected int offsetY;

    protected int baseWidth;
    protected int baseHeight;

    protected int minWidth;
    protected int minHeight;

    protected int highlightColor;
    protected int highlightAlpha;

    // Flags and parameters.

    protected boolean focused;

    // Horizontal alignment (0 left, 1 centre, 2 right) and inner padding of the record.

    protected int alignment;
    protected int padding;

    protected int widgetValue;
    protected String text;

    // Margin slot IDs.

    protected int[] margins;

    // Global definitions.

    protected GameEngine gameState;
    protected TileLayer canvas;
    protected ResourceTable resources;

    /** Creates a new visual widget, visible by default. */

    public VisualWidget( Component parent ) {
        super( parent );

        setType( 1006 );

        horizontalAnchor = new Anchor();
        verticalAnchor = new Anchor();
        // There are always four slots. remapAnchors and getMargin index into it directly, so valid
        // indices run from 0 to 3.
        margins = new int[ 4 ];

        gameState = Component.getEngine();
        canvas = Component.getTileLayer();
        resources = Component.getResourceTable();

        visible = true;
    }

    /** Connects the visual component to the screen. */

    public void attachTo( Component newParent ) {
        // After attaching, the nearest type-1005 ancestor becomes parentWidget and its root
        // becomes rootWidget. With no such ancestor, only a type-1005 widget becomes its own root;
        // any other widget keeps its previous rootWidget.
        super.attachTo( newParent );

        // Set up the core relationships for this screen.

        if( ( parentWidget = (GadgetContainer)( lookup( 1005 ) ) ) != null )
            rootWidget = parentWidget.getRoot();
        else if( getType() == 1005 )
            rootWidget = (GadgetContainer)( this );
    }

    /** Configures the core parent relationships for this screen. */

    public Result resolveParent( Entity target ) {
        // Unlike attachTo, this makes the widget its own root whenever no type-1005 ancestor is
        // found.
        if( ( parentWidget = (GadgetContainer)( lookup( 1005 ) ) ) != null )
            rootWidget = parentWidget.getRoot();
        else rootWidget = (GadgetContainer)( this );

        return Result.OK;
    }

    /** Default reset handler; does nothing. */

    public void onReset() {
    }

    /** Default select handler; not handled. */

    public Result onSelect( int key, boolean navigation ) {
        return Result.IGNORED;
    }

    /** Called by the form manager, when a pointer event has been recorded. */

    public Result onPointer( PointerAction which, int x, int y ) {
        return Result.IGNORED;
    }

    /** Marks the item's screen area for repainting. */

    public void updateBounds() {
        Rect2 globalBounds = new Rect2();
        ( parentWidget == null ? rootWidget : parentWidget ).getContentBounds( globalBounds );

        // Marks the area in layer coordinates. A parent content origin of (10, 20) plus an offset
        // of (5, 3) marks from (15, 23).
        canvas.markRegion( globalBounds.origin.x + offsetX, globalBounds.origin.y + offsetY, baseWidth, baseHeight );
    }

    /** Fills the item's area with its highlight colour while it has the focus. */

    void drawHighlight( Rect2 clipBounds, int flags ) {
        if( canvas.isRectMarked( clipBounds ) )
            canvas.fillRect( clipBounds, 0, highlightAlpha, highlightColor );
    }

    /**
     * Called during a paint cycle to draw an object on the tile layer. This method
     * is implementation-specific.
     *
     * @param clipBounds The location and dimensions of the repaint rectangle.
     * @param flags The paint flags passed to paint().
     */

    abstract protected void draw( Rect2 clipBounds, int flags );

    /** This routine is used during the paint cycle to call the inherited draw() virtual. */

    public final void paint( int flags ) {
        Rect2 parentBounds = new Rect2();

        ( parentWidget == null ? rootWidget : parentWidget ).getContentBounds( parentBounds );

        Rect2 bounds = new Rect2( parentBounds.origin.x + offsetX, parentBounds.origin.y + offsetY, baseWidth, baseHeight );

        // The highlight is filled first so that draw() paints over it.
        if( focused )
            drawHighlight( bounds, flags );

        draw( bounds, flags );
    }

    /** Gets the location and size of the item. */

    public final void getBounds( Rect2 clipBounds ) {
        clipBounds.origin.x = offsetX;
        clipBounds.origin.y = offsetY;
        clipBounds.size.x = baseWidth;
        clipBounds.size.y = baseHeight;
    }

    /** Gets the gadget id. */

    public final int getGadgetId() {
        return gadgetId;
    }

    /** Gets the radio group id. */

    public final int getGroupId() {
        return groupId;
    }

    /** Tests whether the widget is enabled. */

    public final boolean isEnabled() {
        return enabled;
    }

    /** Test for an active state. */

    public boolean isEnabledState() {
        return true;
    }

    /** Gives the item the focus or takes it away. */

    public final void setFocused( boolean state ) {
        if( state ) {
            // Only gaining focus notifies the container, through a KIND_9 event carrying gadgetId
            // in count, and scrolls the item into view.
            KeyEvent action = new KeyEvent();
            action.key = KeyCode.KIND_9;
            action.count = gadgetId;

            ( parentWidget == null ? rootWidget : parentWidget ).dispatchKey( action );

            if( parentWidget != null )
                parentWidget.scrollIntoView( offsetX, offsetY, baseWidth, baseHeight );
        }

        // The area is marked whether focus is gained or lost, so the highlight is either redrawn
        // or cleared.
        updateBounds();
        focused = state;
    }

    /** Checks whether the item has the focus. */

    public final boolean isFocused() {
        return focused;
    }

    /** Tests whether the item's screen area is marked on the tile layer. */

    public boolean isOnScreen() {
        Rect2 globalBounds = new Rect2();
        ( parentWidget == null ? rootWidget : parentWidget ).getContentBounds( globalBounds );

        return canvas.isRegionMarked( globalBounds.origin.x + offsetX, globalBounds.origin.y + offsetY, baseWidth, baseHeight );
    }

    /** Returns true if the item is marked visible. */

    public final boolean isVisible() {
        return visible;
    }

    /** Sets the visibility status of the item. */

    public final void setVisible( boolean state ) {
        // Marked in both directions, so the area is repainted when the item is shown and when it
        // is hidden.
        visible = state;
        updateBounds();
    }

    /** Resets the X and Y anchor settings. */

    public final void setAnchors( Anchor xAnchor, Anchor yAnchor ) {
        // Refresh the display rect.

        updateBounds();

        // Copy the horizontal anchor.

        if( xAnchor != null ) {
            // A null anchor leaves that axis unchanged. The fields are copied, so the caller's
            // Anchor object is not kept.
            horizontalAnchor.value = xAnchor.value;
            horizontalAnchor.linked = xAnchor.linked;
            horizontalAnchor.targetId = xAnchor.targetId;
            horizontalAnchor.alignment = xAnchor.alignment;
            horizontalAnchor.offset = xAnchor.offset;
        }

        // Copy the vertical anchor.

        if( yAnchor != null ) {
            verticalAnchor.value = yAnchor.value;
            verticalAnchor.linked = yAnchor.linked;
            verticalAnchor.targetId = yAnchor.targetId;
            verticalAnchor.alignment = yAnchor.alignment;
            verticalAnchor.offset = yAnchor.offset;
        }

        layoutAnchors();
    }

    /** Copies the X and Y anchor settings to specified structures. */

    private void copyAnchors( Anchor destX, Anchor destY ) {
        destX.copyFrom( horizontalAnchor );
        destY.copyFrom( verticalAnchor );
    }

    /** Updates the designated entity's sizes and locations. */

    protected void layoutAnchors() {
        Anchor anchorX = new Anchor();
        Anchor anchorY = new Anchor();
        Rect2 bounds = new Rect2();
        VisualWidget target;
        int targetId;
        boolean found;

        // Refresh the display rect.

        updateBounds();

        // Configure the horizontal position.

        if( horizontalAnchor.linked ) {
            // A linked anchor follows its target chain. A hidden target that is itself linked
            // passes the search on to its own target, and the first visible or unlinked target
            // supplies the edge. A missing target ends the search and leaves the edge at 0.
            // parentWidget must be set whenever an anchor is linked.
            int edgeX = 0;

            targetId = horizontalAnchor.targetId;
            found = false;

            while( found == false && targetId != 0xffff ) {
                if( ( target = parentWidget.findChild( targetId, true ) ) != null ) {
                    if( target.visible == false ) {
                        target.copyAnchors( anchorX, anchorY );

                        if( anchorX.linked == false ) {
                            target.getBounds( bounds );
                            edgeX = bounds.origin.x;
                            found = true;
                            break;
                        } else {
                            targetId = anchorX.targetId;
                        }
                    } else {
                        target.getBounds( bounds );
                        edgeX = bounds.origin.x;
                        found = true;
                        break;
                    }
                } else targetId = 0xffff; // abort linkage
            }

            // Calculate the origin.

            switch( horizontalAnchor.alignment ) {
            // Alignment 1 uses the target's centre and 2 its right edge; any other value keeps the
            // left edge. A target at x 40 with width 30, alignment 1 and offset 4 gives 59.
            case 1:
                edgeX += bounds.size.x / 2;
                break;
            case 2:
                edgeX += bounds.size.x;
                break;
            default:
            }

            horizontalAnchor.value = edgeX + horizontalAnchor.offset;
        }

        // Configure the vertical position.

        if( verticalAnchor.linked ) {
            int edgeY = 0;

            targetId = verticalAnchor.targetId;
            found = false;

            while( found == false && targetId != 0xffff ) {
                if( ( target = parentWidget.findChild( targetId, true ) ) != null ) {
                    if( target.visible == false ) {
                        target.copyAnchors( anchorX, anchorY );

                        if( anchorY.linked == false ) {
                            target.getBounds( bounds );
                            edgeY = bounds.origin.y;
                            found = true;
                            break;
                        } else {
                            targetId = anchorY.targetId;
                        }
                    } else {
                        target.getBounds( bounds );
                        edgeY = bounds.origin.y;
                        found = true;
                        break;
                    }
                } else targetId = 0xffff; // abort linkage
            }

            // Calculate the origin.

            switch( verticalAnchor.alignment ) {
            // Vertical alignment 1 uses the target's middle and 4, not 2, its bottom edge. Any
            // other value keeps the top edge.
            case 1:
                edgeY += bounds.size.y / 2;
                break;
            case 4:
                edgeY += bounds.size.y;
                break;
            default:
            }

            verticalAnchor.value = edgeY + verticalAnchor.offset;
        }

        // Update the display rect.

        updateBounds();
    }

    /** Replaces references to the given ID in the margins and anchors. */

    void remapAnchors( int oldId, int[] newId, Anchor xAnchor, Anchor yAnchor ) {
        // Update the margin IDs.

        for( int i = 0; i < 4; i++ ) {
            // Each slot takes its replacement from the same index of newId, so newId needs four
            // entries.
            if( margins[ i ] == oldId )
                margins[ i ] = newId[ i ];
        }

        // Update the origin pointers.

        if( horizontalAnchor.linked == true && horizontalAnchor.targetId == oldId ) {
            // An anchor pointing at oldId takes over the replacement's target if the given anchor
            // is linked; otherwise it becomes unlinked with value 0. The matching xAnchor or
            // yAnchor must be non-null whenever a match exists.
            if( xAnchor.linked ) {
                horizontalAnchor.targetId = xAnchor.targetId;
            } else {
                horizontalAnchor.value = 0;
                horizontalAnchor.linked = false;
            }
        }

        if( verticalAnchor.linked == true && verticalAnchor.targetId == oldId ) {
            if( yAnchor.linked ) {
                verticalAnchor.targetId = yAnchor.targetId;
            } else {
                verticalAnchor.value = 0;
                verticalAnchor.linked = false;
            }
        }
    }

    /** Retrieves the slot index of a particular margin. */

    final int getMargin( int anchorId ) {
        return margins[ anchorId ];
    }

    /** Returns the entire margins list. */

    public final int[] getMargins() {
        // Returns the array itself, so changes made by the caller alter this widget's margins.
        return margins;
    }

    /** Sets the widget's value (a check box's state, a label's string id, a graphic's sprite id...). */

    protected void setValue( int value ) {
        widgetValue = value;
        updateBounds();
    }

    /** Gets the widget's value. */

    final int getValue() {
        return widgetValue;
    }

    /** Sets the text value. */

    protected void setText( String value ) {
        text = value;
    }

    /** Replaces a section of substitution text with a new string. */

    protected void replaceText( String oldText, String newText ) {
        text = Strings.replace( text, oldText, newText );
    }

    /** Loads the settings for the object. */

    protected Result loadState( SettingsNode entry ) {
        visible = entry.getBoolean( "visible", visible, true );
        return Result.OK;
    }
}
