/*
 * Runs a driver certification screen as a four-step wizard: a list of background answers, then
 * identity details with three photos, then licence details with two photos, then a review result.
 * The int field state records the step (0 to 3); next_step validates the current step's inputs and
 * starts a web-service task, and next_on moves back one step. Each BaseAsynTask is tagged with a
 * request type from 0 to 7, and updateViews handles each type in the matching case. A successful
 * submit there advances state, switches which layout is visible and fetches the next step's saved
 * data. Photo uploads record which slot is active in imagestate and imageKey, and each slot's
 * label text doubles as its "uploaded" flag for validation.
 */
package org.oblator.com.transaction.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.ImageUpAdapter;
import org.oblator.com.entity.Accident;
import org.oblator.com.entity.BasicinFormation;
import org.oblator.com.entity.CityAddressInfo;
import org.oblator.com.entity.IdentityInformation;
import org.oblator.com.entity.LicenseInformation;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.transaction.customview.ViewAlertDialogList;
import org.oblator.com.transaction.view.DatePicker;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ImageTools;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 司机认证activity
 */
@ContentView(R.layout.drivercertification)
public class DriverCertificationActivty extends BaseActivity implements AsyncUpdate {
	
	@ViewInject(R.id.next_step)
	private Button next_step;//提交button
	@ViewInject(R.id.next_on)
	private Button next_on;//上一步button
	@ViewInject(R.id.title_name)
	private TextView title;//标题
	@ViewInject(R.id.list_view)
	private ListView list_view;//驾驶经验listview
	@ViewInject(R.id.information)
	private RelativeLayout information;//个人基本信息
	@ViewInject(R.id.info)//头部的滚动条图片变化
	private TextView info;//个人基本信息步骤变化
	@ViewInject(R.id.driving)
	private RelativeLayout driving;//驾驶证信息
	@ViewInject(R.id.complete)
	private RelativeLayout complete;//同意,审核成功,下载查看
	@ViewInject(R.id.shengfen)
	private TextView shengfen;//身份认证背景
	@ViewInject(R.id.jiashizheng)//驾驶证认证
	private TextView jiashizheng;
	@ViewInject(R.id.shenghe)//审核成功
	private TextView shenghe;
	@ViewInject(R.id.show)//司机形象显示图片
	private ImageView show;
	@ViewInject(R.id.goumai)//购买服装
	private TextView goumai;
	
	private DatePicker datePicker;// 时间picker
	private int yearValue;// 日期和时间变量
	private int monthValue;
	private int date_day;
	/**
	 * Holds one row per background question; row i takes its options from valueInfo[i], and the
	 * adapter redraws from this list after each change.
	 */
	private List<Accident> listValue = new ArrayList<Accident>();//驾驶经验adapter数据源
	private AlertDialog myDialog = null;// 时间日期dialog
	private ImageUpAdapter adapter;//驾驶经验adapter
	
	// 个人基本信息
	@ViewInject(R.id.realname)
	private EditText realname;//真实姓名
	@ViewInject(R.id.modify)
	private TextView modify;//删除按钮
	@ViewInject(R.id.choosegender)
	private TextView choosegender;//性别
	@ViewInject(R.id.idcard)
	private EditText idcard;//身份证
	@ViewInject(R.id.clickmodify)
	private TextView clickmodify;//文本框删除
	@ViewInject(R.id.experience)
	private TextView experience;//身份证正面
	@ViewInject(R.id.onback)
	private TextView onback;//反面
	@ViewInject(R.id.armedidentity)
	private TextView armedidentity;//手持身份
	
	//驾驶证
	@ViewInject(R.id.jiazhaotype)
	private TextView jiazhaotype;//驾驶类型
	@ViewInject(R.id.datetime)
	private TextView datetime;//  领取时间
	@ViewInject(R.id.thelicense)
	private TextView thelicense;//档案编号
	@ViewInject(R.id.handxperience)
	private TextView handxperience;//正面
	@ViewInject(R.id.handback)
	private TextView handback;//反面
	/**
	 * Request code for the gallery pick; the camera screen uses request code 2 instead, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private final int CHOOSE_PICTURE = 1;
	Bitmap img1;
	Bitmap img2;
	Bitmap img3;
	Bitmap img4;
	Bitmap img5;
	/**
	 * Upload key of the photo slot last opened in onCamerDialog; the gallery path reads it later
	 * in onActivityResult, so it must be set before the picker starts.
	 */
	private String imageKey;// 要上传的上传图片的识别key

