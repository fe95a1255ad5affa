/*
 * Holds process-wide state in public static fields that any class may read and write, plus helpers
 * over one private SharedPreferences file named by SPALL. Getters such as getUserId load a null
 * field from that file once and keep it, so a value saved later with setSharedPreferences is not
 * seen until the field is reset. getSocket joins key, longitude, latitude and two state fields
 * into one comma-separated line. The three ImageOptions sets are built once, when the class loads.
 */
package org.oblator.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.Accident;
import org.oblator.com.entity.IndexAD;
import org.oblator.com.entity.LabelList;
import org.xutils.image.ImageOptions;

/**
 * 主要管理常量信息
 */
public class Constant {

	/*** 设置是否是开发模式 */
	public static boolean DEBUG = false;

	/*** 缓存sp的名字 */
	public static String SPALL = "all";

	/** 密钥 **/
	public static String thisKey = "YOUR_THIS_KEY";
	
	/**是否是一口价*/
	public static boolean date_time = false;
	
	/**
	 * Starts empty, and being public and non-final it can be both changed and replaced by any
	 * caller.
	 */
	public static List<LatLng> tempListLatLng = new ArrayList<LatLng>();

	public static List<Accident> driverPhotoList = new ArrayList<Accident>();
	public static List<Accident> carPhotoList = new ArrayList<Accident>();

	/**
	 * Starts as null rather than an empty list, so readers must check for null before iterating.
	 */
	public static List<IndexAD> listT = null;
	public static Bitmap bitmap;
	/** 用户账号 **/
	public static String userid;

	/**
	 * 用户类型 0,未认证,待提交修改 1,验证未通过 2,未提交资料 3,审核中
	 * 4.已认证未上传头像 5.已认证已上传头像 6.停用 99.默认已经认证
	 */
	public static int chargeType = 99;
	/** 总距离 **/
	public static float sumDistance = 1;
	public static float newSumDistance = 0;
	public static float rectifyDistance = 0;
	/** 整个语音的类型 **/
	public static int type;

	/** 是否被抢过单 **/
	public static String receiver = "1";

	/** socket头部 **/
	public static String key = "zys";

	/**是否登录了聊天服务器*/
	public static boolean socket_link =true;
	
	/** 抢单时，在一个小时内显示哪一种的派单策略，0、全部。1、不显示手动派单 **/
	public static int alike = 0;

	public static int utype;// 用户类型 0:司机 1:客户
	/** 用户名称 **/
	public static String username;

	/** 定位次数 **/
	public static int locationNumber = 0;

	/**支付品台钱*/
	public static int buydanquan = 0;
	/**自己是否有权限派单 1是*/
	public static int paidan = 0;
	/**是否是企业专线或者专车  1:企业 0:个人*/
	public static String sj_or_kh;
	/**是否可以派单费*/
	public static int paidanfei;
	/**是否有扫码支付权限*/
	public static int saoma;
	/**司机抢单是否锁定,锁定星级充足*/
	public static int inconformity;
	/**是否有统计权限*/
	public static int statistics_alike;
	/**判断网络检测是否有误*/
	public static boolean error = true;

	/** 主判断路径回归是否在主页 **/
	public static boolean routeState = true;

	/** 判断是由什么类型转成的工作状态 ***/
	public static boolean workstatus = false;

	/** 用户密码 **/
	public static String userpassword;

	/** 用户端是否被认证,0是没有通过 **/
	public static int renzheng = 0;

	/** 客服电话 **/
	public static String tel;

	public static String n_tel;

	/** 默认客服电话 **/
	public static String customer_Tel = "4000000000";

	/** 是否登录 **/
	public static String logOutIs;

	public static String jdrefresh;

	public static String listen_status;

	public static boolean userShow = true;

	/** 判断是否是工作状态 2为工作状态 **/
	public static String socket;
	public static String socket_url = "203.0.113.14";
	public static int socket_dk = 20480;

	/** 定位信息 */
	private static AMapLocation location = null;

	/**
	 * Every member is static, so the class is used without creating an instance.
	 */
	public Constant() {
	}

	/**
	 * Returns null until setLocation has received a non-null fix.
	 */
	public static AMapLocation getLocation() {
		return location;
	}

	public static void setLocation(AMapLocation l) {
		// A null argument is ignored, so the last known fix survives an empty update and this
		// setter can never clear it back to null.
		if (l != null) {
			location = l;
		}
	}

	/** 用于知道当前城市内 **/
	public static String cityinfo = "";
	/** 用于知道当前省份内 **/
	public static String proviceinfo = "";
	/** 当前经纬度及地址 **/
	public static String lng = "";
	public static String lat = "";
	public static String address = "";

	/** 创建socket **/
	public static String getSocket(Context context, String lng, String lat) {
		// With key "zys", lng "120.1" and lat "30.2" this returns "zys,120.1,30.2,x0,x0".
		return key + "," + lng + "," + lat + ",x0" + ",x0";
	}

	/** 创建socket **/
	public static String getSocket(Context context, String lng, String lat,
			String state, String scanning) {
		// Null state or scanning falls back to x0, the same value the shorter overload writes, so
		// both produce five fields; a null lng or lat is not replaced and appears as the text
		// null.
		if (state == null) {
			state = "x0";
		}
		if (scanning == null) {
			scanning = "x0";
		}
		return key + "," + lng + "," + lat + "," + state + "," + scanning;
	}

