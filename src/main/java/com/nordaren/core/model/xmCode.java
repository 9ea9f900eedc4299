package com.nordaren.core.model;

/**
 * A verify code the server issued.
 */
public class xmCode {
    private String code;

    /**
     * This is the code the delete-account proof hashes in.
     */
    public xmCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
