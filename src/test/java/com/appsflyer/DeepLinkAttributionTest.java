/*
 * Checks how AppsFlyerLib handles a deep link passed to performOnAppAttribution. The link's query
 * parameters become attribution data, and the link itself is added under link. The data is
 * reported to the registered conversion listener and stored as JSON under deeplinkAttribution in
 * the appsflyer-data preferences. A link without parameters is reported as a failure, and nothing
 * is stored while no listener is registered.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Map<String, String>> opened = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        public void onAppOpenAttribution(Map<String, String> data) { opened.add(data); }
        public void onAttributionFailure(String error) { failures.add(error); }
    };

    @Before
    public void noListener() {
        // AppsFlyerLib is a singleton, so each test first clears any listener an earlier test left
        // behind.
        AppsFlyerLib.getInstance().registerConversionListener(null);
    }

    private String stored() {
        SharedPreferences prefs = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        // Null when nothing has been stored under the key.
        return prefs.getString("deeplinkAttribution", null);
    }

    @Test
    public void resolvedLinkDataIsMergedStoredAndReported() throws Exception {
        AppsFlyerLib.getInstance().registerConversionListener(listener);
        String link = "mygame://open?campaign=spring&media_source=ads";
        AppsFlyerLib.getInstance().performOnAppAttribution(app, Uri.parse(link));

        assertEquals(1, opened.size());
        assertEquals("spring", opened.get(0).get("campaign"));
        // The full link is merged into the reported map alongside its query parameters.
        assertEquals(link, opened.get(0).get("link"));
        JSONObject json = new JSONObject(stored());
        assertEquals("ads", json.getString("media_source"));
        assertEquals(link, json.getString("link"));
    }

    @Test
    public void linkWithoutDataFailsAndIsStoredOnlyWithAListener() throws Exception {
        AppsFlyerLib.getInstance().performOnAppAttribution(app, Uri.parse("mygame://open"));
        // Without a listener the link is neither reported nor stored.
        assertNull(stored());

        AppsFlyerLib.getInstance().registerConversionListener(listener);
        AppsFlyerLib.getInstance().performOnAppAttribution(app, Uri.parse("mygame://open"));
        assertEquals(1, failures.size());
        assertTrue(opened.isEmpty());
        // Even a failed link is stored, holding only the link.
        assertEquals("mygame://open", new JSONObject(stored()).getString("link"));
    }
}
