/*
 * Holds three strings with plain getters and setters and does not extend Message. toString is
 * declared before the fields it prints, which Java allows. It prints s_name, d_state and
 * d_laiyuan, and shows null for any unset value.
 */
package org.oblator.com.entity;

/**
 * 代发中心
 */
public class MySendInfo {

    @Override
    public String toString() {
        return "MySendInfo [s_name=" + s_name + ", d_state=" + d_state
                + ", d_laiyuan=" + d_laiyuan + "]";
    }
    private String s_name;
    private String d_state;
    private String d_laiyuan;
    public String getS_name() {
        return s_name;
    }
    public void setS_name(String s_name) {
        this.s_name = s_name;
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
}
