/*
 * Checks AdaptiveEncrypter in a Robolectric environment with no hardware key store. With
 * FallbackPolicy.ALLOW, a value encrypted by one instance must decrypt in a second instance built
 * on the same SharedPreferences, which means the fallback key is kept there. With
 * FallbackPolicy.DISALLOW, construction must throw WrappedException.
 */
package com.welveza.crypto;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welveza.errors.WrappedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptiveEncrypterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both instances in the first test share this one preferences file, so the second can only
     * decrypt if the key is read back from it.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("crypto-test", Context.MODE_PRIVATE);

    @Test
    public void fallbackKeyRoundTripsAcrossInstances() throws WrappedException {
        AdaptiveEncrypter first = new AdaptiveEncrypter(context, prefs, AdaptiveEncrypter.FallbackPolicy.ALLOW);
        // The test environment has no key store, so ALLOW must lead to the fallback path.
        assertTrue(first.isUsingFallback());
        String cipherText = first.encryptString("user@example.com").asBase64();
        // The Base64 cipher text must differ from the plain text it was made from.
        assertNotEquals("user@example.com", cipherText);

        AdaptiveEncrypter second = new AdaptiveEncrypter(context, prefs, AdaptiveEncrypter.FallbackPolicy.ALLOW);
        // A fresh instance reads the same preferences and turns the Base64 text back into the
        // original string.
        assertEquals("user@example.com", second.decryptBase64(cipherText).asString());
    }

    @Test(expected = WrappedException.class)
    public void noKeyStoreAndFallbackDisallowedThrows() throws WrappedException {
        // Construction alone must throw, before any encrypt or decrypt call.
        new AdaptiveEncrypter(context, prefs, AdaptiveEncrypter.FallbackPolicy.DISALLOW);
    }
}
