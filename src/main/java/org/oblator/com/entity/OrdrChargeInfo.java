/*
 * Holds eleven strings, one BigDecimal and one int on top of Message, each behind a plain getter
 * and setter that neither checks nor converts. Only allmoney is a BigDecimal, so it is the one
 * value here that can be added or compared exactly without parsing; the others, including qimoney
 * and waitmoney, stay as strings. Most field names match DietailInfo, but allmoney's type differs,
 * so moving data between the two classes needs a conversion.
 */
package org.oblator.com.entity;

import java.math.BigDecimal;

/**
 * 订单费用信息
 */
public class OrdrChargeInfo extends Message{
    private String tel;
    private String btime;
    private String qimoney;
    private String moremoney;
    private String waitmoney;
    /**
     * Null until set. A BigDecimal keeps its scale, so 12.5 and 12.50 are unequal under equals but
     * equal under compareTo.
     */
    private BigDecimal allmoney;
    private String totaldistance;
    private String daifufei;
    private String jijiatype;
    private String guiji;
    private String baoxian;
    private String quan;
    /**
     * A primitive int, so it reads 0 until setXianjin is called.
     */
    private int xianjin;

    public int getXianjin() {
        return xianjin;
    }

    public void setXianjin(int xianjin) {
        this.xianjin = xianjin;
    }

    public String getBaoxian() {
        return baoxian;
    }

    public void setBaoxian(String baoxian) {
        this.baoxian = baoxian;
    }

    public String getTotaldistance() {
        return totaldistance;
    }

    public void setTotaldistance(String totaldistance) {
        this.totaldistance = totaldistance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getQimoney() {
        return qimoney;
    }

    public void setQimoney(String qimoney) {
        this.qimoney = qimoney;
    }

    public String getMoremoney() {
        return moremoney;
    }

    public void setMoremoney(String moremoney) {
        this.moremoney = moremoney;
    }

    public String getWaitmoney() {
        return waitmoney;
    }

    public void setWaitmoney(String waitmoney) {
        this.waitmoney = waitmoney;
    }

    public BigDecimal getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(BigDecimal allmoney) {
        this.allmoney = allmoney;
    }

    public String getDaifufei() {
        return daifufei;
    }

    public void setDaifufei(String daifufei) {
        this.daifufei = daifufei;
    }

    public String getJijiatype() {
        return jijiatype;
    }

    public void setJijiatype(String jijiatype) {
        this.jijiatype = jijiatype;
    }

    public String getGuiji() {
        return guiji;
    }

    public void setGuiji(String guiji) {
        this.guiji = guiji;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    /**
     * Prints the string fields and allmoney, using BigDecimal's own toString for allmoney. Like
     * the other classes, it leaves out anything Message holds.
     */
    @Override
    public String toString() {
        return "OrdrChargeInfo [tel=" + tel + ", btime=" + btime + ", qimoney="
                + qimoney + ", moremoney=" + moremoney + ", waitmoney="
                + waitmoney + ", allmoney=" + allmoney + ", totaldistance="
                + totaldistance + ", daifufei=" + daifufei + ", jijiatype="
                + jijiatype + ", guiji=" + guiji + ", baoxian=" + baoxian
                + ", quan=" + quan + "]";
    }


}
