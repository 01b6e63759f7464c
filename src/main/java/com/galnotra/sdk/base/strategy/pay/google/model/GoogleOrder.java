/*
 * Serializable holder for one Google Play order: product details, the store's order id and the
 * app's own order id, signature data, purchase token, goods details, state and purchase time.
 * String fields start as empty strings, so their getters return "" rather than null until a setter
 * stores null. The numeric product type is worked out from the productType string each time it is
 * asked for.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GoogleOrder implements Serializable {

	private String openId = "";                    // 用户openId
	private String appUid = "";                    // 用户AppUid
	private String appId= "";                      // AppId
	private String productId = "";                 // 产品ID
	private String title = "";                     // 产品title
	private String name = "";                      // 产品名字
	private String description = "";               // 产品描述
	private String accountId = "";                 // 账户ID
	private String packageName = "";               // APP包名
	private String productType = "";               // 产品类型
	private int productTypeValue;				   // 产品类型对应的整数值
	private String googleOrderId = "";             // Google的OrderId
	private String lilithOrderId = "";             // Lilith的OrderId
	private String ext = "";                       // ext
	/**
	 * Starts as false, and toString prints it unquoted.
	 */
	private boolean isOfferPersonalized = false;
	private String notifyUrl = "";                 // 通知地址

	private String signData = "";                  // 签名data
	private String purchaseToken = "";             // 购买凭证
	private String sign = "";                      // 签名

	/**
	 * Details for a one-time product, separate from the subscription list below. Starts as null,
	 * as do the two fields that follow.
	 */
	private DisposableGoods disposableGoods;       // 一次性产品
	private List<SubscriptionGoods> subscriptionGoods;
	private SubPurchasedGoods subPurchasedGoods;
	/**
	 * Read and written through getState and setState rather than through accessors named after the
	 * field.
	 */
	private int googleOrderState;                 // Google的OrderState
	/**
	 * Starts at -1, unlike the other int fields, which start at 0.
	 */
	private int lilithOrderStatus = -1;             // Lilith的OrderStatus
	private long purchaseTime;                    // 商品购买时间
	/**
	 * The only String field with no "" default, so getNotifyArea returns null until it is set.
	 */
	private String notifyArea;

	public String getNotifyArea() {
		return notifyArea;
	}

	public void setNotifyArea(String notifyArea) {
		this.notifyArea = notifyArea;
	}

	public int getProductTypeValue() {
		// isEmpty also covers null, so a null productType, stored through the setter, falls
		// through to the default below.
		if (!TextUtils.isEmpty(productType)) {
			// The comparisons are exact and case-sensitive. "inapp" gives 1, "subs" 2, "gift" 3
			// and "rew" 4, while "SUBS" matches nothing and gives 1.
			if (productType.contentEquals("inapp")) {
				return 1;
			}
			if (productType.contentEquals("subs")) {
				return 2;
			}
			if (productType.contentEquals("gift")) {
				return 3;
			}
			if (productType.contentEquals("rew")) {
				return 4;
			}
		}

		// An empty, null or unrecognised type counts as 1, the same as "inapp".
		return  1;
	}

	@Override
	public String toString() {
	    // Labelled GoogleGoods and prints notifyUrl under notify_url. The product type value is
	    // computed again here, and nested goods objects print through their own toString, or as
	    // "null". accountId, packageName, purchaseToken, sign and notifyArea are left out.
	    return "GoogleGoods{" +
	            "productId='" + productId + '\'' +
	            ", title='" + title + '\'' +
	            ", name='" + name + '\'' +
	            ", description='" + description + '\'' +
	            ", productType='" + productType + '\'' +
				", productTypeValue=" + getProductTypeValue() +
	            ", googleOrderId='" + googleOrderId + '\'' +
	            ", lilithOrderId='" + lilithOrderId + '\'' +
	            ", ext='" + ext + '\'' +
				", isOfferPersonalized=" + isOfferPersonalized +
				", notify_url='" + notifyUrl + '\'' +
	            ", openId='" + openId + '\'' +
	            ", appUid='" + appUid + '\'' +
	            ", appId='" + appId + '\'' +
	            ", signData='" + signData + '\'' +
	            ", disposableGoods=" + disposableGoods +
	            ", subscriptionGoods=" + subscriptionGoods +
	            ", googleOrderState=" + googleOrderState +
	            ", lilithOrderStatus=" + lilithOrderStatus +
	            ", purchaseTime=" + purchaseTime +
	            ", subPurchaseGoods=" + subPurchasedGoods +
	            '}';
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppUid() {
		return appUid;
	}

	public String getDescription() {
		return description;
	}

	public DisposableGoods getDisposableGoods() {
		return disposableGoods;
	}

	public String getExt() {
		return ext;
	}

	public String getGoogleOrderId() {
		return googleOrderId;
	}

	public String getLilithOrderId() {
		return lilithOrderId;
	}

	public int getLilithOrderStatus() {
		return lilithOrderStatus;
	}

	public String getName() {
		return name;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public boolean isOfferPersonalized() {
		return isOfferPersonalized;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSign() {
		return sign;
	}

	public String getSignData() {
		return signData;
	}

	/**
	 * Returns googleOrderState.
	 */
	public int getState() {
		return googleOrderState;
	}

	/**
	 * Returns the subPurchasedGoods field, whose name differs slightly from this accessor's.
	 */
	public SubPurchasedGoods getSubPurchaseGoods() {
		return subPurchasedGoods;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this order.
	 */
	public List<SubscriptionGoods> getSubscriptionGoods() {
		return subscriptionGoods;
	}

	public String getTitle() {
		return title;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppUid(String appUid) {
		this.appUid = appUid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisposableGoods(DisposableGoods disposableGoods) {
		this.disposableGoods = disposableGoods;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}

	public void setLilithOrderId(String lilithOrderId) {
		this.lilithOrderId = lilithOrderId;
	}

	public void setLilithOrderStatus(int lilithOrderStatus) {
		this.lilithOrderStatus = lilithOrderStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOfferPersonalized(boolean isOfferPersonalized) {
		this.isOfferPersonalized = isOfferPersonalized;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Changing the type string also changes what getProductTypeValue returns from then on.
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setProductTypeValue(int value) {
		this.productTypeValue = value;
	}

	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	/**
	 * Writes googleOrderState, the value that toString prints as googleOrderState.
	 */
	public void setState(int state) {
		this.googleOrderState = state;
	}

	public void setSubPurchaseGoods(
			SubPurchasedGoods subPurchasedGoods) {
		this.subPurchasedGoods = subPurchasedGoods;
	}

	/**
	 * Keeps the caller's list reference rather than copying it.
	 */
	public void setSubscriptionGoods(List<SubscriptionGoods> subscriptionGoods) {
		this.subscriptionGoods = subscriptionGoods;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
