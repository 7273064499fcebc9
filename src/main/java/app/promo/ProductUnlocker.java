/*
 * Connects to Google Play Billing, starts purchase flows, restores owned purchases and loads
 * prices for the reward packs listed in AdConfig. Every purchase reported by the billing listener
 * or by a restore query goes through handlePurchase, which sends its token to ReceiptVerifier. On
 * success it either tells the game script about remove_ads or another item, or consumes a pack and
 * credits its skip tokens to PlayerState. Requests made before the connection is ready are
 * recorded in two flags and replayed once setup succeeds. All state is static and shared, and init
 * must run first to set the activity.
 */
package app.promo;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class ProductUnlocker {

    public static AppActivity activity;
    public static BillingClient billingClient;
    /**
     * Set only when setup returns OK; launchPurchaseFlow does nothing while it is false.
     */
    public static boolean billingReady;
    private static ProductUnlocker instance;
    private static PurchasesUpdatedListener purchasesListener;
    /**
     * Record a restore or price request made before billing was ready; onBillingSetupFinished runs
     * each one and clears its flag.
     */
    private static boolean queryPending;
    private static boolean productDetailsPending;

    public static ProductUnlocker getInstance() {
        if (instance == null) {
            instance = new ProductUnlocker();
        }
        return instance;
    }


    /**
     * Acts only on PURCHASED entries, and uses only the first product id of each; pending and
     * other states fall through with no action.
     */
    private void handlePurchase(Purchase purchase) {
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED: {
                final String productId = purchase.getProducts().get(0);
                final String purchaseToken = purchase.getPurchaseToken();

                // 已确认的去广告购买不显示等待框
                if (!productId.equals("remove_ads") || !purchase.isAcknowledged()) {
                    activity.runOnUiThread(ProductUnlocker::showProcessingIndicator);
                }

                ReceiptVerifier verifier = new ReceiptVerifier();
                // Every PURCHASED entry is verified, including ones seen again on restore, so an
                // owned remove_ads reaches the script again after each restore.
                verifier.verifyPurchase(activity.getPackageName(), purchaseToken, productId, new ReceiptVerifier.VerifyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        activity.runOnUiThread(ProductUnlocker::dismissLoadingOnSuccess);

                        if (productId.equals("remove_ads")) {
                            // Script calls are moved to the GL thread, where the Cocos JavaScript
                            // engine runs.
                            activity.runOnGLThread(() -> {
                                evalPurchaseSucceeded(productId);
                            });

                        } else if (productId.equals("pack_1") || productId.equals("pack_2") || productId.equals("pack_3")) {
                            if (billingClient == null) return;
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                            billingClient.consumeAsync(consumeParams, (consumeResult, consumedToken) -> {
                                if (consumeResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                                List<RewardOption> products = AdConfig.getInstance().products;
                                // Credits the count of each matching entry in the remote product
                                // list. A pack missing from the list is consumed with no credit:
                                // pack_2 consumed with only pack_1 configured adds nothing. An id
                                // listed twice is credited twice.
                                for (RewardOption product: products) {
                                    if (productId.equals(product.getProductId())) {
                                        PlayerState.getInstance().addTokens(product.getSkipCount());
                                        activity.runOnUiThread(ProductUnlocker::showSkipAdsToast);
                                    }
                                }
                            });
                        } else {
                            activity.runOnGLThread(() -> {
                                evalPurchaseItemSucceeded(productId);
                            });
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure only hides the indicator; nothing is consumed here.
                        activity.runOnUiThread(ProductUnlocker::dismissLoadingOnFailure);
                    }
                });
                break;
            }
        }
    }

    private void connect() {
        // Only one client exists at a time; after a disconnect it is reset to null, so a later
        // init builds a new one.
        if (billingClient != null) return;

        purchasesListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };

        // Pending purchases must be enabled for one-time products before the client is built.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesListener).enablePendingPurchases(params).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On a setup failure billingReady stays false and the pending flags are kept, with
                // no retry here.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    if (queryPending) {
                        queryPending = false;
                        queryPurchases();
                    }
                    if (productDetailsPending) {
                        productDetailsPending = false;
                        queryProductDetails();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The client is ended and discarded; nothing reconnects until init runs again.
                billingReady = false;
                billingClient.endConnection();
                billingClient = null;
            }
        });
    }

    private static void showProcessingIndicator() {
        String text = "We're processing your order.\nPlease wait a moment.";
        LoadingIndicator.getInstance().show(text);
    }

    private static void dismissLoadingOnSuccess() {
        LoadingIndicator.getInstance().dismiss();
    }

    private static void dismissLoadingOnFailure() {
        LoadingIndicator.getInstance().dismiss();
    }

    private static void evalPurchaseSucceeded(String productId) {
        // The product id goes inside double quotes in the script, so it must not contain a quote.
        String script = "window.handlePurchaseSucceeded(\"" + productId + "\")";
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    private static void evalPurchaseItemSucceeded(String productId) {
        String script = "window.handlePurchaseItemSucceeded(\"" + productId + "\")";
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    private static void showSkipAdsToast() {
        // Reads the total after addTokens has updated it: 3 purchased plus 2 temporary prints 5.
        String text = String.format("Skip ads: %d times left", PlayerState.getInstance().getTokenTotal());
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    private void queryPurchases() {
        // Only one-time products are queried, the same INAPP type used for purchases.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        PurchasesResponseListener lis = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };
        // Relies on billingClient being set; both callers reach this only when billingReady is
        // true.
        billingClient.queryPurchasesAsync(params, lis);
    }

    /**
     * Clears the pending flags, so any request made before init is discarded; connect does nothing
     * if a client already exists.
     */
    public void init(AppActivity a) {
        activity = a;
        productDetailsPending = false;
        queryPending = false;
        connect();
    }

    public void launchPurchaseFlow(String productId) {
        // Calls made before billing is ready are dropped, not queued.
        if (!billingReady) return;

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // One flow is launched per returned entry; an unknown id returns an empty list and
                // starts no flow.
                for (ProductDetails details : list) {
                    List<BillingFlowParams.ProductDetailsParams> detailsParamsList = new ArrayList<>();
                    detailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(detailsParamsList).build();

                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
        });
    }

    public void queryProductDetails() {
        // Deferred until setup succeeds, which replays it.
        if (!billingReady) {
            productDetailsPending = true;
            return;
        }
        productDetailsPending = false;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Builds one INAPP entry per configured pack id.
        for (RewardOption option : AdConfig.getInstance().products) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(option.getProductId()).setProductType(BillingClient.ProductType.INAPP).build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    for (ProductDetails productDetails : productDetailsList) {
                        for (RewardOption option : AdConfig.getInstance().products) {
                            if (productDetails.getProductId().equals(option.getProductId())) {
                                // Prices are written into the shared RewardOption objects. A later
                                // replacement of products in AdConfig drops them until this runs
                                // again.
                                option.setPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            }
                        }

                    }
                }
            }
        });
    }



    /**
     * Replays owned purchases through handlePurchase, either now or once setup succeeds.
     */
    public void restorePurchases() {
        if (billingReady) {
            queryPending = false;
            queryPurchases();
        } else {
            queryPending = true;
        }
    }

}
