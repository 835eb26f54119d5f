package com.amazon.device.iap;

import com.amazon.device.iap.model.ItemDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Implemented by the app and registered through SdkRegistry; responses arrive on the main thread.
 */
public interface PurchasingListener {
   /**
    * Called for both SUCCESSFUL and FAILED item data requests; a FAILED response carries no item
    * data.
    */
   void onItemDataResponse(ItemDataResponse itemDataResponse);

   /**
    * Returns before the fulfillment follow-up runs, because ResponseDispatcher executes the
    * follow-up only after this call.
    */
   void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
