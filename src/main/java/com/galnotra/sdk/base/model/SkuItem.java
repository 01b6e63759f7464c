package com.galnotra.sdk.base.model;

/**
 * A store product, as the older product query returned it.
 */
public class SkuItem {
}
