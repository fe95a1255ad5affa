/*
 * Holds five string values with a plain getter and setter for each. Nothing is checked or
 * converted, so any value, null included, is stored and returned as given.
 */
package org.oblator.com.entity;

/**
 * 代表信息
 */
public class D_Member_Info {
    /**
     * The fields have no access modifier, so code in the same package can read and write them
     * directly without going through the setters.
     */
    String sname;
    String stel;
    String stype;
    String scity;
    String dsid;

    public String getSname() {
        return sname;
    }



    public void setSname(String sname) {
        this.sname = sname;
    }



    @Override
    public String toString() {
        return "D_Member_Info [sname=" + sname + ", stel=" + stel + ", stype="
                + stype + ", scity=" + scity + ", dsid=" + dsid + "]";
    }


    public String getStel() {
        return stel;
    }



    public void setStel(String stel) {
        this.stel = stel;
    }



    public String getStype() {
        return stype;
    }



    public void setStype(String stype) {
        this.stype = stype;
    }



    public String getScity() {
        return scity;
    }



    public void setScity(String scity) {
        this.scity = scity;
    }



    public String getDsid() {
        return dsid;
    }



    public void setDsid(String dsid) {
        this.dsid = dsid;
    }
}
