/*
 * Tests CountryStatus and ServerCodeResolver. The country state follows the signed-in account's
 * country, the stored secondary token and a stored "keyCountryPolitical" value. ServerCodeResolver
 * compares server codes cached per country under "keycountry2servecode" plus the country and
 * answers same, different or error. The SDK singleton is reset before each test, since it keeps
 * the account between calls.
 */
package com.pelrelio.region;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.PreferenceUtil;
import com.pelrelio.country.CountryStatus;
import com.pelrelio.myutil.prefs.token.TokenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CameraManager sdk = CameraManager.getInstance();

    @Before
    public void reset() {
        sdk.reset();
    }

    /**
     * Turns the callback into a string: "error", "different:X" or "same:X". The result is read
     * right after resolve returns, so a callback that ran later would leave it empty.
     */
    private String resolve() {
        final StringBuilder answer = new StringBuilder();
        ServerCodeResolver.resolve(context, new ResolveCallback() {
            @Override
            public void onError() {
                answer.append("error");
            }

            @Override
            public void onDifferent(String serverCode) {
                answer.append("different:").append(serverCode);
            }

            @Override
            public void onSame(String serverCode) {
                answer.append("same:").append(serverCode);
            }
        });
        return answer.toString();
    }

    @Test
    public void countryStateFollowsCodeCountryAndTokensAndResolveUsesCacheOrSdk() {
        PreferenceUtil.setValue(context, TokenUtil.KEY_SECONDARY_TOKEN, "second-token");
        sdk.signIn("li@example.com", "pw-1", "CN");
        // A CN account gives state 1 even with a secondary token stored.
        assertEquals(1, CountryStatus.getCountryState(context));

        sdk.signIn("bo@example.com", "pw-2", "US");
        // A US account with a secondary token gives state 2; type 2 returns that token and type 1
        // returns the fixed "androidErrorToken".
        assertEquals(2, CountryStatus.getCountryState(context));
        assertEquals("second-token", CountryStatus.getTokenByType(context, 2));
        assertEquals("androidErrorToken", CountryStatus.getTokenByType(context, 1));
        // An empty secondary token brings the US account back to state 1.
        PreferenceUtil.setValue(context, TokenUtil.KEY_SECONDARY_TOKEN, "");
        assertEquals(1, CountryStatus.getCountryState(context));

        sdk.reset();
        // With no account, a stored political country of CN gives state 1.
        PreferenceUtil.setValue(context, "keyCountryPolitical", "CN");
        assertEquals(1, CountryStatus.getCountryState(context));

        sdk.signIn("bo@example.com", "pw-2", "US");
        PreferenceUtil.setValue(context, "keyCountryPolitical", "US");
        PreferenceUtil.setValue(context, "keycountry2servecodeUS", "us");
        // A cached "us" for US gives "same"; after caching "eu" the answer becomes "different".
        assertEquals("same:us", resolve());
        PreferenceUtil.setValue(context, "keycountry2servecodeUS", "eu");
        assertEquals("different:eu", resolve());

        PreferenceUtil.setValue(context, "keyCountryPolitical", "GB");
        // GB has no cached code, yet the answer is still "different:eu", and "eu" is then stored
        // under the GB key, so resolve writes its answer to the cache.
        assertEquals("different:eu", resolve());
        assertEquals("eu", PreferenceUtil.getValue(context, "keycountry2servecodeGB"));

        // Config type 3 makes resolve report an error.
        sdk.setServercodeConfigType(3);
        assertEquals("error", resolve());
    }
}
