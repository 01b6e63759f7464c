/*
 * Connects a payment plugin to Google Play Billing and to the SDK's order server. invoke
 * dispatches named commands to product queries, throttled consumption of cached items, per-product
 * purchase settings and the refresh worker. A purchase first gets a server order id, then opens
 * the billing UI; results are confirmed with the server and eligible items are consumed. The
 * refresh worker reads unfinished purchases. Those with an order id are confirmed and consumed;
 * the rest are typed by the server, and type 3 or 4 orders wait in cachedOrders for a later
 * consumePurchased call. All instances share the static billing helper, both order maps and the
 * throttle clock; the helper is made in onCreate, or lazily by any method that finds it null.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.BillingHelper;
import com.galnotra.sdk.BillingUpdateListener;
import com.galnotra.sdk.DialogPlugin;
import com.galnotra.sdk.ItemsCallback;
import com.galnotra.sdk.OrderService;
import com.galnotra.sdk.OrderTask;
import com.galnotra.sdk.PayLogger;
import com.galnotra.sdk.PurchaseUtils;
import com.galnotra.sdk.RequestParams;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.SimpleBillingListener;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * @Note: 谷歌支付模块
 */
public class GooglePayManager extends DialogPlugin {

  public static final String TAG = "GooglePayManager";

  /**
   * Orders keyed by product id that the refresh worker found with server status 0, no server order
   * id and type value 3 or 4. consumeCachedPurchases reads them, and its confirm callback removes
   * an entry just before that order is consumed.
   */
  public static Map<String, GoogleOrder> cachedOrders = new ConcurrentHashMap<>();

  /**
   * Per-product overrides stored by the setGoogleGoodInfo command and copied onto orders in
   * launchPurchaseFlow; storing the same product id again replaces the earlier entry.
   */
  public static Map<String, GoogleOrder> specialGoods = new ConcurrentHashMap<>();

  /**
   * Fetched lazily from SdkCore as service 28 by each server-calling method and cleared in
   * onDestroy, so the next call fetches it again.
   */
  public OrderService orderService;

  /**
   * Static, so every instance shares one billing connection; initBillingHelper replaces it each
   * time it runs.
   */
  public static BillingHelper billingHelper;

  /**
   * Throttle for the consumePurchased command: a call runs only if more than consumeIntervalMs has
   * passed since the previous call, whether or not that call ran.
   */
  public static long consumeIntervalMs = 1000;
  public static long lastConsumeTime = 0;

  /**
   * Returns the live shared map, not a copy, so callers' puts and removes change what
   * consumeCachedPurchases sees.
   */
  public static Map getCachedOrders() {
    return cachedOrders;
  }

  public static BillingHelper getBillingHelper() {
    return billingHelper;
  }

