/*
 * Builds a dialog from the public_dialog layout and exposes its title, message, two buttons, list
 * and text field as public fields for the caller to set up. Each constructor shows the dialog
 * before setting the layout on its window and calling init, and the setters then show or hide
 * parts of that layout. setAdapter fills the list with strings through ViewAlertListAdapter, using
 * the stored context, and dismiss closes the dialog and releases every reference.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.ViewAlertListAdapter;

//显示弹框
public class ViewAlertDialog {

	private Context context;
	public TextView titleView, messageView;
	public Button button_left, button_right;
	public ListView listView;
	public AlertDialog ad;
	public EditText editText;

	public ViewAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		// Setting content after show() keeps AlertDialog from replacing the layout with its own on
		// first show.
		Window window = ad.getWindow();
		window.setContentView(R.layout.public_dialog);

		init(window);

		// With this constructor only, any dismissal clears the view fields; context is cleared
		// only by dismiss().
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ad = null;
				titleView = null;
				messageView = null;
				button_left = null;
				button_right = null;
				listView = null;
				editText = null;
			}
		});

	}

	public ViewAlertDialog(Context context, boolean cancelable) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.public_dialog);
		init(window);

	}

	/**
	 * backCancelable controls whether back cancels the dialog. The search key is always consumed.
	 */
	public ViewAlertDialog(Context context, boolean cancelable, boolean backCancelable) {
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
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		button_left = (Button) window.findViewById(R.id.button_left);
		button_right = (Button) window.findViewById(R.id.button_right);
		listView = (ListView) window.findViewById(R.id.list_view);
		editText = (EditText) window.findViewById(R.id.edit);
	}

	/**
	 * Unlike Rn_ViewAlertDialog, only the single text field is revealed; clearing
	 * FLAG_ALT_FOCUSABLE_IM lets the keyboard open for it.
	 */
	public void setVisibility() {
		editText.setVisibility(View.VISIBLE);
		ad.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * A null list hides the list view, while an empty list still shows it, just with no rows.
	 */
	public void setAdapter(List<String> l) {
		if (l != null) {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ViewAlertListAdapter(l, context));
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * No zero check here, unlike ViewAlertDialogList.setTitle(int).
	 */
	public void setTitle(int id) {
		titleView.setText(id);
	}

	public void setTitle(String str) {
		titleView.setText(str);
	}

	public void setNegativeButton(String str, final View.OnClickListener onClickListener) {

	}

	public void setPositiveButton(String str, final View.OnClickListener onClickListener) {

	}

	/**
	 * 0 is treated as no message and hides the view rather than being looked up.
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
	 * Never hides a button; when the text is null the button keeps the visibility the layout gave
	 * it.
	 */
	public void setButtonText(Button btn, String str) {

		if (str != null && str != "") {
			btn.setVisibility(View.VISIBLE);
			btn.setText(str);
		}
	}

	public void setMessage(String message) {
		if ((message != null) && (message != "")) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Call at most once per instance, because afterwards every field is null and the setters would
	 * fail on it.
	 */
	public void dismiss() {
		if (ad != null)
			ad.dismiss();
		ad = null;
		titleView = null;
		messageView = null;
		button_left = null;
		button_right = null;
		listView = null;
		context = null;
		editText = null;
	}
}
