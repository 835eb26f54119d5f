/*
 * Kinds of item a Receipt can name, parsed from purchase answers.
 */
package com.amazon.device.iap.model;

public enum ProductType {
   CONSUMABLE,
   ENTITLED,
   SUBSCRIPTION
}
