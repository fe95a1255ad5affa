/*
 * Base for background tasks that can show a loading dialog while the work runs and then pass the
 * result to an AsyncUpdate listener. onPreExecute creates or reuses a LoadingDialog on the UI
 * thread. onPostExecute dismisses it and calls updateViews with the asyncUpdateType given at
 * construction, so several tasks can share one listener and be told apart by that id.
 */
package org.oblator.com.transaction.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.oblator.com.transaction.customview.LoadingDialog;

public abstract class BaseAsynTask extends AsyncTask<Object, Object, Object> {
	protected LoadingDialog loadingDialog = null;
	/**
	 * Defaults to true, so the four-argument constructor always shows the dialog.
	 */
	private boolean dialogShow = true ;
	protected AsyncUpdate asyncUpdate;
	protected Context context;
	private boolean canBack;
	private int asyncUpdateType;

	public BaseAsynTask(AsyncUpdate asyncUpdate, Context context,
			int asyncUpdateType, boolean canBack) {
		this.asyncUpdate = asyncUpdate;
		this.context = context;
		this.canBack = canBack;
		this.asyncUpdateType = asyncUpdateType;

	}
	
	public BaseAsynTask(AsyncUpdate asyncUpdate, Context context,
			int asyncUpdateType,boolean showDialog,boolean canBack) {
		this.asyncUpdate = asyncUpdate;
		this.context = context;
		this.canBack = canBack;
		this.asyncUpdateType = asyncUpdateType;
		this.dialogShow = showDialog;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is closed before the listener runs, so views are updated with it already
		// gone.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (asyncUpdate != null) {
			asyncUpdate.updateViews(asyncUpdateType, result);

		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if (dialogShow) {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			} else {
				loadingDialog = new LoadingDialog(context);
			}
			loadingDialog.show(canBack);
		}
		super.onPreExecute();
	}

}
