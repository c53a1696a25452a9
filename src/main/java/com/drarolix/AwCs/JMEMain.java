package com.drarolix.AwCs;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import unnamed.AppName;
import unnamed.DataFile;
import unnamed.GameEngine;
import unnamed.GameMidlet;
import unnamed.GameView;
import unnamed.RecordRegistry;
import unnamed.Result;

// JMEMain class
// This is the main J2ME interface class. Very, very thin class.
public class JMEMain extends GameView {

	protected final GameEngine createGame() {
		
		System.gc(); 
		return new GameScreen(this);
	}

	protected final Result createInitialState(AppName appName) {
	    
	    appName.setName("AwCG");

	    // Includes the persistent data
	    DataFile dataFile;
	    dataFile = new DataFile("/365Casino.pdb");
	    RecordRegistry.getInstance().add(dataFile);
	    
	    return Result.OK;
	}

	/**
	 * Opens a URL with web browser.
	 */
    public final boolean isAllowed(String url) 
    {
        // Always returns true. A ConnectionNotFoundException from platformRequest is swallowed.
        try {
            ((MIDlet) GameMidlet.instance).platformRequest(url);
        } catch (ConnectionNotFoundException e) {}
        return true;
    }

    /**
     * Returns property string by key string. If the key does not exist in manifest,
     * then this method returns null.
     * 
     */
    public final String getProperty(String key) 
    {
        // MIDlet.getAppProperty throws NullPointerException for a null key, so null is returned
        // instead. getUrl() relies on this for unmapped languages.
        if (key != null)
            return ((MIDlet)this).getAppProperty(key);
        return null;
    }

}
