/*
 * Lets the user look up other users by phone number or nickname and send a friend request to one
 * of the results. Pressing search on the keyboard resets paging and calls searchUsers, which
 * checks the input and the session user and then runs a SearchUserTask on a new thread.
 * SearchResultAdapter binds the UserCard rows the list shows, and each row's add button gets a
 * SearchItemClickListener for that row's user. sendFriendRequest posts action 907 and keeps the
 * recipient's number and nickname in fields. onResponse reads the 907 reply and either reports an
 * existing friendship or opens ValiFriActivity through openVerifyPage.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.user.ValiFriActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.biz.SearchService;
import com.cyvizo.runstar.merchants.im.entity.UserCard;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.view.ClearEditText;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	
	private static final String	TAG	= SearchUserActivity.class.getName();
	private ClearEditText		searchInput;
	private TextView			cancelButton;
	ZrcListView					listView;
	TextView					emptyView;
	SearchResultAdapter			adapter;
	int							pageNum		= 1;
	int							pageSize	= 20;
	private int searchType = 2;
	/**
	 * Recipient saved by sendFriendRequest. openVerifyPage needs both to be non-empty, so they
	 * start as empty strings and no page opens before a request has been sent.
	 */
	private String nickName = "";
	private String mobile = "";
	/**
	 * Created with the activity, so it exists before any search thread starts; SearchResultHandler
	 * is given this activity.
	 */
	Handler						handler		= new SearchResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_xmpp_user);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		// Shifts the window down by the status bar height, converted with AppUtils.pxToDp, plus
		// 15.
		getWindow().getAttributes().y = AppUtils.pxToDp(this, AppUtils.getStatusBarHeight(this)) + 15;
		// The window pans instead of resizing when the keyboard opens, and the keyboard is shown
		// on entry so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void initContentViews() {
		// The adapter starts with an empty list, so the empty view shows until results are added.
		adapter = new SearchResultAdapter(this, new ArrayList<UserCard>());
		searchInput = (ClearEditText) findViewById(R.id.et_search);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		searchInput.setOnEditorActionListener(this);
		
		listView = (ZrcListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.empty);
		listView.setEmptyView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setFootable(new FooterView(this));
		// 设置列表适配器
		listView.setAdapter(adapter);
		// Pull-to-refresh and load-more each get a listener that holds this activity; the paging
		// fields above are their shared state.
		listView.setOnRefreshStartListener(new FirstPageRefreshListener(this));
		listView.setOnLoadMoreStartListener(new NextPageRefreshListener(this));
	}
	
	/**
	 * 按输入的手机号码或昵称在后台线程中搜索用户
	 */
	final void searchUsers() {
		// The session username must be present for a search. An empty search key only resets the
		// input with a prompt to enter a phone number or nickname, and an empty username sends an
		// error text with code 3; neither case starts a thread.
		final String myUsername = contextHelper.getSessionManager().getUsername();
		String searchKey = searchInput.getText().toString();
		if (TextUtils.isEmpty(searchKey)) {
			contextHelper.resetInputView(searchInput, "请输入手机号码或昵称");
		} else if (TextUtils.isEmpty(myUsername)) {
			sendMessage("无法完成请求(YT50)", 3);
		} else {
			// A new SearchService is built for each search, and the task runs off the UI thread
			// with the key, the username and that service.
			SearchService searchHelper = new SearchService(this);
			Thread thread = new Thread(new SearchUserTask(this, searchKey, myUsername, searchHelper));
            thread.start();
		}
	}
	
	@Override
	public void onNetworkChanged(boolean isConnected) {
		
	}
	
	@Override
	public void onResponse(JSONObject response, int action, boolean succeed) {
		switch (action) {
			case 907:
				if (succeed) {
					String errorMsg = response.optString("errormsg");
					// An errormsg of "true" means the two users are already friends, and a message
					// sends them to the contacts list. Any other value, including a missing field
					// (optString gives ""), leads to the verify page.
					if (TextUtils.equals(errorMsg, "true")) {
						sendMessage("已经是你的好友了哦，请在通讯录中查看", 3);
					} else {
						openVerifyPage();
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onFailure(String message, int action) {
		
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
			case R.id.et_search:
				// Accepts either the IME search action or a hardware Enter key. The event can be
				// null for IME actions, so it is checked before reading its key code; returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A new search starts again from the first page.
					pageNum = 1;
					searchUsers();
					AppUtils.hideKeyboard(this);
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				this.finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Posts a friendship check (action 907) from the current chat user to the recipient; the reply
	 * is handled in onResponse.
	 */
	void sendFriendRequest(String recipient, String recipientNickName) {
		String username = ChatHistoryStore.getInstance().getCurrentUser();
		params = new HashMap<String, String>();
		params.put("mobile", username);
		params.put("otherMobile", recipient);
		params.put("secret", ActionUrls.appKey);
		contextHelper.postParams(907, params);
		// Saved after the post is queued; openVerifyPage reads these values when the 907 reply
		// comes back.
		mobile = recipient;
		nickName = recipientNickName;
	}
	
	private void openVerifyPage() {
		// Does nothing unless sendFriendRequest has stored both a number and a nickname.
		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(nickName)) {
			Intent intent = new Intent();
			intent.setClass(this, ValiFriActivity.class);
			intent.putExtra("nickName", nickName);
			intent.putExtra("mobile", mobile);
			intent.putExtra("TB", new TitleBarEntity("添加好友", "", -1));
			// Sends the recipient's number with code 3 before ValiFriActivity is started with the
			// nickname, number and a title bar.
			sendMessage(mobile, 3);
			this.startActivity(intent);
		}
	}
	
	public class SearchResultAdapter extends BaseAdapter {
		/**
		 * The enclosing activity, reached from row code.
		 */
		final SearchUserActivity activity = SearchUserActivity.this;
		private Context		context;
		private SearchService	helper;
		private ArrayList<UserCard>	users	= new ArrayList<UserCard>();
		private ImageLoader imageLoader;
		
		public SearchResultAdapter(Context context, ArrayList<UserCard> users) {
			this.context = context;
			this.users = users;
			helper = new SearchService(context);
			imageLoader = ImageLoader.getInstance();
		}
		
		public ArrayList<UserCard> getUsers() {
			return users;
		}
		
		/**
		 * Replaces the list reference only; the list view shows the new rows only after
		 * notifyDataSetChanged is called.
		 */
		public void setUsers(ArrayList<UserCard> users) {
			this.users = users;
		}
		
		@Override
		public int getCount() {
			return users.size();
		}
		
		@Override
		public Object getItem(int position) {
			return users.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(com.cyvizo.runstar.merchants.R.layout.view_adapter_myroster_list, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.person_name);
				holder.propText = (TextView) convertView.findViewById(R.id.person_prop);
				holder.addButton = (Button) convertView.findViewById(R.id.btn_ok_action);
				holder.noButton = (Button) convertView.findViewById(R.id.btn_no_action);
				holder.avatar = (ImageView) convertView.findViewById(R.id.person_header);
				// The second button is hidden once at inflation, and reused rows keep that state.
				holder.noButton.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 设置当前用户数据
			final UserCard user = users.get(position);
			final String nickName = user.getNickName();
			user.isRosterType();
			final String username = user.getJid();
			user.getAge();
			String speciality = user.getSpeciality();
			int gender = user.getSex();
			String genderString = "";
			// Sex 0 maps to the male label and 1 to the female label; any other value leaves the
			// label empty. For sex 1 and speciality "X", the second line reads the female label,
			// four spaces, then "X".
			if (gender == 0)
				genderString = "男";
			else if (gender == 1)
				genderString = "女";
			
			// Label and enabled state are reset on every bind because rows are reused for other
			// users.
			holder.addButton.setText("加好友");
			holder.addButton.setEnabled(true);
			holder.propText.setText(genderString + "    " + speciality);
			holder.nameText.setText(nickName);
			// A new listener is made on each bind, so a recycled row targets its current user's
			// jid and nickname.
			holder.addButton.setOnClickListener(new SearchItemClickListener(this, username, nickName));
			// The avatar URI is resolved from the jid and loaded with login_logo as the
			// placeholder image.
			imageLoader.displayImage(AppUtils.resolveImageUri(SearchUserActivity.this, username, true), holder.avatar,
					ImageUtils.buildDisplayOptions(R.drawable.login_logo, 96), null);
			return convertView;
		}
		
		public class ViewHolder {
			public ImageView	avatar;
			public TextView		nameText;
			public TextView		propText;
			public Button		addButton;
			public Button		noButton;
		}
		
	}
}
