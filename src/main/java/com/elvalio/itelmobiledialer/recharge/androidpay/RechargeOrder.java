/*
 * A wallet order built once through the constructor, with no setters. The wallet code reads its
 * amount, currency, merchant and product id.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

/**
 * The recharge being paid through the wallet: what it is, its price and who sells it.
 */
public class RechargeOrder {

    private String title;
    private String description;
    /**
     * In currency units as a double; the wallet code prints it with two decimals, so 10.0 is sent
     * as "10.00".
     */
    private double amount;
    private long shippingPrice;
    private String currencyCode;
    private String merchantName;
    private int imageResourceId;
    private String productId;

    /**
     * Several arguments share a type (title and description, currencyCode and merchantName), so
     * swapped arguments still compile; keep the declared order.
     */
    public RechargeOrder(String title, String description, double amount, long shippingPrice, String currencyCode,
                         String merchantName, int imageResourceId, String productId) {
        this.title = title;
        this.description = description;
        this.amount = amount;
        this.shippingPrice = shippingPrice;
        this.currencyCode = currencyCode;
        this.merchantName = merchantName;
        this.imageResourceId = imageResourceId;
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
