/*
 * Tests getChannelStr and initChannelContent against APKs built as plain zip files in a temporary
 * folder. install writes the zip and points the application's sourceDir at it, so it must come
 * before each lookup. channelStr then makes the call, idles the main looper until success delivers
 * the JSON, and returns its channelStr field.
 */
package com.oblafen.promolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MengLinkTest {

    /**
     * The tests only check that this text comes back unchanged.
     */
    private static final String CHANNEL = "{\"channel\":\"abc\",\"promoter\":7}";

    /**
     * JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own module.
     */
    private final MengLink link = new MengLink(new UZWebView(app));

    /** Installs an APK holding the given name and text pairs. */
    private void install(String... entries) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments alternate name and text, so ("a", "x", "b", "y") writes two entries; an
            // odd count throws at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
            }
        }
        // A later install replaces the earlier APK for all following lookups.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    private String channelStr() throws Exception {
        JSONObject[] ret = new JSONObject[1];
        link.jsmethod_getChannelStr(new UZModuleContext() {
            @Override
            public void success(JSONObject json, boolean delete) {
                ret[0] = json;
            }
        });
        // This override never calls super, so nothing is printed.
        while (ret[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getString turns the value into text, so a missing channel is compared as the string
        // null.
        return ret[0].getString("channelStr");
    }

    @Test
    public void getChannelStrGivesTheEntryText() throws Exception {
        // Other usual APK entries come first, so the lookup has to pick extends.json out from
        // among them.
        install("AndroidManifest.xml", "<manifest/>", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0",
                "META-INF/extends.json", CHANNEL, "classes.dex", "dex");
        assertEquals(CHANNEL, channelStr());
    }

    @Test
    public void missingOrEmptyEntryGivesNull() throws Exception {
        install("classes.dex", "dex");
        assertEquals("null", channelStr());
        install("META-INF/extends.json", "");
        assertEquals("null", channelStr());
    }

    @Test
    public void traversalNameOrNoZipEndsInNull() throws Exception {
        // An entry named ../evil comes before a valid extends.json, and a null result shows the
        // whole lookup is abandoned, not just that entry.
        install("../evil", "x", "META-INF/extends.json", CHANNEL);
        assertNull(link.initChannelContent(app));
        // newFile is empty and so is no zip, which makes the read fail.
        app.getApplicationInfo().sourceDir = folder.newFile().getPath();
        assertNull(link.initChannelContent(app));
    }
}
