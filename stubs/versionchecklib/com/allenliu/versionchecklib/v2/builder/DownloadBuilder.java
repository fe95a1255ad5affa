// Stand-in for the version-check library's DownloadBuilder: shows the update dialog; its download fetches nothing.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

/**
 * executeMission shows a plain AlertDialog with the title, the text and the download address.
 * "Update" marks the download as requested (nothing is fetched); "Cancel" tells the force-update
 * listener, if one is set by then, that the user turned the update down.
 */
public class DownloadBuilder {

	private final UIData uiData;
	private boolean silentDownload;
	private boolean forceRedownload;
	private boolean showDownloadingDialog = true;
	private ForceUpdateListener forceUpdateListener;
	private AlertDialog dialog;
	private boolean downloadRequested;

	public DownloadBuilder(UIData uiData) {
		this.uiData = uiData;
	}

	public DownloadBuilder setSilentDownload(boolean silentDownload) {
		this.silentDownload = silentDownload;
		return this;
	}

	public DownloadBuilder setForceRedownload(boolean forceRedownload) {
		this.forceRedownload = forceRedownload;
		return this;
	}

	public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
		this.showDownloadingDialog = showDownloadingDialog;
		return this;
	}

	public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
		forceUpdateListener = listener;
		return this;
	}

	public void executeMission(Context context) {
		String message = uiData.getContent();
		if (uiData.getDownloadUrl() != null && uiData.getDownloadUrl().length() > 0) {
			message = message + "\n\n" + uiData.getDownloadUrl();
		}
		Context themed = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		dialog = new AlertDialog.Builder(themed)
				.setTitle(uiData.getTitle())
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The stand-in has nothing to download.
						downloadRequested = true;
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (forceUpdateListener != null) {
							forceUpdateListener.onShouldForceUpdate();
						}
					}
				})
				.create();
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			// A context without a window (e.g. the application's) cannot show a dialog on a device.
			dialog = null;
		}
	}

	/** The dialog shown by executeMission, or null. */
	public AlertDialog getDialog() {
		return dialog;
	}

	/** true once the user chose to update. */
	public boolean isDownloadRequested() {
		return downloadRequested;
	}
}
