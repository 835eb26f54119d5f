/*
 * Purchase task for command version 2.0, the first task the purchase-item responder runs.
 */
package com.amazon.device.iap.internal.request.purchaseitem;

import com.amazon.device.iap.internal.request.RequestResponder;

public final class PurchaseItemV2 extends PurchaseItemTask {
   public PurchaseItemV2(RequestResponder requestResponder, String inSku) {
      super(requestResponder, "2.0", inSku);
   }
}
