/*
 * Runs getChannelStr once against the APK whose path comes from the apk system property, then
 * drives the main looper until the module's success callback has run, so the result is printed
 * rather than checked.
 */
package com.oblafen.promolink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the app engine's part: installs the APK given by -Dapk, makes the module and calls getChannelStr. */
@RunWith(RobolectricTestRunner.class)
public class MengLinkExample {

    @Test
    public void getChannelStr() {
        Context app = RuntimeEnvironment.getApplication();
        // This must happen before the call, since sourceDir is where the APK is looked up; without
        // -Dapk the property is null and so is sourceDir.
        app.getApplicationInfo().sourceDir = System.getProperty("apk");
        // A one-element array lets the anonymous callback record the call, since it cannot assign
        // a captured local.
        boolean[] called = new boolean[1];
        new MengLink(new UZWebView(app)).jsmethod_getChannelStr(new UZModuleContext() {
            @Override
            public void success(JSONObject ret, boolean delete) {
                // The super call prints the JSON result.
                super.success(ret, delete);
                called[0] = true;
            }
        });
        // The reply is posted to the main looper, so the loop ends only once success has run.
        while (!called[0]) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
