package com.nordaren.core.version;

/**
 * Firmware version checks. A firmware version is read as dot-separated numbers, with any leading
 * letters ignored: "V2.1.8" and "2.1.8" are the same version.
 */
public class VersionUtil {

    /** The first firmware that lets the app change the camera's ONVIF password. */
    public static final String ONVIF_PASSWORD_MIN_VERSION = "2.1.0";

    /**
     * Whether the firmware supports the ONVIF password change, that is, whether it is
     * ONVIF_PASSWORD_MIN_VERSION or newer. A null, empty or unreadable version is not supported.
     */
    public static boolean isSupported(String version) {
        int[] parts = parse(version);
        if (parts == null) {
            return false;
        }
        // The constant always parses, so minimum is never null.
        int[] minimum = parse(ONVIF_PASSWORD_MIN_VERSION);
        for (int i = 0; i < Math.max(parts.length, minimum.length); i++) {
            int part = i < parts.length ? parts[i] : 0;
            int minimumPart = i < minimum.length ? minimum[i] : 0;
            if (part != minimumPart) {
                // The first differing part decides: "2.0.9" is older than "2.1.0"; "10.0" is
                // newer, though it sorts lower as text.
                return part > minimumPart;
            }
        }
        return true;
    }

    private static int[] parse(String version) {
        if (version == null) {
            return null;
        }
        // Only leading letters are dropped: "V2.1.8" becomes "2.1.8", but "2.1.8-beta" fails the
        // match below.
        String digits = version.trim().replaceFirst("^[A-Za-z]+", "");
        if (!digits.matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        String[] texts = digits.split("\\.");
        int[] parts = new int[texts.length];
        try {
            for (int i = 0; i < texts.length; i++) {
                parts[i] = Integer.parseInt(texts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return parts;
    }
}
