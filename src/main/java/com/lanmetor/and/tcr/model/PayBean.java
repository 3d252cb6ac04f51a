/*
 * Read-only holder for the game's pay request. Gson sets the private fields by name, so each field
 * name must match its JSON key exactly. Every value is kept as text, numbers included. There are
 * getters only, and a key missing from the JSON leaves its field null.
 */
package com.lanmetor.and.tcr.model;

/**
 * The game's pay request, filled by Gson from the JSON that the game passes to SDKUtils.rechange.
 */
public class PayBean {

    private String productId;
    private String productName;
    private String productDesc;
    private String buyNum;
    private String balance;
    private String extension;
    private String price;
    /**
     * producRadio, roleID and orderID are the JSON keys as spelled; Gson matches names
     * case-sensitively, so renaming a field breaks its mapping.
     */
    private String producRadio;
    private String serverId;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getBalance() {
        return balance;
    }

    public String getExtension() {
        return extension;
    }

    public String getPrice() {
        return price;
    }

    public String getProducRadio() {
        return producRadio;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getOrderID() {
        return orderID;
    }
}
