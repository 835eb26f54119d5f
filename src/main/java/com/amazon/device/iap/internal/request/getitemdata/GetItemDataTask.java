package com.amazon.device.iap.internal.request.getitemdata;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;

import java.util.Set;

/**
 * Sends the "getItem_data" command. The given set object itself is stored as the "skus" param.
 */
abstract class GetItemDataTask extends BaseRequestTask {
   protected final Set<String> skus;

   GetItemDataTask(RequestResponder responder, String version, Set<String> inSkus) {
      super(responder, "getItem_data", version);
      skus = inSkus;
      putParam("skus", skus);
   }
}
