/*
 * Wraps a list of MyOrderInfo on top of Message. The list is stored and returned by reference, and
 * toString prints only the list.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 订单列表
 */
public class MyOrderList extends Message{

    @Override
    public String toString() {
        return "MyOrderList [list=" + list + "]";
    }
    private List<MyOrderInfo> list;

    public List<MyOrderInfo> getList() {
        return list;
    }

    public void setList(List<MyOrderInfo> list) {
        this.list = list;
    }
}
