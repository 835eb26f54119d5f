/*
 * Purchase-response task for command version 2.0, the first task the purchase responder runs.
 */
package com.amazon.device.iap.internal.request.purchaseresponse;

import com.amazon.device.iap.internal.request.RequestResponder;

public final class PurchaseResponseV2 extends PurchaseResponseTask {
   public PurchaseResponseV2(RequestResponder requestResponder) {
      super(requestResponder, "2.0");
   }
}