	/**
	 * Company name typed in the list footer; it is only shown and required when the
	 * driving-experience row (row 5) is "有".
	 */
	private EditText drexperience;// 代驾经验的公司
	RelativeLayout footer;// 代驾经验有几家

	/**
	 * Only updateViews moves this forward, after a server reply reports success; next_on moves it
	 * back from 1 or 2.
	 */
	int state = 0;// 首页0，填写基本信息1，填写驾照信息2，审核完成3
	/**
	 * Set just before a photo dialog opens so that upImageBack knows which label to mark; it stays
	 * at the last slot until another upload button is pressed.
	 */
	int imagestate = 0;// 图片上传1-5
	/**
	 * Only the first six labels become list rows (the loop in init stops at length - 1); the
	 * seventh is not shown as a row, and the company is typed into the footer field instead.
	 */
	private String[] value = { "驾驶经验", "学历", "所在行业", "工作岗位", "公司类型", "代驾经验", "所属公司"};// 信息步骤的选择项
	/**
	 * Row i here is the option set for list row i; onListener passes valueInfo[position] straight
	 * to onDialog, so rows must stay in the same order as value.
	 */
	private String[][] valueInfo = {
			{ "无", "一年", "两年", "三年", "四年", "五年", "六年", "七年", "八年及以上" },// 驾驶经验
			{ "其它", "高中", "中专", "大专", "本科", "研究生", "博士" },// 学历
			{ "政府", "非赢利机构", "事业单位", "计算机", "互联网", "通信", "电子设备", "电子商务", "会计", "金融",
					"银行", "保险", "快递物流", "货物运输", "出租车行业", "汽车租赁行业", "客运行业", "城市快送", "职业司机", "房地产",
					"建筑工程", "物业管理", "酒店行业", "旅游行业", "餐饮服务业", "娱乐服务业", "中介服务", "教育培训", "保镖", "一般安保",
					"广告媒体", "文化创意", "艺术创作", "文艺表演", "文学", "能源产业(水电油等)", "材料生产", "制造业",
					"制药业", "医疗卫生", "科研", "市场贸易", "百货", "商业运营", "个体经营", "自由职业" },// 所在行业
			{ "高层管理", "中层管理", "一般管理", "部门科室一般员工", "文职型员工", "财务数据型员工", "技术型员工(专职)",
					"技术型员工(兼职)", "服务型员工(专职)", "服务型员工(兼职)", "专业技能员工(专职)", "专业技能员工(兼职)",
					"计件计次收入型员工(专职)", "计件计次收入型员工(兼职)", "独立创作者", "个体经营者", "自由职业者" },// 工作岗位
			{ "政府", "非赢利机构", "事业单位", "国有企业", "互联网平台企业", "大型集团企业", "中型集团企业", "外资企业",
					"一般中小型公司", "微型企业", "个体工商户", "无公司" },// 公司类型
			{ "有", "无" }, // 代驾经验
			{ "其它", "滴滴代驾", "e代驾", "爱代驾" } };// 所属公司

	/**
	 * onDialog compares its options argument to this array by reference, so it must be passed as
	 * this same array object for the gender label to be filled.
	 */
	private String[] gender = { "男", "女" };
	private String[] drivertype = { "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "M" };
	/**
	 * The source dialog shows one entry per string here; position 0 opens the in-app camera.
	 */
	private String[] lists = { "拍照" };// 图片来源选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before init, because init and onListener use the @ViewInject
		// fields.
		x.view().inject(this);
		init();
		onListener();
	}

