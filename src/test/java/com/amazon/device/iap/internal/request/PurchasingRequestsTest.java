/*
 * Drives the three request responders under Robolectric against Kiwi, which records each command
 * sent to the billing service and fails any command that has no answer set. Each test starts a
 * responder with complete(), drains the main looper so that posted deliveries run, and then checks
 * the sent commands as name and version, their parameters, and what the listener received. The
 * listener records every response and whether each one arrived on the main thread. register and
 * unregister reset Kiwi, the listener and the trace flag, so no state leaks between tests.
 */
package com.amazon.device.iap.internal.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.amazon.android.Kiwi;
import com.amazon.android.framework.task.command.AbstractCommandTask;
import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.internal.SdkRegistry;
import com.amazon.device.iap.internal.request.getitemdata.GetItemDataResponder;
import com.amazon.device.iap.internal.request.purchaseitem.PurchaseItemResponder;
import com.amazon.device.iap.internal.request.purchaseresponse.PurchaseResponder;
import com.amazon.device.iap.model.ItemDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PurchasingRequestsTest {
    private final List<Object> responses = new ArrayList<>();
    /**
     * Starts true and is ANDed with each delivery's thread check, so a single off-thread delivery
     * turns it false for the rest of the test.
     */
    private boolean onMainThread = true;

    @Before
    public void register() {
        // Clears the commands and answers left by the previous test.
        Kiwi.reset();
        SdkRegistry.getInstance().registerListener(RuntimeEnvironment.getApplication(), new PurchasingListener() {
            public void onItemDataResponse(ItemDataResponse response) { record(response); }
            public void onPurchaseResponse(PurchaseResponse response) { record(response); }
        });
    }

    @After
    public void unregister() {
        // Leaves the shared singleton without a listener, so later tests never call this instance.
        SdkRegistry.getInstance().registerListener(null, null);
        // Restores the trace flag, which the last test turns off.
        KiwiLogger.TRACE_ON = true;
    }

    private void record(Object response) {
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        responses.add(response);
    }

    /** What was sent to the billing service, as "name version". */
    private static List<String> sent() {
        List<String> commands = new ArrayList<>();
        for (AbstractCommandTask task : Kiwi.getSentCommands()) {
            commands.add(task.getCommandName() + " " + task.getCommandVersion());
        }
        return commands;
    }

    /**
     * Pairs alternate arguments into a map: answer("sku", "vip_pass") gives {sku=vip_pass}, and
     * answer() gives an empty map; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    @Test
    public void itemDataFallsBackToV1ThenReportsFailed() {
        RequestId requestId = new RequestId();
        Set<String> skus = Collections.singleton("gems_100");
        new GetItemDataResponder(requestId, skus).complete();
        // Delivery goes through the main looper, so nothing has arrived before the looper is
        // idled.
        assertTrue(responses.isEmpty());
        ShadowLooper.idleMainLooper();

        // With no answer set, version 2.0 fails and the responder retries with 1.0, which fails as
        // well, so a FAILED response is delivered.
        assertEquals(Arrays.asList("getItem_data 2.0", "getItem_data 1.0"), sent());
        Map<String, Object> params = Kiwi.getSentCommands().get(1).getCommandData();
        // The sku set is passed on by reference, not copied.
        assertSame(skus, params.get("skus"));
        assertEquals(requestId.toString(), params.get("requestId"));
        assertEquals(1, responses.size());
        ItemDataResponse response = (ItemDataResponse) responses.get(0);
        assertEquals(ItemDataResponse.RequestStatus.FAILED, response.getRequestStatus());
        assertSame(requestId, response.getRequestId());
        assertTrue(onMainThread);
    }

    @Test
    public void itemDataCarriesTheAnswer() {
        Map<String, Object> items = answer("gems_100", "100 gems for 0.99");
        // An answer for getItem_data lets the first command, version 2.0, succeed, so no 1.0 retry
        // follows.
        Kiwi.setAnswer("getItem_data", items);
        new GetItemDataResponder(new RequestId(), Collections.singleton("gems_100")).complete();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("getItem_data 2.0"), sent());
        ItemDataResponse response = (ItemDataResponse) responses.get(0);
        assertEquals(ItemDataResponse.RequestStatus.SUCCESSFUL, response.getRequestStatus());
        // The answer map reaches the response's item data unchanged.
        assertEquals(items, response.getItemData());
    }

    @Test
    public void purchaseItemSendsTheSkuAndReportsNothing() {
        new PurchaseItemResponder(new RequestId(), "sword").complete();
        ShadowLooper.idleMainLooper();

        // Both versions are tried, yet purchase_item never reaches the listener, even when both
        // fail.
        assertEquals(Arrays.asList("purchase_item 2.0", "purchase_item 1.0"), sent());
        assertEquals("sword", Kiwi.getSentCommands().get(1).getCommandData().get("sku"));
        assertTrue(responses.isEmpty());
    }

    @Test
    public void purchaseResponseReachesTheListenerOnceThenFulfillment() {
        // productType is given as the enum constant's name, which the responder turns into
        // ProductType.ENTITLED.
        Kiwi.setAnswer("purchase_response", answer("sku", "vip_pass", "productType", "ENTITLED"));
        new PurchaseResponder(new RequestId()).complete();
        ShadowLooper.idleMainLooper();

        // The answered purchase_response is delivered exactly once, before the follow-up
        // fulfillment runs.
        assertEquals(1, responses.size());
        PurchaseResponse response = (PurchaseResponse) responses.get(0);
        assertEquals("vip_pass", response.getReceipt().getSku());
        assertEquals(ProductType.ENTITLED, response.getReceipt().getProductType());
        assertTrue(onMainThread);
        // The fulfillment command fails unanswered, and the notifier follows it.
        assertEquals(Arrays.asList("purchase_response 2.0", "purchase_fulfilled 1.0", "notify_fulfillment 1.0"), sent());
        // The fulfillment command reports the receipt as delivered.
        assertEquals(true, Kiwi.getSentCommands().get(1).getCommandData().get("receiptDelivered"));
    }

    @Test
    public void onlyEntitledAndSubscriptionReceiptsGetTheNotifier() {
        Kiwi.setAnswer("purchase_response", answer("sku", "gems_100", "productType", "CONSUMABLE"));
        new PurchaseResponder(new RequestId()).complete();
        ShadowLooper.idleMainLooper();
        // A CONSUMABLE receipt gets no notifier, even though purchase_fulfilled went unanswered.
        assertEquals(Arrays.asList("purchase_response 2.0", "purchase_fulfilled 1.0"), sent());

        // Only Kiwi is reset; responses keeps the first delivery, so the count below is 2 across
        // both purchases.
        Kiwi.reset();
        Kiwi.setAnswer("purchase_response", answer("sku", "monthly", "productType", "SUBSCRIPTION"));
        // An empty answer lets purchase_fulfilled succeed, so this SUBSCRIPTION receipt needs no
        // notifier.
        Kiwi.setAnswer("purchase_fulfilled", answer());
        new PurchaseResponder(new RequestId()).complete();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("purchase_response 2.0", "purchase_fulfilled 1.0"), sent());
        assertEquals(2, responses.size());
    }

    @Test
    public void unansweredPurchaseResponseReachesNobody() {
        new PurchaseResponder(new RequestId()).complete();
        ShadowLooper.idleMainLooper();

        // Both versions fail unanswered, and a failed purchase_response delivers nothing to the
        // listener.
        assertEquals(Arrays.asList("purchase_response 2.0", "purchase_response 1.0"), sent());
        assertTrue(responses.isEmpty());
    }

    @Test
    public void responseWithoutListenerIsDroppedAndLoggedThroughTheSdkLogger() {
        // Drops the listener set in register(), so the responder has nobody to deliver to.
        SdkRegistry.getInstance().registerListener(null, null);
        // No looper idling here: the drop is logged during complete() itself.
        new GetItemDataResponder(new RequestId(), Collections.singleton("gems_100")).complete();

        // Reads the lines logged under the SDK's production-mode tag and checks the newest one.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("In App Purchasing SDK - Production Mode");
        assertTrue(logged.get(logged.size() - 1).msg.startsWith("c: PurchasingListener is not set. Dropping response: "));

        // With KiwiLogger.TRACE_ON off, the same drop logs nothing; unregister() turns the flag
        // back on.
        KiwiLogger.TRACE_ON = false;
        ShadowLog.clear();
        new GetItemDataResponder(new RequestId(), Collections.singleton("gems_100")).complete();
        assertTrue(ShadowLog.getLogsForTag("In App Purchasing SDK - Production Mode").isEmpty());
    }
}
