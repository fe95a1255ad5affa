/*
 * Loads the signed-in user's custom time-of-day prices from the server and lets the user edit and
 * resubmit them. There are three periods, and each has a time range, a base distance, a base price
 * and an "extra distance/extra price" pair. getPrice (task 0) fills labels and hints through
 * updateViews. The time and extra-fee dialogs rewrite the label texts, and next_step reads every
 * value back from those texts and sends them through onPrice (task 1). All state lives in the view
 * texts, so the labels must keep their "name[start-end]" and "distance/price" shapes for the
 * parsers to work.
 */
package org.oblator.com.transaction.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PriceSetting;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialogList;
import org.oblator.com.transaction.view.NumberPicker;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 时间差价设置
 */
@ContentView(R.layout.d_price_setting)
public class DPriceSettingActivity extends BaseActivity
		implements AsyncUpdate {

	@ViewInject(R.id.reminder)
	private TextView reminder;
	@ViewInject(R.id.next_step)
	private Button next_step;
	@ViewInject(R.id.date_one)
	private TextView date_one;
	@ViewInject(R.id.date_two)
	private TextView date_two;
	@ViewInject(R.id.date_three)
	private TextView date_three;
	@ViewInject(R.id.one_qibu_lc)
	private EditText one_qibu_lc;
	@ViewInject(R.id.two_qibu_lc)
	private EditText two_qibu_lc;
	@ViewInject(R.id.three_qibu_lc)
	private EditText three_qibu_lc;

	@ViewInject(R.id.one_qibu_price)
	private EditText one_qibu_price;
	@ViewInject(R.id.two_qibu_price)
	private EditText two_qibu_price;
	@ViewInject(R.id.three_qibu_price)
	private EditText three_qibu_price;

	@ViewInject(R.id.one_chaolc_price)
	private TextView one_chaolc_price;
	@ViewInject(R.id.two_chaolc_price)
	private TextView two_chaolc_price;
	@ViewInject(R.id.three_chaolc_price)
	private TextView three_chaolc_price;

	/**
	 * Pickers of the most recently opened time dialog; the dialog's confirm button reads their
	 * values.
	 */
	private NumberPicker np;
	private NumberPicker np_end;
	/**
	 * Start index last chosen in the start picker, seeded from the label when the dialog opens.
	 */
	int item;
	/**
	 * Twenty-four labels where index i is hour i; matching is by exact string, so a time written
	 * as "01:00" is not found.
	 */
	private String[] hour = { "00:00", "1:00", "2:00", "3:00", "4:00", "5:00",
			"6:00", "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00",
			"14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
			"21:00", "22:00", "23:00", };

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@Override protected void init() {
		title.setText("设置我的价格");
		line.setVisibility(View.VISIBLE);
		getPrice();
	}

	@Override protected Context getActivity() {
		return this;
	}

	/**
	 * Routes taps on the back button, submit button, time labels and extra-fee labels; other ids
	 * are ignored.
	 */
	@Override public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next_step:
			// The check compares exact text "0", so "0.0" passes. Empty inputs fall back to their
			// hint, so an untouched server value of 0 is also rejected.
			if ("0".equals(getText(one_qibu_lc))
					|| "0".equals(getText(one_qibu_price))
					|| Arrays.asList(getClPrice(one_chaolc_price)).contains("0")
					|| "0".equals(getText(two_qibu_lc))
					|| "0".equals(getText(two_qibu_price))
					|| Arrays.asList(getClPrice(two_chaolc_price)).contains("0")
					|| "0".equals(getText(three_qibu_lc))
					|| "0".equals(getText(three_qibu_price))
					|| Arrays.asList(getClPrice(three_chaolc_price)).contains("0")) {
				JJApplication.showMessage("设置内容不能为0！");
				return;
			}
			// Times are sent as the label strings; number texts are parsed later in the background
			// task.
			onPrice(getDate(date_one), getText(one_qibu_lc),
					getText(one_qibu_price), getClPrice(one_chaolc_price),
					getDate(date_two), getText(two_qibu_lc),
					getText(two_qibu_price), getClPrice(two_chaolc_price),
					getDate(date_three), getText(three_qibu_lc),
					getText(three_qibu_price), getClPrice(three_chaolc_price));
			break;
		case R.id.date_one:
			// The label's current start and end times become picker positions, e.g. "[8:00-18:00]"
			// opens at 8 and 18.
			createTimeDialog(getActivity(), 1, getID(date_one, 0),
					getID(date_one, 1));
			break;
		case R.id.date_two:
			createTimeDialog(getActivity(), 2, getID(date_two, 0),
					getID(date_two, 1));
			break;
		case R.id.one_chaolc_price:
			// The current pair becomes the dialog's hints, so leaving a field blank keeps that
			// value.
			setChaoLCPrice(getClPrice(one_chaolc_price)[0],
					getClPrice(one_chaolc_price)[1], 1);
			break;
		case R.id.two_chaolc_price:
			setChaoLCPrice(getClPrice(two_chaolc_price)[0],
					getClPrice(two_chaolc_price)[1], 2);
			break;
		case R.id.three_chaolc_price:
			setChaoLCPrice(getClPrice(three_chaolc_price)[0],
					getClPrice(three_chaolc_price)[1], 3);
			break;
		default:
			break;
		}
	}

	private void onDialog(String[] array, int type) {
		final ViewAlertDialogList alertDialog = new ViewAlertDialogList(
				getActivity());
		alertDialog.setTitle("次项目为付费项目");
		List<String> list = new ArrayList<String>();
		for (String string : array) {
			list.add(string);
		}
		alertDialog.setAdapter(list);
		alertDialog.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						alertDialog.dismiss();
					}
				});
	}

	/**
	 * Scans the whole array and keeps the last match, or returns -1 when the time is not in hour.
	 * For example, "日间价[8:00-18:00]" with cid 1 gives "18:00" and then 18.
	 */
	private int getID(TextView tv, int cid) {
		String s = getDate(tv)[cid];
		int index = -1;
		for (int i = 0; i < hour.length; i++) {
			if (hour[i].equals(s))
				index = i;
		}
		return index;
	}

	/**
	 * An empty field means "keep the value from the server", which updateViews placed in the hint.
	 */
	private String getText(EditText et) {
		return "".equals(et.getText().toString()) ? et.getHint().toString()
				: et.getText().toString();
	}

	/**
	 * Splits text like "5/2.5" into ["5","2.5"]. The fallback pair only applies when reading or
	 * splitting throws.
	 */
	private String[] getClPrice(TextView tv) {
		String s;
		try {
			s = tv.getText().toString();
			return s.split("/");
		} catch (Exception e) {
		}
		return new String[] { "0", "0" };
	}

	/**
	 * Takes the text between the first "[" and the first "]" and splits it on "-". A missing
	 * bracket makes substring throw, which leads to the warning and "00:00" for both times.
	 */
	private String[] getDate(TextView tv) {
		String s = tv.getText().toString();
		try {
			s = s.substring(s.indexOf("[") + 1, s.indexOf("]"));
			return s.split("-");
		} catch (Exception e) {
		}
		JJApplication.showMessage("时间格式错误！");
		return new String[] { "00:00", "00:00" };
	}

	/**
	 * num picks the period (1 to 3), and start/end are indexes into hour.
	 */
	public void createTimeDialog(Context context, final int num,
			final int start, int end) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.price_number_dialog, null);
		np = (NumberPicker) v.findViewById(R.id.numberpicker_start);
		np.setVisibility(View.VISIBLE);
		np.setDisplayedValues(hour);
		np.setMinValue(0);
		np.setMaxValue(hour.length - 1);
		np.setValue(start);
		item = start;
		// The listener is defined here, but it reads np_end only after the assignment below has
		// run.
		np.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override public void onScrollStateChange(NumberPicker view,
					int scrollState) {
				// the start of the second period follows the day price and is locked here
				if (num == 2) {
					np.setValue(start);
					JJApplication.showMessage("请修改日间价");
					return;
				}
				// Keeps the end after the start: moving the start to 20 while the end is 18 pushes
				// the end to 21.
				item = view.getValue();
				if (np_end.getValue() <= item)
					np_end.setValue(item + 1);
			}
		});

		np_end = (NumberPicker) v.findViewById(R.id.numberpicker_end);
		np_end.setDisplayedValues(hour);
		np_end.setMinValue(0);
		np_end.setMaxValue(hour.length - 1);
		np_end.setValue(end);
		np_end.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override public void onScrollStateChange(NumberPicker view,
					int scrollState) {
				System.out.println("--------:" + getID(date_three, 1) + ":"
						+ view.getValue());
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("时间设置");
		builder.setView(v);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				// Only confirming writes the labels; cancelling leaves every period unchanged.
				setDateValue(num, np.getValue(), np_end.getValue());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Shows the current distance and price as hints; a blank field on confirm keeps its hint.
	 */
	private void setChaoLCPrice(String licheng, String cprice, final int num) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.d_chao_lc_price, null);
		final EditText licheng_v = (EditText) v.findViewById(R.id.licheng);
		final EditText price = (EditText) v.findViewById(R.id.price);
		licheng_v.setHint(licheng);
		price.setHint(cprice);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("超出费用设置");
		builder.setView(v);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				String lichengValue, priceValue;
				lichengValue = "".equals(licheng_v.getText().toString()) ? licheng_v
						.getHint().toString()
						: licheng_v.getText().toString();
				priceValue = "".equals(price.getText().toString()) ? price.getHint()
						.toString() : price.getText().toString();
				setChaoLi(num, lichengValue, priceValue);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Blank values become "0", which the submit check then rejects. A numb outside 1 to 3 changes
	 * nothing.
	 */
	private void setChaoLi(int numb, String licheng, String price) {
		if (licheng == null || "".equals(licheng)) {
			licheng = "0";
		}
		if (price == null || "".equals(price)) {
			price = "0";
		}
		switch (numb) {
		case 1:
			one_chaolc_price.setText(licheng + "/" + price);
			break;
		case 2:
			two_chaolc_price.setText(licheng + "/" + price);
			break;
		case 3:
			three_chaolc_price.setText(licheng + "/" + price);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the chosen period and moves the bounds of the periods linked to it. String.replace
	 * rewrites every occurrence of the old time text in that label.
	 */
	private void setDateValue(int num, int start, int end) {
		switch (num) {
		case 1:
			// For example, setting day 8:00-18:00 makes period two start at 18:00 and period three
			// end at 8:00.
			date_one.setText("日间价[" + hour[start] + "-" + hour[end] + "]");
			String d_two, d_three;

			d_two = date_two.getText().toString();
			date_two.setText(d_two
					.replace(d_two.substring(d_two.indexOf("[") + 1,
							d_two.indexOf("-")), hour[end]));

			d_three = date_three.getText().toString();
			date_three.setText(d_three
					.replace(d_three.substring(d_three.indexOf("-") + 1,
							d_three.indexOf("]")), hour[start]));
			break;
		case 2:// 夜间一
			date_two.setText("夜间价一[" + hour[start] + "-" + hour[end] + "]");
			// Period three starts where period two ends.
			d_three = date_three.getText().toString();
			date_three.setText(d_three
					.replace(d_three.substring(d_three.indexOf("[") + 1,
							d_three.indexOf("-")), hour[end]));
			break;
		case 3:
			date_three.setText("夜间价二[" + hour[start] + "-" + hour[end] + "]");
			break;
		default:
			break;
		}
	}

	/**
	 * Task 0 returns a PriceSetting, or null if the request throws; updateViews handles either
	 * result.
	 */
	private void getPrice() {
		new BaseAsynTask(this, getActivity(), 0, false) {
			@Override protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// The user id comes from Constant and is sent as the parameter sid.
					map.put("sid", Constant.getUserId(getActivity()));
					return WebService.onGetInfo(map,
							"getsijizidingyijijia",
							PriceSetting.class);
				} catch (Exception e) {

				}
				return null;
			}
		}.execute();
	}

	private void onPrice(final String[] one, final String one_qibu,
			final String one_qibu_jia, final String[] one_cclc, final String[] two,
			final String two_qibu, final String two_qibu_jia, final String[] two_cclc,
			final String[] three, final String three_qibu, final String three_qibu_jia,
			final String[] three_cclc) {
		// Task id 1. A non-numeric user id or number text throws inside the try; the task then
		// returns an unsuccessful Message saying so, and a failed request returns null.
		new BaseAsynTask(this, getActivity(), 1, false) {
			@Override protected Object doInBackground(Object... params) {
				try {
					PriceSetting info = new PriceSetting();
					// The user id must parse as an integer.
					info.setSid(Integer.parseInt(Constant.getUserId(getActivity())));
					info.setTonestart(one[0]);
					info.setToneend(one[1]);
					info.setToneqibu(new BigDecimal(one_qibu));
					info.setToneqibujia(new BigDecimal(one_qibu_jia));
					// Index 0 is the extra distance and index 1 the extra price, in the order
					// getClPrice splits them.
					info.setTonecckm(new BigDecimal(one_cclc[0]));
					info.setTonecckmprice(new BigDecimal(one_cclc[1]));
					
					info.setTtwostart(two[0]);
					info.setTtwoend(two[1]);
					info.setTtwoqibu(new BigDecimal(two_qibu));
					info.setTtwoqibujia(new BigDecimal(two_qibu_jia));
					info.setTtwocckm(new BigDecimal(two_cclc[0]));
					info.setTtwocckmprice(new BigDecimal(two_cclc[1]));
					
					info.setTthreestart(three[0]);
					info.setTthreeend(three[1]);
					info.setTthreeqibu(new BigDecimal(three_qibu));
					info.setTthreeqibujia(new BigDecimal(three_qibu_jia));
					info.setTthreecckm(new BigDecimal(three_cclc[0]));
					info.setTthreecckmprice(new BigDecimal(three_cclc[1]));
					Map<String, Object> map = new HashMap<String, Object>();
					// The whole setting is serialised to JSON with Gson and sent as the single
					// parameter "data".
					map.put("data", new Gson().toJson(info));
					return WebService.onGetInfo(map, "sijizidingyijijia", Message.class);
				} catch (Exception e) {
					Message error = new Message();
					error.setMessage("请填写正确的里程和价格！");
					return error;
				}
			}
		}.execute();
	}

	/**
	 * id matches the task id given to BaseAsynTask: 0 for loading and 1 for saving.
	 */
	@Override public void updateViews(int id, Object msg) {
		if (msg != null) {
			switch (id) {
			case 0:
				PriceSetting info = (PriceSetting) msg;
				try {
					// The server text contains literal backslash-n pairs, which become real line
					// breaks here.
					reminder.setText(info.getContent().replace("\\n", "\n"));
					// Rebuilds labels in the "name[start-end]" form that getDate and setDateValue
					// parse.
					date_one.setText("日间价["+info.getTonestart()+"-"+info.getToneend()+"]");
					date_two.setText("夜间价零点前["+info.getTtwostart()+"-"+info.getTtwoend()+"]");
					date_three.setText("夜间价零点后["+info.getTthreestart()+"-"+info.getTthreeend()+"]");
					// Numbers go into hints, not text, so untouched fields submit the server
					// values.
					one_qibu_lc.setHint(info.getToneqibu().toString());
					two_qibu_lc.setHint(info.getTtwoqibu().toString());
					three_qibu_lc.setHint(info.getTthreeqibu().toString());
					one_qibu_price.setHint(info.getToneqibujia().toString());
					two_qibu_price.setHint(info.getTtwoqibujia().toString());
					three_qibu_price.setHint(info.getTthreeqibujia().toString());
					one_chaolc_price.setText(info.getTonecckm().toString()+"/"+info.getTonecckmprice());
					two_chaolc_price.setText(info.getTtwocckm().toString()+"/"+info.getTtwocckmprice());
					three_chaolc_price.setText(info.getTthreecckm().toString()+"/"+info.getTthreecckmprice());
				} catch (Exception e) {
				}
				break;
			case 1:
				Message message = (Message) msg;
				// On success the screen closes after the message; otherwise it stays open for
				// correction.
				if (message.isBack()) {
					JJApplication.showMessage(message.getMessage());
					finish();
				} else {
					JJApplication.showMessage(message.getMessage());
				}
				break;
			default:
				break;
			}
		} else if (id == 1) {
			JJApplication.showMessage();
		}
	}

}
