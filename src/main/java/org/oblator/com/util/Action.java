package org.oblator.com.util;

/**此类专项管理ACTION,避免重复*/
public class Action {

    /**跟单*/
    public static final String ACTION_SINGLE = "action_single";
    
    /** 立即支付 **/
	public static final String ACTION_PAY = "action.pay";
	
	/** 取消订单**/
	public static final String ACTION_CANCEL = "action_cancel";
	
	/**已接单*/
	public static final String ACTION_ORDER_RECEIVING="action_order_receiving";
	
}
