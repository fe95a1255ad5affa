/*
 * Wraps a single list of HistoricalContactsInfo on top of Message. toString prints only that list
 * and none of the state inherited from Message.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 历史联系人列表
 */
public class HistoricalContactsList extends Message {

    @Override
    public String toString() {
        return "HistoricalContactsList [list=" + list + "]";
    }

    private List<HistoricalContactsInfo> list;

    public List<HistoricalContactsInfo> getList() {
        return list;
    }

    public void setList(List<HistoricalContactsInfo> list) {
        this.list = list;
    }
}
