/*
 * Base of the item-data tasks. It sends the skus under the "getItem_data" command at the version
 * it is given, and when the chain ends it stores an ItemDataResponse in the responder's bundle.
 */
package com.amazon.device.iap.internal.request.getitemdata;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;
import com.amazon.device.iap.model.ItemDataResponse;

import java.util.Map;
import java.util.Set;

abstract class GetItemDataTask extends BaseRequestTask {
   protected final Set<String> skus;

   GetItemDataTask(RequestResponder responder, String version, Set<String> inSkus) {
      super(responder, "getItem_data", version);
      skus = inSkus;
      putParam("skus", skus);
   }

   @Override
   protected void storeResult(Map<String, Object> result) {
      storeResponse(ItemDataResponse.RequestStatus.SUCCESSFUL, result);
   }

   @Override
   protected void storeFailure() {
      storeResponse(ItemDataResponse.RequestStatus.FAILED, null);
   }

   /**
    * On success the service's answer map is stored as the item data with status SUCCESSFUL. On a
    * failure with no fallback, FAILED is stored with null data. Either case replaces any earlier
    * "RESPONSE" entry.
    */
   private void storeResponse(ItemDataResponse.RequestStatus status, Map<String, Object> itemData) {
      final RequestResponder responder = getRequestResponder();
      responder.getResponseData().put("RESPONSE", new ItemDataResponse(responder.getRequestId(), status, itemData));
   }
}
