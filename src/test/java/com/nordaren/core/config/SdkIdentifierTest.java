/*
 * Checks SdkIdentifier.loadIdentifier against stored preferences step by step in a single test,
 * because each step's result and the static fields depend on what earlier steps stored.
 */
package com.nordaren.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordaren.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkIdentifierTest {
    private static final String CODE = "PW_CONFIG_SDK_IDENTIFIER_CODE";
    private static final String STRING = "PW_CONFIG_SDK_IDENTIFIER_STRING";

    @Test
    public void loadIdentifierNeedsAnIntegerCodeAndTheString() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored under either key, loading fails.
        assertFalse(SdkIdentifier.loadIdentifier(context));

        PreferenceUtil.setValue(context, CODE, "12a");
        // A code that is not an integer also fails.
        assertFalse(SdkIdentifier.loadIdentifier(context));

        // The code parses, the string is absent: false, yet the code stays set.
        PreferenceUtil.setValue(context, CODE, "42");
        assertFalse(SdkIdentifier.loadIdentifier(context));
        assertEquals(42, SdkIdentifier.sdkIdentifierCode);

        PreferenceUtil.setValue(context, STRING, "nordaren");
        // With both keys valid it returns true, and the static string field takes the stored
        // value.
        assertTrue(SdkIdentifier.loadIdentifier(context));
        assertEquals("nordaren", SdkIdentifier.sdkIdentifierString);
    }
}
