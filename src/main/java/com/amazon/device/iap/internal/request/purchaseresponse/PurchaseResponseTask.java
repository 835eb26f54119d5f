package com.amazon.device.iap.internal.request.purchaseresponse;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.Map;

/**
 * Sends the "purchase_response" command. Subclasses choose only the version.
 */
abstract class PurchaseResponseTask extends BaseRequestTask {
   PurchaseResponseTask(RequestResponder requestResponder, String version) {
      super(requestResponder, "purchase_response", version);
   }

   /**
    * Stores a PurchaseResponse whose receipt holds the answer's "sku" and "productType"; an answer
    * with no sku gives no receipt. A failure stores nothing, so nothing reaches the listener.
    */
   @Override
   protected void storeResult(Map<String, Object> result) {
      final String sku = (String)result.get("sku");
      final Receipt receipt = sku == null ? null : new Receipt(sku, ProductType.valueOf((String)result.get("productType")));
      final RequestResponder responder = getRequestResponder();
      responder.getResponseData().put("RESPONSE", new PurchaseResponse(responder.getRequestId(), receipt));
   }
}
