/*
 * Outcome handed to CWSDK.onPayResult after a verified purchase. GooglePaySDK copies product id
 * and name from PayParams and puts all of PayParams, as Gson JSON, into extension.
 */
package com.cw.sdk;

/**
 * A finished payment; extension holds the PayParams as JSON.
 */
public class PayResult {
    private String productID;
    private String productName;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
