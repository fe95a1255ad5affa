/*
 * Holds the xUtils database settings and two file helpers. getDaoConfig makes the DaoConfig once
 * and returns that object afterwards, so every database opened through it shares its name, version
 * and transaction setting. DownLoadFile starts an xUtils GET that saves to savePath and returns
 * the handle that can cancel it.
 */
package org.oblator.com.util;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * xUtils 工具：数据库配置、文件下载
 */
public class XUtil {

	/** 数据库名称 **/
	public static final String DB_NAME = "oblator.db";
	/** 数据库版本 **/
	public static final int DB_VERSION = 1;

	private static DbManager.DaoConfig daoConfig;

	/**
	 * 数据库配置(轨迹、纠偏、订单位置、地址等表)
	 */
	public static DbManager.DaoConfig getDaoConfig() {
		if (daoConfig == null) {
			daoConfig = new DbManager.DaoConfig()
					.setDbName(DB_NAME)
					.setDbVersion(DB_VERSION)
					.setAllowTransaction(true);
		}
		return daoConfig;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean fileIsExists(String path) {
		try {
			// A null path throws in the File constructor, and that or any other failure counts as
			// not existing.
			return new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 下载文件到 savePath
	 */
	public static Callback.Cancelable DownLoadFile(String url, String savePath, Callback.CommonCallback<File> callback) {
		RequestParams params = new RequestParams(url);
		params.setAutoRename(false);
		params.setSaveFilePath(savePath);
		return x.http().get(params, callback);
	}
}
