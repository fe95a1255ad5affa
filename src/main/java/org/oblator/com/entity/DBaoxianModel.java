/*
 * Extends Message with a boolean flag, a text end time and a list of DBaoXianInfo, all public and
 * also exposed through getters and setters.
 */
package org.oblator.com.entity;

import java.util.List;

public class DBaoxianModel extends Message {
    public boolean isbuybaoxian;
    public String endtime;

    /**
     * Named isIsbuybaoxian because the field already starts with "is"; bean tools see the property
     * as isbuybaoxian.
     */
    public boolean isIsbuybaoxian() {
        return isbuybaoxian;
    }

    public void setIsbuybaoxian(boolean isbuybaoxian) {
        this.isbuybaoxian = isbuybaoxian;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * An ordinary field even though it is declared after the other accessors; null until set.
     */
    public List<DBaoXianInfo> baoxian_list;

    public List<DBaoXianInfo> getBaoxian_list() {
        return baoxian_list;
    }

    public void setBaoxian_list(List<DBaoXianInfo> baoxian_list) {
        this.baoxian_list = baoxian_list;
    }

    @Override
    public String toString() {
        return "DBaoxianModel [isbuybaoxian=" + isbuybaoxian +", endtime="+endtime+ ", baoxian_list=" + baoxian_list + "]";
    }
}
