/*
 * Shows a web page from the "URL" extra, or Constant.url when that extra is absent, inside a
 * WebView with a progress bar and an error panel. Page scripts call JsInteration, registered as
 * "android", to save two images under DCIM/Camera or to start a payment through the inherited
 * GetPrepayIdTask. The payment result comes back through shared Constant fields: pay() sets
 * Constant.pay to 5, and onResume reads that marker with Constant.errCode to show a result dialog.
 * Web file-chooser requests launch a system picker and get their answer through mUploadMessage in
 * onActivityResult. When the string "state" extra is present, back and exit return to IndexActivty
 * instead of stepping back in page history.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.math.BigDecimal;

import org.oblator.com.R;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.XUtil;
import org.xutils.common.Callback;

/**
 * 网页加载
 * 
 * 
 */
public class WebViewActivity extends PayActivity {
	private WebView mWebView;
	private LinearLayout linearNot;
	private ProgressBar myProgressBar;
	private String url;// 网址
	Intent intent;
	/**
	 * Holds the page's pending file callback between the picker launch and onActivityResult; null
	 * when no request is waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Non-null only when a string "state" extra was passed; it switches back and exit to open
	 * IndexActivty.
	 */
	private String state;
	Intent intent_index = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window's input mode is set before the content view, so the page resizes around the
		// keyboard and the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 控件显示被隐藏解决方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		onTopNavigation();
		init();
	}

	@Override
	public void init() {
		mWebView = (WebView) findViewById(R.id.web_view);
		linearNot = (LinearLayout) findViewById(R.id.linear_not);
		myProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		line.setVisibility(View.VISIBLE);
		exit.setVisibility(View.VISIBLE);
		Intent getIntent = getIntent();
		// A boolean extra under this key reads as null here, and a string one reads as false on
		// the check below. So one extra sets either the back behaviour or the city label.
		state = getIntent.getStringExtra("state");
		url = getIntent.getStringExtra("URL");
		if (url == null) {
			url = Constant.url;
		}
		if (getIntent.getBooleanExtra("state", false)) {
			String city = getIntent.getStringExtra("city");
			if (city == null) {
				right.setText("获取城市失败！");
			} else {
				right.setText(city);
				right.setVisibility(View.VISIBLE);
			}
		} else {
			right.setVisibility(View.GONE);
		}
		loadWeb();
	}

	/**
	 * 点击事件回调
	 * 
	 * @param v
	 */
	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Before goBack, the WebView is shown and the error panel hidden, because
			// onReceivedError swapped them.
			if (state == null) {
				if (mWebView.canGoBack()) {
					mWebView.setVisibility(View.VISIBLE);
					linearNot.setVisibility(View.GONE);
					mWebView.goBack();
				} else {
					finish();
				}
			} else {
				intent_index.setClass(getApplicationContext(),
						IndexActivty.class);
				startActivity(intent_index);
				finish();
			}
			break;
		case R.id.exit:
			if (state == null) {
				finish();
			} else {
				intent_index.setClass(getApplicationContext(),
						IndexActivty.class);
				startActivity(intent_index);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The marker is cleared first, so the dialog appears once per payment. Error codes other
		// than 0, -1 and -2 show nothing.
		if (Constant.pay == 5) {
			Constant.pay = 0;
			switch (Constant.errCode) {
			case 0:
				payBack("支付成功，名片印制印制后将快递给您，注意查收！", Constant.errCode);
				break;
			case -1:
				payBack("支付失败,是否继续支付？", Constant.errCode);
				break;
			case -2:
				payBack("用户取消,是否继续支付？", Constant.errCode);
				break;
			}
		}
	}

	private void payBack(String msg, final int errCode) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("支付结果");
		alertDialog.setMessage(msg);
		alertDialog.setButtonText(alertDialog.button_left, "确认");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Only a successful payment opens the order list for this user; every other
				// confirm just closes the dialog.
				if (errCode == 0) {
					mWebView.loadUrl(Constant.url + "/cardorder_list.aspx"
							+ "?sid=" + Constant.getUserId(getActivity()));
				}
			}
		});
		alertDialog.button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent sends null so the page is released. The
			// callback is then cleared so it cannot be answered twice.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 */
	private void downLoadFile(String url, String file) {
		// The check is by path only, so a second request for the same file name reports it as
		// already saved and does not download again.
		if (XUtil.fileIsExists(file)) {
			JJApplication.showMessage("名片已下载，请在相册(DCIM/Camera)中查看");
		} else {
			XUtil.DownLoadFile(url, file, new Callback.CommonCallback<File>() {
				@Override
				public void onSuccess(File result) {
					JJApplication.showMessage("下载成功，请在相册文件夹中查看");
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					JJApplication.showMessage("下载失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWeb() {
		try {
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Page JavaScript reaches the JsInteration methods marked @JavascriptInterface through
			// the global name "android".
			mWebView.addJavascriptInterface(new JsInteration(), "android");
			mWebView.setWebChromeClient(new WebChromeClient() {

				// Older WebView versions call these openFileChooser overloads directly. They are
				// not part of the public API, so they carry no @Override. Each stores the callback
				// before launching the picker.
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "文件上传"),
							FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					// This overload offers any file type; the other two offer only images.
					i.setType("*/*");
					startActivityForResult(Intent.createChooser(i, "文件上传"),
							FILECHOOSER_RESULTCODE);
				}

				@Override
				public boolean onShowFileChooser(WebView webView,
						final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					// Android 5.0 and later ask here, for an array of files: the one picked is handed over.
					openFileChooser(new ValueCallback<Uri>() {
						@Override
						public void onReceiveValue(Uri value) {
							filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
						}
					});
					return true;
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType, String capture) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "文件上传"),
							FILECHOOSER_RESULTCODE);

				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// When a new load starts after a finished one, the bar is shown again and then
					// tracks the progress.
					if (newProgress == 100) {
						myProgressBar.setVisibility(View.INVISIBLE);
					} else {
						if (View.INVISIBLE == myProgressBar.getVisibility()) {
							myProgressBar.setVisibility(View.VISIBLE);
						}
						myProgressBar.setProgress(newProgress);
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// A title containing the marker text is treated as a failed load, and a fixed
					// failure title is shown instead.
					if (title.indexOf("无法") == -1) {
						WebViewActivity.this.title.setText(title);
					} else {
						WebViewActivity.this.title.setText("加载失败");
					}
				}
			});

			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					title.setText("");
					// The WebView is replaced by the linearNot panel until a back action swaps
					// them again.
					myProgressBar.setVisibility(View.INVISIBLE);
					mWebView.setVisibility(View.GONE);
					linearNot.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Any URL containing "tel:" starts a phone call, and returning true keeps the
					// WebView from loading it.
					if (url.indexOf("tel:") != -1) {
						Intent call = new Intent();
						call.setAction(Intent.ACTION_CALL);
						call.setData(Uri.parse(url));
						startActivity(call);
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			});

			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class JsInteration {
		@JavascriptInterface
		public void method(String mainUrl, String gridViewUrl) {
			// Both images are written under fixed names in the public DCIM/Camera folder; each
			// call is skipped if its file already exists.
			downLoadFile(mainUrl, Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ "/Camera/360名片正面.jpg");
			downLoadFile(gridViewUrl, Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ "/Camera/360名片反面.jpg");
		}

		@JavascriptInterface
		public void pay(final String sid, final String money) {
			// The page calls on the JavaBridge thread; the dialog and the task start on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						loadingDialogShow(false);
						Constant.pay = 5;
						json.setSid(sid);
						json.setBody("名片费");
						// The amount string is scaled to the smallest unit, so "19.9" becomes
						// 1990.0; a non-numeric amount throws, and the catch closes the dialog and
						// shows an error.
						json.setTotal_fee(new BigDecimal(money).multiply(new BigDecimal(
								"100")));
						new PayActivity.GetPrepayIdTask().execute();
					} catch (Exception e) {
						onDismiss();
						JJApplication.showMessage("error 5!");
					}
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (state == null) {
			// Without the state extra, back steps through page history while there is any.
			// Otherwise it falls through to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
				mWebView.setVisibility(View.VISIBLE);
				linearNot.setVisibility(View.GONE);
				mWebView.goBack();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent_index.setClass(WebViewActivity.this, IndexActivty.class);
			startActivity(intent_index);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is hidden and destroyed before the activity's own teardown.
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		mWebView.destroyDrawingCache();
		super.onDestroy();
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
