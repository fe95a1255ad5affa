package org.oblator.com.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.oblator.com.IBackService;
import org.oblator.com.util.Constant;

/**
 * 长连接服务：与接单服务器保持socket连接
 * <p>
 * IndexActivty binds it; the binder is an IBackService.Stub, so other screens reach it through
 * IndexActivty.iBackService. Lines are UTF-8 text ended by "\n" in both directions.
 * <ul>
 * <li>Address: Constant.socket_url : Constant.socket_dk, read at each connect (the splash screen
 * sets them from /getload).</li>
 * <li>Identify (login) line: Constant.getSocket(ctx, "login", userId), that is
 * <b>zys,login,&lt;user id&gt;,x0,x0</b>. Sent right after connecting, and before a heartbeat or
 * a screen's line whenever the stored user id (Constant.getUserId) has not been sent on this
 * connection yet (no user at connect time, or another user logged in). No reply is needed.</li>
 * <li>Heartbeat, every HEART_BEAT_RATE ms: Constant.getSocket(ctx, Constant.lng, Constant.lat),
 * that is <b>zys,&lt;lng&gt;,&lt;lat&gt;,x0,x0</b>. The server may answer <b>heart</b>; that line
 * is sent locally as "org.feng.heart_beat_ACTION".</li>
 * <li>Every other line received is kept in Constant.socket (the offer screens read the reply to
 * "back" from there) and sent locally as "org.feng.message_ACTION" with extra "message".</li>
 * <li>Constant.socket_link is true while connected. After a failure (I/O error or the server
 * closing the link) it turns false and the service connects again after RECONNECT_DELAY ms.</li>
 * </ul>
 */
public class BackService extends Service {

	private static final String TAG = "BackService";

	/** 心跳间隔 **/
	private static final long HEART_BEAT_RATE = 10 * 1000;
	/** 断线重连间隔 **/
	private static final long RECONNECT_DELAY = 3 * 1000;
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
	public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
	/** 服务器对心跳的回复 **/
	public static final String HEART_BEAT_REPLY = "heart";

	private LocalBroadcastManager mLocalBroadcastManager;
	private Thread readThread;
	private ExecutorService sendExecutor;
	private ScheduledExecutorService heartExecutor;

	private volatile Socket mSocket;
	private volatile OutputStream mOut;
	/** 已登录的用户ID，未登录为null **/
	private volatile String loginId;
	private volatile boolean destroyed = false;

	private IBackService.Stub iBackService = new IBackService.Stub() {

		@Override
		public boolean sendMessage(String message) {
			identify();
			return sendMsg(message);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return iBackService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		Constant.socket_link = false;
		sendExecutor = Executors.newSingleThreadExecutor();
		heartExecutor = Executors.newSingleThreadScheduledExecutor();
		readThread = new Thread(new ReadThread(), "BackService-read");
		readThread.start();
		heartExecutor.scheduleWithFixedDelay(heartBeatRunnable, HEART_BEAT_RATE,
				HEART_BEAT_RATE, TimeUnit.MILLISECONDS);
	}

	/** 心跳：未登录(或换了用户)时先登录，再上报当前位置 **/
	private Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (mOut == null) {
				return;
			}
			identify();
			sendMsg(Constant.getSocket(BackService.this, Constant.lng, Constant.lat));
		}
	};

	/** 登录聊天服务器：当前用户还没有在这条连接上登录时发送登录行 **/
	private synchronized void identify() {
		String userId = Constant.getUserId(this);
		if (userId != null && userId.length() > 0 && !userId.equals(loginId)) {
			if (sendMsg(Constant.getSocket(this, "login", userId))) {
				loginId = userId;
			}
		}
	}

	/**
	 * Hands the line to the writer thread. Returns false when there is no link; a write that
	 * fails later closes the link, and the read thread then connects again.
	 */
	private boolean sendMsg(final String msg) {
		final Socket socket = mSocket;
		final OutputStream out = mOut;
		if (out == null || msg == null || destroyed) {
			return false;
		}
		try {
			sendExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						out.write((msg + "\n").getBytes("UTF-8"));
						out.flush();
					} catch (Exception e) {
						Log.i(TAG, "send failed: " + e);
						closeSocket(socket);
					}
				}
			});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/** 关闭连接；socket不是当前连接时只关闭它本身 **/
	private synchronized void closeSocket(Socket socket) {
		if (socket != mSocket) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
			}
			return;
		}
		mOut = null;
		loginId = null;
		Constant.socket_link = false;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
			mSocket = null;
		}
	}

	/** 连接、读取，断开后重连 **/
	private class ReadThread implements Runnable {
		@Override
		public void run() {
			while (!destroyed) {
				Socket socket = null;
				try {
					socket = new Socket();
					socket.connect(new InetSocketAddress(Constant.socket_url, Constant.socket_dk),
							CONNECT_TIMEOUT);
					synchronized (BackService.this) {
						if (destroyed) {
							socket.close();
							return;
						}
						mSocket = socket;
						mOut = socket.getOutputStream();
					}
					Constant.socket_link = true;
					identify();
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							socket.getInputStream(), "UTF-8"));
					String line;
					while (!destroyed && (line = reader.readLine()) != null) {
						line = line.trim();
						if (line.length() > 0) {
							onLine(line);
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "socket: " + e);
				}
				closeSocket(socket);
				if (!destroyed) {
					try {
						Thread.sleep(RECONNECT_DELAY);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	/** 收到一行：心跳回复或消息 **/
	private void onLine(String line) {
		if (HEART_BEAT_REPLY.equals(line)) {
			mLocalBroadcastManager.sendBroadcast(new Intent(HEART_BEAT_ACTION));
			return;
		}
		Constant.socket = line;
		Intent intent = new Intent(MESSAGE_ACTION);
		intent.putExtra("message", line);
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		heartExecutor.shutdownNow();
		sendExecutor.shutdown();
		closeSocket(mSocket);
		if (readThread != null) {
			readThread.interrupt();
		}
		super.onDestroy();
	}
}
