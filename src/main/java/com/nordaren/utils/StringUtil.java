/*
 * True only for a string that is non-null and has at least one character.
 */
package com.nordaren.utils;

public class StringUtil {
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
