/*
 * Becomes the default uncaught-exception handler and appends stack traces to a log file on
 * external storage, which readTxt later uploads. init must run first: it stores the context,
 * creates the log folder and registers the handler. A main-thread crash writes its trace, waits
 * one second and kills the process; a crash on another thread writes its trace and shows a dialog.
 * The upload reads the whole file and deletes it only on a successful reply, so unsent reports
 * pile up across runs.
 */
package org.oblator.com.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.oblator.com.entity.Message;
import org.oblator.com.webservice.WebService;

@SuppressLint("SdCardPath") public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Set when a main-thread crash starts, so any further crash reported before the process dies
	 * is ignored.
	 */
	private boolean state;

	/* 单例模式 保证一个应用程序只有一个CrashHandler实例在运行 **/
	private static CrashHandler INSTANCE;

	/** 上下文对象 **/
	private Context mContext;

	private CrashHandler() {

	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/***
	 * 文本文件
	 */
	private File path = new File(Environment.getExternalStorageDirectory(),
			"/driver_error/360_error.log");

	/***
	 * 初始化一次即可
	 */
	public void init(Context context) {
		mContext = context;

		// mkdirs creates every missing level of the driver_error folder.
		if (!path.getParentFile().exists()) {
			path.getParentFile().mkdirs();//如果不存在 创建目录
		}
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!state) {
			state = true;
			String threadName = thread.getName();
			if (threadName.equals("main")) {
				// 主线程崩溃 记录日志并等待1秒后结束进程
				recordCrash(thread, ex);
				try {
					// An interrupt only cuts the pause short and is otherwise ignored.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				// Killing the process ends every thread, including the looper thread started in
				// recordCrash.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				// 子线程崩溃; it leaves the flag clear, so a later main-thread crash is still handled
				state = false;
				handleException(thread, ex);
			}
		}
	}

	private void handleException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		new AlertDialog.Builder(mContext).setMessage("ex").show();
	}

	/**
	 * 记录崩溃信息
	 */
	private void recordCrash(final Thread thread, final Throwable ex) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				ex.getLocalizedMessage();
				Looper.loop();
			}
		}.start();
		saveCrashInfoToFile(ex);
	}

	/**
	 * 错误信息记录
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		// The full trace of ex is printed first, then every cause in the chain is printed again in
		// full.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();

		}
		String result = stringWriter.toString();
		printWriter.close();

		BufferedWriter writer = null;
		try {
			// createNewFile does nothing when the file exists, and the stream opens in append
			// mode, so earlier reports are kept.
			path.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(path, true), "UTF-8"));
			// Each report is framed by asterisks and ends with a newline.
			writer.append("*"+result+"*");
			writer.newLine();
			writer.flush();
		} catch (Exception e) {
			// A failed write is only printed, so crash handling continues either way.
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Always returns null; the trace reaches only the file.
		return null;
	}

	/**
	 * 存储信息记录
	 */
	public String saveInfo(String ex) {
		// Appends a caller-supplied message in the same framed format, prefixed with the same
		// label the upload uses, and returns null.
		BufferedWriter writer = null;
		try {
			path.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(path, true), "UTF-8"));
			writer.append("*37版本"+ ex +"*");
			writer.newLine();
			writer.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取本地文件信息读取
	 */
	public void readTxt() {
		// Uploads only when the log file exists, so a run with no recorded crash sends nothing.
		if (path.exists()) {
			sendCrashReportsToServer();
		}
	}

	/**
	 * 把错误报告发送给服务器,包含新产生的和以前没发送的.
	 * 
	 */
	private void sendCrashReportsToServer() {
		new AsyncTask<Void, Void, Message>() {
			@Override
			protected Message doInBackground(Void... params) {
				try {
					// The uploaded text starts with a fixed label, and every file line is added
					// back with a trailing newline.
					String result = "37版本";
					FileInputStream fileInputStream = new FileInputStream(path);
					InputStreamReader reader = new InputStreamReader(
							fileInputStream, "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(reader);
					String line = "";
					while ((line = bufferedReader.readLine()) != null) {
						result += line + "\n";
					}
					return WebService.geterror(Constant.getUserId(mContext),
							result);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Message msg) {
				if (msg != null) {
					// The file is deleted only when the reply's isBack is true.
					if (msg.isBack()) {
						path.delete();
					}
				}
			}
		}.execute();
	}

}
