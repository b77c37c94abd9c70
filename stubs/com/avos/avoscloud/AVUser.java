// Stand-in for LeanCloud's AVUser (com.avos.avoscloud), a sign-in service that is not rebuilt
// here: logIn signs any name in, and it stays the current user for the rest of the process.
package com.avos.avoscloud;

public class AVUser {

    private static AVUser currentUser;

    private final String username;

    private AVUser(String username) {
        this.username = username;
    }

    /** The signed-in user, or null until someone signs in. */
    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static AVUser logIn(String username, String password) {
        currentUser = new AVUser(username);
        return currentUser;
    }
}
