/*
 * Data holder for one record, with an int id, a double amount, five text fields, an int type code
 * and an Object note, each with a getter and setter. toString wraps the text fields in single
 * quotes and prints the others bare. It does not extend Message.
 */
package org.oblator.com.entity;

public class DTIXianInfo {
    private int t_id;
    /**
     * money is a double, so it is binary floating point: 0.1 + 0.2 gives 0.30000000000000004, and
     * sums should be rounded before display.
     */
    private double money;
    /**司机名称*/
    private String sname;
    /**司机身份证号*/
    private String sidnumb;
    /**提现时间*/
    private String t_time;
    /**提现银行*/
    private String syinhang;
    /**开户银行*/
    private String skaihu;
    /**提现方式 0 支付宝 1 提现到钱包 2提现到银行卡，3提现到微信*/
    private int type;
    /**司机回复备注*/
    private Object c_txt;

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSidnumb() {
        return sidnumb;
    }

    public void setSidnumb(String sidnumb) {
        this.sidnumb = sidnumb;
    }

    public String getT_time() {
        return t_time;
    }

    public void setT_time(String t_time) {
        this.t_time = t_time;
    }

    public String getSyinhang() {
        return syinhang;
    }

    public void setSyinhang(String syinhang) {
        this.syinhang = syinhang;
    }

    public String getSkaihu() {
        return skaihu;
    }

    public void setSkaihu(String skaihu) {
        this.skaihu = skaihu;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getC_txt() {
        return c_txt;
    }

    /**
     * c_txt is typed Object, so whatever the source supplies (text, number or null) is stored
     * unchanged, and callers must check its type before casting.
     */
    public void setC_txt(Object c_txt) {
        this.c_txt = c_txt;
    }

    @Override
    public String toString() {
        // Prints c_txt through its own toString, or as null when unset.
        return "DTIXianInfo{" +
                "t_id=" + t_id +
                ", money=" + money +
                ", sname='" + sname + '\'' +
                ", sidnumb='" + sidnumb + '\'' +
                ", t_time='" + t_time + '\'' +
                ", syinhang='" + syinhang + '\'' +
                ", skaihu='" + skaihu + '\'' +
                ", type=" + type +
                ", c_txt=" + c_txt +
                '}';
    }
}
