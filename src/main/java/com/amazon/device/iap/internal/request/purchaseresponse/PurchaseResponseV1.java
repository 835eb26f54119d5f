/*
 * Purchase-response task for command version 1.0, the fallback when the 2.0 task fails.
 */
package com.amazon.device.iap.internal.request.purchaseresponse;

import com.amazon.device.iap.internal.request.RequestResponder;

public final class PurchaseResponseV1 extends PurchaseResponseTask {
   public PurchaseResponseV1(RequestResponder requestResponder) {
      super(requestResponder, "1.0");
   }
}
