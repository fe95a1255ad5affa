/*
 * Extends Message with five String totals and a list of AccountInfo entries. Every field has a
 * getter and setter, and toString prints all six.
 */
package org.oblator.com.entity;

import java.util.List;

public class AccountList extends Message {

	/**
	 * All five scalar fields are String, so their numbers must be parsed before any arithmetic or
	 * comparison.
	 */
	private String all_money;
	private String balance;
	private String withdrawcash;
    private String sertime;
    private String yuemoney;

    public String getYuemoney() {
        return yuemoney;
    }

    public void setYuemoney(String yuemoney) {
        this.yuemoney = yuemoney;
    }

    public String getSertime() {
		return sertime;
	}
	public void setSertime(String sertime) {
		this.sertime = sertime;
	}
	/**
	 * An ordinary instance field even though it sits among the methods; it stays null until
	 * setList is called.
	 */
	private List<AccountInfo> list;

	public String getAll_money() {
		return all_money;
	}
	@Override
	public String toString() {
		return "AccountList [all_money=" + all_money + ", balance=" + balance + ", withdrawcash=" + withdrawcash + ", sertime=" + sertime + ", yuemoney=" + yuemoney + ", list=" + list + "]";
	}
	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getWithdrawcash() {
		return withdrawcash;
	}
	public void setWithdrawcash(String withdrawcash) {
		this.withdrawcash = withdrawcash;
	}
	public List<AccountInfo> getList() {
		return list;
	}
	public void setList(List<AccountInfo> list) {
		this.list = list;
	}
	
}
