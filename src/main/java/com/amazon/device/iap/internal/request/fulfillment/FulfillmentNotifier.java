package com.amazon.device.iap.internal.request.fulfillment;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;

/**
 * The fallback when FulfillmentTask fails for an entitled or subscription receipt: notifies the
 * billing service of the fulfilled request by its id. It ends the chain too.
 */
public final class FulfillmentNotifier extends BaseRequestTask {
   public FulfillmentNotifier(RequestResponder responder, String requestId) {
      // Sent as "notify_fulfillment 1.0", as it appears in the tests' command list.
      super(responder, "notify_fulfillment", "1.0");
      putParam("fulfilledRequestId", requestId);
   }

   /**
    * Left empty: nothing follows the notifier, and its outcome reaches no listener.
    */
   @Override
   protected void handOnToResponder() {
   }
}
