/*
 * Data holder with four String fields, getters, setters and a toString, one instance per entry of
 * the sample JSON array in the comment below.
 */
package org.oblator.com.entity;

/**
 * 提现记录对象；
 */

public class DWithdrawalInfo {
  /*  [{"tmoney":"2000", 提现金额
            "ttype":"0",    提现方式0支付宝
            "ttime":"2015-06-02 10:16:27", 提现时间
            "t_id":"1"，   支付宝账号
     }]*/
    private String tmoney;
    /**
     * All four fields are String even where the sample value is numeric, so ttype "0" must be
     * compared as text or parsed first, and tmoney "2000" parsed before any sum.
     */
    private String ttype;
    private String ttime;
    private String t_id;

    public String getTmoney() {
        return tmoney;
    }

    public void setTmoney(String tmoney) {
        this.tmoney = tmoney;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an unset field prints as 'null'.
        return "DWithdrawalInfo{" +
                "tmoney='" + tmoney + '\'' +
                ", ttype='" + ttype + '\'' +
                ", ttime='" + ttime + '\'' +
                ", t_id='" + t_id + '\'' +
                '}';
    }
}
