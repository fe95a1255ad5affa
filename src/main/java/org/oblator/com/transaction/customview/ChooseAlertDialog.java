/*
 * Wraps an AlertDialog that shows a two-button layout and exposes its left and right buttons for
 * callers to set up. Each constructor creates and shows the dialog, then sets the content view,
 * and init looks the buttons up in that window. Callers set button text with setButtonText and
 * close the dialog with dismiss, which releases the dialog, the buttons and the context.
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

import org.oblator.com.R;

//显示弹框
public class ChooseAlertDialog {

	private Context context;
	public Button button_left, button_right;
	public AlertDialog ad;

	public ChooseAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		// The layout is set after show(), because AlertDialog installs its own content when first
		// shown and would replace an earlier one.
		Window window = ad.getWindow();
		window.setContentView(R.layout.public_clientdriver);

		init(window);

		// Only this constructor clears the references on every dismissal, including back presses
		// and outside taps.
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ad = null;
				button_left = null;
				button_right = null;
			}
		});

	}

	public ChooseAlertDialog(Context context, boolean cancelable) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.public_clientdriver);
		init(window);

	}

	/**
	 * backCancelable controls back-key cancelling. The search key is always consumed. This
	 * constructor uses public_dialog, not public_clientdriver.
	 */
	public ChooseAlertDialog(Context context, boolean cancelable, boolean backCancelable) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.setCancelable(backCancelable);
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
		window.setContentView(R.layout.public_dialog);
		init(window);

	}

	private void init(Window window) {

		button_left = (Button) window.findViewById(R.id.button_left);
		button_right = (Button) window.findViewById(R.id.button_right);

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for input fields in the
		// dialog.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void setNegativeButton(String str, final View.OnClickListener onClickListener) {

	}

	public void setPositiveButton(String str, final View.OnClickListener onClickListener) {

	}

	public void setButtonText(Button btn, String str) {

		// Only ever makes a button visible; a null text leaves it as the layout set it.
		if (str != null && str != "") {
			btn.setVisibility(View.VISIBLE);
			btn.setText(str);
		}
	}

	public void dismiss() {

		// Call at most once, because ad is null afterwards, and it is also null after any
		// dismissal with the first constructor.
		ad.dismiss();
		ad = null;
		button_left = null;
		button_right = null;
		context = null;
	}

}
