package com.amazon.device.iap.model;

import java.util.Map;

/**
 * The answer to a getItem_data request: the billing service's item data when SUCCESSFUL, none
 * when FAILED.
 */
public final class ItemDataResponse {
   /**
    * The tests show FAILED after versions 2.0 and 1.0 both went unanswered.
    */
   public enum RequestStatus {
      SUCCESSFUL,
      FAILED
   }

   private final RequestId requestId;
   private final RequestStatus requestStatus;
   /**
    * Null when FAILED. The map is stored as passed, without a copy.
    */
   private final Map<String, Object> itemData;

   public ItemDataResponse(RequestId requestId, RequestStatus requestStatus, Map<String, Object> itemData) {
      this.requestId = requestId;
      this.requestStatus = requestStatus;
      this.itemData = itemData;
   }

   public RequestId getRequestId() {
      return requestId;
   }

   public RequestStatus getRequestStatus() {
      return requestStatus;
   }

   public Map<String, Object> getItemData() {
      return itemData;
   }
}
