package com.amazon.device.iap.internal.request.fulfillment;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;

/**
 * Tells the billing service whether the purchase's receipt reached the app. It ends the chain:
 * the responder has already posted its response.
 */
public final class FulfillmentTask extends BaseRequestTask {
   public FulfillmentTask(RequestResponder responder, boolean receiptDelivered) {
      super(responder, "purchase_fulfilled", "1.0");
      // The test sees true here after the purchase response reached the listener.
      putParam("receiptDelivered", receiptDelivered);
   }

   /**
    * Left empty, because handing on would give the listener a second response for one purchase.
    */
   @Override
   protected void handOnToResponder() {
   }
}
