/*
 * Runs a one-to-one chat screen. It reads the peer and chat type from the launching intent, binds
 * the plugin service and registers a receiver for incoming-message broadcasts. Stored history is
 * loaded a page at a time on worker threads. Incoming messages, loaded pages and upload results
 * all reach the screen through MessageHandler on the main thread, keyed by message.what. Text goes
 * out as an app-internal broadcast, while voice clips, images and files are uploaded on worker
 * threads first. onCreate must set the content view and bind the views before loadIntentExtras,
 * which fills the list and reads msgType, and before initChatTools, which depends on msgType.
 */
package com.cyvizo.runstar.merchants.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvizo.ipc.aidl.PluginService;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.im.ChatToolsView;
import com.cyvizo.runstar.merchants.im.InputBarHelper;
import com.cyvizo.runstar.merchants.im.StatusNotifier;
import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.DateUtil;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.util.SoundPlayer;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.im.entity.Pager;
import com.cyvizo.runstar.merchants.im.entity.PluginsResult;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;
import com.cyvizo.runstar.merchants.util.VoiceRecorder;
import com.cyvizo.runstar.merchants.util.ViewAnimations;
import com.cyvizo.runstar.merchants.view.ScrollLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChatPannel extends BaseActivity  implements View.OnClickListener, StatusNotifier.StatusListener, MoreDialogPopup.MoreDialogListener {

	public static final String TAG = ChatPannel.class.getName();
	
	/**
	 * Address of the peer. For msgType 0 it is reduced to its bare form: "user1/res" becomes
	 * "user1", and if there is no "@" it becomes "user1@" plus the default server.
	 */
	public String toUser = "";
	Handler uiHandler = new Handler();
	
	private TextView recordButton;
	
	@SuppressLint("HandlerLeak")
	private Handler receiveHandler = new SoundHandler(this);
	
	/**
	 * 聊天上下文
	 */
	Context context;
	/**
	 * 表情区域收起标记
	 */
	private boolean emotionsHidden;
	/**
	 * 录音音量图标
	 */
	private ImageView volumeIcon;
	
	Button sendButton;

	ImageButton addButton;

	/**
	 * 聊天面板
	 */
	private ListView messageList;

	private SwipeRefreshLayout refreshLayout;

	private EditText inputEdit;

	/**
	 * Chat type from the "IMsgType" extra. It is copied into every sent ChatMsg. Only 0 sets up
	 * the peer, the add button and the tool grid, and 1 and 4 change how history is queried and
	 * how text is sent.
	 */
	int msgType;

	private int msgViewType;
	/**
	 * 我的jid
	 */
	private String myJid;
	private LoginPrefs currentUser;
	String title;
	/**
	 * Page counter for history loading. 0 means nothing has been requested yet; loadMessages
	 * stores each requested page before its query thread starts, and MessageHandler reads it to
	 * decide between replacing and prepending.
	 */
	Pager pager;
	private ArrayList<ChatMsg> messages;
	private ChatAdapter messageAdapter;

	MessageHandler messageHandler;
	
	private String nickName;
	private ArrayList<HashMap<String, String>> nickMaps;
	/**
	 * 消息接收广播
	 */
	private ChatLocMessageReceiver messageReceiver;

	private LinearLayout circleImagesView;

	private ViewPager emotionPager;
	
	private LinearLayout chatToolsView;

	private ChatToolsView chatTools;

	private boolean rosterChat ;

	private File imageFile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and resizes the window, so the input bar
		// stays above the keyboard once it appears.
		getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		context = this;
		interceptTouch = false;
		pager = new Pager(0, 15);
		
		// Registers this screen as the single status listener; onStatus ignores every status.
		StatusNotifier.getInstance().setListener(this);
		messageReceiver=new ChatLocMessageReceiver();
		
		voiceRecorder = new VoiceRecorder(this);
        // 后台录音管理者
		
		currentUser = this.contextHelper.getSessionManager();
        
		nickMaps = new ArrayList<HashMap<String,String>>();
		
		myJid = currentUser.getAccountId();
		// The layout must be set before initViews looks up views, and initViews must run before
		// loadIntentExtras, which sets the adapter on messageList and shows addButton.
		this.setContentView(R.layout.chatinfopannel2);
		initViews();
		// 注册消息广播，onDestroy 时注销
		registerMessageReceiver();
		loadIntentExtras();
		initTextWatcher();
		initInputHelper();
		// Runs after loadIntentExtras because it depends on msgType and rosterChat, which are read
		// there.
		initChatTools();
	}
	
	private void initViews() {
		
		messageList = (ListView) findViewById(R.id.listview);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

		sendButton = (Button) findViewById(R.id.chatinfo_btn_send);
		sendButton.setOnClickListener(this);
		
		addButton = (ImageButton) findViewById(R.id.chatinfo_btn_add);
		addButton.setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.chatinfo_edit_sendmessage);
		//点击输入框事件
		inputEdit.setOnClickListener(this);
		//点击切换语音和文字事件
		voiceToggleButton = (ImageButton) findViewById(R.id.chatinfo_btn_voice);
		// The tag holds the toggle state that onClick reads: "voice" means text mode is showing,
		// and each click swaps the tag between "voice" and "message".
		voiceToggleButton.setTag("voice");
		voiceToggleButton.setOnClickListener(this);
		//初始化语音输入区域
		recordButton = (TextView) findViewById(R.id.btn_rcd);
		volumeIcon = (ImageView) findViewById(R.id.volume);
		recordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		tooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		recordPopup = (LinearLayout) findViewById(R.id.rcChat_popup);
		tipText = (TextView) findViewById(R.id.tip);
		//初始化表情框
		emotionsButton = (ImageButton) findViewById(R.id.chatinfo_btn_emotions);
		emotionsButton.setOnClickListener(this);
		emotionPager = (ViewPager) findViewById(R.id.chatinfo_viewpager);
		circleImagesView = (LinearLayout) findViewById(R.id.chatinfo_circle_images_view);
		chatToolsView = (LinearLayout) findViewById(R.id.chatinfo_chat_tools_view);
		
		
		// 设置下拉进度的主题颜色
		refreshLayout
				.setColorSchemeResources(R.color.refresh_progress_color_2,
						R.color.white, R.color.refresh_progress_color_3,
						R.color.refresh_progress_color_4);
		refreshLayout.setProgressViewOffset(false, 0,
				AppUtils.dpToPx(this, 10));
		// 设置手指在屏幕下拉多少距离会触发下拉刷新
		refreshLayout.setDistanceToTriggerSync(100);
		// 设定下拉圆圈的背景
		refreshLayout
				.setProgressBackgroundColorSchemeResource(R.color.white);
		// 设置圆圈的大小
		refreshLayout
				.setSize(SwipeRefreshLayout.DEFAULT);
		// 设置下拉刷新的位置
		refreshLayout.setProgressViewEndTarget(true, 30);

		// 设置下拉刷新
		refreshLayout.setOnRefreshListener(new PannelRefreshListener(this));
		// The spinner stays visible until the first page of history has been handled.
		refreshLayout.setRefreshing(true);
		messageList.setOnScrollListener(new ScrollLoadListener(refreshLayout));
		messageList.setOnTouchListener(new PannelTouchListener(this));

		contextHelper.getRightButton().setImageResource(
				R.drawable.ic_u_person);
		contextHelper.getRightButton().setVisibility(View.VISIBLE);
		contextHelper.getRightButton().setOnClickListener(new OpenUserInfoListener(this));
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	

	/**
	 * 收起键盘、表情区域和聊天工具区域
	 */
	void hideInputPanels() {
		AppUtils.hideKeyboard(this);
		inputEdit.clearFocus();
		circleImagesView.setVisibility(View.GONE);
		chatToolsView.setVisibility(View.GONE);
		emotionPager.setVisibility(View.GONE);
	}

	PluginService pluginService;
	boolean serviceBound = false;
	/**
	 * The same connection object must be passed to both bindService and unbindService.
	 * pluginService and serviceBound are read by loadIntentExtras and unbindChatService.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection(this);
	
	private void loadIntentExtras() {
		// Runs on every call, so onNewIntent binds again and replaces the list and adapter with
		// empty ones before history is reloaded.
		initService();
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			msgViewType = extras.getInt("IMsgViewType");
			toUser = extras.getString("toUser");
			msgType = extras.getInt("IMsgType");
			switch (msgType) {
			
				case 0:
					rosterChat = extras.getBoolean("rosterType");
					addButton.setVisibility(View.VISIBLE);
					nickName = extras.getString("nick");
					if (nickName != null) {
						title = nickName;
					}
					// An empty or missing toUser is left as it is; only a non-empty peer is
					// stripped of its resource and given a server.
					if (toUser != null && !toUser.equals("")) {
						toUser = ChatUtil.substringBefore(toUser, "/");
						if(!toUser.contains("@"))
							toUser += "@" + currentUser.getDefaultServer();
					}
					break;
			
			}
			contextHelper.titleBarView.setBack("");
			contextHelper.titleBarView.setTitle(ChatUtil.formatTitle(title));
			Logger.errorWithException(TAG, 
					"-----------------------------------------" + toUser + ",strTitle:" + title, null);
		}
		// bindService connects asynchronously, so the service may not be connected yet here, and
		// the chat user is then not set from this call.
		if(serviceBound && pluginService != null){
			try {
				pluginService.setChatUser(toUser);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		// 取消通知栏
		AppUtils.cancelNotification(this, toUser);
		loadNextPage();
	}

	/**
	 * Asks for the page after the current one. When the counter was 0 the spinner is stopped and
	 * the list redrawn at once, without waiting for the query thread.
	 */
	final void loadNextPage() {
		int curPage = pager.getCurPage();
		
		loadMessages(curPage + 1);
		if(curPage == 0){
			refreshLayout.setRefreshing(false);
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ImLogger.log(TAG, "onNewIntent", null);
		// 必须
		setIntent(intent); 
		this.getItems();
		// Resets the counter so the reload asks for page 1 again, in the same way as the first
		// open.
		pager.setCurPage(0);
		loadIntentExtras();
	}
	
	private void initInputHelper() {
		InputBarHelper inputBarHelper = new InputBarHelper(context, emotionPager);
		inputBarHelper.setIndicatorLayout(circleImagesView);
		inputBarHelper.setEditText(inputEdit);
	}

	private void initChatTools() {
		if (msgType == 0) {
			chatTools = new ChatToolsView(this);
			chatTools.setSendFileEnabled(rosterChat);
			chatTools.addToolGrid(chatToolsView);
		}
	}

	/**
	 * 绑定聊天服务并初始化消息列表
	 */
	private void initService() {
		Intent intent = new Intent(ServiceIntents.SERVICE_ACTION);
		intent.setPackage(context.getPackageName());
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		messages = new ArrayList<ChatMsg>();
		messageAdapter = new ChatAdapter(context, messages);
		messageList.setAdapter(messageAdapter);
		messageHandler = new MessageHandler();
	}
	
	/**
	 * 输入监听,判断是否有输入文字
	 */
	private void initTextWatcher() {
		inputEdit.addTextChangedListener(new InputTextWatcher(this));
	}
	
	/**
	 * Adds the message to the visible list at once, marked with view type 1, and then hands it
	 * over by broadcast. For msgType 4 the text is parsed as file info and only the file name is
	 * kept as the text; imType is not read.
	 */
	private void sendMessage(String text, int imType) {
		ChatMsg message = new ChatMsg();
		message.setDate(DateUtil.getCurrentDate());
		message.setMsgViewType(1);
		message.setChatType(msgType);
		if (msgType == 4) {
			FileInfos fileInfos = ChatUtil.parseFileInfo(text);
			text = fileInfos.getFileName();
		}
		message.setText(text);
		message.setTo(toUser);
		message.setFrom(currentUser.getAccountId());
		messageAdapter.getMsgs().add(message);
		messageAdapter.notifyDataSetChanged();
		Intent intent = new Intent("com.example.im.SEND_CHATMESSAGE");
		// Limiting the broadcast to this package means only receivers inside the app get the
		// outgoing message.
		intent.setPackage(getPackageName());
		intent.putExtra("ChatMsgEntity", message);
		sendBroadcast(intent);
		SoundPlayer.getInstance().play(context, "sound/sent_message.mp3");
		inputEdit.setText("");
		inputEdit.clearFocus();
	}

	
	
	@Override
	protected void onDestroy() {
		
		// The receiver and the service connection are released before the activity is torn down,
		// pairing the registration in onCreate and the binding in initService.
		unregisterMessageReceiver();
		unbindChatService();
		ImLogger.log(TAG, "onDestroy", null);
		super.onDestroy();
	}

	/**
	 * 释放服务连接
	 */
	private void unbindChatService() {
		if(serviceBound){
			try {
				// Clears the chat user on the service before unbinding. A RemoteException is only
				// printed, and the unbind still goes ahead.
				pluginService.setChatUser("");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			this.unbindService(serviceConnection);
			serviceBound = false;
			pluginService = null;
		}
	}

	@Override
	public void onStatus(int status) {
		
	}
	/**
	 * 注册聊天消息广播
	 */
	private void registerMessageReceiver() {
		// 注册消息接收广播
		IntentFilter intentFilter = new IntentFilter();
		// 聊天信息更新广播
		intentFilter.addAction(ServiceIntents.MESSAGE_RECEIVE_ACTION);
		// From API 33 the receiver is registered with a flag so that broadcasts from other apps
		// are not delivered to it; older platforms use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, intentFilter);
		}
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(messageReceiver);
	}
	
	/**
	 * 获取上拉刷新的数据
	 * @param page
	 */
	private void loadMessages(int page) {
		// 目前触发加载的page标识
		
		pager.setCurPage(page);
		// For older pages the list does not jump to the bottom, so rows prepended above stay where
		// the user is reading. The first page keeps the list scrolled to the newest message.
		if (page > 1)
			{
			    messageList.setStackFromBottom(false);
			    messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
		else{
			messageList.setStackFromBottom(false);
			messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		String fromJid =  myJid;
		String toJid = toUser;
		/**
		 * 按消息类型和msgViewType确定查询聊天记录的双方
		 */
		if (msgType == 1) {
			if (msgViewType == 0){
				fromJid = ChatUtil.substringBefore(toUser, "/");
				toJid = ChatUtil.substringBefore(myJid, "/");
			}
			if (msgViewType == 1){
				// 获取正在聊天对象信息
				toJid = ChatUtil.substringBefore(toUser, "@");
			}
		}
		// For type 0 both sides are reduced to the part before "@": peer "user1@host" and account
		// "me@host" give toJid "user1" and fromJid "me".
		if (msgType == 0) {
			toJid = ChatUtil.substringBefore(toUser, "@");
			fromJid = ChatUtil.substringBefore(myJid, "@");
		}
		ChatMessageStore messageStore = new ChatMessageStore(context);
		// 后台线程加载聊天记录
		new Thread(new MessageLoadTask(this, messageStore, fromJid, toJid)).start();
	}
	
	private ImageButton voiceToggleButton, emotionsButton;
	private boolean voiceMode = false;


	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 切换语音方式文字方式
		case R.id.chatinfo_btn_voice:
			// Passing true always closes the emotion area and the tool area, whichever mode is
			// being entered.
			toggleEmotions(true);
			String viewTag = (String) v.getTag();
			// viewTag was read before the tag is changed below, so only one of the two branches
			// runs on each click.
			if (viewTag.equals("voice")) {

				v.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
				emotionPager.setVisibility(View.GONE);
				circleImagesView.setVisibility(View.GONE);
				chatToolsView.setVisibility(View.GONE);
				ViewAnimations.crossFade(recordButton,
						findViewById(R.id.ray_chat_message));
				v.setTag("message");
				voiceMode = true;
			}

			if (viewTag.equals("message")) {

				v.setBackgroundResource(R.drawable.chatting_setmode_msg_btn);
				ViewAnimations.crossFade(
						findViewById(R.id.ray_chat_message), recordButton);

				v.setTag("voice");
				voiceMode = false;
			}
			// Attached again on each toggle, replacing the previous touch listener on the record
			// button.
			recordButton.setOnTouchListener(new HideInputOnTouchListener(this));
			break;
		// 点击输入框时收起表情和工具区域
		case R.id.chatinfo_edit_sendmessage:
			emotionPager.setVisibility(View.GONE);
			circleImagesView.setVisibility(View.GONE);
			chatToolsView.setVisibility(View.GONE);
			break;
		// 发送文字表情按钮事件
		case R.id.chatinfo_btn_emotions:
			AppUtils.hideKeyboard(this);
			toggleEmotions(false);
			break;
		// 聊天情发送多媒体消息，例如图片，位置等
		case R.id.chatinfo_btn_add:
			AppUtils.hideKeyboard(this);
			toggleChatTools();
			break;

		// 发送文字消息到服务器
		case R.id.chatinfo_btn_send:
			hideInputPanels();
			String sendtext = inputEdit.getText().toString();
			// Only empty text is skipped; the text is not trimmed, so text made only of spaces is
			// still sent.
			if (sendtext.length() > 0)
				sendMessage(sendtext, 0);
			break;
		case R.id.btn_right:
			if (1 == msgType) {
				
			}
			if (msgType == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("jid", toUser);
				bundle.putBoolean("rosterType", rosterChat);
				intent.putExtras(bundle);
				
			}
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with code 0 for request 0 closes this screen and passes code 0 back to the
		// caller.
		if(resultCode == 0 && requestCode == 0){
			setResult(0);
			finish();
		}
		if (data != null && resultCode == Activity.RESULT_OK){
				// Each path in "dataList" is started as its own upload of type 1, so several
				// images run in parallel threads.
				if(requestCode == 1111){
					ArrayList<String>  imgUrls  = data.getStringArrayListExtra("dataList");
					if(imgUrls != null && imgUrls.size() > 0){
						for(String url : imgUrls){
							this.showTip("正在发送图片");
							sendFileInBackground(myJid, toUser, url, 1);
						}
					}
					
				}
				if (requestCode == 1110 ){
					// The bitmap in the "data" extra is first saved to a file, because uploads
					// take a path. If the bitmap or the saved file is missing, a toast is shown
					// instead.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if(bitmap != null){
						imageFile = ImageUtils.saveToCameraDir(context, bitmap);
						if(imageFile != null){
							this.showTip("正在发送图片");
							sendFileInBackground(myJid, toUser, imageFile.getAbsolutePath(), 1);
						}else{
							this.contextHelper.tipHelper.showToast("无法传输图片");
						}
					}else{
						this.contextHelper.tipHelper.showToast("无法传输图片");
					}
				}
				if(requestCode == 1112  ){
					// The chosen File goes up as type 4, which MessageHandler later turns into a
					// file message.
					File file = (File)data.getSerializableExtra("file");
					if(file != null){
						this.showTip("正在发送文件");
						sendFileInBackground(myJid, toUser, file.getPath(), 4);
					}
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击聊天功能按钮
	 */
	private void toggleChatTools() {
		// Flips only the tool area; the emotion pager and its indicator are hidden in both
		// branches.
		if (chatToolsView.getVisibility() == View.GONE) {
			
			chatToolsView.setVisibility(View.VISIBLE);
			emotionPager.setVisibility(View.GONE);
			circleImagesView.setVisibility(View.GONE);
		} else {
			chatToolsView.setVisibility(View.GONE);
			emotionPager.setVisibility(View.GONE);
			circleImagesView.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件表情按钮
	 * 
	 * @param isToggle
	 *            为true时收起表情区域，否则切换表情区域的显示
	 */
	void toggleEmotions(boolean isToggle) {
		// The pager visibility is read before anything is hidden, so with false an open pager
		// closes and a closed one opens.
		int visibility = emotionPager.getVisibility();
		emotionsHidden = isToggle;
		chatToolsView.setVisibility(View.GONE);
		if (isToggle) {
			emotionPager.setAnimation(ViewAnimations
					.loadSlideOutAnimation(this, 200));
			
			circleImagesView.setVisibility(View.GONE);
			emotionPager.setVisibility(View.GONE);
		} else {
			if (visibility == View.GONE) {
				emotionPager.setVisibility(View.VISIBLE);
				circleImagesView.setVisibility(View.VISIBLE);
				emotionPager.setAnimation(ViewAnimations
						.loadSlideInAnimation(this, 200));
			} else {
				// 动画
				emotionPager.setAnimation(ViewAnimations
						.loadSlideOutAnimation(this, 2000));
				circleImagesView.setVisibility(View.GONE);
				emotionPager.setVisibility(View.GONE);
			}
		}
	}

	LinearLayout recordingHint;
	LinearLayout tooShortHint;
	LinearLayout recordPopup;
	private TextView tipText;
	VoiceRecorder voiceRecorder;

	private long recordStartTime;
	private long recordEndTime;
	/**
	 * Recording state: 1 is idle and 2 is recording. ACTION_DOWN starts only from 1, and ACTION_UP
	 * acts only from 2.
	 */
	private int recordState = 1;

	boolean recordTooShort = false;

	private String voiceFileName = null;

	private Runnable recordTimeoutTask = new StopVoiceRecordTask(this);

	Runnable volumeUpdateTask = new VolumeUpdateTask(this);
	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without external storage there is nowhere to write the clip, so every touch is refused
		// with a toast.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}
		if (voiceMode) {
			int[] startLocationPoint = new int[2];
			recordButton.getLocationInWindow(startLocationPoint);
			int startY = startLocationPoint[1];
			int startX = startLocationPoint[0];

			int[] locationPoint = new int[2];
			recordingHint.getLocationInWindow(locationPoint);
			int locationY = locationPoint[1];

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (recordState == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					float x = event.getX();
					float y = event.getY();
					// Recording starts only when the touch is below and right of the button's
					// top-left corner in window coordinates. With the button at (0,1700), a touch
					// at y 1750 starts a clip and a touch at y 1650 is ignored.
					if ((y <= startY) || (x <= startX))
						break;
					recordButton.setPressed(true);
					recordPopup.setVisibility(View.VISIBLE);
					recordingHint.setVisibility(View.GONE);
					tooShortHint.setVisibility(View.GONE);
					uiHandler.postDelayed(new ShowViewTask(this), 0L);

					recordStartTime = System.currentTimeMillis();

					// The clip is named after its start time in milliseconds, so each press writes
					// a new file.
					voiceFileName = recordStartTime + ".mp3";

					startVoiceRecord(voiceFileName);
					recordState = 2;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (recordState != 2)
					break;
				showTip("");
				recordButton.setPressed(false);
				float up = event.getY();
				// Releasing with y minus the hint height at or above the hint's top cancels the
				// clip and deletes it. With the top at 800 and height 300, a release at 1000 gives
				// 700 and cancels, while a release at 1200 gives 900 and sends.
				if (up - recordingHint.getHeight() <= locationY) {

					recordPopup.setVisibility(View.GONE);
					stopVoiceRecord();
					hideProgress();
					recordState = 1;

					contextHelper.tipHelper.showToast("已取消语音");

					voiceRecorder.deleteRecursive(voiceFileName, false);
					return false;
				}
				recordingHint.setVisibility(View.GONE);
				stopVoiceRecord();
				hideProgress();
				recordEndTime = System.currentTimeMillis();
				recordState = 1;
				ImLogger.log("endVoiceT - startVoiceT:",""
						+ (recordEndTime - recordStartTime), null);
				// Whole seconds, truncated, so a 999 ms press gives 0 and is discarded as too
				// short.
				int recordTime = (int) ((recordEndTime - recordStartTime) / 1000L);
				if (recordTime < 1) {
					recordTooShort = true;
					recordingHint.setVisibility(View.GONE);
					tooShortHint.setVisibility(View.VISIBLE);
					tipText.setText("时间太短");
					uiHandler.postDelayed(new HideViewsTask(this), 0L);
					voiceRecorder.deleteRecursive(voiceFileName, false);
					return false;
				}
				showTip("正在发送语音");
				sendFileInBackground(myJid, toUser,
						voiceRecorder.getVoicePath(voiceFileName), 2);
				recordPopup.setVisibility(View.GONE);
				break;
			}

		}
		return super.onTouchEvent(event);
	}

	
	private void startVoiceRecord(String voiceFileName) {
		voiceRecorder.startRecording(voiceFileName);
		uiHandler.postDelayed(volumeUpdateTask, 0L);
	}

	/**
	 * Both posted tasks are removed before the recorder stops, so the volume icon is not updated
	 * again afterwards. The icon is reset to its idle image.
	 */
	final void stopVoiceRecord() {
		uiHandler.removeCallbacks(recordTimeoutTask);
		uiHandler.removeCallbacks(volumeUpdateTask);
		voiceRecorder.stopRecording();
		volumeIcon
				.setImageResource(R.drawable.hold_to_speak_icon_voice);

	}

	/**
	 * 更新语音音域
	 * @param volume
	 */
	void updateVoiceVolume(double volume) {

		// The volume is truncated to an int: 0 shows the base icon, 1–3 the second, 4–6 the third,
		// and 7 or more, or any negative value, the fourth.
		switch ((int) volume) {
		case 0:
			volumeIcon
					.setImageResource(R.drawable.hold_to_speak_icon_voice);
			break;
		case 1:
		case 2:
		case 3:
			volumeIcon
					.setImageResource(R.drawable.hold_to_speak_icon_voice2);
			break;
		case 4:
		case 5:
		case 6:
			volumeIcon
					.setImageResource(R.drawable.hold_to_speak_icon_voice3);
			break;
		case 7:
		case 8:
		case 9:
			volumeIcon
					.setImageResource(R.drawable.hold_to_speak_icon_voice4);
			break;
		default:
			volumeIcon
					.setImageResource(R.drawable.hold_to_speak_icon_voice4);
		}
	}


	
	/**
	 * 分发接收到的消息
	 */
	private void dispatchMessage(ChatMsg msg) {

		// Tries each nick map in turn for the sender. If a map has no entry, the store resolves
		// the address, and a result that differs from the address is used as the lookup key. The
		// message is then posted as case 2, so the list changes on the handler's thread.
		ChatMessageStore messageStore = new ChatMessageStore(this);
		if (nickMaps.isEmpty()) {
			
		}
		for (HashMap<String, String> nickMap : nickMaps) {
			String jid = msg.getFrom();
			if(nickMap.get(jid) != null){
				msg.setFromNick(nickMap.get(jid));
			}else{
				String fromNick = messageStore.resolveJid(jid);
				if(fromNick != null && !fromNick.equals(jid)){
					msg.setFromNick(nickMap.get(fromNick));
				}
			}
		}
		Message message = this.messageHandler.obtainMessage(2, msg);
		// handler执行线程放入队列
		messageHandler.sendMessage(message);
	}
	 /**
	  * Uploads run on a new thread each time; MessageHandler cases 3, 6 and 7 close the tip and
	  * report the outcome.
	  */
	 private void sendFileInBackground(String from, String to, String filePath, int type) {
		new Thread(new FileUploadTask(this, filePath,
				type, to, from)).start();
		// each caller has shown its sending tip, which the upload's end closes
	}


	@Override
	public ArrayList<CommonData> getItems() {
		// Returns null; onNewIntent calls it and ignores the result.
		return null;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void onItemSelected(CommonData data, int position) {
		
	}

	@Override
	public void onResponse(JSONObject json, int requestCode, boolean isByUser) {
		
	}

	@Override
	public void onFailure(String errorMsg, int errorCode) {
		
	}

	@Override
	public void onNetworkChanged(boolean active) {
		
	}

	@Override
	public void initContentViews() {
		
	}

	
	public class ChatLocMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if(extras != null){
				SoundPlayer.getInstance().play(context, "sound/incoming_message.mp3");
				ChatMsg entity = extras.getParcelable("message");
				dispatchMessage(entity);
			}
		}
		
	}
	/**
	 * 聊天消息处理
	 */
	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int curPage = pager.getCurPage();
				
				if (msg.obj != null ) {
					@SuppressWarnings("unchecked")
					ArrayList<ChatMsg> chatList = (ArrayList<ChatMsg>) msg.obj;
					// An empty page after the first request only stops the spinner, so swiping
					// past the oldest message changes nothing.
					if(chatList.isEmpty() && curPage > 0){
						refreshLayout.setRefreshing(false);
						messageAdapter.notifyDataSetChanged();
					}else{
						// With counter 0 the page replaces the list and the counter moves to 1.
						// Otherwise the page is prepended; a first load already has counter 1 at
						// this point and is prepended to the empty list made in initService.
						if (curPage == 0){
							messageAdapter.setMsgs(chatList);
							refreshLayout.setRefreshing(false);
							messageAdapter.notifyDataSetChanged();
							pager.setCurPage(curPage+1);
						}else{
							messageAdapter.getMsgs().addAll(0, chatList);
							refreshLayout.setRefreshing(false);
							messageAdapter.notifyDataSetChanged();
							// Keeps the last of the prepended rows in view; 15 older messages put
							// row 14 at the top.
							messageList.setSelection(chatList.size()-1);
						}
					}
				} else {
					refreshLayout.setRefreshing(false);
				}
				
			}
			if (msg.what == 2) {
				ChatMsg entity = (ChatMsg) msg.obj;
				messageAdapter.getMsgs().add(entity);
				refreshLayout.setRefreshing(false);
				messageAdapter.notifyDataSetChanged();
				messageList.setStackFromBottom(false);
				messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
			// 文件上传后业务处理
			if (msg.what == 3) {
				int sendType = msg.arg1;
				if (msg.obj != null) {
					if (msg.obj instanceof PluginsResult) {
						PluginsResult pluginResult = (PluginsResult) msg.obj;
						contextHelper.tipHelper.showToast(pluginResult.getErrormsg());
					}else if (msg.obj instanceof FileInfos) {
						FileInfos fileInfos = (FileInfos) msg.obj;
						if (2 == sendType) {
							ChatPannel.this.sendMessage("content:VoiceUri/" + fileInfos.getFilePath(), 2);
						} else if (1 == sendType) {
							ChatPannel.this.sendMessage("content:PicUri/" + fileInfos.getFilePath(), 1);
						} else if(4 == sendType){
							ChatPannel.this.sendMessage(ChatUtil.toFileMessage(fileInfos), 4);
						}
					}
					// Runs for any non-null result, whatever the upload type, and removes the last
					// recorded voice file.
					voiceRecorder.deleteRecursive(voiceFileName, false);
				}
				hideProgress();
			}
			if(msg.what == 4){
				messageAdapter.notifyDataSetChanged();
			}
			//文件上传失败(文件大小超过10M等原因)
			if(msg.what == 6){
				hideProgress();
				contextHelper.tipHelper.showToast("您上传的文件似乎太大了(限10M)");
			}
			if(msg.what == 7){
				hideProgress();
				contextHelper.tipHelper.showToast("读取文件失败!");
			}
		}
	}
}
