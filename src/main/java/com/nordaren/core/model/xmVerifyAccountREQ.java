package com.nordaren.core.model;

/**
 * Asks the server for a verify code: the username and the hash of the password.
 */
public class xmVerifyAccountREQ {
    private String user_name;
    /**
     * Holds the password's hash; with a wrong one VerifyAccount answers null.
     */
    private String pass;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String userName) {
        this.user_name = userName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
