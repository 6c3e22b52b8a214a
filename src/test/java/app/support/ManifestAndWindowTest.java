/*
 * Runs SqlOperation's Android-facing helpers against the test app's manifest and resources under
 * Robolectric: flutter meta-data reading, domain-config parsing, the content-sizing flag,
 * window-metrics reporting and decor fitting. metaData() exposes the package manager's live
 * meta-data bundle, so a test can remove or overwrite entries and then call the helper again to
 * see how it reacts. The other tests build a real Activity or window and check only what the
 * helper reports or sets on it.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.RuntimeEnvironment;

import app.flutter.DisplayHost;
import app.loader.LoaderInfo;
import app.support.test.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ManifestAndWindowTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the bundle the shadow package manager itself serves, not a copy, so edits made
     * through it change what the next SqlOperation call reads.
     */
    Bundle metaData() {
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void readFlutterMetadataReadsTheManifest() {
        LoaderInfo info = SqlOperation.readFlutterMetadata(context);
        assertEquals("primary-fallback", info.primaryValue);
        assertEquals("secondary", info.secondaryValue);
        // The policy arrives as JSON text: one [domain, boolean, boolean] triple per domain-config
        // entry, in document order, with nested domains included.
        assertEquals("[[\"example.com\",true,true],[\"inner.example.com\",false,true],[\"example.org\",false,false]]",
                info.networkPolicy);
        // nativeLibraryDir comes from the application info, not from meta-data.
        assertEquals(context.getApplicationInfo().nativeLibraryDir, info.nativeLibraryDir);
        assertTrue(info.autoRegister);

        // After removal, a missing string key reads as its fallback (secondary becomes
        // "secondary-fallback") and a missing policy reads as null. The boolean flag is read
        // exactly as stored.
        Bundle metaData = metaData();
        metaData.remove("io.flutter.network-policy");
        metaData.remove("io.flutter.secondary-value");
        metaData.putBoolean("io.flutter.automatically-register-plugins", false);
        metaData.putString("io.flutter.primary-value", "primary");
        info = SqlOperation.readFlutterMetadata(context);
        assertEquals("primary", info.primaryValue);
        assertEquals("secondary-fallback", info.secondaryValue);
        assertNull(info.networkPolicy);
        assertFalse(info.autoRegister);
    }

    @Test
    public void domainWithoutTextStopsItsConfig() throws Exception {
        XmlResourceParser parser = context.getResources().getXml(R.xml.broken_policy);
        // Advances the pull parser until it sits on the first domain-config start tag, the
        // position parseDomainConfig expects on entry. next() does all the work, so the loop body
        // is empty.
        while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("domain-config")) {
        }
        JSONArray domains = new JSONArray();
        // A domain element with no text adds nothing to the array. The helper's only trace is the
        // "Expected text" message, which is read as the newest log entry.
        SqlOperation.parseDomainConfig(parser, domains, true);
        assertEquals(0, domains.length());
        assertEquals("Expected text", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    @Test
    public void contentSizingFollowsTheManifest() {
        // The manifest enables content sizing. With the key removed, the helper reports false
        // rather than failing.
        assertTrue(SqlOperation.isContentSizingEnabled(context));
        metaData().remove("io.flutter.embedding.android.EnableContentSizing");
        assertFalse(SqlOperation.isContentSizingEnabled(context));
    }

    @Test
    public void updateDisplayMetricsReportsTheWindowBounds() {
        List<Object> calls = new ArrayList<>();
        // The callback appends id, width, height and density in that order, so a single list
        // comparison checks all four.
        DisplayHost host = new DisplayHost((id, width, height, density) -> calls.addAll(Arrays.asList(id, width, height, density)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity window under Robolectric's default configuration reports display 0 at 320 by
        // 470 with density 1.
        SqlOperation.updateDisplayMetrics(activity, host);
        assertEquals(Arrays.asList(0, 320f, 470f, 1f), calls);
        calls.clear();
        // The application context is not an Activity, and for it the helper reports nothing at
        // all.
        SqlOperation.updateDisplayMetrics(context, host);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void setStatusBarDarkSetsDecorFitting() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // The flag acts inversely on decor fitting: false turns fitting off and true turns it back
        // on.
        SqlOperation.setStatusBarDark(window, false);
        assertFalse(window.decorFitsSystemWindows());
        SqlOperation.setStatusBarDark(window, true);
        assertTrue(window.decorFitsSystemWindows());
    }
}
