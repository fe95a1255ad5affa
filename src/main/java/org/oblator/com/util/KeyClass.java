/*
 * A shared table of string keys and int request codes, used by screens, intents and stored
 * preferences so that the writer and the reader use the same text. Some keys share a value:
 * BUTTONVALUE and VALUE are both "value", so data saved under one is read back by the other.
 * USER_ID, USER_NAME, PASS_WORD and LOG_OUT hold the same preference keys that Constant reads.
 */
package org.oblator.com.util;

/**
 * Holds only constants; the request codes 1, 2 and 3 differ from one another, so each result can
 * be matched to its request.
 */
public class KeyClass {

    //拨打电话的请求码
    public static final int REQUEST_TEL = 1;

    /*** 消息缓存封装 */
    public static final String MESSAGES = "message";
    /**
     * 内容
     */
    public static final String CONTENT = "content";

    /**
     * Same text as VALUE below; writing both into one Bundle or Intent keeps only the later value.
     */
    public static final String BUTTONVALUE = "value";

    public static final String WEB_RIGHT = "web_right";//是否可以修改
    /**
     * 标题
     */
    public static final String TITLE = "title";
    /**
     * 作为通讯的对象存在
     */
    public static final String ENTITY = "entity";

    /** 缓存判断信息 **/
    public static final String LOG_OUT = "logG_out";

    /**
     * 快速跟单 新增时间
     */
    public static final String UNDER_THE_ONE_TIME = "under_the_one_time";
    /**
     * 请求起点类型
     */
    public static final int REQUEST_START = 3;

    /**
     * 距离
     */
    public static final String DISTANCE = "distance";

    /**
     * 计费类型
     */
    public static final String CHARGE_TYPE = "charge_type";

    /**
     * 添加权限码号
     */
    public static final int REQUEST_CODE = 2;

    /**
     * 地址
     */
    public static final String START_ADDRESS = "start_address";

    /**
     * 地址
     */
    public static final String END_ADDRESS = "end+address";

    /**
     * 基本值
     */
    public static final String SHOW = "show";

    /**
     * 基本值
     */
    public static final String VALUE = "value";

    /**
     * 标示
     */
    public static final String START = "state";

    /** 是否关联成功的 **/
    public static final String TAGB = "back";

    /** 获取图片 **/
    public static final String IMAGE = "image";

    /** 用户头像的key **/
    public static final String IMAGE_KEY = "image_key";

    /** 从界面过来的缓存信息 **/
    public static final String TAGSOCKET = "socket";

    /** 订单id **/
    public static final String ORDER_ID = "order_id";

    /** 用于区分等待 **/
    public static final String WAIT_TIME = "wait_for_time";

    /** 用于取消订单后返回列表进行刷新 **/
    public static final String TAGNUM = "back_number";

    /**用户账号**/
    public static final String USER_ID = "user_id";

    /**用户名称**/
    public static final String USER_NAME = "user_name";
    //用户密码
    public static final String PASS_WORD = "password";
    /**样图*/
    public static final String SAMPLE_GRAPH = "sample_graph";
    /**用于区分信息1为派单信息,2为司机抢单信息**/
    public static final String TAGI = "info";
    /**用于记录单号状态*/
    public static final String ORDER_STATE="order_state";
    /**定时或者普通订单 用于区分 */
    public static final String ORDER_TYPE="order_type";
    /**定位类型*/
    public static final String TYPE_LOCATION = "type_location";


    /**
     * A plain "type" key, separate from the prefixed TYPE_LOCATION and ORDER_TYPE keys.
     */
    public static final String TYPE = "type";

}
