/*
 * Runs the casino app's life cycle on top of GameEngine. initScreen shows a splash with progress
 * and the title forms. start loads fonts, sprites and a seasonal background, rebuilds the user
 * list from settings, and makes sure a PlayerData form (id 1190) holds a user's preferences.
 * release saves that form and the user list before the engine's own release. A static block fixes
 * season and day or night, which the sprite helpers and ProgressScreen read. checkIdle arms
 * idleCounter and a later update closes the player form and restores or restarts the game chosen
 * by its game type.
 */
package com.drarolix.AwCs;

import unnamed.BetScreen2;
import unnamed.Behavior;
import unnamed.CalendarDate;
import unnamed.Clock;
import unnamed.Component;
import unnamed.Display2;
import unnamed.Form;
import unnamed.FormManager;
import unnamed.GameEngine;
import unnamed.GameMidlet;
import unnamed.GameView;
import unnamed.ItemListScreen;
import unnamed.LanguageSelectScreen;
import unnamed.Result;
import unnamed.SaveScreen;
import unnamed.SettingsNode;
import unnamed.SoundOptionsScreen;
import unnamed.Tile;
import unnamed.TileLayer;
import unnamed.TrialTimer;
import unnamed.TitleScreen;
import unnamed.PlayerData;
import unnamed.CrtScreen;
import unnamed.BlackjackScreen;
import unnamed.RaceMenu;
import unnamed.DerbyScreen;
import unnamed.RouletteScreen;
import unnamed.SlotsForm;
import unnamed.RaiseForm;
import unnamed.HelpOverlayScreen;
import unnamed.KenoGame;

public final class GameScreen extends GameEngine {
    /**
     * Null until start creates it and again after release; isGuest treats null as a guest.
     */
    public UserManager userManager;

    public static int screenVariant;
    
    // Quarter of the year used for the title screen, starting in March
    public static int season;
    
    // --- Day or night graphics ---
    public static boolean isDaytime;
    
    // Idle count
    private int demoState = -1;

    // Play time in hundredths of a second, for the demo's limit
    public static int idleTime;
    /**
     * -1 means idle. checkIdle sets 1, each update lowers a positive value, and the update that
     * finds 0 resets it to -1 and runs the restore once. Trace: 1 becomes 0 on the first update,
     * and the restore runs on the second.
     */
    private int idleCounter = -1;
    
 // Variables used by registerClasses( )
     private static Class classUserFrame    = null; 
     private static Class classTitleFrame    = null; 
     private static Class classBankFrame    = null; 
     private static Class classVpFrame      = null; 
     private static Class classDerbyFrame   = null; 
     private static Class classVkFrame      = null; 
     private static Class classSlotsFrame   = null; 
     private static Class classRltFrame     = null; 
     private static Class classCrapFrame    = null; 
     private static Class classBcrtFrame    = null; 
     private static Class classTcpFrame     = null; 
     private static Class classBjFrame      = null; 
     private static Class classThFrame      = null; 
     private static Class classRltWhFrame    = null; 
     private static Class classRltClFrame    = null; 
     private static Class classSuitFrame    = null; 
     private static Class classBjInsFrame   = null; 

    static {
        // Maps the month into 0..3, with March to May as 0. For month 6, (5 + 10) % 12 = 3 and 3 /
        // 3 = 1. For January, (0 + 10) % 12 = 10 gives 3, so December to February share quarter 3.
        // The seasonal sprite ids and background set 151 + season rely on this range.
        season = ((CalendarDate.now().month - 1 + 10) % 12) / 3;
        CalendarDate date = CalendarDate.now();
        // Both comparisons are strict, so daytime covers hours 7 through 20, and hours 6 and 21
        // count as night.
        isDaytime = 6 < date.hour && 21 > date.hour;
    }
	
