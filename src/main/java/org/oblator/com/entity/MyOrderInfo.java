/*
 * Holds seven string values for one entry, each with a plain getter and setter and no checks. It
 * does not extend Message, and MyOrderList carries a list of these objects.
 */
package org.oblator.com.entity;

/**
 * 订单列表
 */
public class MyOrderInfo {
    /**
     * Every field is a String, including did and d_shoufei, so callers that compare or sum them
     * must parse them first. Unset fields are null.
     */
    private String did;
    private String d_day;
    private String d_shoufei;
    private String d_pingjia;
    private String s_name;
    private String d_state;
    private String d_laiyuan;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getD_day() {
        return d_day;
    }

    public void setD_day(String d_day) {
        this.d_day = d_day;
    }

    public String getD_shoufei() {
        return d_shoufei;
    }

    public void setD_shoufei(String d_shoufei) {
        this.d_shoufei = d_shoufei;
    }

    public String getD_pingjia() {
        return d_pingjia;
    }

    public void setD_pingjia(String d_pingjia) {
        this.d_pingjia = d_pingjia;
    }

    public String getS_name() {
        return s_name;
    }

    public String getD_state() {
        return d_state;
    }

    public void setD_state(String d_state) {
        this.d_state = d_state;
    }

    public String getD_laiyuan() {
        return d_laiyuan;
    }

    public void setD_laiyuan(String d_laiyuan) {
        this.d_laiyuan = d_laiyuan;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    /**
     * Prints the fields in an order that differs from their declaration, starting with s_name and
     * ending with did.
     */
    @Override
    public String toString() {
        return "MyOrderInfo [s_name=" + s_name + ", d_state=" + d_state + ", d_laiyuan=" + d_laiyuan + ", d_day=" + d_day + ", d_shoufei=" + d_shoufei + ", d_pingjia=" + d_pingjia + ", did=" + did + "]";
    }
}
