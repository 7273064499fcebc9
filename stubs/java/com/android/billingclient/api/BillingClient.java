// Stand-in for the Play Billing library; the store is not rebuilt here. Its catalogue (id=price)
// is read from the properties file that the system property billing.catalog names. Only a test's
// own call records a purchase, so a purchase flow answers unpaid unless a test has recorded one.
// Every answer comes on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private final List<Purchase> purchases = new ArrayList<>();

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored here, unlike the real library, which uses it to bind to the Play
     * Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the store records that the player bought this product. */
    public void recordPurchase(String productId, String purchaseToken, boolean acknowledged) {
        purchases.add(new Purchase(productId, purchaseToken, acknowledged));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here, and onBillingServiceDisconnected is never called; the real
        // library can report either.
        post(() -> {
            Log.i("BillingClient", "connected");
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /**
     * Empty here; the real library closes its service connection.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Properties catalogue = new Properties();
        try (Reader in = new FileReader(System.getProperty("billing.catalog"))) {
            catalogue.load(in);
        } catch (IOException e) {
            post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.ERROR), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String price = catalogue.getProperty(product.productId);
            if (price != null) {
                details.add(new ProductDetails(product.productId, price));
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /** The flow reports the recorded purchase of the product, or else that the player did not pay. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(params.productDetails.getProductId())) {
                bought.add(purchase);
            }
        }
        post(() -> {
            if (bought.isEmpty()) {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // The product type is ignored, so every recorded purchase comes back; the real library
        // lists only those of the asked type.
        List<Purchase> owned = new ArrayList<>(purchases);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    /** A consumed purchase is no longer owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        post(() -> listener.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Purchases here are never pending, so this changes nothing. */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
