/*
 * Holds the JZ service's answer to an order request exactly as createOrderId copies it, before
 * anyone has checked the code.
 */
package com.ixnofen.sdk.order;

/**
 * JZ服务创建的订单
 */
public class JZOrder {
    /**
     * The service's "code" as text: "0" means success, and a missing code becomes an empty string.
     */
    private String resultCode;
    private String sdk_orderid;
    private String cp_orderid;
    /**
     * Base64 JSON of the channel payment fields.
     */
    private String extension;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getSdk_orderid() {
        return sdk_orderid;
    }

    public void setSdk_orderid(String sdk_orderid) {
        this.sdk_orderid = sdk_orderid;
    }

    public String getCp_orderid() {
        return cp_orderid;
    }

    public void setCp_orderid(String cp_orderid) {
        this.cp_orderid = cp_orderid;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints the code and both order IDs, but not the extension.
        return "JZOrder{resultCode=" + resultCode + ", sdk_orderid=" + sdk_orderid + ", cp_orderid=" + cp_orderid + "}";
    }
}
