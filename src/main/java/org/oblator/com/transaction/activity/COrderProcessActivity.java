/*
 * Tracks a customer's placed order from waiting for a driver, through acceptance and service, to
 * payment and rating. The launching intent's order id is saved in shared preferences under
 * "order_id", and every web call and socket message reads it back from there. Broadcasts drive the
 * waiting phase. Once a driver is known, each location fix polls the driver's position, and the
 * status type returned with it goes to onState, which switches the title, buttons and panels.
 * updateViews handles results by the same codes (0, 3, 4, 5, 6) that the BaseAsynTask calls are
 * built with, while the plain AsyncTasks handle their own results. Payment outcome is picked up in
 * onResume through the shared Constant.pay and Constant.errCode fields.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.CDriverInfo;
import org.oblator.com.entity.COrderInfo;
import org.oblator.com.entity.CancelReason;
import org.oblator.com.entity.DriverLocation;
import org.oblator.com.entity.JLatLng;
import org.oblator.com.entity.Message;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Utils;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线下单
 * 
 */
@ContentView(R.layout.c_order_process)
public class COrderProcessActivity extends PayActivity implements AsyncUpdate,
		AMapLocationListener, LocationSource {
	@ViewInject(R.id.name)
	private TextView name;// 司机名字
	@ViewInject(R.id.number)
	private TextView number;// 司机工号
	@ViewInject(R.id.time)
	private TextView time;// 服务次数
	@ViewInject(R.id.money)
	private TextView money;// 消费金额
	@ViewInject(R.id.loading_time)
	private TextView loading_time;// 等待接单时间
	@ViewInject(R.id.rb)
	private RatingBar rb;

	@ViewInject(R.id.weixin)
	private Button weixin;// 微信支付

	@ViewInject(R.id.rb_xz)
	private RatingBar ratingBar;

	/**
	 * Last order fetched by getOrderInfo or getOrderInfoYesPay; the WeChat pay branch reads its
	 * money, so it stays null until one of those calls has returned.
	 */
	private COrderInfo cOrderInfo;
	/**
	 * Set once a driver has accepted (from the intent's "state" extra or the accept broadcast);
	 * only while true does onLocationChanged poll the driver position.
	 */
	private boolean stateOrder;
	private String tel;
	/**
	 * Latest status passed to onState, starting at 0; onAction uses it to choose between
	 * cancelling (0 to 2) and complaining (3 and up).
	 */
	private int type;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Camera-follow counter; see the camera change listener in onWeb.
	 */
	private int fixed = 0;
	/**
	 * Route overlay from the last track result; removed and rebuilt whenever a new track arrives.
	 */
	private TraceOverlay traceOverlay = null;
	@ViewInject(R.id.state)
	private TextView state;// 支付方式
	@ViewInject(R.id.info)
	private LinearLayout info;// 司机信息
	@ViewInject(R.id.order_end)
	private LinearLayout order_end;// 支付信息
	@ViewInject(R.id.order_start)
	private LinearLayout order_start;// 等待接单
	@ViewInject(R.id.ping_jia)
	private LinearLayout ping_jia;// 评价
	@ViewInject(R.id.right_button)
	private TextView right_button;// 评价

	/**
	 * The receiver is registered before init so the accept and cancel broadcasts are caught from
	 * the start, and the map view gets onCreate before onWeb asks it for the map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		onTopNavigation();
		onIntentFilter();
		// Drops any order id left from an earlier order before init stores the one from this
		// intent.
		clear();
		init();
		onWeb();
	}

	/**
	 * 清除缓存
	 */
	private void clear() {
		SharedPreferences.Editor editor = Constant.SharedPreferences(getActivity());
		editor.remove("order_id");
		editor.commit();
	}

	@Override
	protected void init() {
		title.setText("已下单");
		right.setVisibility(View.VISIBLE);
		right.setText("取消");
		order_start.setVisibility(View.VISIBLE);
		order_end.setVisibility(View.GONE);
		info.setVisibility(View.GONE);
		Intent intent = getIntent();
		SharedPreferences.Editor editor = Constant.SharedPreferences(getActivity());
		editor.putString("order_id", intent.getStringExtra("order_id"));
		editor.commit();
		// A true "state" extra means a driver is already assigned, so the wait flag is off and
		// driver info is fetched at once; otherwise the shared wait flag is raised for the
		// countdown.
		if (intent.getBooleanExtra("state", false)) {
			Constant.waitForOrderGG = false;
			stateOrder = true;
			getDriverInfo();
		} else {
			Constant.waitForOrderGG = true;
		}
		// Every rating change sends the star value for the stored order with an empty third
		// argument; the reply is shown by updateViews case 5.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, final float rating,
					boolean fromUser) {
				new BaseAsynTask(COrderProcessActivity.this, getActivity(),
						5, false) {
					protected Object doInBackground(Object... params) {
						Object object = null;
						// A thrown exception leaves object null, which the result handler reports
						// with the parameterless showMessage; the other background calls here
						// follow the same pattern.
						try {
							object = WebService.evaluationStar(
									Constant.SharedPreferences(getActivity(),
											"order_id"),
									String.valueOf(rating), "");
						} catch (Exception e) {
						}
						return object;
					}
				}.execute();
			}
		});

	}

	/**
	 * Zooms to 15 at once, then recentres on Constant.getLocation() at zoom 14 when the map has
	 * loaded, and starts continuous location updates.
	 */
	private void onWeb() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
		aMap.animateCamera(CameraUpdateFactory.zoomTo(15.0F));
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()),
						14.0F));
			}
		});
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Any finished camera move, including ones this class animates, sets fixed to -2,
				// and each location fix while a driver is assigned adds one. The car therefore
				// pulls the camera only once two fixes have come in since the last move: -2, then
				// -1, then 0.
				fixed = -2;
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}
		});
		startLocation();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon));
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
		// With this activity as location source, the map calls activate and deactivate, and fixes
		// reach it through mListener in onLocationChanged.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		myLocationStyle.myLocationType(1);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * 获取司机信息
	 */
	private void getDriverInfo() {
		new BaseAsynTask(this, getActivity(), 0, false) {
			protected Object doInBackground(Object... params) {
				Object object = null;
				try {
					object = WebService.getDriverInfo(Constant
							.SharedPreferences(getActivity(),
									"order_id"));
				} catch (Exception e) {
				}
				return object;
			}
		}.execute();
	}

	/**
	 * 获取轨迹
	 */
	private void getTrack() {
		new BaseAsynTask(this, getActivity(), 6, false) {

			@SuppressWarnings("serial")
			@Override
			protected Object doInBackground(Object... params) {
				Object object = null;
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("did",
							Constant.SharedPreferences(getActivity(),
									"order_id"));
					// The anonymous TypeToken subclass captures the generic type
					// BaseListT<JLatLng>, which a plain class literal cannot express; it is also
					// why the serial warning is suppressed.
					Type type = new TypeToken<BaseListT<JLatLng>>() {
					}.getType();
					object = WebService.onGetLists(map, "gettrack", type);
				} catch (Exception e) {
				}
				return object;
			}
		}.execute();
	}

	/**
	 * 根据did查询一个司机坐标
	 */
	private void getDriverPosition() {
		new AsyncTask<Void, Void, DriverLocation>() {

			@Override
			protected DriverLocation doInBackground(Void... params) {
				DriverLocation driverLocation = null;
				try {
					driverLocation = WebService.getDriverPosition(Constant
							.SharedPreferences(getActivity(),
									"order_id"));
				} catch (Exception e) {

				}
				return driverLocation;
			}

			@Override
			protected void onPostExecute(DriverLocation result) {
				if (result != null) {
					if (result.isBack()) {
						if (marker != null) {
							marker.remove();
						}
						if (aMap != null) {
							// Below status 3 the marker uses icon argument 0. From status 3 on,
							// the car icon is used, but longitudes of 0 or 1 are not drawn.
							if (result.getType() < 3) {
								marker = Utils.addMarker(aMap, new LatLng(
										result.getWeidu(), result.getJingdu()),
										getActivity(), 0, 0.5f, 1);
							} else {
								if (result.getJingdu() != 0
										&& result.getJingdu() != 1) {
									marker = Utils.addMarker(
											aMap,
											new LatLng(result.getWeidu(), result
													.getJingdu()),
											getActivity(),
											R.drawable.car_location, 0.5f, 1);

									if (fixed >= 0) {
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(new LatLng(result
														.getWeidu(), result
														.getJingdu())));
									}
								}
							}
						}
						// onState runs on every poll, so status 4 re-fetches the amount about
						// every 3 seconds; trackState keeps the track fetch to once.
						onState(result.getType());

						// With status 4 and longitude 1, the button text is set back to 微信支付,
						// which is the text onAction requires before it starts a payment.
						if (result.getType() == 4 && result.getJingdu() == 1) {
							getOrderInfo();
							weixin.setBackgroundResource(R.drawable.bottom_in);
							weixin.setText("微信支付");
						}
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 获取订单金额
	 */
	private void getOrderInfo() {
		new AsyncTask<Void, Void, COrderInfo>() {
			@Override
			protected COrderInfo doInBackground(Void... params) {
				COrderInfo cOrderInfo = null;
				try {
					cOrderInfo = WebService.getCOrderInfo(Constant
							.SharedPreferences(getActivity(),
									"order_id"));
				} catch (Exception e) {

				}
				return cOrderInfo;
			}

			@Override
			protected void onPostExecute(COrderInfo result) {
				if (result != null) {
					cOrderInfo = result;
					if (cOrderInfo.isBack()) {
						money.setText(cOrderInfo.getMoney() + "元");
					} else {
						JJApplication.showMessage(cOrderInfo.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 获取支付金额
	 */
	private void getOrderInfoYesPay() {
		new AsyncTask<Void, Void, COrderInfo>() {
			@Override
			protected COrderInfo doInBackground(Void... params) {
				COrderInfo cOrderInfo = null;
				try {
					cOrderInfo = WebService.getOrderInfoYesPay(Constant
							.SharedPreferences(getActivity(),
									"order_id"));
				} catch (Exception e) {

				}
				return cOrderInfo;
			}

			@Override
			protected void onPostExecute(COrderInfo result) {
				if (result != null) {
					cOrderInfo = result;
					if (cOrderInfo.isBack()) {
						money.setText(cOrderInfo.getMoney() + "元");
						if (cOrderInfo.getZhifu() == 1) {
							state.setText("线上支付");
						} else if (cOrderInfo.getZhifu() == 2) {
							state.setText("师傅代付");
						} else if (cOrderInfo.getZhifu() == 3) {
							state.setText("扫码支付");
						}

					} else {
						JJApplication.showMessage(cOrderInfo.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateViews(int code, Object object) {
		switch (code) {
		// Any non-null driver result hides the waiting panel and starts position polling, even
		// when isBack is false.
		case 0:
			if (object != null) {
				order_start.setVisibility(View.GONE);
				info.setVisibility(View.VISIBLE);
				CDriverInfo cDriverInfo = (CDriverInfo) object;
				if (cDriverInfo.isBack()) {
					title.setText("司机已接单");
					name.setText(cDriverInfo.getSname());
					time.setText("已成功服务" + cDriverInfo.getScishu() + "次");
					tel = cDriverInfo.getStel();// 司机号码
					number.setText("工号" + cDriverInfo.getSgonghao());
					rb.setRating(cDriverInfo.getSpingfen());
				} else {
					JJApplication.showMessage(cDriverInfo.getMessage());
				}
				getDriverPosition();
			} else {
				JJApplication.showMessage();
			}
			break;
		// The first point gets a start marker and the last an end marker, and every point joins
		// the polyline; with 3 points, index 0 is start, 2 is end, and all 3 are drawn. A single
		// point gets only the start marker because the branches are else-if.
		case 6:// 轨迹
			if (object != null) {
				BaseListT<JLatLng> beans = (BaseListT<JLatLng>) object;
				if (beans.isBack()) {
					if (traceOverlay != null) {
						traceOverlay.remove();
					}
					traceOverlay = new TraceOverlay(aMap);
					List<LatLng> list = new ArrayList<LatLng>();
					for (int i = 0; i < beans.getList().size(); i++) {
						JLatLng jLatLng = beans.getList().get(i);
						if (i == 0) {// 第一个
							Utils.addMarker(aMap, new LatLng(
									jLatLng.getLat(), jLatLng.getLng()),
									getActivity(), R.drawable.start, 0.5f, 1);
						} else if (i == beans.getList().size() - 1) {
							Utils.addMarker(aMap, new LatLng(
									jLatLng.getLat(), jLatLng.getLng()),
									getActivity(), R.drawable.end, 0.5f, 1);
						}
						list.add(new LatLng(jLatLng.getLat(), jLatLng.getLng()));
					}
					traceOverlay.add(list);
					traceOverlay.zoopToSpan();
				} else {
					JJApplication.showMessage(beans.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		// Both branches show the server's message; only the null case differs.
		case 3:// 投诉
			if (object != null) {
				Message message = (Message) object;
				if (message.isBack()) {
					JJApplication.showMessage(message.getMessage());
				} else {
					JJApplication.showMessage(message.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		case 4:// 根据类型获取取消原因
			if (object != null) {
				CancelReason cancelReason = (CancelReason) object;
				if (cancelReason.isBack()) {
					onCancelOk(cancelReason.getList());
				} else {
					JJApplication.showMessage(cancelReason.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		case 5:// 评价
			if (object != null) {
				Message message = (Message) object;
				if (message.isBack()) {
					JJApplication.showMessage(message.getMessage());
				} else {
					JJApplication.showMessage(message.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		}
	}

	/**
	 * 设置取消原因
	 * 
	 * @param list
	 */
	private void onCancelOk(List<CancelReason.Cancel> list) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("取消原因");
		final List<String> list_string = new ArrayList<String>();
		for (CancelReason.Cancel cancel : list) {
			list_string.add(cancel.getCancelreason());
		}
		alertDialog.setAdapter(list_string);
		alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					boolean isCancel = IndexActivty.iBackService
							.sendMessage(Constant.getSocket(
									getActivity(),
									"quxiao",
									Constant.SharedPreferences(getActivity(),
											"order_id"), "1", list_string
											.get(position)));
					alertDialog.dismiss();
					if (isCancel) {
						waitForNo();
						JJApplication.showMessage("取消订单成功！");
						finish();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 根据type改变状态
	 * 
	 * @param type
	 */
	private void onState(int type) {
		this.type = type;
		switch (type) {
		case 0:
			title.setText("已下单");
			break;
		case 1:
			title.setText("已接单");
			break;
		case 2:
			title.setText("已就位");
			break;
		// From here the right button turns into complaint and right_button into rating, matching
		// the type checks in onAction.
		case 3:
			title.setText("正在服务");
			right.setText("投诉");
			right_button.setText("评价师傅");
			break;
		case 4:
			title.setText("结束服务");
			// trackState makes the route load only the first time status 4 is seen, although
			// onState is called on every poll.
			if (trackState) {
				getTrack();
				trackState = false;
			}
			getOrderInfo();
			info.setVisibility(View.GONE);
			order_end.setVisibility(View.VISIBLE);
			right.setText("投诉");
			break;
		case 5:
			title.setText("结束服务");
			getOrderInfoYesPay();
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's minimum size first.
			Drawable drawable = getResources().getDrawable(
					R.drawable.gou_xuanze2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			state.setCompoundDrawables(drawable, null, null, null);
			state.setCompoundDrawablePadding(1);
			state.setPadding(0, 0, 0, 0);
			state.setVisibility(View.VISIBLE);
			weixin.setVisibility(View.GONE);
			ping_jia.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			order_end.setVisibility(View.VISIBLE);
			right.setText("投诉");
			break;
		}

	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			if (type <= 2) {
				onCancelOk();
			} else {
				onComplaint();
			}
			break;
		// At status 3 the button opens rating; at any other status it dials the driver's number
		// from the driver info, and any failure there is ignored.
		case R.id.right_button:
			if (type == 3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CExpandableActivity.class);
				startActivity(intent);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + tel.trim()));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.details:// 查看明细
			Intent intent = new Intent();
			intent.setClass(getActivity(), Sendingle_DetailAcity.class);
			intent.putExtra("number", Constant.SharedPreferences(getActivity(), "order_id"));
			intent.putExtra("ispingjia", "5");
			startActivity(intent);
			break;
		// Needs a located city and the button text 微信支付, which getDriverPosition restores.
		// Constant.pay = 1 tells onResume to read the result. total_fee is in fen, so 35.50 yuan
		// becomes 3550.00. cOrderInfo must already be loaded.
		case R.id.weixin:// 微信支付
			if (Constant.getLocation() != null) {
				if (weixin.getText().toString().equals("微信支付")) {
					loadingDialogShow(false);
					Constant.pay = 1;
					json.setSid(Constant.SharedPreferences(getActivity(), "order_id"));
					json.setBody("代驾费");
					json.setNumber(String.valueOf(cOrderInfo.getMoney()));
					json.setArea(Constant.getLocation().getCity());
					json.setTotal_fee(cOrderInfo.getMoney().multiply(
							new BigDecimal("100")));
					new GetPrepayIdTask().execute();// 开始付款现实后台通过签名数据向微信发起统一下单请求，由服务器向微信后台发起统一下单请求后将返回结果返回至客户端
				} else {
					JJApplication.showMessage("等待师傅确认！");
				}

			} else {
				JJApplication.showMessage("定位当前城市失败!");
			}
			break;
		case R.id.ok://完成订单
			onOk();
			break;
		case R.id.pj://评价
			Intent pj_intent = new Intent();
			pj_intent.setClass(getActivity(), CExpandableActivity.class);
			startActivity(pj_intent);
			break;
		}
	}

	/**
	 * 确认订单成功弹窗
	 */
	private void onOk() {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("完成");
		alertDialog.setMessage("订单已完成");
		alertDialog.setButtonText(alertDialog.button_left, "返回首页");
		alertDialog.setButtonText(alertDialog.button_right, "前去领券");
		alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				finish();
			}
		});
		alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra(
							"URL",
							Constant.arch_url + "?tel="
									+ Constant.getUserName(getActivity())
									+ "&city="
									+ Constant.getLocation().getCity());
					startActivity(intent);
				} catch (Exception e) {
				}
				alertDialog.dismiss();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		if (Constant.pay == 1) {
			Constant.pay = 0;// 修改状态
			switch (Constant.errCode) {
			case -2:
				payBack("用户取消,是否继续支付？", Constant.errCode);
				break;
			case 0:
				try {
					// On success the server is told through a "zhifu" socket message, and the
					// success dialog appears only if that send returns true.
					boolean isPay = IndexActivty.iBackService
							.sendMessage(Constant.getSocket(
									getActivity(),
									"zhifu",
									Constant.SharedPreferences(getActivity(),
											"order_id"), "0", "x0"));
					if (isPay) {
						payBack("支付成功！", Constant.errCode);
					}

				} catch (RemoteException e) {
					e.printStackTrace();

				}
				break;
			case -1:
				payBack("支付失败,是否继续支付？", Constant.errCode);
				break;
			}
		}
		super.onResume();
	}

	/**
	 * 支付确认
	 * 
	 * @param message
	 *            成功失败信息
	 * @param errCode
	 *            返回错误码
	 */
	private void payBack(String message, final int errCode) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("支付结果");
		alertDialog.setMessage(message);
		alertDialog.setButtonText(alertDialog.button_left, "确认");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				switch (errCode) {
				case 0:
					finish();
					break;
				case -1:

					break;
				case -2:
					break;
				}
			}
		});
		alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				switch (errCode) {
				case 0:
					finish();
					break;
				case -1:

					break;
				case -2:

					break;
				}
			}
		});
	}

	/**
	 * 投诉
	 */
	private void onComplaint() {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("投诉");
		alertDialog.setVisibility();
		alertDialog.editText.setHint("请填写您的投诉内容，我们将快速处理");
		alertDialog.setButtonText(alertDialog.button_left, "提交");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 先取出投诉内容：dismiss() 会清空 editText，而 doInBackground 在它之后才执行
				final String txt = alertDialog.editText.getText().toString();
				new BaseAsynTask(COrderProcessActivity.this, getActivity(),
						3, false) {
					@Override
					protected Object doInBackground(Object... params) {
						Object object = null;
						try {
							object = WebService.sumbitComplaint(
									Constant.SharedPreferences(getActivity(),
											"order_id"),
									txt);
						} catch (Exception e) {
						}
						return object;
					}
				}.execute();
				alertDialog.dismiss();
			}
		});
		alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 获取取消原因
	 */
	private void onCancelOk() {
		new BaseAsynTask(this, getActivity(), 4, false) {
			@Override
			protected Object doInBackground(Object... params) {
				Object object = null;
				try {
					object = WebService.onWebCancel(Constant.SharedPreferences(
							getActivity(), "order_id"), Constant
							.getUserId(getApplicationContext()));
				} catch (Exception e) {
				}
				return object;
			}
		}.execute();
	}

	/**
	 * 注册广播接收定时信息
	 */
	private void onIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.waitTimeOrder");// 等待接单计时信息
		filter.addAction("action_order_receiving");// 接单信息
		filter.addAction("action_cancel");// 取消订单信息
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRefreshBroadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRefreshBroadcastReceiver, filter);
		}
	}

	/**
	 * wait_for_time is the seconds already waited, defaulting to 0. Up to 30 the remaining count
	 * is shown, so 12 shows 18; past 30 the wait state is cleared and the screen closes.
	 * Acceptance sets stateOrder, which starts position polling.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.waitTimeOrder")) {// 等待接单倒计时，超过30秒仍无人接单则结束
				long time = intent.getLongExtra("wait_for_time", 0);
				if (time <= 30) {
					Spanned spanned = Html.fromHtml("等待司机接单"
							+ "<font color='#FF9933'>" + (30 - time)
							+ "</font>秒");
					loading_time.setText(spanned);
				} else {
					waitForNo();
					JJApplication.showMessage("无人接单,重新发送订单");
					finish();
				}

			} else if (action.equals("action_order_receiving")) {// 司机接单
				title.setText("司机已接单");
				waitForNo();
				stateOrder = true;
				getDriverInfo();

			} else if (action.equals("action_cancel")) {// 订单取消
				waitForNo();
				finish();
			}
		}

	};

	/**
	 * The one driver marker, removed and redrawn on every position poll.
	 */
	private Marker marker;
	/**
	 * Handed in by the map through activate and cleared by deactivate; fixes are forwarded to it
	 * to draw the location dot.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;

	/**
	 * 开始定位
	 */
	private void startLocation() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity()
					.getApplicationContext());
			mlocationClient.setLocationListener(this);// 设置定位监听
		}
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位
		mLocationOption.setNeedAddress(true);// 获取设备位置
		mLocationOption.setOnceLocation(false);// 默认连续定位
		mLocationOption.setMockEnable(false);// 是否允许模拟位置
		mLocationOption.setInterval(3000);// 定位间隔
		mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
		mlocationClient.startLocation();// 开始定位
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

			if (stateOrder) {
				getDriverPosition();
				fixed++;
			}
		} else if (aMapLocation != null) {
			String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
			System.out.println("---:" + errText);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Stops and destroys the location client; only onWeb calls startLocation, which would create a
	 * new one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Clears the shared wait flag and timer; every path that leaves the waiting phase calls it.
	 */
	private void waitForNo() {
		Constant.waitForOrderGG = false;
		Constant.waitTimeOrderGG = 0L;
	}

	/**
	 * True until the route has been fetched once at status 4.
	 */
	private boolean trackState = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitForNo();
		Constant.pay = 0;
		mapView.onDestroy();
		stateOrder = false;
		aMap = null;
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
