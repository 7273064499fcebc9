// Stand-in for the Play Billing library; the store is not rebuilt here.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final ProductDetails productDetails;

    BillingFlowParams(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ProductDetails productDetails;

        /** One product a flow, as for one-time products. */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Only the first entry's product is kept; the real builder keeps the whole list.
            productDetails = list.get(0).productDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productDetails);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
