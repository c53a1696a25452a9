package com.drarolix.AwCs;

/**
 * User list state stored on local storage.
 *
 */
public final class UserState {
    /** user names, limited to MAX_USERS. */
    public String[]      userNames = new String[AppConstants.MAX_USERS];

    /** current active user. */
    public short         currentUser;

    /** The total count of registered users. */
    public short         userCount;

};