    /**
     * Registers this app's frame names after the engine's own. Each name is bound to a class
     * looked up by name, and the class is cached in the static fields above so later calls skip
     * Class.forName.
     */
    protected final Result registerClasses() {

        // The engine's registrations run first, and any error from them is returned without
        // registering these names.
        Result resultSuper = super.registerClasses( );
        if ( resultSuper.isError( ) )
        {
            return resultSuper;
        }

        // Setup each class based on the "frame" string name.
            registerClass( "frmuser", ( ( classUserFrame == null ) ? ( classUserFrame = loadClass( "unnamed.PlayerData" ) ) : classUserFrame ) );
            registerClass( "frmTitle", ( ( classTitleFrame == null ) ? ( classTitleFrame = loadClass( "unnamed.TitleScreen" ) ) : classTitleFrame ) );
            registerClass( "frmbank", ( ( classBankFrame == null ) ? ( classBankFrame = loadClass( "unnamed.BankScreen" ) ) : classBankFrame ) );
            // This binds to unnamed.GameScreen, a different class from this one; update also
            // builds that class for game type 10.
            registerClass( "frmvp", ( ( classVpFrame == null ) ? ( classVpFrame = loadClass( "unnamed.GameScreen" ) ) : classVpFrame ) );
            registerClass( "frmderby", ( ( classDerbyFrame == null ) ? ( classDerbyFrame = loadClass( "unnamed.DerbyScreen" ) ) : classDerbyFrame ) );
            registerClass( "frmvk", ( ( classVkFrame == null ) ? ( classVkFrame = loadClass( "unnamed.KenoGame" ) ) : classVkFrame ) );
            registerClass( "frmslots", ( ( classSlotsFrame == null ) ? ( classSlotsFrame = loadClass( "unnamed.SlotsForm" ) ) : classSlotsFrame ) );
            registerClass( "frmrlt", ( ( classRltFrame == null ) ? ( classRltFrame = loadClass( "unnamed.RouletteScreen" ) ) : classRltFrame ) );
            registerClass( "frmcrap", ( ( classCrapFrame == null ) ? ( classCrapFrame = loadClass( "unnamed.RaceMenu" ) ) : classCrapFrame ) );
            registerClass( "frmbcrt", ( ( classBcrtFrame == null ) ? ( classBcrtFrame = loadClass( "unnamed.CrtScreen" ) ) : classBcrtFrame ) );
            registerClass( "frmtcp", ( ( classTcpFrame == null ) ? ( classTcpFrame = loadClass( "unnamed.HelpOverlayScreen" ) ) : classTcpFrame ) );
            registerClass( "frmbj", ( ( classBjFrame == null ) ? ( classBjFrame = loadClass( "unnamed.BlackjackScreen" ) ) : classBjFrame ) );
            registerClass( "frmth", ( ( classThFrame == null ) ? ( classThFrame = loadClass( "unnamed.RaiseForm" ) ) : classThFrame ) );
            registerClass( "frmrltwh", ( ( classRltWhFrame == null ) ? ( classRltWhFrame = loadClass( "unnamed.WheelSpinFrame" ) ) : classRltWhFrame ) );
            registerClass( "frmrltcl", ( ( classRltClFrame == null ) ? ( classRltClFrame = loadClass( "unnamed.RouletteClosingFrame" ) ) : classRltClFrame ) );
            registerClass( "frmsuit", ( ( classSuitFrame == null ) ? ( classSuitFrame = loadClass( "unnamed.SuitScreen" ) ) : classSuitFrame ) );
            registerClass( "frmbjins", ( ( classBjInsFrame == null ) ? ( classBjInsFrame = loadClass( "unnamed.BlackjackInsertScreen" ) ) : classBjInsFrame ) );

        return Result.OK;
    }
   
