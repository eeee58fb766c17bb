/*
 * Runs the instant-messaging connection as an Android service. onCreate builds the receivers, the
 * phone-state monitor, a single-thread executor and the XmppManager. It then queues a start task
 * on that executor to register the chat-message and connectivity receivers. Start intents pick an
 * XmppManager operation through their ACTION extra. stop, called from onDestroy, waits for that
 * start task before it unregisters the receivers, disconnects and shuts the executor down.
 */
package com.cyvizo.runstar.merchants.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvizo.ipc.aidl.PluginService.ChatServiceStub;
import com.cyvizo.runstar.merchants.im.ChatMessageReceiver;
import com.cyvizo.runstar.merchants.im.ConnectivityReceiver;
import com.cyvizo.runstar.merchants.im.PhoneStateMonitor;
import com.cyvizo.runstar.merchants.im.XmppManager;
import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.im.util.ImLogger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * IM服务
 */
public class CoreService extends Service {
	public static final String TAG = CoreService.class.getName();
	public static boolean running = false;

	/**
	 * Set through the binder's setChatUser; starts empty.
	 */
	private String currentUser = "";
	private Context context;
	private XmppManager imManager = null;
	private TaskCounter taskCounter = null;
	private TaskRunner taskRunner = null;
	private ExecutorService executor = null;
	private ChatMessageReceiver chatMessageReceiver;
	private ConnectivityReceiver connectivityReceiver;
	private PhoneStateMonitor phoneStateListener;
	/**
	 * Built when the field is initialized, so onBind can return it at any point after
	 * construction.
	 */
	private ChatServiceStub binder = new CoreBinder(this);
	private TelephonyManager telephonyManager;
	/**
	 * stop blocks on this future so that the receivers are registered before they are
	 * unregistered.
	 */
	private Future<?> startTask;

	public CoreService() {

		ImLogger.log(TAG, "-------------CoreService new()---------------------",
				null);
	}

	@Override
	public void onCreate() {
		ImLogger.log(TAG, "CoreService Create ()", null);
		this.connectivityReceiver = new ConnectivityReceiver(this);
		this.phoneStateListener = new PhoneStateMonitor(this);
		// The single thread runs submitted tasks one at a time, in the order they were submitted.
		this.executor = Executors.newSingleThreadExecutor();
		this.taskRunner = new TaskRunner(this);
		this.taskCounter = new TaskCounter(this);
		this.chatMessageReceiver = new ChatMessageReceiver(this);
		this.telephonyManager = ((TelephonyManager) getSystemService("phone"));
		this.context = getApplicationContext();

		// The manager exists before the start task is queued. Later calls from onStartCommand
		// reuse it.
		initManager();

		this.startTask = this.taskRunner.submit(new StartServiceTask(this));
	}

