package com.drarolix.AwCs;

/**
 * MAX_USERS also sets the length of UserState.userNames when each UserState is created.
 */
public final class AppConstants {

    /** Debug flag. */
    public static final boolean DEBUG = false;
    
    /** The max number of user */
    public static int MAX_USERS = 1;

    /** Names must be shorter than this. */
    public static int MAX_NAME_LENGTH = 11;

    /** The index of the first player */
    public final static int FIRST_SLOT = 0;
    
}
