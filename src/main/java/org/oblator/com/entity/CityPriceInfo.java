/*
 * Extends Message with the fields of one pricing standard. Gson fills them from JSON, and
 * @SerializedName lets the JSON keys differ from the Java names. The amounts are BigDecimal, while
 * the waiting-related fields use int and float.
 */
package org.oblator.com.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CityPriceInfo extends Message {

    /**
     * The fields are public as well as wrapped in accessors, so callers can bypass the getters and
     * setters.
     */
    @SerializedName("jid")
    public String jid;//收费标准的id
    @SerializedName("jname")
    public String jName;//收费标准的名称
    @SerializedName("baoxianfei")
    public BigDecimal premium;//保险费
    public int type;//收费标准 0 按时收费 1 按公里
    @SerializedName("qibujia")
    public BigDecimal qiBuJia;//起步价
    @SerializedName("gonglishu")
    public BigDecimal gongLiShu;//公里数(0为按时收费)
    @SerializedName("mprice")
    public BigDecimal mPrice;//免费公里数后金额
    @SerializedName("mgonglishu")
    public BigDecimal mGongLiShu;// 免费公里数
    /**
     * freeTime and waitTime are int, so a key missing from the JSON leaves them 0.
     */
    @SerializedName("freetime")
    public int freeTime;//免费等待时间
    @SerializedName("waittime")
    public int waitTime;//超时多长时间
    /**
     * waitPrice is a float, unlike the BigDecimal amounts, so it carries binary rounding; 0.1f is
     * stored as about 0.100000001.
     */
    @SerializedName("waitjiage")
    public float waitPrice;//等待价格


    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * The accessors keep the field's lower-case letter after get or set (getjName, getmPrice,
     * getmGongLiShu); code that looks them up by name must use that spelling.
     */
    public String getjName() {
        return jName;
    }

    public void setjName(String jName) {
        this.jName = jName;
    }

    public BigDecimal getPremium() {
        return premium;
    }

    public void setPremium(BigDecimal premium) {
        this.premium = premium;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getQiBuJia() {
        return qiBuJia;
    }

    public void setQiBuJia(BigDecimal qiBuJia) {
        this.qiBuJia = qiBuJia;
    }

    public BigDecimal getGongLiShu() {
        return gongLiShu;
    }

    public void setGongLiShu(BigDecimal gongLiShu) {
        this.gongLiShu = gongLiShu;
    }

    public BigDecimal getmPrice() {
        return mPrice;
    }

    public void setmPrice(BigDecimal mPrice) {
        this.mPrice = mPrice;
    }

    public BigDecimal getmGongLiShu() {
        return mGongLiShu;
    }

    public void setmGongLiShu(BigDecimal mGongLiShu) {
        this.mGongLiShu = mGongLiShu;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public float getWaitPrice() {
        return waitPrice;
    }

    public void setWaitPrice(float waitPrice) {
        this.waitPrice = waitPrice;
    }

    @Override
    public String toString() {
        return "CityPriceInfo [jid=" + jid + ", jName=" + jName + ", premium=" + premium + ", type=" + type + ", qiBuJia=" + qiBuJia + ", gongLiShu=" + gongLiShu + ", mPrice=" + mPrice + ", mGongLiShu=" + mGongLiShu + ", freeTime=" + freeTime + ", waitTime=" + waitTime + ", waitPrice=" + waitPrice + "]";
    }

}
