package unnamed;

import java.util.Enumeration;

/** FormManager tracks the stack of open forms. */

public final class FormManager extends Component {

    /**
     * Index 0 holds the topmost form. pushForm inserts at 0, and input, focus and getActiveId all
     * read firstElement().
     */
    private ActionList forms;
    private int language;

    /** Create a new FormManager object. */

    public FormManager( Component parent ) {
        super( parent );

        forms = new ActionList();
        setType( 14 );

        language = Display2.getLanguage();
    }

    /** Reloads the current language ID. */

    public final void reloadLanguage() {
        language = Display2.getLanguage();
    }

    /** Pushes a new form into the form collection. */

    public final Result pushForm( int formId, Form form, Object userData ) {
        // A null form is neither attached nor loaded, and the call returns INVALID.
        Result result = Result.INVALID;

        if( form != null ) {
            form.attachTo( this );

            if( !( result = form.load( formId, userData ) ).isError() ) {
                // The covered form gets one more lock and the new top form one less. When the top
                // form closes, removeClosed undoes this for the form below. After a load error the
                // stack and locks are left unchanged.
                if( forms.size() > 0 )
                    ( (Form)( forms.firstElement() ) ).incrementLock();

                forms.insertElementAt( form, 0 );
                form.decrementLock();
            }
        }

        return result;
    }

    /** Marks a form as closing. */

    public final void closeForm( int formId ) {
        closeForms( formId, false );
    }

    /**
     * Marks the forms above the given form as closing, and
     * optionally the form itself.
     */

    public final void closeForms( int formId, boolean fromOnward ) {
        // Each form reached before the target is marked closed. If formId is not in the stack,
        // every form is marked.
        for( Enumeration e = forms.elements(); e.hasMoreElements(); ) {
            Form form = (Form)( e.nextElement() );

            if( form.getFormId() == formId ) {
                if( fromOnward ) {
                    form.markClosed();
                    return;
                }

                break;
            }

            form.markClosed();
        }
    }

    /** Marks all forms in the collection as closing. */

    public final void stopAll() {
        for( Enumeration e = forms.elements(); e.hasMoreElements(); )
            ( (Form)( e.nextElement() ) ).markClosed();
    }

    /** Called to indicate a key has been pressed. */

    public final Result handleKeyPress( char key, int modifier, boolean navigation ) {
        if( forms.size() > 0 )
            return ( (Form)( forms.firstElement() ) ).handleKey( key, modifier, navigation );

        return Result.IGNORED;
    }

    /** Passes a pointer event to the topmost form. */

    public final Result handlePointer( PointerAction which, int x, int y ) {
        if( forms.size() > 0 )
            return ( (Form)( forms.firstElement() ) ).onPointer( which, x, y );

        return Result.IGNORED;
    }

    /** Removes the forms marked as closed and resets the rest. */

    public final void removeClosed() {
        // Walks from the bottom up, so removing element i only shifts elements that were already
        // visited.
        for( int i = forms.size() - 1; i >= 0; i-- ) {
            Form form = (Form)( forms.elementAt( i ) );

            if( form.isClosed() ) {
                GameEngine engine = (GameEngine)( lookup( 1 ) );
                KeyEvent action = new KeyEvent();
                action.key = KeyCode.KIND_3;
                // Taken before removal, because the next form moves to index 0 afterwards.
                boolean wasActive = form == forms.firstElement();

                // While the engine is quitting or restarting, neither the closing form nor the one
                // below it changes its lock.
                if( engine.isQuitting() == false && engine.isRestartRequested() == false )
                    form.incrementLock();

                form.onKey( action );
                forms.removeElement( form );
                form.attachTo( null );

                // Hand the focus back to the form below.

                if( wasActive && forms.size() > 0 && engine.isQuitting() == false && engine.isRestartRequested() == false )
                    ( (Form)( forms.firstElement() ) ).decrementLock();
            } else form.onReset();
        }
    }

    /** Tells the currently active form that it has focus. */

    public final void setFocused( boolean focused ) {
        Form form;

        if( forms.isEmpty() == false ) {
            if( ( form = (Form)( forms.firstElement() ) ) != null )
                form.setActive( focused );
        }
    }

    /** Gets the ID of the topmost form. */

    public final int getActiveId() {
        // Returned when no form is open.
        int formId = 0xffff;

        if( forms.size() > 0 )
            formId = ( (Form)( forms.firstElement() ) ).getFormId();

        return formId;
    }

    /** Finds the specified form object. */

