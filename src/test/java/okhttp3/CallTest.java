/*
 * Checks OkHttp's Call against a MockWebServer: a synchronous execute, an enqueue that reaches
 * onResponse, and an enqueue after the server has shut down that reaches onFailure. The queued
 * responses are served in order, so the first call gets "first" and the second gets "second".
 */
package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final OkHttpClient client = new OkHttpClient();

    @Test
    public void executeAndEnqueueReachTheResponseOrTheFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        server.start();
        Request request = new Request.Builder().url(server.url("/items")).build();

        Call call = client.newCall(request);
        assertEquals("first", call.execute().body().string());

        // Enqueued callbacks run on OkHttp's own threads, so a blocking queue hands their outcomes
        // to the test thread. poll waits up to 10 seconds and returns null if nothing arrives in
        // time.
        BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        Callback callback = new Callback() {
            public void onFailure(Call call, IOException e) {
                outcomes.add("failure " + call.request().url().encodedPath());
            }

            public void onResponse(Call call, Response response) throws IOException {
                outcomes.add("response " + response.body().string());
            }
        };
        client.newCall(request).enqueue(callback);
        assertEquals("response second", outcomes.poll(10, TimeUnit.SECONDS));

        server.shutdown();
        // With the server shut down the connection cannot be made, so the callback's onFailure
        // runs and records the request's path, "/items".
        client.newCall(request).enqueue(callback);
        assertEquals("failure /items", outcomes.poll(10, TimeUnit.SECONDS));
        // Each of the two enqueued calls must report exactly once, through only one of the two
        // callbacks.
        assertTrue(outcomes.isEmpty());
    }
}
