package com.nordaren.core.helper;

import com.nordaren.utils.HashUtil;

public class UsernameHashHelper {
    /**
     * The username as the server stores it: the hash of its lower-case form.
     */
    public static String encode(String username) {
        // Lower-casing first makes "Bob" and "bob" give the same hash; a null username throws.
        return HashUtil.hash(username.toLowerCase());
    }

    /**
     * Whether playback must skip the hardware decoder for every stream. No account of this build
     * is set to it, so the hardware decoder is always tried first.
     */
    public static boolean isSoftDecodeForced() {
        return false;
    }
}
