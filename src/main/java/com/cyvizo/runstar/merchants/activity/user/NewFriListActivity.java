/*
 * Screen that lists incoming friend requests, each row with accept and reject buttons, plus
 * pull-to-refresh. loadFriendRequests posts request 906 for the session user, and onResponse
 * passes the returned array to FriendRequestAdapter. A row button posts 902 to accept or 903 to
 * reject, with that row's mobile, and the list is then fetched again. The title-bar add button
 * opens user search through AddFriendClickListener, and RefreshListener reloads the list on a
 * pull. All requests share the inherited params field, and each call replaces it with a new map.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 新的好友通知显示
 *
 */
public class NewFriListActivity extends BaseActivity  {

	private ZrcListView listView;
	private FriendRequestAdapter adapter;
	/**
	 * Current chat user from ChatHistoryStore, sent as mobile with accept and reject; loads use
	 * the session username instead.
	 */
	private String mobile;
    private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_fri_list);
	}

	@Override
	public void initContentViews() {
		mobile=ChatHistoryStore.getInstance().getCurrentUser();
        contextHelper.getRightButton().setImageResource(R.drawable.ic_add);
        contextHelper.getRightButton().setVisibility(View.VISIBLE);
        contextHelper.getRightButton().setOnClickListener(new AddFriendClickListener(this));
		listView = (ZrcListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
		// initListView must run first, because it creates the adapter that onResponse and
		// onFailure read.
		initListView();
		loadFriendRequests();
	}


	private void initListView() {
		// 设置下拉刷新样式
		HeaderView header = new HeaderView(this);
		header.setTextColor(getResources().getColor(R.color.text_blue_night));
		header.setCircleColor(getResources().getColor(R.color.text_blue_night));
		listView.setHeadable(header);
		FooterView footer = new FooterView(this);
		footer.setCircleColor(0);
		listView.setFootable(footer);
		// 设置刷新响应
		listView.setOnRefreshStartListener(new RefreshListener(this));
        // The list starts with an empty adapter, so the empty view shows the loading text until
        // the first 906 reply or a failure replaces it.
        showTip("加载中...");
        emptyView.setText("加载中...");
        adapter = new FriendRequestAdapter(this, new JSONArray());
        listView.setAdapter(adapter);
	}

	/**
	 * 请求好友数据
	 */
	final void loadFriendRequests() {
		String username = contextHelper.getSessionManager().getUsername();
        // Without a session username nothing is sent, and the progress tip is hidden.
        if(TextUtils.isEmpty(username)) {
            contextHelper.tipHelper.showToast("您的信息不完整，无法提交");
            hideProgress();
            return;
        }
        // A new map for each call keeps keys from an earlier accept or reject, such as
        // initiatorMobile, out of this request.
        params = new HashMap<String, String>();
        params.put("mobile", username);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(906, params);
	}
	
	/**
	 * 同意添加好友到服务器里
	 */
	private void agreeRequest(String friId){
		// Sends the row's mobile as initiatorMobile. The reply comes to onResponse as type 902,
		// which shows a success message and reloads the list.
		showTip("");
		params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("initiatorMobile", friId);
		params.put("secret", ActionUrls.appKey);
		contextHelper.postParams(902, params);

	}
	
	/**
	 * 拒绝添加好友
	 */
	private void refuseRequest(String friId){
        // Same body as agreeRequest except for type 903, whose reply only reloads the list, with
        // no message.
        showTip("");
        params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("initiatorMobile", friId);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(903, params);

	}
	
	@Override
	public void onNetworkChanged(boolean connected) {

	}

	@Override
    public void onResponse(JSONObject data, int type, boolean flag) {
		if(flag){
			switch (type) {
				case 906:
					hideProgress();
                    JSONArray jsonArray = data.optJSONArray(ParseData.Base.RP_DATA);
                    // Missing data, like an empty array, means no requests are left.
                    if(jsonArray == null){
                        adapter.setData(new JSONArray());
                        adapter.notifyDataSetChanged();
                        listView.setRefreshSuccess();
                    }else {
                        try {
                            // setData only swaps the array reference; notifyDataSetChanged then
                            // redraws the rows.
                            adapter.setData(jsonArray);
                            listView.setRefreshSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
					break;
				case 902:
                    contextHelper.tipHelper.showMessage("好友添加成功！");
					// After an accept or a reject the list is fetched again, so it shows the
					// server's current set of requests.
					loadFriendRequests();
					break;
				case 903:
					loadFriendRequests();
					break;
			}
		} else {
			// A false flag clears the rows for every type, including the replies to accept and
			// reject.
			adapter.setData(new JSONArray());
			adapter.notifyDataSetChanged();
		}
        // Runs after every reply, so an empty list changes the empty text from loading to the
        // no-new-friends message.
        if(adapter.getCount() == 0){
            emptyView.setText("还没有新朋友信息");
        }
	}

	@Override
	public void onFailure(String message, int type) {
        // Rows are kept on failure and a pull-to-refresh ends; only the empty text changes when
        // there are none.
        contextHelper.tipHelper.showToast(message);
        hideProgress();
        listView.setRefreshSuccess();
        if(adapter.getCount() == 0){
            emptyView.setText("还没有新朋友信息");
        }
	}



	/**
	 * Adapter over a JSONArray of request objects, read through the keys mobile, nikeName and
	 * description. It is also the click listener for both row buttons, which carry the row's
	 * mobile as their tag.
	 */
	public class FriendRequestAdapter extends BaseAdapter implements View.OnClickListener {

		public FriendRequestAdapter(Context context,JSONArray data) {
			this.data = data ;
			this.imageLoader = ImageLoader.getInstance();
			this.context = context;
		}

		/**
		 * Replaces the array reference only; the caller must then call notifyDataSetChanged for
		 * the list to redraw.
		 */
		public void setData(JSONArray data){
			this.data = data ;
		}
		
		private ImageLoader imageLoader;
		private JSONArray data = new JSONArray();
		private Context context ;

		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			return data.opt(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids do not stay with a request across reloads.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject json = data.optJSONObject(position);
			String fri_Id =	json.optString("mobile");
			String name = json.optString("nikeName");
			String strcontents = JsonUtils.getString(json, "description");
			ViewHolder holder = null;
			// Listeners are set once, when a row view is created. Recycled rows keep them, and
			// only their tags are updated below, so a click acts on the row currently shown.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NewFriListActivity.this).inflate(
						R.layout.view_adapter_wait_vali_message, null);
				holder.headView = ((ImageView) convertView.findViewById(R.id.chat_contacts_pannel_head));
				holder.sp1View = (TextView) convertView.findViewById(R.id.sp1);
				holder.lastMsgView = (TextView) convertView.findViewById(R.id.chat_contacts_pannel_lastmsg);
				holder.realNameView = (TextView) convertView.findViewById(R.id.chat_contacts_pannel_realname);
				holder.agreeButton = (TextView) convertView.findViewById(R.id.btn_agree);
				holder.refuseButton = (TextView) convertView.findViewById(R.id.btn_refuse);
				holder.refuseButton.setOnClickListener(this);
				holder.agreeButton.setOnClickListener(this);	/*添加好友*/
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind, because a recycled view carries the divider state of the row it
			// showed before.
			AppUtils.setBottomDividerVisibility(context, holder.sp1View, getCount(), position);

			// Both branches set visibility and text, because the view may be recycled from a row
			// in the other state.
			if (TextUtils.isEmpty(strcontents)) {
				holder.lastMsgView.setVisibility(View.GONE);
				holder.lastMsgView.setText("");
			} else {
				holder.lastMsgView.setVisibility(View.VISIBLE);
				holder.lastMsgView.setText("验证信息："+strcontents);
			}
			// Both buttons get the row's mobile as their tag; onClick reads it back as the friend
			// id.
			holder.refuseButton.setTag(fri_Id);
			holder.agreeButton.setTag(fri_Id);
			// The nickname appears in a fixed blue, followed by the request text.
			holder.realNameView.setText(Html.fromHtml("<font color=#1ca4df>" + name + "</font>  请求加为好友"));
            holder.realNameView.setTag(fri_Id);

			// The avatar URI is resolved from the row's mobile, with display options built from
			// login_logo and a 40 dp value.
			imageLoader.displayImage(AppUtils.resolveImageUri(context, fri_Id, true),
                    holder.headView, ImageUtils.buildDisplayOptionsNoReset(R.drawable.login_logo, AppUtils.dpToPx(context, 40)),
					null);

			return convertView;
		}

		public class ViewHolder{
			private TextView sp1View;
			private ImageView headView;
			private TextView lastMsgView;
            private TextView realNameView;
			private TextView agreeButton; // 同意添加好友按钮
			private TextView refuseButton;//拒绝添加好友按钮
		}

		@Override
		public void onClick(View v) {
			// The two buttons are told apart by view id; both go through this one listener.
			switch (v.getId()) {
			case R.id.btn_agree:
				agreeRequest((String)v.getTag());
				break;
			case R.id.btn_refuse:
				refuseRequest((String)v.getTag());
				break;
			default:
				break;
			}
		}
	}


}
