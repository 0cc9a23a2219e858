/*
 * Stand-in for Google Play Billing's QueryProductDetailsParams (stubs/, not the real SDK).
 */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> mProductList;

        public Builder setProductList(List<Product> productList) {
            mProductList = productList;
            return this;
        }

        /**
         * Builds without checks; the real builder throws for an empty list or for products of
         * mixed types.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(mProductList);
        }
    }

    public static class Product {
        final String productId;

        private Product(String productId) {
            this.productId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String mProductId;

            public Builder setProductId(String productId) {
                mProductId = productId;
                return this;
            }

            /**
             * The catalog holds in-app products only, so the type is not kept.
             */
            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product(mProductId);
            }
        }
    }
}
