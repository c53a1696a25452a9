package com.drarolix.AwCs;

import unnamed.Component;
import unnamed.PersistentComponent;
import unnamed.Result;
import unnamed.SettingsNode;

/**
 * Keeps the list of user names in persistent storage.
 * 
 */
public final class UserManager extends PersistentComponent {
	
    public UserState     state       = new UserState ();

    //--------------------------------------------------------------------------
    UserManager( Component holder )
    {
        super( holder );
    }

    // (re-)load all states
    protected final Result restoreState(SettingsNode node) {

        // Missing entries default to 0 users and current user -1.
        state.userCount         = node.getShort ("numUsers",
            state.userCount, (short)0);

        state.currentUser       = node.getShort ("currentUser",
            state.currentUser, (short)-1);

        short index = 0;

        // Only the current user's name is restored, and into slot 0 when there is no current user.
        // The stored current user must be below MAX_USERS, the length of userNames.
        if (state.currentUser != -1 ) {
            index = state.currentUser;
        }

        state.userNames[index] = node.getString ( "userName", state.userNames[index], "" );

        return Result.OK;
    }

    //--------------------------------------------------------------------------
    // Add a new user name, which is not existing, and switch to
    // it.  The only way to delete a user is clearUsers().
    // Return -1 on error: 
    // 1) the name is too long (MAX_NAME_LENGTH)
    // 2) the name has been taken
    // 3) there is no more slot to contain a new user
    public final short addUser(final String user) {

        // Names of MAX_NAME_LENGTH chars or more are rejected, so with 11 up to 10 chars fit.
        if (user.length() >= AppConstants.MAX_NAME_LENGTH) {
            return -1;
        }
        // With MAX_USERS at 1, a second name is always refused.
        if (state.userCount >= AppConstants.MAX_USERS) {
            return -1;
        }
        // Duplicates are found with an exact, case-sensitive equals.
        if (indexOfUser(user) != -1) {
            return -1;
        }

        state.userNames[state.userCount] = user;
        final short index = state.userCount;
        state.userCount++;
        state.currentUser = index;
        return index;
    }

    //--------------------------------------------------------------------------
    // Set the current user to the new index.
    // use indexOfUser to find out the index of current user.
    public final void setCurrentUser(final short index) {
        // There is no range check; -1 means no current user, as isGuest() expects.
        state.currentUser = index;
    }

    //--------------------------------------------------------------------------
    // Get name of the user at a the specified index.
    // Return true on success, or false if the index is out of range.
    public final boolean getUserName(final short index, final StringBuffer nameBuf) {

        if (!(index < state.userCount && index >= 0)) {
            return false;
        }
        // The buffer is cleared only on success and is left unchanged on false.
        nameBuf.delete(0, nameBuf.length());
        nameBuf.append(state.userNames[index]);
        return true;
    }
    //--------------------------------------------------------------------------
    // Get safe-name of the user at a the specified index.
    // The name is derived from the user name with unsafe characters replaced.
    public final boolean getSafeUserName(final short index, final StringBuffer nameBuf) {
        final StringBuffer buffer = new StringBuffer();
        if (!getUserName(index, buffer)) {
            return false;
        }
        encodeName(buffer.toString(), nameBuf);
        return true;
    }
    //--------------------------------------------------------------------------
    // Prefix with 'U', drop non-ASCII characters and replace unsafe ones with '_'.
    private static void encodeName(final String src, final StringBuffer dst) {
        final int len = src.length();
        dst.delete(0, dst.length());
        // The U prefix keeps the result non-empty even for an empty name. For example, Al B<x>
        // becomes UAl_B_x_, and Zoë becomes UZo.
        dst.append('U');
        for (int s = 0; s < len; ++s) {
            final char ch = src.charAt(s);
            if (ch <= 0x7f) {
                switch (ch) {
                case ' ':
                case '&':
                case '"':
                case '\'':
                case '<':
                case '>':
                    dst.append('_');
                    break;
                default:
                    dst.append(ch);
                    break;
                }
            }
        }
    }
    //--------------------------------------------------------------------------
    // Clear the entire list of user names.
    // Always returns true.
    public final boolean clearUsers() {
        short index;
        for (index = 0; index < AppConstants.MAX_USERS; ++index) {
            // Every slot is refilled with an empty string, including slots past userCount.
            state.userNames[index] = new String("");
        }
        state.currentUser = -1;
        state.userCount = 0;
        return true;
    }
    //--------------------------------------------------------------------------
    // Lookup a user in the list and return its index.
    // Return -1 if the user is not in our list.
    public final short indexOfUser(final String user) {
        // Only slots below userCount are searched.
        for (short i = 0; i < state.userCount; ++i) {
            if (state.userNames[i].equals(user)) {
                return i;
            }
        }
        
        return -1;
    }
    
    
    
};
