/*
 * Holds sixteen values on top of Message, seven of them int and nine String, each behind a plain
 * getter and setter. The int fields read 0 until set, so a caller cannot tell an unset value from
 * an explicit zero, while the String fields read null. Nothing here checks ranges or links one
 * value to another.
 */
package org.oblator.com.entity;

public class PersonalCenterinfo extends Message{
    /**
     * The fields have no access modifier, so classes in org.oblator.com.entity can read and write
     * them directly without the setters.
     */
    int buydanquan;
    int utype;
    int renzheng;
    int paidan;
    int paidanfei;
    int saoma;
    String s_name;
    int ypstat;
    String s_tel;
    String s_touxiang;
    String city;
    String g_jiancheng;
    String tupian;
    String urladdress;
    /**
     * danquan is a String while buydanquan is an int. The two are stored independently, and
     * nothing here keeps them consistent.
     */
    String danquan;
    /**
     * shangban is a String, unlike the int fields above, so it can hold null or any text and has
     * no zero default.
     */
    String shangban;

    public int getUtype() {
        return utype;
    }

    public String getShangban() {
        return shangban;
    }

    public void setShangban(String shangban) {
        this.shangban = shangban;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getRenzheng() {
        return renzheng;
    }

    public void setRenzheng(int renzheng) {
        this.renzheng = renzheng;
    }

    public int getPaidan() {
        return paidan;
    }

    public void setPaidan(int paidan) {
        this.paidan = paidan;
    }

    public int getPaidanfei() {
        return paidanfei;
    }

    public void setPaidanfei(int paidanfei) {
        this.paidanfei = paidanfei;
    }

    public int getBuydanquan() {
        return buydanquan;
    }

    public void setBuydanquan(int buydanquan) {
        this.buydanquan = buydanquan;
    }

    public int getSaoma() {
        return saoma;
    }

    public void setSaoma(int saoma) {
        this.saoma = saoma;
    }

    public String getDanquan() {
        return danquan;
    }

    public void setDanquan(String danquan) {
        this.danquan = danquan;
    }

    public String getS_name() {
        return s_name;
    }

    /**
     * Prints all sixteen fields, starting with s_name and ending with shangban, in an order
     * unrelated to declaration. Message's state is not included.
     */
    @Override
    public String toString() {
        return "PersonalCenterinfo [s_name=" + s_name + ", ypstat=" + ypstat
                + ", s_tel=" + s_tel + ", s_touxiang=" + s_touxiang + ", city="
                + city + ", g_jiancheng=" + g_jiancheng + ", tupian=" + tupian
                + ", urladdress=" + urladdress + ", danquan=" + danquan
                + ", renzheng=" + renzheng + ", paidan=" + paidan
                + ", paidanfei=" + paidanfei + ", buydanquan=" + buydanquan
                + ", saoma=" + saoma + ", utype=" + utype + ", shangban="
                + shangban + "]";
    }

    public String getTupian() {
        return tupian;
    }

    public void setTupian(String tupian) {
        this.tupian = tupian;
    }

    public String getUrladdress() {
        return urladdress;
    }

    public void setUrladdress(String urladdress) {
        this.urladdress = urladdress;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public int getYpstat() {
        return ypstat;
    }

    public void setYpstat(int ypstat) {
        this.ypstat = ypstat;
    }

    public String getS_tel() {
        return s_tel;
    }

    public void setS_tel(String s_tel) {
        this.s_tel = s_tel;
    }

    public String getS_touxiang() {
        return s_touxiang;
    }

    public void setS_touxiang(String s_touxiang) {
        this.s_touxiang = s_touxiang;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getG_jiancheng() {
        return g_jiancheng;
    }

    public void setG_jiancheng(String g_jiancheng) {
        this.g_jiancheng = g_jiancheng;
    }


}
