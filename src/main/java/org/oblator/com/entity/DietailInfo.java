/*
 * Carries seventeen text values and a list of LabelList items on top of whatever its superclass
 * Message contributes. Every value except the list is a String, so money, distance and time values
 * arrive here unparsed, and any numeric handling has to happen in the code that reads them.
 * Setters store exactly what they are given and getters hand the same value back, with no copying
 * or checks.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 订单详情
 */
public class DietailInfo extends Message{
    /**
     * Fields start as null and stay null until a setter runs, because nothing here supplies
     * defaults.
     */
    private String tel;
    private String btime;
    private String qimoney;
    private String moremoney;
    private String waitmoney;
    private String allmoney;
    private String daifufei;
    private String guiji;
    private String pingfen;
    private String touxiang;
    private String s_name;
    private String s_xiangxi;
    private String pingjia;
    private String totaldistance;
    private String jijiatype;
    private String baoxian;
    private String quan;
    /**
     * setList stores the reference it is given and getList returns that same reference, so a
     * caller that changes the returned list changes the one held here.
     */
    private List<LabelList> list;
    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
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

    public String getJijiatype() {
        return jijiatype;
    }

    public void setJijiatype(String jijiatype) {
        this.jijiatype = jijiatype;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getS_name() {
        return s_name;
    }

    public String getPingjia() {
        return pingjia;
    }

    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_xiangxi() {
        return s_xiangxi;
    }

    public void setS_xiangxi(String s_xiangxi) {
        this.s_xiangxi = s_xiangxi;
    }

    /**
     * Prints all eighteen fields on one line and uses the list's own toString for the last entry;
     * unset fields print as the word null. It does not call super.toString(), so nothing that
     * Message holds appears in the output.
     */
    @Override
    public String toString() {
        return "DietailInfo [tel=" + tel + ", btime=" + btime + ", qimoney="
                + qimoney + ", moremoney=" + moremoney + ", waitmoney="
                + waitmoney + ", allmoney=" + allmoney + ", daifufei="
                + daifufei + ", guiji=" + guiji + ", pingfen=" + pingfen
                + ", touxiang=" + touxiang + ", s_name=" + s_name
                + ", s_xiangxi=" + s_xiangxi + ", pingjia=" + pingjia
                + ", totaldistance=" + totaldistance + ", jijiatype="
                + jijiatype + ", baoxian=" + baoxian + ", quan=" + quan
                + ", list=" + list + "]";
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

    /**
     * allmoney is a String here, while OrdrChargeInfo has a BigDecimal field of the same name, so
     * copying between the two needs an explicit conversion in either direction.
     */
    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public String getDaifufei() {
        return daifufei;
    }

    public void setDaifufei(String daifufei) {
        this.daifufei = daifufei;
    }

    public String getGuiji() {
        return guiji;
    }

    public void setGuiji(String guiji) {
        this.guiji = guiji;
    }

    public String getPingfen() {
        return pingfen;
    }

    public void setPingfen(String pingfen) {
        this.pingfen = pingfen;
    }

    public List<LabelList> getList() {
        return list;
    }

    public void setList(List<LabelList> list) {
        this.list = list;
    }



}
