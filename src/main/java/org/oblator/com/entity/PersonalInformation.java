/*
 * Holds eighteen values on top of Message: seventeen strings and the single int ziyoutype. Each
 * has a plain getter and setter that store and return exactly what they are given, with no
 * trimming, format checks or defaults. So idnumber, addtime and the other text values keep
 * whatever form the writer supplied. Unset strings are null and ziyoutype is 0.
 */
package org.oblator.com.entity;

/**
 * 个人信息
 */
public class PersonalInformation extends Message{

    /**
     * The fields are private, so unlike PersonalCenterinfo, all access goes through the accessors
     * below.
     */
    private String jztype;
    private String dangan;
    private String addtime;
    private String jingyan;
    private String name;
    private String sex;
    private String xueli;
    private String hangye;
    private String zhiye;
    private String gstype;
    /**
     * idnumber is kept as a String, so leading zeros or letters in the value survive. Nothing here
     * checks its length or format.
     */
    private String idnumber;
    /**
     * The only primitive field. It reads 0 until setZiyoutype runs, so 0 cannot be told apart from
     * an unset value.
     */
    private int ziyoutype;
    private String chexing;
    private String paizhao;
    private String paidang;
    private String chudeng;
    private String qidong;
    private String paitou;

    /**
     * Prints all eighteen fields in declaration order, idnumber included, so the result carries
     * every stored value verbatim. It does not include Message's state.
     */
    @Override
    public String toString() {
        return "PersonalInformation [jztype=" + jztype + ", dangan=" + dangan
                + ", addtime=" + addtime + ", jingyan=" + jingyan + ", name="
                + name + ", sex=" + sex + ", xueli=" + xueli + ", hangye="
                + hangye + ", zhiye=" + zhiye + ", gstype=" + gstype
                + ", idnumber=" + idnumber + ", ziyoutype=" + ziyoutype
                + ", chexing=" + chexing + ", paizhao=" + paizhao
                + ", paidang=" + paidang + ", chudeng=" + chudeng + ", qidong="
                + qidong + ", paitou=" + paitou + "]";
    }

    public String getPaitou() {
        return paitou;
    }

    public void setPaitou(String paitou) {
        this.paitou = paitou;
    }

    public String getJztype() {
        return jztype;
    }

    public void setJztype(String jztype) {
        this.jztype = jztype;
    }

    public String getDangan() {
        return dangan;
    }

    public void setDangan(String dangan) {
        this.dangan = dangan;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getJingyan() {
        return jingyan;
    }

    public void setJingyan(String jingyan) {
        this.jingyan = jingyan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getHangye() {
        return hangye;
    }

    public void setHangye(String hangye) {
        this.hangye = hangye;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public String getGstype() {
        return gstype;
    }

    public void setGstype(String gstype) {
        this.gstype = gstype;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    /**
     * Returns the int as stored. Callers that treat it like the neighbouring String getters must
     * convert it themselves.
     */
    public int getZiyoutype() {
        return ziyoutype;
    }

    public void setZiyoutype(int ziyoutype) {
        this.ziyoutype = ziyoutype;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getPaizhao() {
        return paizhao;
    }

    public void setPaizhao(String paizhao) {
        this.paizhao = paizhao;
    }

    public String getPaidang() {
        return paidang;
    }

    public void setPaidang(String paidang) {
        this.paidang = paidang;
    }

    public String getChudeng() {
        return chudeng;
    }

    public void setChudeng(String chudeng) {
        this.chudeng = chudeng;
    }

    public String getQidong() {
        return qidong;
    }

    public void setQidong(String qidong) {
        this.qidong = qidong;
    }
}