	private void initManager() {
		// The guard keeps a single XmppManager across repeated start commands, but
		// ServiceConfig.init runs on every call.
		if (this.imManager == null) {
			this.imManager = new XmppManager(this);
		}
		ServiceConfig.init(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent skips every action but still returns the superclass's default start mode.
		if (intent != null) {

			initManager();

			ImLogger.log(TAG, "IM onStartCommand" + intent.getAction());

			Bundle bundle = intent.getExtras();
			if (bundle != null)
				try {
					// ACTION is tested against each name below in turn. The names are distinct, so
					// at most one block runs. A missing ACTION or any failing call ends up in the
					// catch below and is printed.
					String action = bundle.getString("ACTION");
					// doLogin reads username, password, serverIp, serverPort and nickname as
					// strings, and the port is passed on as a string.
					if (action.equals("doLogin")) {
						String username = bundle.getString("username");
						String password = bundle.getString("password");
						String serverIp = bundle.getString("serverIp");
						String serverPort = bundle.getString("serverPort");
						String nickname = bundle.getString("nickname");
						this.imManager.login(serverIp, serverPort, username,
								password, nickname);
					}

					if (action.equals("createMuc")) {
						String roomname = bundle.getString("mucName");
						String roomdesc = bundle.getString("mucDesc");

						this.imManager.createMucRoom(roomname, roomdesc);
					}

					if (action.equals("join")) {
						ArrayList<String> roomJIDs = bundle
								.getStringArrayList("roomJIDs");
						String nickname = bundle.getString("nickname");

						this.imManager.joinMucRooms(roomJIDs, nickname);
					}

					if (action.equals("single")) {
						String toWho = bundle.getString("toUser");
						String msgText = bundle.getString("msgText");

						this.imManager.sendMessage(toWho, msgText);
					}

					if (action.equals("vcard")) {
						String avatar = bundle.getString("PHOTO");
						this.imManager.getAvatarUploader().uploadAvatar(avatar);
					}
					if (action.equals("remove")) {
						// remove only leaves the foreground state and drops its notification;
						// nothing is disconnected.
						stopForeground(true);
					}
					// stopService disconnects but keeps the stored chat history and roster;
					// stopAndClearService also clears both.
					if (action.equals("stopService")) {
						this.imManager.disconnect();
					}
					if (action.equals("stopAndClearService")) {
						// 退出登陆时，清空两个存储中的数据
						ChatHistoryStore.getInstance(this).clear();
						RosterStore.getInstance(this).clear();

						this.imManager.disconnect();

					}
					if (action.equals("myroster")) {
						this.imManager.requestRosterList();
					}
					if (action.equals("addRoster")) {
						String userName = bundle.getString("userName");
						String groupName = bundle.getString("groupName");

						this.imManager.addRosterEntry(userName, groupName);
					}
					if (action.equals("removeRoster")) {
						String userName = bundle.getString("userName");
						this.imManager.removeRosterEntry(userName);
					}

					if (action.equals("removeRosterGroup")) {
						String groupName = bundle.getString("groupName");
						this.imManager.removeRosterGroup(groupName);
					}
					if (action.equals("leave")) {
						String roomName = bundle.getString("roomName");
						this.imManager.leaveMucRoom(roomName);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerConnectivityReceiver() {
		
		Log.d(TAG, "registerConnectivityReceiver()...");
		
		// The data-connection listener runs alongside the connectivity broadcast, so either kind
		// of network change reaches the service.
		this.telephonyManager.listen(this.phoneStateListener, 
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// On API 33 and above, the receiver is registered as not exported, so only this app and
		// the system can deliver to it. Older levels use the overload without the flag.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(this.connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.connectivityReceiver, intentFilter);
		}
	}

	private void unregisterConnectivityReceiver() {

		Log.d(TAG, "unregisterConnectivityReceiver()...");

		// Only the connectivity receiver is null-checked; the phone listener is switched off with
		// LISTEN_NONE in every case.
		if (this.connectivityReceiver != null) {
			unregisterReceiver(this.connectivityReceiver);
		}

		this.telephonyManager.listen(this.phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	public void unregisterChatMessageReceiver() {
		Log.d(TAG, "unregisterChatMessageReceiver()...");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which is why stop first waits for the start task.
		unregisterReceiver(this.chatMessageReceiver);
	}

	public void stop() {

		Log.d(TAG, "stop()...");

		// The receivers are registered by the start task: wait until it has run.
		try {
			// get blocks this thread until registration has finished. Any failure is printed and
			// stop continues.
			this.startTask.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregisters BroadcastReceiver and unregisters the phone state
		// listener.
		unregisterConnectivityReceiver();
		unregisterChatMessageReceiver();
		imManager.disconnect();
		// shutdown lets queued tasks finish but accepts no new ones, so TaskRunner.submit returns
		// null from then on.
		this.executor.shutdown();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()...");
		stop();
	}

	/**
	 * Runs on the executor thread through StartServiceTask and registers the chat receiver before
	 * the connectivity receiver.
	 */
	final void start() {

		Log.d(TAG, "start()...");

		// Registers a connectivity receiver to receive network changes updates
		registerChatMessageReceiver();
		registerConnectivityReceiver();

	}

	public void registerChatMessageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		ImLogger.log(TAG, "registerChatMessageReceiver--------", null);
		// Three actions, one for sending chat messages and two for file transfers, are routed to
		// chatMessageReceiver.
		intentFilter.addAction("com.example.im.SEND_CHATMESSAGE");
		intentFilter.addAction("com.example.im.RECEVIE_TRANSFILE");
		intentFilter.addAction("com.example.im.SEND_TRANSFILE");
		// Same API 33 split as for the connectivity receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(chatMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chatMessageReceiver, intentFilter);
		}
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public TaskRunner getTaskRunner() {
		return taskRunner;
	}

	public TaskCounter getTaskCounter() {
		return taskCounter;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;

	}

	public int getServiceState() {
		// Always 0, and this is the value clients get from CoreBinder.getServiceState.
		return 0;
	}

	public XmppManager getImManager() {
		return this.imManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * Task count that increment and decrement change under a lock on the service's counter.
	 */
	public class TaskCounter {
		public int count;
		final CoreService service;

		public TaskCounter(CoreService service) {
			this.service = service;
			this.count = 0;
		}

		public void increment() {
			// The lock and the update apply to the service's counter. That is this same object
			// when this is the counter the service holds. The log then shows the count after the
			// change.
			synchronized (service.getTaskCounter()) {
				service.getTaskCounter().count += 1;
				ImLogger.log(
						"Incremented task count to " + this.count);
			}
		}

		public void decrement() {
			synchronized (service.getTaskCounter()) {
				service.getTaskCounter().count -= 1;
				ImLogger.log(
						"Decremented task count to " + this.count);
			}
		}
	}

	public class TaskRunner {
		final CoreService service;

		public TaskRunner(CoreService service) {
			this.service = service;
		}

		public Future<?> submit(Runnable task) {
			// Returns null instead of throwing when the executor is shut down or terminated or the
			// task is null, so callers must handle a null future.
			if ((service.getExecutor().isTerminated()) || service.getExecutor().isShutdown() || (task == null))
				return null;
			return this.service.getExecutor().submit(task);
		}
	}
}