    /**
     * Turns a missing class into NoClassDefFoundError, an Error rather than a Result, so
     * registerClasses cannot report it as an error code and the failure propagates to its caller.
     */
    private static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
     } // loadClass
    
	/**
	 * Builds a new one-element array on each call, so a caller changing it does not affect later
	 * calls.
	 */
	public final Tile[ ] getScreenSizes( ) {
	    Tile[ ] sizes = new Tile[ 1 ];
	    sizes[ 0 ] = new Tile(68, 240, 320);
		return sizes;
	}
    
    //--------------------------------------------------------------------------
    GameScreen( GameView owner ) {
        super( owner );
        setType( 1 );
        // Stays null until start builds it; release and isGuest check for null.
        userManager = null;
    }
	
    //--------------------------------------------------------------------------
    public final Result start() {

        boolean committed = true;

        // Forces language 1033, which getUrl and getLabel map to the en-GB properties, before any
        // loading; the language selection form pushed at the end of start comes after this.
        Display2.setLanguage( 1033 );

        // Progress indication while loading
        progress = new ProgressScreen(this);

        if ( progress == null )
        {
            return Result.OUT_OF_MEMORY;
        }

        final int   PROGRESS_STEPS = 10;

        // Indicate to user that something is happening...
        progress.addSteps( PROGRESS_STEPS );

        // An error from the engine's start ends start before any asset or user loading.
        Result result = super.start();

        if (result.isError()) {
            return result;
        }

        progress.step();

        // Each font, sprite set and layer load is followed by one progress step.
        tileLayer.loadFont( 2 );
        progress.step();
        tileLayer.loadFont( 1 );
        progress.step();
        tileLayer.loadSpriteSet( 2 );
        
        progress.step();

        // After layer 0, the background set 151 + season is loaded, so sets 151 to 154 must all
        // exist.
        tileLayer.loadLayer( 0 );
        progress.step();
        
        // Load background
        tileLayer.loadSpriteSet (151 + GameScreen.season);
        
        Result rs = Result.OK;

        if (rs.isError()) {
            return rs;
        }

        userManager = new UserManager(this);
        if (userManager == null) {
            return Result.OUT_OF_MEMORY;
        }

        // NOT_FOUND means no user data has been stored yet, and it is treated as a first start
        // instead of an error; any other error aborts start.
        rs = userManager.load();

        if (rs == Result.NOT_FOUND) {
            /* First Startup, no user data recorded */
            userManager.state.currentUser = -1;
            // With committed false, the last user's name is not read below, and a fresh PlayerData
            // form is pushed later.
            committed = false;
            rs = Result.OK;
        } else if (rs.isError()) {
            return rs;
        }

        progress.step();

        // Remember the name of the last user
        StringBuffer nameStr = new StringBuffer();
        // hasName records that a last user's name was recovered; userLoaded becomes true only if
        // that user's preferences load without error.
        boolean hasName = false;
        boolean userLoaded = false;

        // getUserName returns false for currentUser -1 or any index outside the stored count, so a
        // first start or a bad stored index leaves hasName false. The name is copied out here
        // because clearUsers wipes the list next.
        if (committed && userManager.getUserName(userManager.state.currentUser, nameStr)) {
            hasName = true;
        }

        // The in-memory list is rebuilt from the users settings node; clearUsers also sets
        // currentUser to -1 and the count to 0.
        userManager.clearUsers();
        SettingsNode root = Display2.getSettings( );

        // Users
        SettingsNode     users = root.openChild( "users", 1 );

        // Visits each child of the users node and stops when nextChild returns null.
        for (SettingsNode nav = users.nextChild(true); nav != null; 
                nav = users.nextChild(false)) {

            String DEFAULT_VALUE = "";
            nav.setMode( 0 );

            /* Get User Name */
            String userName = nav.getString( "name", DEFAULT_VALUE,
                    "" );
            // addUser skips names of MAX_NAME_LENGTH or more characters, duplicates, and anything
            // beyond MAX_USERS. With MAX_USERS at 1, only the first acceptable stored name is
            // kept. Each accepted name also becomes the current user.
            userManager.addUser(userName);
        }

        if (hasName) {
            PlayerData playerData = new PlayerData();
            ui.forms.stopAll();
            ui.forms.pushForm(1190, playerData, null);

            // indexOfUser gives -1 if the remembered name did not survive the rebuild, which
            // leaves currentUser at -1 for loadPrefs.
            userManager.setCurrentUser (userManager.indexOfUser(nameStr.toString()));
            
            userLoaded = !playerData.loadPrefs(userManager.state.currentUser)
                    .isError();
        }

        // The player data form is needed by the remaining forms
        if ( !userLoaded || ui.forms.getActiveId( ) == 65535 || !committed )
        {
            // A fresh PlayerData form replaces all forms when preferences failed, when no form is
            // active (active id 65535), or on a first start, so form 1190 exists for the steps
            // that follow.
            ui.forms.stopAll();
            ui.forms.pushForm( 1190, new PlayerData( ), null );
        }       
    
        // Create a default user, if necessary
        if (!userLoaded) {
            // addUser returns -1 without adding when the list is full or USER is already there;
            // the slot is then selected directly through FIRST_SLOT.
            userManager.addUser("USER");
        
            PlayerData playerData = new PlayerData();
            userManager.setCurrentUser((short) AppConstants.FIRST_SLOT);
            
            ui.forms.stopAll();
            
            ui.forms.pushForm( 1190, playerData, null );

            // Stores the player data with the default values.
            playerData.saveGame();

            // Settings are committed only after saveGame has stored the default player data.
            Display2.commitSettings();
        }
        
        // The PlayerData form 1190 is closed, and the language selection form is pushed next.
        ui.forms.closeForm(1190);
        
        ui.forms.pushForm(1400, 
                new LanguageSelectScreen( ), null );
        
        
        return Result.OK;
    }
    
    //--------------------------------------------------------------------------
	public final void initScreen() {
	    
        // A new ProgressScreen replaces any earlier one. useLogoAndSplash comes before begin, so
        // the ticks draw the logo and splash instead of the text layer.
        progress = new ProgressScreen(this);

        progress.addSteps(3);

        ((ProgressScreen) progress).useLogoAndSplash();
        // begin loads layer 10 and sprite set 140 for the progress drawing and calls restart
        // itself; this restart starts the sequence again.
        progress.begin();
        progress.restart();

        // The three steps match addSteps(3): font 0, sprite set 11 and the sound start.
        tileLayer.loadFont( 0 );
        progress.step();
        tileLayer.loadSpriteSet( 11 );
        
        progress.step();

        sound.start();
        
        progress.step();

        // Front screen
        ui.forms.pushForm( 1000, new TitleScreen( ), null );
        // Pushed after the title form, so the sound options form is the last one pushed.
        ui.forms.pushForm( 1040, new SoundOptionsScreen( ), null );
    }

    //--------------------------------------------------------------------------
    public final Result release( ) {
        
        // Sound is released before any saving.
        if (sound != null) {
            sound.release();
        }
        
        progress = null;
        
        // A progress bar is made only while the tile layer still has an image to draw on;
        // otherwise every step call below is skipped.
        if (tileLayer.getImage() != null) {
            progress = new ProgressScreen(this);
        } else {
            progress = null;
        }
        
        ui.forms.findForm(1190);
        if (progress != null) {
            progress.step();
        }

        // saveAccount stores the PlayerData form, if one is open, before the user list is saved.
        saveAccount();
        if (progress != null) {
            progress.step();
        }

        // Release the user manager.
        if (userManager != null) {
            // An exception from save is printed and swallowed so that super.release still runs.
            // userManager is cleared either way, so isGuest returns true afterwards.
            try {
                userManager.save();
            } catch (Exception ex) { ex.printStackTrace(); }
            userManager = null;
        }
        if (progress != null) {
            progress.step();
        }

        Result result;

        // The engine's release result is what this method returns; the progress screen is dropped
        // after it.
        result = super.release();
        if (progress != null)
            progress = null;

        return result;
    }
    
    /**
     * Returns the link property for the current language.
     */
    public final String getUrl() {
        String url = null;

        // Each listed language selects a manifest key, and en-GB and en-US share the en-GB key. An
        // unlisted language leaves url null. With the JMEMain owner, a null key gives null, so
        // getUrl then returns null.
        switch (Display2.getLanguage ( )) {
  
            case 2057: // en-GB
            case 1033: // en-US
                url = "C2M-URL-en-GB";
                break;
            case 1036: 
                url = "C2M-URL-fr-FR";
                break;
            case 1040: 
                url = "C2M-URL-it-IT";
                break;
            case 1031: 
                url = "C2M-URL-de-DE";
                break;
            case 1034: 
                url = "C2M-URL-es-ES";
                break; 
        } // switch language

        final String fullurl = getOwner().getProperty(url);
        if (fullurl != null) {
            return fullurl;
        }

        return null; // use default value for urlValue
    }
    
    /**
     * Uses the same language-to-key mapping as getUrl, then unescapes the manifest value and cuts
     * it to 16 characters; a missing or empty value returns null.
     */
    public final String getLabel() {
        String lable = null;

        switch (Display2.getLanguage ( )) {
  
            case 2057: // en-GB
            case 1033: // en-US
                lable = "C2M-Label-en-GB";
                break;
            case 1036: 
                lable = "C2M-Label-fr-FR";
                break;
            case 1040: 
                lable = "C2M-Label-it-IT";
                break;
            case 1031: 
                lable = "C2M-Label-de-DE";
                break;
            case 1034: 
                lable = "C2M-Label-es-ES";
                break; 
        } // switch language

        final String label = getOwner().getProperty(lable);
        if (label != null && label.length () > 0) 
        {
            // Decode backslash-u escapes
            String result = label;
            // Each backslash, u and four hex digits become one character. Trace: for x followed by
            // a backslash, u and 00e9, i passes the backslash to reach 2 and the digits at 3..6
            // parse to 0xE9. That char overwrites index 1, and indices 2..6 are deleted, leaving
            // two characters. A non-hex digit makes Integer.parseInt throw NumberFormatException.
            if (label.indexOf("\\u") >= 0) {
                int i = 0;
                StringBuffer sb = new StringBuffer(label);
                do {
                    // i is advanced before the u test, so i - 1 is the backslash and i is the u.
                    if (sb.charAt(i++) == '\\' && sb.charAt(i) == 'u') {
                        final char[] a = new char[4];
                        sb.getChars(i + 1, i + 5, a, 0);
                        sb.setCharAt(i - 1, (char) Integer.parseInt(new String(
                                a), 16));
                        // Deleting the u and the four digits shifts the rest left, so i already
                        // points past the new character and consecutive escapes are each handled.
                        sb.delete(i, i + 5);
                    }
                } while (i < sb.length());

                result = sb.toString();
            }
            
            // Truncate
            if (result.length() > 16) 
            {
                // Labels longer than 16 characters are cut after the 16th, counted after
                // unescaping.
                result = result.substring(0, 16);
            }  
            return result;
        }

        return null; // use default value for urlValue
    }
    
    /**
     * Marks the midlet as quitting and opens the link for the current
     * language in the web browser.
     */
    public final void applyUrl () 
    {
        ((GameMidlet)getOwner()).markQuitting();
        // markQuitting runs before the browser request. In JMEMain, isAllowed calls
        // platformRequest, ignores ConnectionNotFoundException and returns true; that boolean is
        // not used here.
        getOwner().isAllowed(getUrl());    
    }
    
    // --- An application can be either real or a demo ---
    public final boolean isDemo() {
        // The manifest is read only on the first call, and demoState then caches 0 for full or 1
        // for demo. A missing C2M-Demo property or any other value than the expected code counts
        // as demo.
        if (demoState == -1) {
            // Check demo code
            String code = this.getOwner().getProperty("C2M-Demo");
            if (code != null && code.equals("VAJ5PKHN")) {
                demoState = 0; // Full version
                return false; // Real game
            } else { 
                demoState = 1; // Demo version
                return true;
            }
        }else if (demoState == 1) { 
            return true; // Demo
        }
        return false; // Real
    }
 //--------------------------------------------------------------------------
 	public final void placeTopSprite() {

	    // Seasons 0..3 each pick their own sprite; any other value leaves sprite id 0.
	    int sprite = 0;

	    switch (GameScreen.season) {
	        case (0):
	            sprite = 5620;
	            break;
	        case (1): 
	            sprite = 5622;
	            break;
	        case (2):
	            sprite = 5624;
	            break;
	        case (3):
	            sprite = 5626;
	            break;
	        default:
	            break;
        }
        
        // Drawn at x 0 with its bottom edge on the image bottom. For an image 320 high and a
        // sprite 40 high, y is 280.
        final int h = tileLayer.getImageHeight() - TileLayer.spriteHeight(sprite);

	    tileLayer.drawSprite(sprite, 0, h, 0, 255);
 	}
    //--------------------------------------------------------------------------
    public final void placeBottomSprite() {

        // Same season mapping as placeTopSprite, one sprite id higher per season.
        int sprite = 0;

        switch (GameScreen.season) {
            case (0):
                sprite = 5621;
                break;
            case (1): 
                sprite = 5623;
                break;
            case (2):
                sprite = 5625;
                break;
            case (3):
                sprite = 5627;
                break;
            default:
                break;
        }
        
        // x and y put the sprite's bottom-right corner on the image's bottom-right corner. For a
        // 240 by 320 image and a 50 by 40 sprite, it is drawn at (190, 280).
        final int w = tileLayer.getImageWidth() - TileLayer.spriteWidth(sprite);
        final int h = tileLayer.getImageHeight() - TileLayer.spriteHeight(sprite);

        tileLayer.drawSprite(sprite, w, h, 0, 255);     

    }
     
    //--------------------------------------------------------------------------
    public final void showPopup()
    {
        SaveScreen  popup;
        
        popup = new SaveScreen();
        
        // Pushes a new SaveScreen as form 1330 on every call; hidePopup finds it again by that id.
        ui.forms.pushForm(1330, popup, null);
    }
    
    //--------------------------------------------------------------------------
    public final void hidePopup()
    {
        Form  popup;
        
        // Hide the saving popup.
        popup = ui.forms.findForm(1330);
        
        // With no popup open, nothing happens.
        if (popup != null)
        {        
            popup.markClosed ( );
        }
    }
    
    //--------------------------------------------------------------------------
    public final Result checkIdle()
    {
        
        // Always returns NOT_HANDLED. The popup is shown and idleCounter armed unless the trial
        // timer is active and the time since its start exceeds the limit. When the trial is not
        // active, the popup is always shown.
        Result ret = Result.NOT_HANDLED;        
        
        /* Trialware */
        if (!(TrialTimer.active 
                && (Clock.now() - TrialTimer.getStartTime() > TrialTimer.getLimit()))) {
            this.showPopup ();
            // Setting 1 rather than 0 makes update wait one call: the first update drops it to 0,
            // and the next runs the restore.
            idleCounter = 1;
        }
        return ret;
    }
    
    //--------------------------------------------------------------------------
    public final Result onFocus(boolean sendConfirm)
    {
        Result result = Result.NOT_HANDLED;        

        // Until ui and its form manager exist, focus changes are reported as unhandled instead of
        // reaching the engine.
        if (ui == null || ui.forms == null) {
            return result;
        }
        
        return  super.onFocus(sendConfirm);
    }
    //--------------------------------------------------------------------------
       
    public final Result update()
    {
        Result ret = Result.OK;        
        
            // Positive counts tick down and -1 does nothing, so most calls just return OK.
            if (idleCounter > 0)
            {
                 idleCounter --;

            }
            else if (idleCounter == 0)
            {
                // Reset first, so the restore runs once per arming even if a later step returns
                // early or throws.
                idleCounter = -1;

                FormManager formManager;
                BetScreen2 betForm;
                GameScreen app;
                PlayerData playerData;

                formManager = Component.getFormManager();

                app = (GameScreen)( Component.getEngine() );

                // The player form is found before it is closed so the object can still be used.
                // The switch below dereferences playerData, so form 1190 must exist here.
                playerData = (PlayerData) formManager.findForm( 1190 );

                formManager.closeForm( 1190 );

                // Stop animation
                app.sound.release();

                //--------------------------------------------------------------
                // Make sure the idle screen is the game's screen
                //--------------------------------------------------------------
                switch ( playerData.gameType )
                {
                    // The core form id follows the game type: 0 gives 2000, 1 gives 3000, 2 and 7
                    // give 9000, 3 to 6 give 5000 to 8000, and 8 to 10 give 10000 to 12000. Any
                    // other type keeps the previous id. It must match the id pushed below, because
                    // findForm uses it.
                    case 0:
                        playerData.setCoreFormId ( 2000 );
                        break;
                    case 1:
                        playerData.setCoreFormId ( 3000 );
                        break;
                    case 2:
                        playerData.setCoreFormId ( 9000 );
                        break;
                    case 3:
                        playerData.setCoreFormId ( 5000 );
                        break;
                    case 4:
                        playerData.setCoreFormId ( 6000 );
                        break;
                    case 5:
                        playerData.setCoreFormId ( 7000 );
                        break;
                    case 6:
                        playerData.setCoreFormId ( 8000 );
                        break;
                    case 7:
                        playerData.setCoreFormId ( 9000 );
                        break;
                    case 8:
                        playerData.setCoreFormId ( 10000 );
                        break;
                    case 9:
                        playerData.setCoreFormId ( 11000 );
                        break;
                    case 10:
                        playerData.setCoreFormId ( 12000 );
                        break;
                    default:
                        break;
                }

                // Leaving this block early keeps the restored game screen
                pushGame:
                {
                    //----------------------------------------------------------
                    // Restore the saved game
                    //----------------------------------------------------------
                    if ( playerData != null )
                    {
                        // Only a game type with a stored save is restored; otherwise control falls
                        // through to pushing a fresh form.
                        if ( playerData.hasSave(playerData.gameType) )
                        {
                            // The popup is hidden whether or not the load worked.
                            Result loadResult = playerData.loadSave(playerData.gameType, false);

                            // Hide the saving popup.
                            app.hidePopup( );

                            // Any result other than FAILED counts as loaded.
                            if ( loadResult != Result.FAILED )
                            {
                                // The restored bet form is found under the core id set above, and
                                // its view is the table that may need a reset.
                                betForm = (BetScreen2)formManager.findForm( playerData.getCoreFormId() );
                                Behavior table = betForm.view;

                                // Only types 0, 1, 3, 5, 7 and 8 check a tableValueChanged flag;
                                // for other types a loaded save is always kept.
                                boolean gameReset = false;

                                switch ( playerData.gameType )
                                {
                                    case 0:
                                        if ( playerData.settings.baccarat.tableValueChanged )
                                        {
                                            // When the table settings changed after saving, the
                                            // save is dropped. The table is reset and the flag
                                            // cleared so this happens once. Then the restored form
                                            // is closed, one engine tick runs, the save is
                                            // deleted, and a fresh form is pushed below.
                                            table.reset();
                                            playerData.settings.baccarat.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    case 1:
                                        if ( playerData.settings.blackjack.tableValueChanged )
                                        {
                                            table.reset();
                                            playerData.settings.blackjack.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    case 3:
                                        if ( playerData.settings.craps.tableValueChanged )
                                        {
                                            table.reset();
                                            playerData.settings.craps.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    case 5:
                                        if ( playerData.settings.roulette.tableValueChanged )
                                        {
                                            table.reset();
                                            playerData.settings.roulette.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    case 7:
                                        if ( playerData.settings.texasHoldem.tableValueChanged )
                                        {
                                            table.reset();
                                            playerData.settings.texasHoldem.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    case 8:
                                        if ( playerData.settings.threeCardPoker.tableValueChanged )
                                        {
                                            table.reset();
                                            playerData.settings.threeCardPoker.tableValueChanged = false;
                                            betForm.markClosed ( );
                                            app.tick();
                                            playerData.clearSave(playerData.gameType);
                                            gameReset = true;
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                if ( !gameReset )
                                {
                                    // Leaves the labeled block, which skips the fresh form and the
                                    // instructions, so the restored game stays on screen.
                                    break pushGame;
                                }
                            }
                            else
                            {
                                // On a failed load, closeForms is called with 1190 and false
                                // before the fresh form is pushed below.
                                formManager.closeForms( 1190, false );
                            }
                        }
                    }

                    //----------------------------------------------------------
                    // Push the current form
                    //----------------------------------------------------------
                    switch ( playerData.gameType )
                    {
                        // Each type pushes its form under the id its core form id got above and
                        // plays sound 4008.
                        case 0:
                            formManager.pushForm( 2000, new CrtScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 1:
                            formManager.pushForm( 3000, new BlackjackScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 2:
                            formManager.pushForm( 9000, new RaiseForm( ), null );
                            app.sound.play( 4008 ); 

                            betForm = (BetScreen2)formManager.findForm(9000);

                            // fit the bet according to game-limit
                            ((RaiseForm)betForm).setNoLimit(true);

                            // Type 2 is the no-limit RaiseForm, and its stakes come from the
                            // no-limit setting. Limit 0 gives min 2 and max 4, 1 gives 20 and 40,
                            // and 2 gives 200 and 400, so max is twice min. Other limit values
                            // leave the form's own bets.
                            switch (playerData.settings.texasHoldemNl.limit) 
                            {
                            case 0:
                                betForm.setMinBet(2);
                                betForm.setMaxBet(4);
                                break;
                            case 1:
                                betForm.setMinBet(20);
                                betForm.setMaxBet(40);
                                break;
                            case 2:
                                betForm.setMinBet(200);
                                betForm.setMaxBet(400);
                                break;
                            default:
                                break;
                            }
                            break;

                        case 3:
                            formManager.pushForm( 5000, new RaceMenu( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 4:
                            formManager.pushForm( 6000, new DerbyScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 5:
                            formManager.pushForm( 7000, new RouletteScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 6:
                            formManager.pushForm( 8000, new SlotsForm( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 7:
                            formManager.pushForm( 9000, new RaiseForm( ), null );
                            app.sound.play( 4008 ); 

                            // fit the bet according to game-limit
                            betForm = (BetScreen2)formManager.findForm(9000);
                            ((RaiseForm)betForm).setNoLimit(false);
                            // Type 7 uses the same form with limits on. A form that uses a bet bar
                            // still reads the no-limit setting; otherwise it reads the limit
                            // setting, on the same 2/4, 20/40, 200/400 scale.
                            switch (((RaiseForm)betForm).usesBetBar() ? playerData.settings.texasHoldemNl.limit
                                    : playerData.settings.texasHoldem.limit) 
                            {
                            case 0:
                                betForm.setMinBet(2);
                                betForm.setMaxBet(4);
                                break;
                            case 1:
                                betForm.setMinBet(20);
                                betForm.setMaxBet(40);
                                break;
                            case 2:
                                betForm.setMinBet(200);
                                betForm.setMaxBet(400);
                                break;
                            default:
                                break;
                            }
                            break;

                        case 8:
                            formManager.pushForm( 10000, new HelpOverlayScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 9:
                            formManager.pushForm( 11000, new KenoGame( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        case 10:
                            // This is unnamed.GameScreen, not this class.
                            formManager.pushForm( 12000, new unnamed.GameScreen( ), null );
                            app.sound.play( 4008 ); 
                            break;

                        default:
                            break;
                    }

                    //----------------------------------------------------------
                    // Show the instructions once per game
                    //----------------------------------------------------------
                    betForm = (BetScreen2)formManager.findForm( playerData.getCoreFormId() );

                    // Instructions show once per game. Flag 1 for the bet form's game type is set
                    // right after form 1180 is pushed, so later restores of that game skip them.
                    // Nothing is shown if no bet form was found under the core id.
                    if ( playerData != null 
                            && formManager != null 
                            && betForm != null 
                            && !playerData.isFlagSet( betForm.getGameType( ), 1 ))
                    {
                        ItemListScreen instructions = new ItemListScreen ( );

                        formManager.pushForm( 1180, 
                                instructions, null );

                        playerData.setFlag( betForm.getGameType( ), 1 );

                        // setup runs after the form is pushed, with the player's game type and 0.
                        instructions.setup( playerData.gameType, 0 );
                    }
                }

                ret = Result.OK;
            }

        return ret;
    }
    
    //--------------------------------------------------------------------------
    public final boolean isGuest()
    {
        // True before start, after release, and whenever no user is current, such as after a first
        // start or after clearUsers.
        return userManager == null || userManager.state.currentUser == -1;
    }

    //--------------------------------------------------------------------------
    // Stops the sounds before the game's forms are saved and closed.
    public final void prepareSave()
    {
        sound.release();
    }

    //--------------------------------------------------------------------------    
    public final void saveAccount()
    {
        
        PlayerData playerData;

        // Saves only while form 1190 is open; otherwise nothing is written.
        playerData = (PlayerData)( ui.forms.findForm( 1190 ) );

        if ( playerData != null )
        {
            playerData.saveGame();
        }
    }
}