	/** 获取用户账号 **/
	public static String getUserId(Context context) {
		// The stored user_id is read only while the field is null; once loaded the cached value
		// wins, and a missing key returns null so the next call reads again.
		if (userid == null) {
			userid = Constant.SharedPreferences(context, "user_id");
		}
		return userid;
	}

	/** 获取用户名称 **/
	public static String getUserName(Context context) {
		if (username == null) {
			username = Constant.SharedPreferences(context, "user_name");
		}
		return username;
	}

	/** 获取用户密码 **/
	public static String getUserPwd(Context context) {
		if (userpassword == null) {
			userpassword = Constant.SharedPreferences(context, "password");
		}
		return userpassword;
	}

	/**
	 * Same lazy pattern for the logG_out key, which is the same text as KeyClass.LOG_OUT.
	 */
	public static String getLonOut(Context context) {
		if (logOutIs == null) {
			logOutIs = Constant.SharedPreferences(context, "logG_out");
		}
		return logOutIs;
	}

	/** 开始事师后计算后所需要的经纬度 **/
	public static List<LatLng> orderTracelist = new ArrayList<LatLng>();

	/**接单之后判断标志*/
	public static boolean waitFor = false;
	public static long waitTimeGG = 0,waitTimeOrderGG = 0,waitTimeOrderTime = 0;
	public static boolean waitForGG = false,waitForOrderGG = false,inDriver = false,waitForOrderGGTime=false;
	/**是否正常添加距离*/
	public static boolean distanceState = false;
	/**临时等待时间*/
	public static long waitTime=0;

	// 用于存spKey
	public static SharedPreferences.Editor SharedPreferences(Context context) {
		// Returns a fresh Editor on the shared file; nothing is saved until the caller calls
		// commit or apply on it.
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.edit();

	}

	public static boolean setSharedPreferences(Context context, String key,
			String value) {
		// commit writes synchronously and returns false when the write fails; saving the same key
		// again overwrites the earlier value.
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	public static boolean setSharedPreferences(Context context, String key,
			int value) {
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}
	/**添加sp为Long*/
	public static boolean setSharedPreferencesLong(Context context, String key,
											 Long value) {
		// putLong takes a primitive, so a null Long argument throws NullPointerException when
		// unboxed.
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.edit().putLong(key, value).commit();
	}
	/**获取sp中的Long*/
	public static Long SharedPreferencesGetLong(Context context, String key) {
		// A missing key yields 0, so an absent entry and a stored zero look the same.
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.getLong(key, 0);
	}
	// 用于取SpValue
	public static String SharedPreferences(Context context, String key) {
		// A missing key yields null, which lets the lazy getters above retry on their next call.
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/**
	 * A missing key yields 0; reading a key that was stored as a string throws ClassCastException.
	 */
	public static int getIntSharedPreferences(Context context, String key) {
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.getInt(key, 0);
	}

	/**
	 * Removes one key and commits; cached fields such as userid keep their old values until reset
	 * separately.
	 */
	public static boolean removeSharedPreferences(Context context, String key) {
		return context.getSharedPreferences(SPALL, Context.MODE_PRIVATE)
				.edit().remove(key).commit();
	}

	/**
	 * A new formatter is built on each call, so callers never share one SimpleDateFormat instance.
	 */
	public static SimpleDateFormat getSimpleDate(String str) {
		return new SimpleDateFormat(str);
	}

	/**
	 * Also a new instance per call; a pattern such as "0.00" formats 3.14159 as 3.14.
	 */
	public static DecimalFormat getDecimal(String style) {
		return new DecimalFormat(style);
	}

	/** 设置网页的域名 **/
	public static String url = "http://apph5.service.example";
	public static List<String> city = new ArrayList<String>();
	/** 标签列表 **/
	public static List<LabelList> label = new ArrayList<LabelList>();
	/**指定域名*/
	 public static String WebServiceURL = "http://jk2.service.example/data.asmx";
	public static String arch_url = "http://quan.service.example/quan.htm";
	/** 圆形头像图片加载配置 **/
	public static ImageOptions options = new ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.app_icon)
			.setFailureDrawableId(R.drawable.app_icon).setUseMemCache(true)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setCircular(true).setIgnoreGif(false).build();
/**广告取消掉缓冲效果，可用于普通加载图片**/
	public static ImageOptions ggoptions = new ImageOptions.Builder()
			.setUseMemCache(true) // 使用缓存
			.setCircular(false) // 不裁剪成圆形图
			.setIgnoreGif(false) // 是否忽略gif图片
			.build();
	/***
	 * 放大之后的值
	 * */
	public static ImageOptions optionhd = new ImageOptions.Builder()
			.setUseMemCache(true)
			.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
			.setIgnoreGif(false)
			.build();

	/***
	 * 是否需要评论
	 */
	public static boolean ispinglun=false;
	/***
	 * 这个字段判断是否是扫码支付还是微信支付  0是微信支付  1是扫码  cancel是取消 orderTime1是时间段订单,2是时长订单 3是燃减明细
	 * orderTime2时间段订单成功
	 * */
	public static int pd_zf = 0;

	/** 支付状态 **/
	public static int pay = 0;
	
	/****微信支付*/
	
	//商户号
		public static final String MCH_ID = "YOUR_MCH_ID";
		//API的叫法是：商户密钥(32位)，是在商户后台中自己设置的
		public static final String API_KEY="YOUR_API_KEY";
		//appid
		public static final String APP_ID="YOUR_WECHAT_APP_ID";
		//错误代码说明
		public static int errCode=-1;
	
}
