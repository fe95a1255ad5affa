/*
 * Groups an int id, two double values, a boolean flag and five strings behind plain getters and
 * setters that do no validation.
 */
package org.oblator.com.entity;

/**
 * 司机信息
 */
public class DriverInfo {
    /**
     * Primitive fields default to 0, 0.0 and false, so an object whose setters were never called
     * cannot be told apart from one explicitly set to those values.
     */
    private int s_id;
    private String s_name;
    private double jingdu;
    private double weidu;
    private String s_touxiang;
    private String s_gonghao;
    private String s_tel;
    private String s_xiangxi;
    private boolean state;




    /**
     * Returns the boolean flag. The accessor uses the get prefix rather than is, so code that
     * looks up isState will not find it.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getS_name() {
        return s_name;
    }
    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public double getJingdu() {
        return jingdu;
    }

    public void setJingdu(double jingdu) {
        this.jingdu = jingdu;
    }

    public double getWeidu() {
        return weidu;
    }

    public void setWeidu(double weidu) {
        this.weidu = weidu;
    }

    public String getS_touxiang() {
        return s_touxiang;
    }

    public void setS_touxiang(String s_touxiang) {
        this.s_touxiang = s_touxiang;
    }

    public String getS_gonghao() {
        return s_gonghao;
    }

    public void setS_gonghao(String s_gonghao) {
        this.s_gonghao = s_gonghao;
    }

    public String getS_tel() {
        return s_tel;
    }

    public void setS_tel(String s_tel) {
        this.s_tel = s_tel;
    }

    public String getS_xiangxi() {
        return s_xiangxi;
    }

    public void setS_xiangxi(String s_xiangxi) {
        this.s_xiangxi = s_xiangxi;
    }

    /**
     * Lists all nine fields in declaration order. Doubles print in Java's default format, so an
     * unset coordinate value shows as 0.0.
     */
    @Override
    public String toString() {
        return "DriverInfo [s_id=" + s_id + ", s_name=" + s_name + ", jingdu="
                + jingdu + ", weidu=" + weidu + ", s_touxiang=" + s_touxiang
                + ", s_gonghao=" + s_gonghao + ", s_tel=" + s_tel
                + ", s_xiangxi=" + s_xiangxi + ", state=" + state + "]";
    }
}
