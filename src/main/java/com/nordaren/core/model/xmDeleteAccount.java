package com.nordaren.core.model;

/**
 * A delete-account request: the username and the proof hash(usernameHash + passwordHash + code).
 */
public class xmDeleteAccount {
    private String userName;
    /**
     * Holds the proof hash, not the plain verify code the server issued.
     */
    private String code;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
