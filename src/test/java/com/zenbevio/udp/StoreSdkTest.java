/*
 * Robolectric tests for the store SDK: extension lookup by provider name, reading manifest
 * meta-data, and the sandbox token request. The token API is pointed at a MockWebServer through a
 * system property set once for the class, and failures are checked through the error messages
 * logged under the "UDP" tag.
 */
package com.zenbevio.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import com.zenbevio.udp.sdk.extension.ApplicationExtensionLoader;
import com.zenbevio.udp.sdk.provider.sample.SampleApplicationExtension;
import com.zenbevio.udp.sdk.util.ManifestMetaData;
import com.zenbevio.udp.udpsandbox.api.SandboxStoreApi;
import com.zenbevio.udp.udpsandbox.api.model.TokenRequest;
import com.zenbevio.udp.udpsandbox.api.model.TokenResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class StoreSdkTest {
    /** Plays the sandbox token server; the API is pointed at it before its first use. */
    private static final MockWebServer tokenServer = new MockWebServer();

    @BeforeClass
    public static void startTokenServer() throws Exception {
        tokenServer.start();
        // The server URL ends in "/", which is stripped so that the API's "/v1/oauth2/token" path
        // joins it without a double slash. The property has to be set before any test touches
        // SandboxStoreApi.
        System.setProperty("udp.sandbox.server", tokenServer.url("/").toString().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopTokenServer() throws Exception {
        tokenServer.shutdown();
    }

    /**
     * Returns the first error-level message under the tag, or "" if there is none. ShadowLog keeps
     * its entries for the whole test, so a second check within one test needs ShadowLog.clear()
     * first.
     */
    private static String lastError() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UDP")) {
            if (item.type == Log.ERROR) {
                return item.msg;
            }
        }
        return "";
    }

    @Test
    public void extensionByNameElseTheDefault() {
        assertTrue(ApplicationExtensionLoader.getApplicationExtension("Sample") instanceof SampleApplicationExtension);
        assertEquals("DefaultApplicationExtension",
            ApplicationExtensionLoader.getApplicationExtension("Missing").getClass().getSimpleName());
        // The message shows how a name is looked up: "Missing" becomes the package segment
        // "missing" and the class "MissingApplicationExtension" under
        // com.zenbevio.udp.sdk.provider. When no such class exists, the default extension is
        // returned instead.
        assertEquals("Cannot find specific class com.zenbevio.udp.sdk.provider.missing.MissingApplicationExtension",
            lastError());
    }

    @Test
    public void manifestMetaDataDropsTheStringPrefix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value is stored with a "string:" prefix, and the reader must return the rest,
        // "0123", with its leading zero kept.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
            .applicationInfo.metaData.putString("clientId", "string:0123");
        assertEquals("0123", ManifestMetaData.getMetaDataValue(app, "clientId"));
        assertEquals("1", ManifestMetaData.getMetaDataValue(app, "userLevel"));
    }

    @Test
    public void tokenRequestPostsTheFormAndParsesTheReply() throws Exception {
        tokenServer.enqueue(new MockResponse().setBody(
            "{\"access_token\":\"tok-1\",\"token_type\":\"bearer\",\"expires_in\":3600,\"refresh_token\":\"ref-1\"}"));
        TokenResponse token = SandboxStoreApi.getInstance().requestToken(new TokenRequest("client 1", "tester", "p@ss"));

        assertEquals("tok-1", token.getAccessToken());
        assertEquals(3600, token.getExpiresIn());
        RecordedRequest sent = tokenServer.takeRequest();
        assertEquals("POST /v1/oauth2/token HTTP/1.1", sent.getRequestLine());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.getHeader("Content-Type"));
        // The form is URL-encoded in a fixed order: the space in "client 1" becomes "+" and the
        // "@" in the password becomes "%40".
        assertEquals("grant_type=password&client_id=client+1&username=tester&password=p%40ss",
            sent.getBody().readUtf8());
    }

    @Test
    public void failedTokenRequestsAreLoggedAndGiveNull() throws Exception {
        tokenServer.enqueue(new MockResponse().setResponseCode(401));
        // An HTTP error status gives null instead of a response, and an error naming the path and
        // the status code is logged.
        assertNull(SandboxStoreApi.getInstance().requestToken(new TokenRequest("c", "u", "p")));
        assertTrue(lastError().endsWith("/v1/oauth2/token answered HTTP 401"));

        ShadowLog.clear();
        // The body is cut off partway, so reading it fails with a ProtocolException, which is
        // logged and likewise ends in null.
        tokenServer.enqueue(new MockResponse().setBody("{\"access_token\":\"tok-2\"}")
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertNull(SandboxStoreApi.getInstance().requestToken(new TokenRequest("c", "u", "p")));
        assertTrue(lastError().endsWith("/v1/oauth2/token failed: java.net.ProtocolException: unexpected end of stream"));

        // Both recorded requests are drained from the shared server, so that a later test's
        // takeRequest gets its own request and not one left over from here.
        tokenServer.takeRequest();
        tokenServer.takeRequest();
    }
}
