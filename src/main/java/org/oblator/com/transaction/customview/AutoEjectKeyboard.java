package org.oblator.com.transaction.customview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

//自动弹出软键盘
public class AutoEjectKeyboard {

	private Context context;
	private EditText editText;

	public AutoEjectKeyboard(Context context, EditText editText) {
		super();
		this.context = context;
		this.editText = editText;
	}

	/**
	 * Called with a delay of 300 ms so the EditText is on screen and can take focus first. run()
	 * executes on the Timer's own thread, not the UI thread.
	 */
	public void keyBoard() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the current keyboard state rather than only showing it, so it
				// is used only when the show request fails.
				if (!inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
					inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				timer.cancel();
			}
		}, 300);

	}

}