    public final Form findForm( int formId ) {
        for( Enumeration e = forms.elements(); e.hasMoreElements(); ) {
            Form form = (Form)( e.nextElement() );

            if( form.getFormId() == formId )
                return form;
        }

        return null;
    }

    /**
     * Paints the forms; only the topmost one unless the whole tile
     * layer is marked for redrawing.
     */

    public final void tickForms() {
        TileLayer canvas = Component.getTileLayer();

        // Painting from the bottom up draws the topmost form last, over the others.
        for( int i = forms.size() - 1; i >= 0; i-- ) {
            if( canvas.isAllMarked() || i == 0 )
                ( (Form)( forms.elementAt( i ) ) ).paint();
        }
    }

    /** Sends an activate event to all forms in the collection. */

    public final Result activateAll() {
        for( Enumeration e = forms.elements(); e.hasMoreElements(); ) {
            Form form = (Form)( e.nextElement() );
            KeyEvent action = new KeyEvent();
            action.key = KeyCode.KIND_0;
            form.onKey( action );
        }

        return Result.OK;
    }

    /** Sends a deactivate event to all forms in the collection. */

    public final Result deactivateAll() {
        for( Enumeration e = forms.elements(); e.hasMoreElements(); ) {
            Form form = (Form)( e.nextElement() );
            KeyEvent action = new KeyEvent();
            action.key = KeyCode.KIND_1;
            form.onKey( action );
        }

        return Result.OK;
    }

    /** Saves the forms stacked above the given form to a persistent container. */

    public final Result saveForms( SettingsNode state, int baseFormId, boolean skipActive ) {
        Result result = Result.OK;
        int counter = 0;
        Form form;
        SettingsNode formState;
        boolean above = false;
        String formName;

        // Forms are saved only after the base form has been passed, so the base form and
        // everything below it are excluded. Nothing is saved if baseFormId is absent. Unnamed and
        // closed forms are skipped without using a counter value, so the keys run "form-0",
        // "form-1" and so on with no gaps, bottom first.
        for( int i = forms.size() - 1; i >= 0; i-- ) {
            form = (Form)( forms.elementAt( i ) );

            if( form.getFormId() == baseFormId )
                above = true;

            if( above && form.getFormId() != baseFormId ) {
                if( ( formName = form.getName() ) != null && formName.length() > 0 && form.isClosed() == false ) {
                    formState = state.openChild( "form-" + counter, 1 );

                    formState.setMode( 1 );
                    // loadForms reads these keys with the same defaults, in mode 0.
                    formState.getInt( "formId", form.getFormId(), 0xffff );
                    formState.getString( "formName", form.getName(), "" );
                    // Lets loadForms reject forms saved under another language.
                    formState.getInt( "startupLanguage", language, 0 );

                    form.saveFormState( formState );

                    counter++;
                }
            }
        }

        return result;
    }

    /** Restores all form parameters from a persistent container. */

    public final Result loadForms( SettingsNode state ) {
        Result result = Result.OK;
        GameEngine engine = Component.getEngine();
        Form form;
        Result tempResult;
        KeyEvent event = new KeyEvent();
        int counter = 0;
        boolean restored;
        boolean abort = false;
        int formId;
        SettingsNode formState;
        String formName;
        // Shadows the field, so the comparison below uses this.language.
        int language;

        while( true ) {
            restored = false;

            // Loading stops at the first missing index, so entries after a gap are never read.
            if( ( formState = state.openChild( "form-" + counter, 0 ) ) == null )
                break;

            formState.setMode( 0 );
            formId = formState.getInt( "formId", 0, 0xffff );
            formName = formState.getString( "formName", "", "" );
            language = formState.getInt( "startupLanguage", 0, 0 );

            form = (Form)( engine.newInstance( formName ) );

            if( form != null && language == this.language ) {
                form.attachTo( this );

                // State is restored only if the pushed form ended up on top, and the restore runs
                // between the KIND_7 and KIND_8 events.
                if( !( tempResult = pushForm( formId, form, null ) ).isError() && getActiveId() == formId ) {
                    event.key = KeyCode.KIND_7;
                    form.onKey( event );
                    form.restoreFormState( formState );

                    event.key = KeyCode.KIND_8;
                    form.onKey( event );

                    restored = true;
                }
            }

            // A skipped or failed entry makes the result ERROR, but the remaining entries are
            // still loaded.
            if( restored == false )
                abort = true;

            counter++;
        }

        if( abort )
            result = Result.ERROR;

        return result;
    }
}
