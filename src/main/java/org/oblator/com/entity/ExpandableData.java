/*
 * Pairs a name string with a list of TwoItem entries. Unlike most classes here it does not extend
 * Message, and the list is stored and returned by reference.
 */
package org.oblator.com.entity;

import java.util.List;

public class ExpandableData {
    private String name;//标题
    private List<TwoItem> list;//子标题

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TwoItem> getList() {
        return list;
    }

    public void setList(List<TwoItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ExpandableData [name=" + name + ", list=" + list + "]";
    }
}