  /**
   * Works only when callback is non-null; the result always arrives asynchronously through the
   * callback, and the return value is always null.
   */
  private ArrayList<SkuItem> queryItems(String productType, String[] productIds,
      final ItemsCallback callback) {
    // Lazily creates the shared helper in case this runs before onCreate.
    if (billingHelper == null) {
      initBillingHelper();
    }
    PayLogger.logQuery("queryItems", productType, productIds);
    if (null != callback) {
      // Keying by product id collapses duplicates: ids {"a","a","b"} give two query entries, so at
      // most one detail comes back per distinct id.
      Map<String, GoogleOrder> orders = new ConcurrentHashMap<>();
      if (productIds != null && productIds.length > 0) {
        for (int i = 0; i < productIds.length; i++) {
          String id = productIds[i];
          GoogleOrder googleOrder = new GoogleOrder();
          googleOrder.setProductId(productIds[i]);
          googleOrder.setProductType(productType);
          orders.put(id, googleOrder);
        }
      }
      // Query mode 2 with no purchases attached; the listener turns the helper's result into a
      // callback Bundle.
      billingHelper.queryProducts(productType, 2,
          orders, null, new SimpleBillingListener() {
            @Override
            public void onQueryProductFailure(int responseCode, String debugMsg) {
              LLog.reportErrorLog("onQueryProductDetailFailure",
                  "queryItems 商品查询【失败】errorCode >>> " + responseCode + " errorMessage"
                      + debugMsg);
              Bundle bundle = new Bundle();
              try {
                // Failure reports the helper's response code with an empty Bundle, so callers must
                // check the success flag before reading "google_orders".
                callback.onResult(false, responseCode, bundle);
              } catch (RemoteException e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onQueryProductSuccess(int responseCode, ArrayList<GoogleOrder> skuItems,
                List<ProductDetails> productDetails) {
              // Logging only; the callback below runs even when skuItems is empty or null.
              if (PurchaseUtils.hasOrders(skuItems)) {
                LLog.reportTraceDebugLog("onQueryProductsDetailSuccess",
                    "  skuItems.size >>> " + skuItems.size());
                for (GoogleOrder googleOrder : skuItems) {
                  LLog.reportTraceDebugLog("onQueryProductsDetailSuccess",
                      "  skuItems >>> " + googleOrder);
                }
              }
              Bundle bundle = new Bundle();
              // The orders travel under key "google_orders" as a Serializable list, and the
              // reported code is always 0 on this path whatever responseCode was.
              bundle.putSerializable("google_orders", skuItems);
              try {
                callback.onResult(true, 0, bundle);
              } catch (RemoteException e) {
                LLog.e(TAG, "queryItems:", e);
              }
            }
          });
    }
    return null;
  }

  /**
   * Builds a new helper on the SDK context and starts its connection with no listeners, so nothing
   * here waits for the connection to be ready.
   */
  public void initBillingHelper() {

    billingHelper = new BillingHelper(SdkCore.getInstance().getContext());
    billingHelper.startConnection(null, null);
  }

  /**
   * Precondition, checked by invoke: productIds and contextExt are non-empty and the same length,
   * and contextExt[i] is the ext for productIds[i].
   */
  private void consumeCachedPurchases(String[] productIds, String[] contextExt) {

    LLog.reportTraceDebugLog("consumeUnHandledGiftCardPurchased",
        "start consumeUnHandledGiftCardPurchased productIds >>> " + Arrays.asList(productIds));
    LLog.reportTraceDebugLog("consumeUnHandledGiftCardPurchased",
        "start consumeUnHandledGiftCardPurchased contextExt >>> " + Arrays.asList(contextExt));

    // Ids not in cachedOrders are skipped, so a stale or repeated id does nothing.
    for (int i = 0; i < productIds.length; i++) {

      String productId = productIds[i];
      String contextExtItem = contextExt[i];

      if (cachedOrders.containsKey(productId)) {

        GoogleOrder googleOrder = cachedOrders.get(productId);
        // Mutates the cached instance itself, so the ext stays on the map entry for any later
        // call.
        googleOrder.setExt(contextExtItem);

        // Source 3 makes requestProductOrderId answer through onOrderIdReceived instead of opening
        // the purchase UI; the null activity is never used on this path.
        requestProductOrderId(
            null,
            3, googleOrder,
            null,
            new SimpleBillingListener() {

              @Override
              public void onOrderIdReceived(int type, GoogleOrder googleOrder) {
                // Continues only when the server returned an order id; otherwise this product
                // stays cached and can be retried by a later call.
                if (googleOrder != null && !TextUtils.isEmpty(googleOrder.getLilithOrderId())) {

                  List<GoogleOrder> orders = new ArrayList<>();
                  orders.add(googleOrder);

                  // Confirms this one order with the server, tagged PAY_FROM_CONSUME, before
                  // anything is consumed.
                  sendPurchasesConfirmRequest(
                      orders,
                      new SimpleBillingListener() {

                        @Override
                        public void onPurchasesConfirmed(List<GoogleOrder> purchaseOrders, int type) {

                          if (PurchaseUtils.hasOrders(purchaseOrders)) {
                            for (GoogleOrder googleOrder : purchaseOrders) {
                              String productId = googleOrder.getProductId();
                              if (!TextUtils.isEmpty(productId)) {

                                // Orders with a non-zero server status are finished without
                                // consuming, except the hard-coded product id, which always takes
                                // the consume branch; consumeDisposableOrder accepts that id
                                // whatever its status.
                                if (googleOrder.getLilithOrderStatus() != 0
                                    && !productId.contentEquals("com.galvadex.wrapper.t2.rew")) {

                                  PurchaseUtils.finishOrder(googleOrder, null);
                                } else {

                                  // The containsKey guard means a product is consumed at most once
                                  // here, even if two confirmations for it arrive.
                                  if (getCachedOrders().containsKey(productId)) {

                                    LLog.reportTraceDebugLog("consumeUnHandledGiftCardPurchased",
                                        "ooap消费成功 缓存删除 >>> " + productId);
                                    // The cache entry is removed before consumption starts, so a
                                    // failed consume is only reported through reportConsumeFailure
                                    // and is not retried from the cache.
                                    getCachedOrders().remove(productId);
                                    LLog.reportTraceDebugLog("consumeUnHandledGiftCardPurchased",
                                        "ooap消费成功 缓存剩余数量 >>> " + getCachedOrders().size());
                                    LLog.reportTraceDebugLog("consumeUnHandledGiftCardPurchased",
                                        "ooap消费成功 缓存剩余 >>> " + getCachedOrders());

                                    // Success finishes the order with the billing result; failure
                                    // only reports it.
                                    consumeDisposableOrder(
                                        googleOrder,
                                        new SimpleBillingListener() {
                                          @Override
                                          public void onConsumeSuccess(GoogleOrder orderConsumed, BillingResult result) {
                                            PurchaseUtils.finishOrder(orderConsumed, result);
                                          }

                                          @Override
                                          public void onConsumeFailure(GoogleOrder orderConsumeFailed,
                                              BillingResult result) {
                                            PurchaseUtils.reportConsumeFailure(orderConsumeFailed);
                                          }
                                        }
                                    );
                                  }
                                }
                              }
                            }
                          }
                        }
                      },
                      PurchaseUtils.PAY_FROM_CONSUME);

                }

              }
            });

      }

    }
  }

  /**
   * Creates the billing helper when the plugin starts, so later calls can skip lazy creation.
   */
  @Override
  public void onCreate() {

    initBillingHelper();
  }

  /**
   * Each handled command returns its own result. setGoogleGoodInfo, unknown names and a queryItems
   * call without args fall through to the parent class's invoke.
   */
  @Override
  public Object invoke(String methodName, Object... args) {
    // 消费
    if ("reConsumePurchased".equals(methodName)) {
      // false makes refreshUnHandledPurchase replace the thread manager's schedule and run the
      // worker every 5 minutes, starting at once.
      refreshUnHandledPurchase(false);
      return null;
    } else if ("queryItems".equals(methodName)) {
      // Expects args as product type (any object, via toString), String[] product ids, then
      // ItemsCallback.
      if (args != null && args.length > 0) {
        return queryItems(args[0].toString(), (String[]) args[1], (ItemsCallback) args[2]);
      }
    } else {

      if ("getUnHandledTransactions".equals(methodName)) {
        return null;
      } else if ("resetWorker".equals(methodName)) {
        // true runs the refresh worker once on the short-task executor, with no schedule.
        refreshUnHandledPurchase(true);
        return null;
      } else if ("consumePurchased".equals(methodName)) {

        // elapsedRealtime counts from boot and ignores wall-clock changes, so the throttle is not
        // affected by the user changing the time.
        long currentTime = SystemClock.elapsedRealtime();

        // With a 1000 ms interval: a call at 5000 runs, one at 5600 is dropped and moves
        // lastConsumeTime to 5600, one at 6400 is also dropped (800 ≤ 1000), and one at 7700 runs.
        // Calls exactly 1000 ms apart are dropped because the test is strict.
        if (currentTime - lastConsumeTime > consumeIntervalMs) {

          if (args != null && args.length > 0) {
            String[] productIds = (String[]) args[0];
            String[] contextExt = (String[]) args[1];

            // Mismatched or empty arrays are ignored silently, which is what makes the index
            // pairing in consumeCachedPurchases valid.
            if (productIds != null && contextExt != null
                && productIds.length > 0 && contextExt.length > 0
                && productIds.length == contextExt.length) {
              consumeCachedPurchases(productIds, contextExt);
            }
          }

        }

        // Updated even for dropped or invalid calls, so steady calls under the interval keep
        // pushing the next allowed time back.
        lastConsumeTime = currentTime;

        return null;

      } else if ("refreshUnHandledPurchase".equals(methodName)) {
        return null;
      } else {
        // Expects args as product id, boolean offer-personalized flag, then notify URL.
        if ("setGoogleGoodInfo".equals(methodName) && args != null && args.length > 0) {
          String productId = (String) args[0];
          boolean isOfferPersonalized = (boolean) args[1];
          String notifyUrl = (String) args[2];

          LLog.reportTraceDebugLog("setGoogleGoodInfo",
              ">>> setGoogleGoodInfo start >>> productIds: " + (productId == null ? "null"
                  : productId));

          LLog.reportTraceDebugLog("setGoogleGoodInfo",
              ">>> setGoogleGoodInfo start >>> isOfferPersonalized: " + isOfferPersonalized);

          LLog.reportTraceDebugLog("setGoogleGoodInfo",
              ">>> setGoogleGoodInfo start >>> productIds: " + (notifyUrl == null ? "null"
                  : notifyUrl));

          GoogleOrder googleOrder = new GoogleOrder();
          googleOrder.setProductId(productId);
          googleOrder.setOfferPersonalized(isOfferPersonalized);
          googleOrder.setNotifyUrl(notifyUrl);

          // Only the personalized flag and notify URL of this entry are used later;
          // launchPurchaseFlow copies them onto the outgoing order.
          specialGoods.put(productId, googleOrder);

          LLog.reportTraceDebugLog("setGoogleGoodInfo",
              ">>> setGoogleGoodInfo specialGoods >>> size: " + specialGoods.size());
        }
      }
    }
    // setGoogleGoodInfo also reaches here after storing its entry, so the parent class sees that
    // command too.
    return super.invoke(methodName, args);
  }

  /**
   * 调用接口，获取 order id
   */
  public void requestProductOrderId(Activity activity, int source, GoogleOrder googleOrder,
      List<ProductDetails> skuDetails,
      final BillingUpdateListener billingUpdateListener) {

    // Source values handled on success are 1 (open the purchase UI) and 3 (hand the order to the
    // listener); any other source does nothing on success.
    LLog.reportTraceDebugLog("getSdkOrderId", "getProductOrderId start from >>> " + source);
    LLog.reportTraceDebugLog("getSdkOrderId", "getProductOrderId start order >>> "
        + googleOrder.toString());

    if (orderService == null) {
      orderService = (OrderService) SdkCore.getInstance().getService(28);
    }
    // Request parameters come from the outgoing order; the task keeps the same map alongside the
    // order.
    final Map orderParams = RequestParams.buildCreateParams(googleOrder);
    OrderTask task = new OrderTask(googleOrder, orderParams, Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PRODUCT_ORDER_ID,
        googleOrder.getProductType()) {
      @Override
      public void onResult(int actionType, boolean isSuccess, int errorCode, String errorMsg,
          GoogleOrder googleOrder, List<GoogleOrder> googleOrders, Map<String, String> orderparams,
          Bundle data) {
        // The googleOrder here is the callback's argument, not the method parameter, so the
        // purchase uses the order the server sent back, with its order id.
        if (isSuccess && actionType == Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PRODUCT_ORDER_ID) {
          LLog.reportTraceLog("getSdkOrderId",
              "getProductOrderId success >>  productId >>>:" + googleOrder.getLilithOrderId());
          LLog.reportTraceLog("getSdkOrderId",
              "getProductOrderId success >>  GoogleOrder >>>:" + googleOrder);
          LLog.reportTraceLog("getSdkOrderId", "getProductOrderId success >>  from >>>:" + getFrom());

          // Reads source, details and listener back from the task fields set below; only the
          // activity is taken from the enclosing call.
          if (getFrom() == 1) { // 来源为 1 时直接发起购买
            launchPurchaseFlow(activity, googleOrder,
                getProductDetails(), getListener());

          }

          if (getFrom() == 3 && getListener() != null) {
            getListener().onOrderIdReceived(getFrom(), googleOrder);
          }

        } else {

          // Any failure, or a success reported for another action type, goes to onOrderIdFailure
          // with the server's code and message.
          getListener().onOrderIdFailure(errorCode, errorMsg);
          LLog.reportErrorLog("getSdkOrderId", "getProductOrderId failed productId >>: null");
        }

      }
    };
    // These must be set before createOrder, because onResult reads them back through the task
    // getters.
    task.setFrom(source);
    task.setListener(billingUpdateListener);
    task.setProductDetails(skuDetails);
    orderService.createOrder(orderParams, task);
  }

  /**
   * 调用google支付，显示给用户购买的ui
   */
  public void launchPurchaseFlow(Activity activity,
      final GoogleOrder googleOrder,
      List<ProductDetails> skuDetails, BillingUpdateListener updateListener) {

    // Lazily creates the helper if launchPurchaseFlow is called directly.
    if (billingHelper == null) {
      initBillingHelper();
    }
    try {

      if (!specialGoods.isEmpty()) {
        LLog.reportTraceDebugLog("launchPurchaseFlow", "launchPurchaseFlow specialGoods 有特殊要求商品数量 >>"
            + specialGoods.size());
        LLog.reportTraceDebugLog("launchPurchaseFlow", "launchPurchaseFlow specialGoods 有特殊要求商品包括 >>"
            + specialGoods);

        String productId = googleOrder.getProductId();
        // Only a product that setGoogleGoodInfo registered gets its flag and notify URL
        // overwritten; other orders launch unchanged.
        if (specialGoods.containsKey(productId)) {
          GoogleOrder googleOrderSpecial = specialGoods.get(productId);
          googleOrder.setOfferPersonalized(googleOrderSpecial.isOfferPersonalized());
          googleOrder.setNotifyUrl(googleOrderSpecial.getNotifyUrl());

          LLog.reportTraceDebugLog("launchPurchaseFlow",
              "launchPurchaseFlow special >>" + googleOrderSpecial.isOfferPersonalized()
                  +
                  " >> Notify_url >>" + googleOrderSpecial.getNotifyUrl());

        }
      }

      // Exceptions thrown while preparing or launching are caught below; billing results after
      // launch come through updateListener.
      billingHelper.launchBillingFlow(activity, googleOrder, skuDetails, updateListener);
    } catch (Exception e) {
      if (updateListener != null) {
        // Any launch exception becomes a purchase failure with response code -45 and null
        // purchases and details, so the caller gets one failure path.
        updateListener.onPurchaseFailure(
            BillingResult.newBuilder().setResponseCode(-45).build(),
            null, null);
      }
      LLog.w(TAG, "launchPurchaseFlow:", e);
    }
  }

  /**
   * 消费一次性超购消耗品逻辑
   */
  public void consumeDisposableOrder(final GoogleOrder googleOrder,
      final BillingUpdateListener billingUpdateListener) {

    if (billingHelper == null) {
      initBillingHelper();
    }

    LLog.reportTraceDebugLog("consumeDisposableOrder",
        "consumeDisposableOrder 需要 consume order start >> "
            + (googleOrder == null ? "order is null" : googleOrder));

    // A null order is logged and ignored without calling the listener.
    if (googleOrder != null) {
      String productId = googleOrder.getProductId();
      // Consumes when the product id is the hard-coded one, whatever its type or status, or
      // otherwise when its type value is not 2 and its server status is 0. Example: type 1 and
      // status 0 is consumed; type 2 and status 0 is not.
      if (!TextUtils.isEmpty(productId) && (productId.contentEquals(
          "com.galvadex.wrapper.t2.rew")
          || (googleOrder.getProductTypeValue() != 2
          && googleOrder.getLilithOrderStatus() == 0))
      ) {

        // Wrapped as a one-item list because the helper consumes in batches.
        List<GoogleOrder> needDoConsume = new ArrayList<>();
        needDoConsume.add(googleOrder);

        PayLogger.logOrders("consumeDisposableOrder", "consumeDisposableOrder 需要 consume order begin >> ",
            needDoConsume);
        billingHelper.consumeOrders(needDoConsume, billingUpdateListener);
      }
    }
  }

  /**
   * 消费一次性超购消耗品逻辑
   */
  public void consumeDisposableOrderList(final List<GoogleOrder> googleOrders,
      final BillingUpdateListener billingUpdateListener) {

    if (billingHelper == null) {
      initBillingHelper();
    }

    // A null or empty list only logs, and the listener is not called.
    if (PurchaseUtils.hasOrders(googleOrders)) {

      PayLogger.logOrders("consumeDisposableOrderList", "consumeDisposableOrderList 需要 consume order start >> ",
          googleOrders);

      List<GoogleOrder> needDoConsume = new ArrayList<>();
      // Uses the same type and status rule as the single-order method, but without the hard-coded
      // product id exception. Example: type values [2,1,1] with statuses [0,0,5] consume only the
      // second order.
      for (GoogleOrder item : googleOrders) {
        if (item.getProductTypeValue() != 2
            && item.getLilithOrderStatus() == 0) {
          needDoConsume.add(item);
        }
      }

      // Skips the helper entirely when nothing qualifies, so no consume callback fires for an
      // all-filtered list.
      if (PurchaseUtils.hasOrders(needDoConsume)) {
        billingHelper.consumeOrders(needDoConsume, billingUpdateListener);

        PayLogger.logOrders("consumeDisposableOrderList", "consumeDisposableOrderList 需要 consume order begin >> ",
            needDoConsume);
      }

    } else {
      LLog.reportTraceDebugLog("consumeDisposableOrderList",
          "consumeDisposableOrderList 需要 consume order start >> order is null");
    }
  }

  /**
   * 向 sdk 服务器查询当前purchase的类型
   */
  public void queryPurchasesType(String productType, List<GoogleOrder> googleOrders,
      List<Purchase> purchaseList,
      final BillingUpdateListener updateListener) {

    PayLogger.logOrders("getSdkPurchasesType", "getSdkPurchasesType >> start >> googleOrders", googleOrders);

    // The service is looked up only once and then reused.
    if (orderService == null) {
      orderService = (OrderService) SdkCore.getInstance().getService(28);
    }
    // Parameters are built from the local orders, while the result below uses the orders the
    // server returned.
    final Map orderParams = RequestParams.buildProductTypeParams(googleOrders);
    OrderTask orderTask = new OrderTask(orderParams, Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PRODUCT_TYPE) {

      @Override
      public void onResult(int actionType, boolean isSuccess, int errCode, String errMsg,
          GoogleOrder googleOrder, List<GoogleOrder> googleOrders, Map<String, String> orderparams,
          Bundle data) {
        if (isSuccess && actionType == Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PRODUCT_TYPE) {

          PayLogger.logOrders("getSdkPurchasesType", "getSdkPurchasesType >> receive >> googleOrders", googleOrders);

          // A successful reply with no orders calls no listener method at all.
          if (PurchaseUtils.hasOrders(googleOrders)) {
            for (GoogleOrder item : googleOrders) {
              LLog.reportTraceDebugLog("getSdkPurchasesType",
                  (item.getLilithOrderStatus() == 0 ? "getSdkPurchasesType  success >> productId >>> "
                      : "getSdkPurchasesType  failed  >> productId>>> ")
                          + item.getProductId() + " getProductType >> " + item
                          .getProductType());
            }
            // Passes on the product type and purchases set on the task, paired with the server's
            // orders rather than the ones that were sent.
            getListener().onPurchasesTypeConfirmSuccess(getProductType(), googleOrders, getPurchases());
          }
        } else {
          LLog.reportTraceDebugLog("getSdkPurchasesType",
              "getSdkPurchasesType 获取类型异常  errCode >>> " + errCode);

          // Failures are turned into a BillingResult with the server's error code, so callers get
          // the same callback as a billing failure.
          BillingResult billingResult = BillingResult.newBuilder().setResponseCode(errCode)
              .build();

          getListener().onPurchaseFailure(billingResult, getPurchases(), getProductDetails());
        }
      }
    };
    // These task fields are what getProductType, getOrders, getPurchases and getListener return
    // inside onResult.
    orderTask.setProductType(productType);
    orderTask.setOrders(googleOrders);
    orderTask.setPurchases(purchaseList);
    orderTask.setListener(updateListener);
    orderService.queryProductType(orderParams, orderTask);
  }


  /**
   * google支付完成之后调用 sdk 服务器确认订单，回调发货结果
   */
  public void sendDoPayPurchases(List<Purchase> purchaseList,
      final GoogleOrder googleOrder,
      final BillingUpdateListener billingUpdateListener, int payFrom) {

    PayLogger.logPurchases("sendDoPayPurchases", "sendDoPayPurchases  start >> purchaseList", purchaseList);

    // The order is logged and tracked as needing acknowledgement before the request; it may be
    // null, and then only the purchases build the parameters.
    if (googleOrder != null) {
      LLog.reportTraceDebugLog("sendDoPayPurchases",
          "sendDoPayPurchases  start >> order >>> " + googleOrder.toString());
      List<GoogleOrder> orderList = new ArrayList<>();
      orderList.add(googleOrder);
      PayLogger.trackOrders("need_ack_orders", orderList);
    }

    if (orderService == null) {
      orderService = (OrderService) SdkCore.getInstance().getService(28);
    }

    final Map orderParams = RequestParams.buildPurchaseParams(purchaseList, googleOrder);
    OrderTask orderTask = new OrderTask(orderParams,
        Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PURCHASE_ORDER) {
      @Override
      public void onResult(int actionType, boolean isSuccess, int errCode, String errMsg,
          GoogleOrder googleOrder, List<GoogleOrder> googleOrders, Map<String, String> orderparams,
          Bundle data) {

        // Success is accepted only for the purchase-order action, so a reply to another command
        // counts as failure.
        if (isSuccess && actionType == Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PURCHASE_ORDER) {
          LLog.reportTraceLog("sendDoPayPurchases",
              "sendDoPayPurchases 发货通知 success >>  GoogleOrder >>>:" + googleOrder.toString());

          // The single server-returned order is wrapped in a list so this path uses the same
          // onPurchasesConfirmed callback as batch confirmation.
          List<GoogleOrder> googleOrderList = new ArrayList<>();

          googleOrderList.add(googleOrder);

          // The callback is made before the "acked_orders" tracking, so tracking still runs only
          // if the listener does not throw.
          getListener().onPurchasesConfirmed(googleOrderList, getPayFrom());

          PayLogger.trackOrders("acked_orders", googleOrderList);

        } else {

          LLog.reportTraceLog("sendDoPayPurchases",
              "sendDoPayPurchases 发货通知 failed >>  GoogleOrder >>>:" + googleOrder
                  .toString());

          PayLogger.trackFailure("ack_order_failed", errCode, errMsg);

          BillingResult billingResult = BillingResult.newBuilder().setResponseCode(errCode)
              .build();

          getListener().onPurchaseFailure(billingResult, getPurchases(), getProductDetails());
        }
      }
    };
    // payFrom goes back to the listener through getPayFrom; the order and purchases are stored for
    // the failure callback.
    orderTask.setPurchases(purchaseList);
    orderTask.setListener(billingUpdateListener);
    orderTask.setOrder(googleOrder);
    orderTask.setPayFrom(payFrom);
    orderService.confirmOrder(orderParams, orderTask);
  }



  /**
   * 向服务器确认补单
   */
  public void sendPurchasesConfirmRequest(List<GoogleOrder> purchases,
      final BillingUpdateListener billingUpdateListener, final int payfrom) {

    PayLogger.logOrders("sendPurchasesConfirmRequest", "sendPurchasesConfirmRequest >> start >> ", purchases);

    // Every order sent is tracked as needing acknowledgement, and the reply is tracked as acked
    // below, so the two can be matched.
    PayLogger.trackOrders("need_ack_orders", purchases);

    if (orderService == null) {
      orderService = (OrderService) SdkCore.getInstance().getService(28);
    }
    // Uses the same purchase-order command as sendDoPayPurchases, but builds batch parameters from
    // orders instead of raw purchases.
    final Map params = RequestParams.buildConfirmParams(purchases);
    OrderTask orderTask = new OrderTask(params, Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PURCHASE_ORDER) {
      @Override
      public void onResult(int action, boolean success, int errorCode, String errorMessage,
          GoogleOrder googleOrder,
          List<GoogleOrder> googleOrders, Map<String, String> sendParams, Bundle resultBundle) {

        if (success && action == Constants.ObserverConstants.CMD_GET_GOOGLE_PAY_PURCHASE_ORDER) {

          // Per-order status only affects logging: status 0 is logged as success, anything else as
          // failure.
          if (PurchaseUtils.hasOrders(googleOrders)) {
            PayLogger.trackOrders("acked_orders", googleOrders);

            for (GoogleOrder googleOrderConfirmed : googleOrders) {
              if (googleOrderConfirmed.getLilithOrderStatus() == 0) {
                LLog.reportTraceDebugLog("sendPurchasesConfirmRequest",
                    "sendPurchasesConfirmRequest  补单成功 productId>>> "
                        + googleOrderConfirmed.getProductId()
                        + " payType >> " + getPayFrom());
                continue;
              }
              LLog.reportTraceDebugLog("refreshUnHandledPurchase",
                  "sendPurchasesConfirmRequest  补单失败 productId>>> "
                      + googleOrderConfirmed.getProductId()
                      + " payType >> " + getPayFrom());
            }
          }

          // Called with the whole returned list, including non-zero-status orders and an empty or
          // null list, so listeners must check each order's status.
          getListener().onPurchasesConfirmed(googleOrders, getPayFrom());

        } else {

          LLog.reportTraceDebugLog("sendPurchasesConfirmRequest",
              "sendPurchasesConfirmRequest 补单异常  errCode >>> " + errorCode);

          PayLogger.trackFailure("ack_order_failed", errorCode, errorMessage);

          // The batch failure is reported as one BillingResult carrying the server's error code.
          BillingResult billingResult = BillingResult.newBuilder().setResponseCode(errorCode)
              .build();

          getListener().onPurchaseFailure(billingResult, getPurchases(), getProductDetails());
        }

      }

    };
    // No purchases or product details are set, so the failure callback receives whatever those
    // getters return for an unset task.
    orderTask.setListener(billingUpdateListener);
    orderTask.setOrders(purchases);
    orderTask.setPayFrom(payfrom);
    orderService.confirmOrder(params, orderTask);
  }

  /**
   * 刷新未处理的购买，background 为 true 时立即执行一次，否则每 5 分钟定时执行
   */
  public void refreshUnHandledPurchase(boolean background) {

    // The worker below captures nothing from this call except the instance, so each run reads the
    // current user and purchases afresh.
    LLog.reportTraceDebugLog("refreshUnHandledPurchase", "refreshUnHandledPurchase >> ready......");

    if (billingHelper == null) {
      initBillingHelper();
    }

    Runnable worker = new Runnable() {

      @Override
      public void run() {

        // Manager 0 from SdkCore is cast to UserManager; each run checks the user again, so a
        // scheduled run that finds nobody signed in does nothing.
        final User currentUser = ((UserManager) SdkCore.getInstance().getManager(0)).getCurrentUser();

        // The whole refresh needs a user that is non-null, passes isSafe and has a non-zero app
        // uid.
        if (currentUser != null && currentUser.isSafe() &&
            currentUser.getAppUid() != 0) {

          LLog.reportTraceDebugLog("refreshUnHandledPurchase", "refreshUnHandledPurchase >> RUNNING......");

          try {
            //查询订单状态
            final SimpleBillingListener purchaseListener = new SimpleBillingListener() {
              @Override
              public void onPurchasesTypeConfirmSuccess(String purchaseType, List<GoogleOrder> googleOrders,
                  List<Purchase> purchaseList) {

                // Only in-app results are handled; any other product type passed to
                // queryPurchasesType is ignored here.
                if (purchaseType.contentEquals(BillingClient.ProductType.INAPP) && PurchaseUtils.hasOrders(
                    googleOrders)) {

                  List<GoogleOrder> ordersWithOrderId = new ArrayList<>();

                  List<String> giftProductIds = new ArrayList<>();
                  List<String> rewProductIds = new ArrayList<>();

                  // Orders with non-zero status are skipped. Status-0 orders with a server order
                  // id are confirmed; those without one and type value 3 or 4 are cached and
                  // reported, and others are left alone.
                  for (GoogleOrder googleOrder : googleOrders) {
                    if (googleOrder.getLilithOrderStatus() == 0) {
                      if (!TextUtils.isEmpty(googleOrder.getLilithOrderId())) {
                        ordersWithOrderId.add(googleOrder);
                      } else {

                        int productTypeValue = googleOrder.getProductTypeValue();
                        String productId = googleOrder.getProductId();

                        if (productTypeValue == 3) {
                          giftProductIds.add(productId);
                          // Put only if absent, so the first cached order for a product id wins
                          // and its ext set by consumeCachedPurchases is not overwritten.
                          if (!getCachedOrders().containsKey(productId)) {
                            getCachedOrders().put(productId, googleOrder);
                          }

                          LLog.reportTraceDebugLog("onPurchasesTypeConfirmSuccess",
                              "giftProductIds >>> " + productId);
                        }

                        if (productTypeValue == 4) {
                          rewProductIds.add(productId);
                          if (!getCachedOrders().containsKey(productId)) {
                            getCachedOrders().put(productId, googleOrder);
                          }

                          LLog.reportTraceDebugLog("onPurchasesTypeConfirmSuccess",
                              "rewProductIds >>> " + rewProductIds);
                        }

                      }

                    }
                  }

                  // Logging only; the cache may hold entries from earlier runs too.
                  if (!getCachedOrders().isEmpty()) {
                    LLog.reportTraceDebugLog("onPurchasesTypeConfirmSuccess",
                        "onPurchasesTypeConfirmSuccess 缓存ooap商品 数量 >>> "
                            + getCachedOrders().size());

                    PayLogger.logOrderMap("onPurchasesTypeConfirmSuccess", getCachedOrders());
                  }

                  if (!ordersWithOrderId.isEmpty()) {

                    PayLogger.logOrders("refreshUnHandledPurchase", ">> confirm完毕，直接发货 >>",
                        ordersWithOrderId);

                    // Confirmed with PAY_FROM_REFRESH; on success the returned list goes to
                    // consumeDisposableOrderList, which filters by type and status again.
                    sendPurchasesConfirmRequest(
                        ordersWithOrderId,
                        new SimpleBillingListener() {
                          @Override
                          public void onPurchasesConfirmed(List<GoogleOrder> googleOrders, int payFrom) {

                            LLog.d(TAG, "refreshUnHandledPurchase 有订单号的商品已经成功消费了  >> "
                                + googleOrders + "==type==" + payFrom);

                            //批量消费，支持消耗品
                            consumeDisposableOrderList(googleOrders, null);
                          }
                        },
                        PurchaseUtils.PAY_FROM_REFRESH);

                    LLog.reportTraceDebugLog("onPurchasesTypeConfirmSuccess",
                        "onPurchasesTypeConfirmSuccess 普通商品刷新完毕，直接发货商品数量 >>> "
                            + ordersWithOrderId.size());

                    LLog.reportTraceDebugLog("onPurchasesTypeConfirmSuccess",
                        "onPurchasesTypeConfirmSuccess 普通商品刷新完毕，直接发货商品 >>> "
                            + ordersWithOrderId);
                  }

                  // Reports the gift and reward product ids found in this run, even when both
                  // lists are empty.
                  PurchaseUtils.reportOoapProducts(giftProductIds, rewProductIds);
                }

              }
            };

            // Second stage for purchases without an order id: after the product re-query succeeds,
            // the server is asked for their types, and purchaseListener handles the answer.
            final SimpleBillingListener queryDisposablePriceListener = new SimpleBillingListener() {
              @Override
              public void onQueryAgainProductSuccess(String productType, ArrayList<GoogleOrder> skuItems,
                  List<Purchase> purchaseList) {

                LLog.reportTraceDebugLog("queryDisposablePriceListener",
                    "onQueryAgainProductSuccess 普通商品 再次确认商品  类型 >>> " + productType);

                PayLogger.logOrders("queryDisposablePriceListener", "普通商品 再次确认商品价格 success >> orders >>>", skuItems);

                // The purchase list is not passed on, so onPurchasesTypeConfirmSuccess receives
                // null purchases on this path.
                if (PurchaseUtils.hasOrders(skuItems)) {
                  queryPurchasesType(productType, skuItems, null, purchaseListener);
                }
              }
            };

            // Entry point of each run: one query returns unfinished in-app purchases and
            // subscriptions together.
            getBillingHelper().queryUnfinishedPurchases(new SimpleBillingListener() {
              @Override
              public void onQueryPurchasesFinished(int responseCode, List<Purchase> queryPurchaseList,
                  List<Purchase> querySubscriptionList) {
                // Any non-OK response ends the run without callbacks or retries; the next
                // scheduled run tries again.
                if (responseCode
                    == BillingResponseCode.OK) {

                  //批量查询出所有的未完成的订单，
                  PayLogger.logPurchases("refreshUnHandledPurchase", "queryAllUnFinishedPurchases >> success >> 普通商品未发货 ",
                      queryPurchaseList);
                  PayLogger.logPurchases("refreshUnHandledPurchase", "queryAllUnFinishedPurchases >> success >> 订阅商品未发货 ",
                      querySubscriptionList);

                  LLog.d("refreshUnHandledPurchase", "queryAllUnFinishedPurchases >> success >> 普通商品未发货 >> size = "
                      + queryPurchaseList.size());

                  LLog.d("refreshUnHandledPurchase", "queryAllUnFinishedPurchases >> success >> 订阅商品未发货 >> size = "
                      + querySubscriptionList.size());

                  //顺带查询的流程
                  if (PurchaseUtils.hasPurchases(queryPurchaseList)) {

                    // Purchases without an order id are gathered here to be re-queried, while
                    // those with one go straight to confirmation.
                    Map<String, GoogleOrder> queryOrders = new ConcurrentHashMap<>();

                    List<Purchase> queryPurchaseListAgain = new ArrayList<>();

                    List<GoogleOrder> purchasesCreators = new ArrayList<>();

                    for (Purchase purchase : queryPurchaseList) {
                      if (purchase != null) {

                        GoogleOrder googleOrder = PurchaseUtils.toGoogleOrder(purchase, 1);

                        // PurchaseUtils.getOrderId decides the route: a non-empty id means confirm
                        // directly.
                        String orderId = PurchaseUtils.getOrderId(purchase);
                        if (!TextUtils.isEmpty(orderId)) {
                          //需要确认，已经单独处理了
                          purchasesCreators.add(googleOrder);
                          continue;
                        }

                        // Keyed by product id, so several pending purchases of one product leave
                        // only the last order in the map; queryPurchaseListAgain still keeps every
                        // purchase.
                        queryOrders.put(googleOrder.getProductId(), googleOrder);//防止整个循环多次同样3个商品，如果key重复，会覆盖v
                        queryPurchaseListAgain.add(purchase);
                      }
                    }

                    // Confirmed purchases are then consumed in a batch through
                    // consumeDisposableOrderList.
                    if (!purchasesCreators.isEmpty()) {

                      PayLogger.logOrders("refreshUnHandledPurchase",
                          "queryAllUnFinishedPurchases 普通商品刷新完毕，直接发货商品 >>>",
                          purchasesCreators);

                      sendPurchasesConfirmRequest(
                          purchasesCreators,
                          new SimpleBillingListener() {
                            @Override
                            public void onPurchasesConfirmed(List<GoogleOrder> googleOrders, int payFrom) {

                              //批量消费，支持消耗品
                              consumeDisposableOrderList(googleOrders, null);
                            }
                          },
                          PurchaseUtils.PAY_FROM_REFRESH);
                    }

                    if (!queryOrders.isEmpty()) {

                      // Mode 3 with the purchases attached; on success onQueryAgainProductSuccess
                      // hands the orders on for server typing.
                      getBillingHelper()
                          .queryProducts(BillingClient.ProductType.INAPP,
                              3,
                              queryOrders,
                              queryPurchaseListAgain, queryDisposablePriceListener);
                    }

                  }

                  // Subscriptions are confirmed with a listener that does nothing, so they are
                  // never consumed here.
                  if (PurchaseUtils.hasPurchases(querySubscriptionList)) {

                    PayLogger.logPurchases("refreshUnHandledPurchase", "queryAllUnFinishedPurchases 订阅商品需要直接发货",
                        querySubscriptionList);

                    // Converted in bulk, and confirmation is skipped when the conversion yields
                    // nothing.
                    List<GoogleOrder> purchasesCreatorsSubs = PurchaseUtils.toGoogleOrders(
                        querySubscriptionList);

                    if (!purchasesCreatorsSubs.isEmpty()) {
                      sendPurchasesConfirmRequest(
                          purchasesCreatorsSubs,
                          new SimpleBillingListener() {
                            @Override
                            public void onPurchasesConfirmed(List<GoogleOrder> googleOrders, int payFrom) {

                            }
                          },
                          PurchaseUtils.PAY_FROM_REFRESH);
                    }
                  }
                }
              }
            });
          } catch (Exception e) {
            LLog.e(TAG, "running refresh is failed");
            LLog.e(TAG, e.getStackTrace().toString());
          }

        }
      }
    };
    // true runs once on the short-task executor; false cancels the thread manager's current
    // schedule before starting a new 5-minute one, so repeated calls do not stack schedules.
    if (background) {
      SdkCore.getInstance().getThreadManager().getShortTaskExecutor().execute(worker);
    } else {
      SdkCore.getInstance().getThreadManager().cancelScheduleExecutorService();
      SdkCore.getInstance().getThreadManager()
          .getScheduleExecutor(worker, 0,
              5, TimeUnit.MINUTES);
    }
  }

  /**
   * 查询单个商品详情
   */
  public void queryOrderDetail(GoogleOrder googleOrder,
      BillingUpdateListener billingUpdateListener) {
    if (billingHelper == null) {
      initBillingHelper();
    }
    // One-entry map because queryProducts takes a map keyed by product id.
    Map<String, GoogleOrder> orders = new ConcurrentHashMap<>();
    orders.put(googleOrder.getProductId(), googleOrder);
    // Mode 1 with no purchases; results go straight to the caller's listener.
    billingHelper.queryProducts(googleOrder.getProductType(),
        1,
        orders,
        null,
        billingUpdateListener);
  }

  @Override
  public void onDestroy() {
    // The service is looked up again on the next server call.
    orderService = null;
    if (billingHelper != null) {
      // The released helper stays in the static field, so methods that only check for null keep it
      // until initBillingHelper runs again, for example from onCreate.
      billingHelper.release();
    }
  }

}
