/*
 * A mutable purchase description that the game fills in and CHPlatform.pay passes to UCSdk
 * unchanged. Most fields have only setters here, so only extension, price and orderID can be read
 * back through this class.
 */
package com.ixdevel.mwsdk;

/** What the game buys: handed to the channel's pay. */
public class PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * buyNum, balance, price, ratio and roleLevel stay 0 when not set.
	 */
	private int buyNum;
	private int balance;
	private String extension;
	/**
	 * An int whose unit this class does not state; ratio is stored beside it without being
	 * applied.
	 */
	private int price;
	private int ratio;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * An int here, while UserExtraData keeps its role level as a String.
	 */
	private int roleLevel;
	private String vip;
	private String orderID;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
