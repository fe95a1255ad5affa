/*
 * Runs on every resume: below API 23, checkPermissions returns at once. Otherwise
 * findDeniedPermissions collects each listed permission not yet granted, and all of them are
 * requested in a single dialog. onRequestPermissionsResult turns isNeedCheck off when any answer
 * is a refusal, and later resumes then skip the check.
 */
package org.oblator.com.transaction.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查运行时权限（定位、电话、存储、相机），缺少的在onResume中申请
 * <p>
 * Parent of BaseActivity. It sets no content and never finishes the screen. After the user has
 * answered once and refused something, this screen does not ask again.
 */
public class CheckPermissionsActivity extends Activity {

	/** 需要进行检测的权限数组 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};

	/**
	 * Used only to recognise this request's answer in onRequestPermissionsResult.
	 */
	private static final int PERMISSON_REQUESTCODE = 0;

	/** 判断是否需要检测，防止不停的弹框 */
	private boolean isNeedCheck = true;

	@Override
	protected void onResume() {
		super.onResume();
		// The permission dialog pauses and resumes the screen, so this runs again after each
		// answer; once everything is granted the list is empty and nothing is requested.
		if (isNeedCheck) {
			checkPermissions(needPermissions);
		}
	}

	private void checkPermissions(String... permissions) {
		// checkSelfPermission and requestPermissions are API 23 calls, so older systems return
		// here.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		List<String> needRequestPermissonList = findDeniedPermissions(permissions);
		if (!needRequestPermissonList.isEmpty()) {
			requestPermissions(needRequestPermissonList.toArray(
					new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
		}
	}

	/** 获取权限集中需要申请权限的列表 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissonList = new ArrayList<String>();
		for (String perm : permissions) {
			if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				needRequestPermissonList.add(perm);
			}
		}
		return needRequestPermissonList;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSON_REQUESTCODE) {
			// An empty grantResults, as from an interrupted request, leaves isNeedCheck true, so
			// the next resume asks again.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					isNeedCheck = false;
				}
			}
		}
	}
}
