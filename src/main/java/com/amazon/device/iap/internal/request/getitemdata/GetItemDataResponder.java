/*
 * Builds the item-data chain for a set of skus. The version 2.0 task runs first, and the version
 * 1.0 task runs in its place if it fails. execute() sends the ItemDataResponse that the tasks
 * stored.
 */
package com.amazon.device.iap.internal.request.getitemdata;

import com.amazon.device.iap.internal.request.RequestResponder;
import com.amazon.device.iap.model.ItemDataResponse;
import com.amazon.device.iap.model.RequestId;

import java.util.Set;

public final class GetItemDataResponder extends RequestResponder {
   public GetItemDataResponder(RequestId requestId, Set<String> skus) {
      super(requestId);

      final GetItemDataV2 getItemDataV2Task = new GetItemDataV2(this, skus);

      getItemDataV2Task.setOnFailure(new GetItemDataV1(this, skus));

      setCallback(getItemDataV2Task);
   }

   @Override
   public void execute() {
      sendResponse((ItemDataResponse)getResponseData().getResponse());
   }
}