	@Override
	protected void init() {
		title.setText("司机认证");
		// Builds six rows (value.length - 1), each with a label and no selection yet; the
		// next_step check treats an empty selection as missing.
		for (int i = 0; i < value.length - 1; i++) {
			Accident accident = new Accident();
			accident.setDeclare(value[i]);
			listValue.add(accident);
		}
		adapter = new ImageUpAdapter(listValue, getActivity());
		list_view.setAdapter(adapter);

		// Starts request type 0, whose result pre-fills these rows; the rows must already exist
		// because updateViews writes into them by index.
		getDriverInfo();
		// Created once and reused by dateTime each time the pick-up date is opened.
		myDialog = new AlertDialog.Builder(this).create();

		// 自定义footer
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_edtext, null);
		footer = (RelativeLayout) view.findViewById(R.id.footer);
		drexperience = (EditText) view.findViewById(R.id.drexperience);
		// Added after setAdapter; the footer is toggled by row 5's answer both here in onDialog
		// and when saved data is loaded.
		list_view.addFooterView(view);
	}

	@Override
	protected void onListener() {
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes valueInfo directly, e.g. tapping row 2 offers the
				// industry options.
				onDialog(valueInfo[position], position);// 所在行业,职业,公司类型|代驾经验
			}
		});
		super.onListener();
	}

	/**
	 * Shows options in a list dialog and writes the chosen text to one of three places, depending
	 * on which array was passed: the gender label, the licence-type label, or the selection of
	 * list row position. It then refreshes the adapter and closes itself.
	 */
	private void onDialog(String[] options, final int position) {
		final ViewAlertDialogList alertDialog = new ViewAlertDialogList(getActivity());
		final List<String> list = new ArrayList<String>();
		for (String option : options) {
			list.add(option);
		}
		alertDialog.setAdapter(list);
		alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int choice, long id) {
				// Reference equality picks the target: only the gender and drivertype arrays go to
				// labels; any valueInfo row updates listValue instead.
				if (options == gender) {
					choosegender.setText(list.get(choice));
				} else if (options == drivertype) {
					jiazhaotype.setText(list.get(choice));
				} else {
					listValue.get(position).setSelected(list.get(choice));
				}

				// Row 5 is the driving-experience question; "有" shows the company footer and any
				// other answer hides it. The licence-type and gender calls pass positions 0 and 2,
				// so they never reach this branch.
				if (position == 5) {
					if (list.get(choice).equals("有")) {
						footer.setVisibility(View.VISIBLE);
					} else {
						footer.setVisibility(View.GONE);
					}
				}
				// Needed so the list row shows the new selection; it is harmless for the
				// label-only cases.
				adapter.notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 按键行为
	 */
	@Override
	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.attention://公众号
			intent.setClass(DriverCertificationActivty.this, WebViewActivity.class);
			intent.putExtra("URL", Constant.url + "/GongZongHao.aspx");
			startActivity(intent);
			break;
		case R.id.address:// 地址
			// An empty city gives the plain home page URL; otherwise the city is appended, e.g. a
			// city "X" gives "/SiJiHome.aspx?city=X".
			if (Constant.getLocation().getCity().equals("")) {
				intent.setClass(DriverCertificationActivty.this, WebViewActivity.class);
				intent.putExtra("URL", Constant.url + "/SiJiHome.aspx");
			} else {
				intent.setClass(DriverCertificationActivty.this, WebViewActivity.class);
				intent.putExtra("URL", Constant.url + "/SiJiHome.aspx?city=" + Constant.getLocation().getCity());
			}
			startActivity(intent);
			break;
		case R.id.contact:// 注意事项
			intent.setClass(DriverCertificationActivty.this, WebViewActivity.class);
			intent.putExtra("URL", Constant.url + "/RenZhengZY.aspx");
			startActivity(intent);
			break;
		case R.id.next_step:// 下一步
			if (state == 0) {
				// With "有", every row and the footer company text are required; otherwise, only the
				// rows are checked. The first empty row stops the submit and its label is named in
				// the message.
				if ("有".equals(listValue.get(5).getSelected())) {// 驾驶经验代驾有，无
					for (int i = 0; i < listValue.size(); i++) {
						if (TextUtils.isEmpty(listValue.get(i).getSelected())) {
							JJApplication.showMessage(
									listValue.get(i).getDeclare() + "不能为空！");
							return;
						}
					}
					if (drexperience.getText().toString().equals("")) {
						JJApplication.showMessage("代驾经验不能为空");
						return;
					}
				} else {
					for (int i = 0; i < listValue.size(); i++) {
						if (TextUtils.isEmpty(listValue.get(i).getSelected())) {
							JJApplication.showMessage(
									listValue.get(i).getDeclare() + "不能为空！");
							return;
						}
					}
				}
				// Sends the six row answers in order plus the footer text, which is sent even when
				// row 5 is "无" and the text was not checked.
				getSubmitInfo(Constant.getUserId(getApplicationContext()), listValue.get(0).getSelected(),
						listValue.get(1).getSelected(), listValue.get(2).getSelected(),
						listValue.get(3).getSelected(), listValue.get(4).getSelected(),
						listValue.get(5).getSelected(), drexperience.getText().toString());
			} else if (state == 1) {// 个人基本信息
				// Each check stops at the first missing field, so only one message appears per tap
				// and nothing is sent until every field passes.
				if (realname.getText().toString().equals("")) {
					JJApplication.showMessage("真实姓名不能为空");
				} else if (choosegender.getText().toString().equals("")) {
					JJApplication.showMessage("性别不能为空");
				} else if (idcard.getText().toString().equals("")) {
					JJApplication.showMessage("身份证不能为空");
				} else if (experience.getText().toString().equals("点击上传")) {
					JJApplication.showMessage("请上传身份证正面照片");
				}  else if (onback.getText().toString().equals("点击上传")) {
					JJApplication.showMessage("请上传身份证背面照片");
				} else if (armedidentity.getText().toString().equals("点击上传")) {
					JJApplication.showMessage("请上传手持身份证照片");
				} else {
					uploadInformation();
				}
			} else if (state == 2) {// 驾驶证信息
				if (jiazhaotype.getText().toString().equals("")) {
					JJApplication.showMessage("驾照类型不能为空");
				} else if (datetime.getText().toString().equals("")) {
					JJApplication.showMessage("初次领取驾驶证的日期不能为空");
				}  else if (thelicense.getText().toString().equals("")) {
					JJApplication.showMessage("驾驶证档案编号不能为空");
				} else if (thelicense.getText().toString().length() < 12) {
					JJApplication.showMessage("驾驶证档案编号不规范");
				} else if (handxperience.getText().toString().equals("点击上传")) {
					JJApplication.showMessage("请上传手持驾驶证正面照片");
				}  else if (handback.getText().toString().equals("点击上传")) {
					JJApplication.showMessage("请上传手持驾驶证背面照片");
				} else {
					uploadLicense();
				}
			} else if (state == 3) {//审核成功
				finish();
			}
			break;
		case R.id.goauthentication:// 驾照类型
			// The position argument 0 is unused for this array because the reference check in
			// onDialog sends the choice to jiazhaotype.
			onDialog(drivertype, 0);
			break;
		case R.id.cgender://性别
			onDialog(gender, 2);
			break;
		case R.id.fortime:// 领取时间
			dateTime();
			break;
		case R.id.modify://修改删除按钮
			focusOf(realname);
			realname.setText("");
			break;
		case R.id.clickmodify://修改删除按钮
			focusOf(idcard);
			idcard.setText("");
			break;
		case R.id.re_experience:// 身份证正面
			// Each photo slot sets imagestate (1 to 5) for upImageBack and passes a sample image,
			// a type flag and its server upload key to the camera dialog.
			imagestate = 1;
			onCamerDialog(R.drawable.sfz_1,1,"s_idImg1");
			break;
		case R.id.re_onback:// 反面
			imagestate = 2;
			onCamerDialog(R.drawable.sfz_2,1,"s_idImg2");
			break;
		case R.id.re_armedidentity:// 手持
			imagestate = 3;
			onCamerDialog(R.drawable.scsfz,0,"s_paiImg");
			break;
		case R.id.driving_licence_front:// 驾驶证正面
			imagestate = 4;
			onCamerDialog(R.drawable.jsz_1,1,"s_jzImg1");
			break;
		case R.id.driving_licence_verso:// 驾驶证反面
			imagestate = 5;
			onCamerDialog(R.drawable.jsz_2,1,"s_jzImg2");
			break;
		case R.id.next_on://上一步
			// Going back only changes the visible layout and state; the values already entered and
			// saved stay as they are.
			if (state == 1) {//上一步为首页listview
				state = 0;
				list_view.setVisibility(View.VISIBLE);
				information.setVisibility(View.GONE);
				next_on.setVisibility(View.GONE);
				info.setText("个人基本信息");
			} else if (state == 2) {//上一步为个人基本信息
				state = 1;
				list_view.setVisibility(View.GONE);
				information.setVisibility(View.VISIBLE);
				driving.setVisibility(View.GONE);
				info.setText("填写真实身份信息");
			}
			break;
		case R.id.goumai:// 购买
			// The action depends on the label text: "申购" opens another screen and closes this one,
			// while "已申购" opens the purchase info page for this user id.
			if (goumai.getText().toString().equals("申购")) {// 购买
				intent.setClass(getApplicationContext(), BuyClothesActivty.class);
				intent.setClass(getApplicationContext(), SoftwareInstructionsActivity.class);
				startActivity(intent);
				finish();
			} else if (goumai.getText().toString().equals("已申购")) {
				intent.setClass(DriverCertificationActivty.this, WebViewActivity.class);
				intent.putExtra("URL",
						Constant.url + "/buyinfo.aspx?id=" + Constant.getUserId(getApplicationContext()));
				startActivity(intent);
			}
			break;
		}
	}
	

	/*
	 * 调用适时相机dialog
	 */
	private void onCamerDialog(final int image,final int type,final String imageKey) {
		// Stored in the field so that a gallery result, which arrives later in onActivityResult,
		// still knows which key to upload under.
		this.imageKey = imageKey;
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		final List<String> list = new ArrayList<String>();
		for (String list_text : lists) {
			list.add(list_text);
		}
		alertDialog.setTitle("图片来源");
		alertDialog.setAdapter(list);
		alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Starts ZCameraActivity with request code 2, passing the sample image, type and
				// upload key; onActivityResult then only marks the slot, as the camera screen is
				// handed the key.
				if (position == 0) {
					// 调用适时相机
					Intent intent = new Intent();
					intent.setClass(getActivity(), ZCameraActivity.class);
					intent.putExtra("sample_graph", image);
					intent.putExtra("type", type);
					intent.putExtra("image_key", imageKey);
					startActivityForResult(intent, 2);
				} else {
					// 从相册选择图片
					Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);// 定义一个Action为Intent.ACTION_GET_CONTENT的Intent
					pickIntent.setType("image/*");// 指定数据类型为图片
					startActivityForResult(pickIntent, CHOOSE_PICTURE);// 根据Intent来启动另一个Activity
				}
				alertDialog.dismiss();
			}
		});
	}
	
	/*
	 * 照片
	 * */
	private void upImageBack(){
		if (imagestate == 1) {// 身份证正面
			experience.setText("已上传");
			experience.setTextColor(getResources().getColor(R.color.juhongse));
		}else if (imagestate == 2) {// 反面
			onback.setText("已上传");
			onback.setTextColor(getResources().getColor(R.color.juhongse));
		} else if (imagestate == 3) {// 手持身份证
			armedidentity.setText("已上传");
			armedidentity.setTextColor(getResources().getColor(R.color.juhongse));
		} else if (imagestate == 4) {// 驾驶证正面
			handxperience.setText("已上传");
			handxperience.setTextColor(getResources().getColor(R.color.juhongse));
		} else if (imagestate == 5) {// 驾驶证反面
			handback.setText("已上传");
			handback.setTextColor(getResources().getColor(R.color.juhongse));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result with data counts as a finished upload, so only the label is updated
		// here; a result without data (e.g. cancelled) leaves the slot unchanged.
		if (requestCode == 2 && data != null) {
			upImageBack();
		} else if (requestCode == CHOOSE_PICTURE && data != null) {
			ContentResolver resolver = getActivity().getContentResolver();
			Uri originalUri = data.getData();
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (photo != null) {
					// Halves both sides before uploading, e.g. a 2000x1500 photo becomes 1000x750.
					Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);
					// The full-size bitmap is released once the smaller copy exists, since only
					// the copy is uploaded.
					photo.recycle();
					onUpImage(smallBitmap, imageKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void onUpImage(final Bitmap smallBitmap,final String imgkey) {
		// Request type 6: a successful Message marks the slot through upImageBack, and a failure
		// shows the server message.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 6, false) {            
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.onUpImage(Constant.getUserId(DriverCertificationActivty.this.getActivity()),smallBitmap,imgkey);
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}

	/**
	 * Makes the field editable by touch, moves focus to it and shows the cursor; used before a
	 * field is cleared or when loaded data leaves it empty.
	 */
	private void focusOf(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.findFocus();
		editText.setCursorVisible(true);
	}

	/**
	 * 日期和时间
	 */
	private void dateTime() {

		Constant.date_time = true;
		myDialog.show();
		Window window = myDialog.getWindow();
		// The layout is set after show() so that it replaces the dialog's content; the
		// findViewById calls below depend on this order.
		window.setContentView(R.layout.date_mode);
		datePicker = (DatePicker) window.findViewById(R.id.datePickers);
		View times = myDialog.findViewById(R.id.get_time_btn);
		View cancel = myDialog.findViewById(R.id.button_cancel);
		times.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yearValue = datePicker.getYear();
				monthValue = datePicker.getMonth();
				date_day = datePicker.getDay();
				// The picker month is zero-based, so it is written plus one, e.g. a picker month
				// of 0 shows as "1".
				datetime.setText(yearValue+"-"+(monthValue+1)+"-"+date_day);
				myDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.dismiss();
			}
		});
	}
	/*
	 * 获取个人基本信息
	 * */
	private void getDriverInfo(){
		// Request type 0; updateViews case 0 uses the result to fill the background rows and the
		// footer.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 0, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.getren(Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
	
	/**
	 *  提交基本信息
	 */
	private void getSubmitInfo(final String sid, final String jingyan, final String xueli, final String hangye, final String zhiye, 
			final String gstype, final String daijingyan, final String daigongsi) {
		// Request type 1; on success, updateViews case 1 moves the wizard to step 1.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 1, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.getren(sid,jingyan,xueli,hangye,zhiye,gstype,daijingyan,daigongsi);
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
	
	/**
	 *  获取身份信息
	 */
	private void getinformation() {
		// Request type 2; updateViews case 2 fills the identity fields and photo labels.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 2, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.makeInvoice(Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
	/**
	 *  上传真实身份信息
	 */
	private void uploadInformation(){
		// Request type 3; on success, updateViews case 3 moves to the licence step.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 3, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.uploadMakeInvoice(Constant.getUserId(getApplicationContext()),realname.getText().toString(),
							choosegender.getText().toString(),idcard.getText().toString());
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
	
	/**
	 * 获取驾照信息
	 */
	private void getdriverlicense(){ 
		// Request type 4; updateViews case 4 fills the licence fields and photo labels.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 4, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.getInformation(Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
	
	/**
	 * 提交驾驶证信息
	 */
	private void uploadLicense(){
		// Request type 5; on success, updateViews case 5 chains to the review-status request.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 5, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try { 
					return WebService.uploadInformation(Constant.getUserId(getApplicationContext()),jiazhaotype.getText().toString(),
							datetime.getText().toString(),thelicense.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		baseAsynTask.execute();
	}
		
	/**
	 *  if判断获取提交后按钮的变化
	 */
	private void getReviewStatus(){
		// Request type 7; also run from onResume, and updateViews case 7 either closes the screen
		// or shows the completed step.
		BaseAsynTask baseAsynTask = new BaseAsynTask(DriverCertificationActivty.this, getActivity(), 7, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.gettext(Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
			baseAsynTask.execute();
	}
	@Override
	public void updateViews(int requestType, Object object) {
		int i=0;
		switch (requestType) {
		case 0:// 获取个人基本信息
			if (object != null) {
				BasicinFormation basicinFormation = (BasicinFormation) object;
				if (basicinFormation.isBack()) {
					// Runs to size + 1 so that index 6, which has no row, reaches case 6 and fills
					// the footer company text; cases 0 to 5 map in order to the six rows.
					for (i=0; i<listValue.size()+1;i++) {
						switch (i) {
						case 0:
							listValue.get(i).setSelected(basicinFormation.getJingyan());
							break;
						case 1:
							listValue.get(i).setSelected(basicinFormation.getXueli());
							break;
						case 2:
							listValue.get(i).setSelected(basicinFormation.getHangye());
							break;
						case 3:
							listValue.get(i).setSelected(basicinFormation.getZhiye());
							break;
						case 4:
							listValue.get(i).setSelected(basicinFormation.getGstype());
							break;
						case 5:
							listValue.get(i).setSelected(basicinFormation.getDaijingyan());
							// Only "无" hides the footer; any other saved value shows it.
							if (basicinFormation.getDaijingyan().equals("无")) {
								footer.setVisibility(View.GONE);
							}
							else {
								footer.setVisibility(View.VISIBLE);
							}
							break;
						case 6:
							if (!basicinFormation.getDaigongsi().equals("")) {
								drexperience.setText(basicinFormation.getDaigongsi());
							}
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 1://信息的提交
			if (object != null) {
				Message message = (Message) object;
				if (message.isBack()) {
	            	// Step 1 starts only once the server accepts the answers; the identity data is
	            	// then fetched with request type 2.
	            	state=1;//进入下一步之后的数值状态
		        	list_view.setVisibility(View.GONE);//listview不可见
		        	information.setVisibility(View.VISIBLE);//状态信息可见
		        	getinformation();//获取身份信息
		        	Drawable drawable = getResources().getDrawable(R.drawable.yg_1);
					shengfen.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		        	info.setText("填写真实身份信息");
		        }
			}
			break;
		case 2://获取个人信息身份认证
			if (object!=null) {
				IdentityInformation identityInformation = (IdentityInformation) object;
				if (identityInformation.isBack()) {
					// An empty saved name or id number hides that field's clear button and focuses
					// the field so the user can type at once.
					if (identityInformation.getName().equals("")) {
						modify.setVisibility(View.GONE);
						focusOf(realname);
					}
					else {
						modify.setVisibility(View.VISIBLE);
					}
					if (identityInformation.getIdnumber().equals("")) {
						clickmodify.setVisibility(View.GONE);
						focusOf(idcard);
					}
					else {
						clickmodify.setVisibility(View.VISIBLE);
					}
					realname.setText(identityInformation.getName());
        			choosegender.setText(identityInformation.getSex());
        			idcard.setText(identityInformation.getIdnumber());
        			next_on.setVisibility(View.VISIBLE);
        			// A flag of "0" means not uploaded and resets the label to "点击上传", which
        			// next_step treats as missing; any other value marks it uploaded.
        			if (identityInformation.getSfz1().equals("0")) {
						experience.setText("点击上传");
	  			        experience.setTextColor(getResources().getColor(R.color.cc));
					}
					else{
						experience.setText("已上传");
	  			        experience.setTextColor(getResources().getColor(R.color.juhongse));
					}
        			if (identityInformation.getSfz2().equals("0")) {
  			        	onback.setText("点击上传");
  			        	onback.setTextColor(getResources().getColor(R.color.cc));
					}
					else{
						onback.setText("已上传");
	  			        onback.setTextColor(getResources().getColor(R.color.juhongse));
					}
        			if (identityInformation.getShouchi().equals("0")) {
  			        	armedidentity.setText("点击上传");
  			        	armedidentity.setTextColor(getResources().getColor(R.color.cc));
					}
					else{
						armedidentity.setText("已上传");
	  			        armedidentity.setTextColor(getResources().getColor(R.color.juhongse));
					}
				}
			}
			break;
		case 3://填写真实身份信息
			if (object != null) {
				Message message = (Message) object;
				if (message.isBack()) {
					if (message.isBack()) {
						state=2;//进入驾照界面的数值变化
						list_view.setVisibility(View.GONE);//基本信息不可见
						information.setVisibility(View.GONE);//状态信息不可见
						driving.setVisibility(View.VISIBLE);
						Drawable drawable = getResources().getDrawable(R.drawable.yg_1);
						jiashizheng.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
						// Moving to step 2 fetches the saved licence data (request type 4) to
						// pre-fill this layout.
						getdriverlicense();
						info.setText("填写真实驾驶证信息");
					}
				}
			}
			break;
		case 4://获取驾照信息
			if (object!=null) {
				LicenseInformation licenseInformation = (LicenseInformation) object;
				if (licenseInformation.isBack()) {
					// These fields are filled from the saved data so that next_step validates them
					// like typed input.
					jiazhaotype.setText(licenseInformation.getJztype());
					datetime.setText(licenseInformation.getTime());
					thelicense.setText(licenseInformation.getDanganid());
					next_on.setVisibility(View.VISIBLE);
					if (licenseInformation.getJz1().equals("0")) {
						handxperience.setText("点击上传");
						handxperience.setTextColor(getResources().getColor(R.color.cc));
					}
					else{
						handxperience.setText("已上传");
	  			        handxperience.setTextColor(getResources().getColor(R.color.juhongse));
					}
        			if (licenseInformation.getJz2().equals("0")) {
						handback.setText("点击上传");
	  			        handback.setTextColor(getResources().getColor(R.color.cc));
					}
					else{
						handback.setText("已上传");
	  			        handback.setTextColor(getResources().getColor(R.color.juhongse));
					}
				}
			}
			break;
		case 5://提交驾驶证
			if (object != null) {
			Message message = (Message) object;
				if (message.isBack()) {
					// A successful licence submit does not change the step here; the review-status
					// request decides what to show next.
					getReviewStatus();
				}
			}
			break;
		case 6: // 图片上传
			if (object != null) {
				Message  message = (Message) object;
				if (message.isBack()) {
					// The label is only marked after the server reports success, so a failed
					// gallery upload leaves "点击上传" and still blocks next_step.
					upImageBack();
				} else {
					JJApplication.showMessage(message.getMessage());
				}
			}
			break;
		case 7://if判断获取审核中,审核成功,执行信息提交
			if (object != null) {
			CityAddressInfo cityAddressInfo = (CityAddressInfo) object;
				if (cityAddressInfo.isBack()) {
					// Type "0" means the review is still pending: the user is told to log in again
					// later and the screen closes. Any other type moves to step 3, hides the
					// navigation buttons and shows the completed layout.
					if (cityAddressInfo.getType().equals("0")) {
						JJApplication.showMessage("正在审核，请3分钟后退出软件重新登陆查看！");
						finish();
					}
					else {
						state=3;//审核完成状态
						list_view.setVisibility(View.GONE);//信息界面不可见
						information.setVisibility(View.GONE);//状态信息不可见
						driving.setVisibility(View.GONE);//驾照信息不可见
						complete.setVisibility(View.VISIBLE);//完成界面可见
						Drawable drawable = getResources().getDrawable(R.drawable.yg_1);
						shenghe.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
						next_step.setVisibility(View.GONE);
						next_on.setVisibility(View.GONE);
						info.setVisibility(View.GONE);
					}
				}
				else {
					JJApplication.showMessage(cityAddressInfo.getMessage());
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-zero shared Constant.pd_zf triggers one status refresh and is reset to 0 first, so
		// later resumes do not repeat it.
		if (Constant.pd_zf !=0) {
			Constant.pd_zf = 0;
			getReviewStatus();
		}
	}
	

	@Override
	protected Context getActivity() {
		// Returns this activity, the context used for the adapters, dialogs and tasks above.
		return this;
	}

}
