/*
 * Builds a dialog from the rn_public_dialog layout and exposes its views as public fields: title,
 * message, text and password inputs, a security-code view, and several buttons and containers.
 * Each constructor shows the dialog first, then sets the layout on its window and runs init to
 * look up every view, so the fields are usable only once construction returns. Setters toggle the
 * visibility of the title, message and input fields, and dismiss closes the dialog and clears the
 * references.
 */
package org.oblator.com.transaction.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.niceapp.lib.tagview.widget.SecurityCodeView;

import org.oblator.com.R;

//显示弹框
public class Rn_ViewAlertDialog {

	private Context context;
	public TextView titleView, messageView, content;
	public Button button_left, button_right,  time,
			forgotpassword, registered;
	public EditText editText, pwd;
	public ImageView cancel;
	public SecurityCodeView yanzheng;
	public LinearLayout linear_out,linear_yz;
	public RelativeLayout zhuce;
	public AlertDialog ad;

	public Rn_ViewAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		// The layout goes in after show(), because AlertDialog installs its own content on first
		// show and would overwrite it.
		Window window = ad.getWindow();
		window.setContentView(R.layout.rn_public_dialog);

		init(window);

		// Only this constructor clears the fields on any dismissal, and context is kept here. With
		// the other two constructors the fields stay set until dismiss() is called.
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ad = null;
				titleView = null;
				messageView = null;
				button_left = null;
				button_right = null;
				editText = null;
				pwd = null;
				zhuce = null;
				cancel = null;
				forgotpassword = null;
				registered = null;
				linear_out = null;
				linear_yz = null;
				content = null;
				yanzheng = null;
				time = null;
			}
		});

	}

	public Rn_ViewAlertDialog(Context context, boolean cancelable) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.rn_public_dialog);
		init(window);

	}

	/**
	 * backCancels sets whether back cancels the dialog. The search key is swallowed so it cannot close or
	 * bypass the dialog.
	 */
	public Rn_ViewAlertDialog(Context context, boolean cancelable, boolean backCancels) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.setCancelable(backCancels);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.rn_public_dialog);
		init(window);

	}

	/**
	 * findViewById returns null for any id the layout lacks, and any setter that uses that field
	 * would then fail.
	 */
	private void init(Window window) {
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		button_left = (Button) window.findViewById(R.id.button_left);
		button_right = (Button) window.findViewById(R.id.button_right);
		editText = (EditText) window.findViewById(R.id.edit);
		pwd = (EditText) window.findViewById(R.id.pwd);
		zhuce = (RelativeLayout) window.findViewById(R.id.zhuce);
		cancel = (ImageView) window.findViewById(R.id.cancel);
		forgotpassword = (Button) window.findViewById(R.id.forgotpassword);
		registered = (Button) window.findViewById(R.id.registered);
		linear_out = (LinearLayout) window.findViewById(R.id.linear_out);
		linear_yz = (LinearLayout) window.findViewById(R.id.linear_yz);
		
		content = (TextView) window.findViewById(R.id.content);
		yanzheng = (SecurityCodeView) window.findViewById(R.id.scv_edittext);
		time = (Button) window.findViewById(R.id.time);
	}

	/**
	 * Reveals both input fields and clears FLAG_ALT_FOCUSABLE_IM so the soft keyboard can open for
	 * them.
	 */
	public void setVisibility() {
		editText.setVisibility(View.VISIBLE);
		pwd.setVisibility(View.VISIBLE);

		ad.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Takes a string resource id, with no hide-on-zero case like the one setMessage has.
	 */
	public void setTitle(int id) {
		titleView.setText(id);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setNegativeButton(String text, final View.OnClickListener onClickListener) {

	}

	public void setPositiveButton(String text, final View.OnClickListener onClickListener) {

	}

	public void setCancelButton(final View.OnClickListener onClickListener) {

		
	}

	/**
	 * A resource id of 0 hides the message instead of looking up a string.
	 */
	public void setMessage(int id) {
		if (id == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(id);
		}
	}

	/**
	 * Only ever shows the button. A null text leaves its visibility as set by the layout.
	 */
	public void setButtonText(Button btn, String text) {

		if (text != null && text != "") {
			btn.setVisibility(View.VISIBLE);
			btn.setText(text);
		}
	}

	/**
	 * A null message hides the view; otherwise the text is shown.
	 */
	public void setMessage(String message) {
		if ((message != null) && (message != "")) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the dialog if it is still open and drops the view references and the context, so the
	 * setters cannot be used afterwards.
	 */
	public void dismiss() {
		if (ad != null) {
			ad.dismiss();
		}
		ad = null;
		titleView = null;
		messageView = null;
		button_left = null;
		button_right = null;
		context = null;
		editText = null;
		pwd = null;
		cancel = null;
		forgotpassword = null;
		registered = null;
		linear_out = null;
		linear_yz = null;
		content = null;
		yanzheng = null;
	}
}
