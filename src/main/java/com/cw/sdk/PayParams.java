/*
 * Mutable holder for one purchase, filled by setters: product, price, server, role, VIP level,
 * order ids, currency, payment method and an extension string. MolSDK sends orderID, productName,
 * price and currencyCode to its order endpoint. GooglePaySDK uses productId as the billing SKU and
 * orderID for server checking, then writes the whole object with Gson into PayResult.extension, so
 * the field names here become JSON keys there.
 */
package com.cw.sdk;

/**
 * What the game pays for. Price is in cents; extension keeps the raw productId JSON.
 */
public class PayParams {
    /**
     * GooglePaySDK passes this to the billing flow as the SKU, so it has to name a product set up
     * in the Play store.
     */
    private String productId;
    private String productName;
    /**
     * No unit conversion happens in the shown code; MolSDK sends the int as its decimal text, e.g.
     * 499 goes out as "499" and is also hashed into the sign.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vip;
    /**
     * The shown pay code reads only orderID, both as a request field and as the first part of its
     * md5 sign, and never reads cpOrderID.
     */
    private String orderID;
    private String currencyCode;
    private String cpOrderID;
    private String payments;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Server, currency, VIP, payments and extension are left out, so log lines show only product,
     * price, order and role.
     */
    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", orderID=" + orderID + ", roleId=" + roleId + ", roleLevel=" + roleLevel + "}";
    }
}
