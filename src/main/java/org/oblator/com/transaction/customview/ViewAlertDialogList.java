/*
 * Same kind of dialog as ViewAlertDialog, exposing a title, message, buttons, list and text field.
 * Its first and three-argument constructors use the public_dialog_list layout, while the
 * two-argument one uses public_dialog. init clears FLAG_ALT_FOCUSABLE_IM every time, so the
 * keyboard can appear for the text field without a separate call. The title setters hide the title
 * when given 0, null or an empty string, and the other setters behave as in ViewAlertDialog.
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
public class ViewAlertDialogList {

	private Context context;
	public TextView titleView, messageView;
	public Button button_left, button_right;
	public ListView listView;
	public AlertDialog ad;
	public EditText editText;

	public ViewAlertDialogList(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Shown before the layout is set, since AlertDialog lays down its own content on first
		// show.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.public_dialog_list);

		init(window);

		// Only this constructor nulls the fields on any dismissal; context survives until
		// dismiss().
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

	public ViewAlertDialogList(Context context, boolean cancelable) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(cancelable);
		ad.show();
		Window window = ad.getWindow();
		// This constructor loads public_dialog instead of public_dialog_list, and init looks up
		// the same ids in it.
		window.setContentView(R.layout.public_dialog);
		init(window);

	}

	/**
	 * backCancelable controls back-key cancelling. The search key is always swallowed.
	 */
	public ViewAlertDialogList(Context context, boolean cancelable, boolean backCancelable) {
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
		window.setContentView(R.layout.public_dialog_list);
		init(window);

	}

	private void init(Window window) {
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		button_left = (Button) window.findViewById(R.id.button_left);
		button_right = (Button) window.findViewById(R.id.button_right);
		listView = (ListView) window.findViewById(R.id.list_view);
		editText = (EditText) window.findViewById(R.id.edit);
		// Done here rather than in a separate setter, so every constructor leaves the dialog able
		// to show the soft keyboard.
		ad.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * A null list hides the list view, while a non-null one, even if empty, is shown through a new
	 * ViewAlertListAdapter.
	 */
	public void setAdapter(List<String> l) {
		if (l != null) {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ViewAlertListAdapter(l, context));
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	public void setTitle(int id) {
		// 0 hides the title instead of being looked up as a resource.
		if (id == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(id);
		}
	}

	public void setTitle(String str) {
		// Uses equals, so both null and any empty string hide the title.
		if (str == null || "".equals(str)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(str);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void setNegativeButton(String str, final View.OnClickListener onClickListener) {

	}

	public void setPositiveButton(String str, final View.OnClickListener onClickListener) {

	}

	public void setMessage(int id) {
		if (id == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(id);
		}
	}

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
	 * Single use: afterwards every field and the context are null, so no setter may be called
	 * again.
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
