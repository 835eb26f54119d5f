/*
 * Base of the purchase tasks. It sends the sku under the "purchase_item" command at the version it
 * is given, and it keeps the default result and failure handling, which do nothing.
 */
package com.amazon.device.iap.internal.request.purchaseitem;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;

abstract class PurchaseItemTask extends BaseRequestTask {
   protected final String sku;

   PurchaseItemTask(RequestResponder requestResponder, String version, String inSku) {
      super(requestResponder, "purchase_item", version);
      sku = inSku;
      putParam("sku", sku);
   }
}
