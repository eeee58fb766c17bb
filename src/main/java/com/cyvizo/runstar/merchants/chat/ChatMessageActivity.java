/*
 * Runs a two-page chat screen: the first page lists locally stored conversations, the second lists
 * the user's friend roster with an alphabet side bar. Conversations load from ChatMessageStore at
 * start. A broadcast receiver then passes each incoming ChatMsg to onMsgReceived, which either
 * refreshes a visible row or appends a new conversation. Roster loading, the pending-friend count
 * and friend deletion are posted through contextHelper.postParams with request types 905, 906 and
 * 904, and replies are handled in onResponse and onFailure by switching on that same type.
 * Conversation deletion runs from the slide list's DeleteListener callbacks through an
 * OptionDialog to onDeleteOptionSelected.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.SelectItemDialog;
import com.cyvizo.runstar.merchants.activity.adapter.ViewListPagerAdapter;
import com.cyvizo.runstar.merchants.im.common.ImUserManager;
import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.helper.ContactLoader;
import com.cyvizo.runstar.merchants.im.helper.FriendHelper;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.JidUtil;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.PinyinConverter;
import com.cyvizo.runstar.merchants.util.TimeFormatter;
import com.cyvizo.runstar.merchants.view.OptionDialog;
import com.cyvizo.runstar.merchants.view.SideBar;
import com.cyvizo.runstar.merchants.view.ViewPagerNoPageChange;
import com.cyvizo.runstar.merchants.view.deletelistview.DelSlideListView;
import com.cyvizo.runstar.merchants.view.deletelistview.DeleteListener;
import com.cyvizo.runstar.merchants.view.deletelistview.SingleTapUpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//社交消息pannel
public class ChatMessageActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        OptionDialog.OnOptionSelectedListener, SingleTapUpListener, DeleteListener {
    static final String logTag = ChatMessageActivity.class.getName();

    @Override
    public void onSingleTapUp() {
    }

    /**
     * Only looks up the view pager. initViews repeats the same lookup during onCreate, so either
     * path leaves viewPager set.
     */
    @Override
    public void initContentViews() {
        viewPager = (ViewPagerNoPageChange) findViewById(R.id.viewpager);
    }

    /**
     * Created in registerMessageReceiver and null before that, which is why
     * unregisterMessageReceiver checks for null.
     */
    ChatLocMessageReceiver messageReceiver;
    /**
     * Holds the conversation rows. initViews creates it, and onMsgReceived recreates it if it is
     * ever null.
     */
    ChatMessageAdapter messageAdapter;
    NewFriendAdapter friendAdapter;
    /**
     * Index in the friend list that a successful 904 reply removes. requestFriendList resets it to
     * -1.
     */
    int selectedPosition;
    ChatMessageStore chatMessageStore;

    private DelSlideListView messageListView;
    private TextView emptyMessageView;
    ListView friendListView;
    private TextView emptyFriendView;
    private SwipeRefreshLayout refreshLayout;
    private TextView newFriendTipView;
    private SideBar sideBar;
    private PinyinConverter pinyinConverter;
    private LetterComparator letterComparator;
    /**
     * Session username cached in initViews. It is sent with the 906 request in refreshNewFriendTip
     * and used as the lookup key for each friend row's ContactLoader call.
     */
    private String myMobile;
    /**
     * Conversation picked in onDeleteRequested and consumed by onDeleteOptionSelected once the
     * user answers the dialog.
     */
    private ChatMsg selectedMessage;

    /**
     * The order matters. initViews creates chatMessageStore, the adapters and the list views.
     * loadLocalMessages and the receiver's onMsgReceived both use these, so they must run
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(logTag, "I'm oncreateView running()");
        setContentView(R.layout.activity_chat_message);
        initViews();
        loadLocalMessages();
        registerMessageReceiver();
        requestNewFriendTip();
    }

    private void initViews() {
        myMobile = contextHelper.getSessionManager().getUsername();
        pinyinConverter = new PinyinConverter();
        letterComparator = new LetterComparator();
        chatMessageStore = new ChatMessageStore(this);

        TextView btn_1 = (TextView) findViewById(R.id.txt_1);
        TextView btn_2 = (TextView) findViewById(R.id.txt_2);
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
        viewPager = (ViewPagerNoPageChange) findViewById(R.id.viewpager);
        btn_1.setSelected(true);
        // Page order sets pager indexes: index 0 is the conversation list and index 1 is the
        // roster. btn_1, selected above, matches the page shown first.
        View view1 = LayoutInflater.from(this).inflate(R.layout.view_chat_message, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.view_my_roster, null);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);

        messageListView = (DelSlideListView) view1.findViewById(R.id.listview);
        emptyMessageView = (TextView) view1.findViewById(R.id.empty);
        friendListView = (ListView) view2.findViewById(R.id.listView);
        emptyFriendView = (TextView) view2.findViewById(R.id.empty);
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(viewList, this);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ChatPageChangeListener(this, btn_1, btn_2));
        btn_1.setOnClickListener(clickListener);
        btn_2.setOnClickListener(clickListener);
        btn_back.setOnClickListener(clickListener);
        sideBar = (SideBar) view2.findViewById(R.id.sidrbar);
        refreshLayout = (SwipeRefreshLayout) view2.findViewById(R.id.swipeLayout);
        // Styles the roster's pull-to-refresh spinner. ChatRefreshListener receives the pull
        // gesture.
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_color_2,R.color.white,
                R.color.refresh_progress_color_3, R.color.refresh_progress_color_4);
        refreshLayout.setProgressViewOffset(false, 0, AppUtils.dpToPx(this, 20.0F));
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.material_blue_grey_800);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setProgressViewEndTarget(true, 50);
        refreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
        // Starts spinning at once. Only a 905 reply in onResponse or a 905 failure in onFailure
        // calls setRefreshing(false).
        refreshLayout.setRefreshing(true);
        // The adapter starts with an empty list, which loadLocalMessages replaces with stored
        // conversations.
        messageAdapter = new ChatMessageAdapter(this, new ArrayList<ChatMsg>());
        messageListView.setOnItemClickListener(new ChatListItemClickListener(this));
        messageListView.setEmptyView(emptyMessageView);
        messageListView.setAdapter(messageAdapter);
        // The list view and the adapter both report delete gestures to this activity, through
        // canDeleteAt and onDeleteRequested.
        messageListView.setDeleteListioner(this);
        messageListView.setSingleTapUpListenner(this);
        messageAdapter.setDeleteListener(this);
        initFriendHeader();
        sideBar.setOnTouchingLetterChangedListener(new SideBarSectionListener(this));
    }

    /**
     * Posts request type 906, which asks for pending friend requests. onResponse turns the
     * returned count into the header tip. This method uses the cached myMobile, whereas
     * requestNewFriendTip reads the session again.
     */
    final void refreshNewFriendTip() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", myMobile);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(906, params);
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailbale) {
    }

    /**
     * Sends the same 906 request as refreshNewFriendTip, once from onCreate. It fills the
     * inherited params map rather than a local one.
     */
    private void requestNewFriendTip() {

        String userId = contextHelper.getSessionManager().getUsername();
        params = new HashMap<String, String>();
        params.put("mobile", userId);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(906, params);
    }

    private void initFriendHeader() {

        Thread.currentThread().setContextClassLoader(FriendHelper.class.getClassLoader());

        // The header reuses the friend-row layout. Its sub_title view becomes newFriendTipView,
        // and clicks on it go to the shared toolbar listener.
        View header = LayoutInflater.from(this).inflate(R.layout.view_new_fri_header, null);

        friendAdapter = new NewFriendAdapter(this, new ArrayList<JSONObject>());
        header.setOnClickListener(clickListener);
        newFriendTipView = (TextView) header.findViewById(R.id.sub_title);
        // The header is added before setAdapter, which older ListView versions require. Because of
        // the header, roster list positions are offset by one from adapter positions.
        friendListView.addHeaderView(header);
        friendListView.setAdapter(friendAdapter);
    }

    /**
     * Requests the roster as type 905, keyed by the IM user id rather than the session username.
     * onResponse sorts the reply and binds it. selectedPosition is cleared so an old index is not
     * reused.
     */
    final void requestFriendList() {
        selectedPosition = -1;
        String userId = ImUserManager.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret", ActionUrls.appKey);
        params.put("mobile", "" + userId);
        contextHelper.postParams(905, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
    }

    /**
     * Must run in onDestroy because the receiver is registered on this activity's context and
     * holds the activity.
     */
    private void unregisterMessageReceiver() {
        if (messageReceiver != null) {
            this.unregisterReceiver(messageReceiver);
        }
    }

    /**
     * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it only takes
     * broadcasts from this app. Older versions use the two-argument form.
     */
    private void registerMessageReceiver() {
        // 注册接收消息广播
        messageReceiver = new ChatLocMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(messageReceiver, intentFilter);
        }
    }

    /**
     * Replaces the adapter's list with the stored conversations, or shows the empty text when the
     * store returns null or an empty list. It is called from onCreate and again when a result with
     * request code 1 comes back.
     */
    final void loadLocalMessages() {
        ArrayList<ChatMsg> localMessage = chatMessageStore.getLocalMessages();
        if (localMessage == null || localMessage.isEmpty()) {
            // Passes true, so the empty view keeps the compound drawable set in its layout.
            showEmptyMessage("还没有发现新朋友", true);
        } else {
            messageAdapter.setMessages(localMessage);
            messageAdapter.notifyDataSetChanged();
            messageListView.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    ViewPagerNoPageChange viewPager;

    /**
     * Orders roster JSONObjects by the upper-cased first pinyin letter of nikeName, comparing
     * one-character strings by char code. For example, "Z" against "A" returns a positive value,
     * and '#' (code 35) sorts before every capital letter. Collections.sort is stable, so friends
     * with the same initial keep their order from the reply.
     */
    public class LetterComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByInitial((JSONObject) obj1, (JSONObject) obj2);
        }

        public int compareByInitial(JSONObject friend1, JSONObject friend2) {

            String fromNick1 = friend1.optString("nikeName");
            String fromNick2 = friend2.optString("nikeName");
            String pyName1 = "" + getInitial(fromNick1);
            String pyName2 = "" + getInitial(fromNick2);

            return pyName1.compareTo(pyName2);
        }
    }

    /**
     * Converts the nickname to pinyin and takes its first character in upper case. For example, a
     * nickname whose pinyin is "zhang" gives 'Z'. If the conversion yields an empty string, the
     * result is '#'.
     */
    private char getInitial(String nikeName) {
        String pyName = pinyinConverter.toPinyin(nikeName).toUpperCase();
        return TextUtils.isEmpty(pyName) ? '#' : pyName.charAt(0);
    }

    /**
     * Fades an avatar in only the first time its URI finishes loading. Later loads of the same URI
     * appear without animation.
     */
    private final class ImageFadeListener extends SimpleImageLoadingListener {
        /**
         * Synchronized because image-loading callbacks may touch this list from different points
         * in the loader's lifecycle, and it only grows.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // 图片第一次显示
                if (!displayedImages.contains(imageUri)) {
                    // 设置图片显示带透明动画
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    // 将图片uri添加到集合中
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * One listener is shared by both tab buttons, the back button and the roster header. It routes
     * clicks by view.
     */
    View.OnClickListener clickListener = new ChatToolbarClickListener(this);

    /**
     * Request code 1 reloads conversations from the store and request code 2 refetches the roster.
     * Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, requestCode + "-----------------------");
        if (requestCode == 1) {
            loadLocalMessages();
        }
        if (requestCode == 2) {
            requestFriendList();
        }

    }

    /**
     * Hides the list and shows the message. With showAction false the view's drawables are
     * cleared; with true they are left as they are.
     */
    private void showEmptyMessage(String message, boolean showAction) {
        messageListView.setVisibility(View.GONE);
        emptyMessageView.setText(message);
        if (!showAction) {
            emptyMessageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        emptyMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reduces the message to its peer: if the sender is the current user, the peer is the
     * recipient. For example, a message from "u1" to "u2" seen by "u1" is filed under "u2". An
     * existing conversation with that peer is refreshed in place; otherwise the message is
     * appended as a new row.
     */
    public void onMsgReceived(ChatMsg chatMsg) {
        String fromId = JidUtil.parseUserName(chatMsg.getFrom());
        String toId = JidUtil.parseUserName(chatMsg.getTo());
        String myId = contextHelper.getSessionManager().getUsername();
        fromId = (TextUtils.equals(myId, fromId) ? toId : fromId);
        chatMsg.setFrom(fromId);
        // The date is stored already formatted as relative time. That formatted value is what an
        // appended row later receives.
        chatMsg.setDate(TimeFormatter.formatRelativeTime(chatMsg.getDate()));
        Logger.debug(logTag, "myId-----<:" + myId);
        Logger.debug(logTag, "fromId2-----<:" + fromId);
        if (messageAdapter != null) {
            ArrayList<ChatMsg> messages = messageAdapter.getMessages();
            int size = messages.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    View itemView = getViewAtPosition(i, messageListView);
                    ChatMsg messageItem = messages.get(i);
                    String fromId2 = messageItem.getFrom();
                    Logger.debug(logTag, "fromId3-----<:" + fromId2 + ",chatMsg1.to:" + messageItem.getTo());
                    // Matches on each row's stored from field, which for appended rows holds the
                    // peer id set above.
                    if (fromId2.equals(fromId)) {
                        Logger.debug(logTag, "fromId3==fromId2:");
                        // Only the visible row's views are changed; the adapter's ChatMsg stays as
                        // it was. If the row is off-screen, only a log line is written.
                        if (itemView != null) {
                            ChatMessageAdapter.ChatViewHolder holder = (ChatMessageAdapter.ChatViewHolder) itemView.getTag();
                            holder.lastMsgView.setText(chatMsg.getText());
                            holder.statusView.setVisibility(View.VISIBLE);
                            holder.dateView.setText(TimeFormatter.formatRelativeTime(chatMsg.getDate()));
                        } else {
                            Logger.debug(logTag, "view is nothing");
                        }
                        // Returns after the first match whether or not the row was visible, so a
                        // known peer never gets a second row.
                        return;
                    }
                }
            }
        } else {
            Logger.debug(logTag, "messagePannelAdapter is nothing");
            messageAdapter = new ChatMessageAdapter(this, new ArrayList<ChatMsg>());
        }
        // Appends to the adapter's own list, the same list setMessages stored, then redraws and
        // swaps the empty view for the list.
        messageAdapter.getMessages().add(chatMsg);
        messageAdapter.notifyDataSetChanged();
        messageListView.setVisibility(View.VISIBLE);
        emptyMessageView.setVisibility(View.GONE);
        Logger.debug(logTag, "messagePannelAdapter notifyDataSetChanged !equals ");
    }

    /**
     * 删除好友请求
     */
    void requestDeleteFriend(JSONObject friend) {
        // Sends request type 904 to remove this friend's mobile from the IM user's roster. The
        // success branch in onResponse removes the row at selectedPosition, not a row found from
        // this friend, and calls hideProgress.
        showTip("");
        String friendId = friend.optString("mobile");
        String myMoible = ImUserManager.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", myMoible);
        params.put("recipientMobile", friendId);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(904, params);
    }

    /**
     * Opens a selection dialog whose FriendDeleteCallback carries the row position and friend data
     * for a later delete.
     */
    public void showFriendMenu(JSONObject friend, int position) {
        SelectItemDialog dialog = new SelectItemDialog(this);
        dialog.setDataSource(new FriendDeleteCallback(this, position, friend));
        dialog.buildDialog().show();
    }

    /**
     * 好友列表适配器
     */
    public class NewFriendAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * SectionIndexer over the roster. Rows are grouped by the "letter" field that the 905
         * branch of onResponse writes into each friend.
         */
        final ChatMessageActivity activity = ChatMessageActivity.this;

        /**
         * Replaced wholesale by setFriendList. The 904 branch of onResponse removes rows from it
         * directly through getFriendList.
         */
        private ArrayList<JSONObject> friendList = new ArrayList<>();
        private ImageLoader imageLoader;
        private Context context;
        public NewFriendAdapter(Context context, ArrayList<JSONObject> newFriendList) {
            this.friendList = newFriendList;
            this.imageLoader = ImageLoader.getInstance();
            this.context = context;
        }

        public void setFriendList(ArrayList<JSONObject> friendList) {
            this.friendList = friendList;
        }

        public ArrayList getFriendList() {
            return this.friendList;
        }

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reads mobile, nickname and section letter from the row's JSONObject. optString gives
            // an empty string for a missing key, never null.
            final JSONObject contant = friendList.get(position);
            final String mobile = contant.optString("mobile");
            final String nikeName = contant.optString("nikeName");
            final String pyName = contant.optString("letter");
            NewFriendViewHolder holder;
            if (convertView == null) {
                holder = new NewFriendViewHolder();
                convertView = LayoutInflater.from(ChatMessageActivity.this).inflate(
                        R.layout.view_new_fri_header, null);
                // 头像
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv1);
                holder.sectionView = (TextView) convertView.findViewById(R.id.sp1);
                holder.nameView = (TextView) convertView.findViewById(R.id.btn_new_fri);
                holder.dividerView = convertView.findViewById(R.id.v_sp);
                holder.catalogView = (TextView) convertView.findViewById(R.id.tv_catalog);
                convertView.setTag(holder);
            } else {
                holder = (NewFriendViewHolder) convertView.getTag();
            }
            // 好友昵称
            holder.nameView.setText(nikeName);
            // Starts a contact lookup on every bind. FriendNameCallback receives this row's holder
            // and nickname.
            new ContactLoader(context).fetchContact(new FriendNameCallback(this, holder, nikeName), myMobile, true);
            // AppUtils decides the section view's divider from the row count and position.
            AppUtils.setBottomDividerVisibility(context, holder.sectionView, getCount(), position);

            // Only the last row shows the bottom divider.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            holder.nameView.setTag(mobile);

            // Click and long-click listeners are rebuilt on each bind, so a recycled view never
            // keeps an earlier row's mobile or position.
            convertView.setOnClickListener(new RosterClickListener(this, mobile, nikeName));

            convertView.setOnLongClickListener(new FriendLongClickListener(this, contant, position));
            // Avatar URI is derived from the friend's mobile, with login_logo at 45dp as the
            // placeholder.
            imageLoader.displayImage(AppUtils.resolveImageUri(context, mobile,
                    true), holder.avatarView, ImageUtils.buildDisplayOptionsNoReset(R.drawable.login_logo,
                    AppUtils.dpToPx(context, 45.0F)), null);
            // A row shows its letter header only if it is the first row with that letter. For
            // example, with letters A, A, B at positions 0, 1 and 2, headers appear at 0 and 2.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(pyName);
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * @param position
         * @return 该位置数据的首字母
         */
        @Override
        public int getSectionForPosition(int position) {
            // Uses the char code of the row's letter as the section number, so 'B' gives 66. It
            // relies on every row having a non-empty letter, which the 905 branch sets for each
            // friend.
            JSONObject contanct = friendList.get(position);
            String pyName = contanct.optString("letter");
            return pyName.charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * @param section
         * @return 该字母首次出现的位置
         */
        @Override
        public int getPositionForSection(int section) {
            // Linear scan returning the first row whose letter code equals section, or -1 if none
            // does. For example, section 66 with letters A, B, B returns 1.
            for (int i = 0; i < getCount(); i++) {
                JSONObject contanct = friendList.get(i);
                String pyName = contanct.optString("letter");
                char first = pyName.charAt(0);
                if (first == section) {
                    return i;
                }
            }
            return -1;
        }

        public class NewFriendViewHolder {
            private ImageView avatarView;
            TextView nameView;
            private TextView sectionView;
            private View dividerView;
            private TextView catalogView;

        }
    }

    /**
     * 消息列表适配器
     *
     */
    public class ChatMessageAdapter extends BaseAdapter {
        /**
         * Set through setDeleteListener; initViews passes the activity.
         */
        DeleteListener deleteListener;
        private ArrayList<ChatMsg> messages = new ArrayList<>();
        private ImageLoader imageLoader;
        private ImageFadeListener displayListener = new ImageFadeListener();
        private FriendHelper chatHelper;
        private Context context;
        /**
         * A single listener instance is set on every row's delete button. Each button carries its
         * own ChatMsg as a tag.
         */
        final View.OnClickListener deleteClickListener = new MessageClickListener(this);

        public ChatMessageAdapter(Context context, ArrayList<ChatMsg> messages) {
            this.messages = messages;
            this.imageLoader = ImageLoader.getInstance();
            this.chatHelper = new FriendHelper(context);
            this.context = context;
        }

        public ArrayList<ChatMsg> getMessages() {
            return messages;
        }

        public void setDeleteListener(DeleteListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from the message ids, unlike the roster adapter's positions.
            return messages.get(position).getId();
        }

        /**
         * Stores the caller's list itself, not a copy of it. getMessages returns that same list,
         * which onMsgReceived appends to and onDeleteOptionSelected removes from.
         */
        public void setMessages(ArrayList<ChatMsg> messages) {
            this.messages = messages;
            for (int i = 0; i < messages.size(); i++) {
                ChatMsg msg = messages.get(i);
                boolean isReaded = msg.getHasReaded();
                String fromId = JidUtil.parseUserName(msg.getFrom());
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row shows one conversation: the peer avatar, name, last text, relative date,
            // unread dot and a delete button.
            final ChatMsg chatMsg = messages.get(position);
            boolean isReaded = chatMsg.getHasReaded();
            String fromId = JidUtil.parseUserName(chatMsg.getFrom());
            ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_adapter_chat_message, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.chat_contacts_pannel_head);
                holder.statusView = (ImageView) convertView.findViewById(R.id.chat_contacts_pannel_status);
                holder.letterView = (TextView) convertView.findViewById(R.id.sp1);
                holder.lastMsgView = (TextView) convertView.findViewById(R.id.chat_contacts_pannel_lastmsg);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delete_action);
                holder.nameView = (TextView) convertView.findViewById(R.id.chat_contacts_pannel_realname);
                holder.dateView = (TextView) convertView.findViewById(R.id.chat_contacts_pannel_lastmsgdate);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            // The unread dot shows only while getHasReaded is false.
            holder.statusView.setVisibility(isReaded ? View.GONE : View.VISIBLE);
            AppUtils.setBottomDividerVisibility(context, holder.letterView, getCount(), position);
            // 添加消息图标展示
            if (chatMsg.getMsgViewType() == 1) {
                // A view type of 1 gets the outgoing-message icon; any other value gets the
                // incoming icon.
                holder.lastMsgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_message_out, 0);
            } else {
                holder.lastMsgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_message_in, 0);
            }
            holder.lastMsgView.setText(ChatUtil.parseText(chatMsg.getText()));
            holder.dateView.setText(TimeFormatter.formatRelativeTime(chatMsg.getDate()));
            holder.nameView.setText(JidUtil.parseUserName(chatMsg.getFromNick()));
            // 头像
            holder.nameView.setTag(fromId);
            // Avatar URI is derived from the peer id parsed from the message's from field, with
            // login_logo at 48dp as the placeholder.
            imageLoader.displayImage(AppUtils.resolveImageUri(context, fromId,
                    true), holder.avatarView, ImageUtils.buildDisplayOptionsNoReset(R.drawable.login_logo, AppUtils.dpToPx(context, 48.0F)), null);
            FriendHelper friendHelper = new FriendHelper(context);
            // Hands the name view, the message and the peer id to FriendHelper, after the view has
            // been tagged with that id and given the nickname text.
            friendHelper.bindName(holder.nameView, chatMsg, fromId, true);
            Logger.debug(logTag, chatMsg.getFromNick());

            // 删除选项
            holder.deleteView.setTag(chatMsg);
            // Rebinding the tag on each getView keeps recycled buttons pointing at their current
            // row's message.
            holder.deleteView.setOnClickListener(deleteClickListener);
            return convertView;
        }

        public class ChatViewHolder {
            private ImageView avatarView;
            ImageView statusView;
            private TextView dateView;
            private TextView lastMsgView;
            private TextView nameView;
            private TextView letterView;
            private TextView deleteView;
        }

    }

    /**
     * Receives ServiceIntents.NOTIFICATION_RECEIVE_ACTION broadcasts while the activity is alive
     * and forwards each message to onMsgReceived on the main thread.
     */
    public class ChatLocMessageReceiver extends BroadcastReceiver {
        private final String logTag = ChatLocMessageReceiver.class.getName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored before the action is checked.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = intent.getAction();
                Logger.debug(logTag, "action:" + action);
                if (TextUtils.equals(action, ServiceIntents.NOTIFICATION_RECEIVE_ACTION)) {
                    // The message arrives as the Parcelable extra under "message".
                    ChatMsg msg = (ChatMsg) bundle.getParcelable("message");
                    Logger.debug(logTag, msg.getDate());
                    onMsgReceived(msg);
                }
            }
        }
    }


    /**
     * Maps an adapter position to its on-screen child, or returns null when it is scrolled out of
     * view. For example, with rows 3 to 8 visible, position 5 returns child index 2 and position 9
     * returns null.
     */
    public View getViewAtPosition(int position, ListView listView) {
        int firstItemPosition = listView.getFirstVisiblePosition();
        int lastItemPosition = listView.getLastVisiblePosition();
        if (position < firstItemPosition || position > lastItemPosition) {
            return null;
        }
        return listView.getChildAt(position - firstItemPosition);
    }

    /**
     * Every conversation row may be slid open for deletion.
     */
    @Override
    public boolean canDeleteAt(int position) {
        return true;
    }

    /**
     * Remembers the row's message, then opens the option dialog with this activity as both the
     * selection listener and the cancel listener.
     */
    @Override
    public void onDeleteRequested(Object selectedObject) {
        this.selectedMessage = (ChatMsg) selectedObject;
        OptionDialog.show(this, this, this);
    }

    /**
     * 删除消息事件监听器
     */
    @Override
    public void onDeleteOptionSelected(int selectedOption) {
        // Option 0 deletes the conversation and option 1 only closes the slid-open row. Other
        // values do nothing.
        switch (selectedOption) {
            case 0:
                // Removes the row from the adapter's list by equality, then deletes it from the
                // store by id, peer id and current username.
                messageAdapter.getMessages().remove(selectedMessage);

                String fromId = selectedMessage.getFrom();
                String myMobile = contextHelper.getSessionManager().getUsername();
                chatMessageStore.deleteMessage(selectedMessage.getId(), fromId, myMobile);
                // The slide is reset before notifyDataSetChanged so the list does not redraw with
                // a row still open.
                messageListView.resetSlide();
                messageAdapter.notifyDataSetChanged();
                break;
            case 1:
                messageListView.resetSlide();
                break;
            default:
                break;
        }

    }


    /**
     * Only successful replies are handled here; failures go to onFailure. Each reply's RP_DATA
     * array is read once and interpreted according to the request type.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int type, boolean isSuccess) {
        if (isSuccess) {
            JSONArray dataObj = jsonObject.optJSONArray(ParseData.Base.RP_DATA);
            switch (type) {
                case 906:
                    if (dataObj == null || dataObj.length() <= 0) {
                        newFriendTipView.setVisibility(View.GONE);
                    } else {
                        newFriendTipView.setVisibility(View.VISIBLE);
                        // Shows the number of pending requests in red, for example 3 for a
                        // three-element array. An empty or missing array hides the tip instead.
                        newFriendTipView.setText(Html.fromHtml("<font color='red'>"+"有" + dataObj.length() + "位新朋友请求验证" + "</font>"));
                    }
                    break;
                case 905:

                    Logger.debug(logTag, "--------------------------------");
                    // A missing or empty array is treated as an empty roster. The list is then
                    // cleared and the spinner stopped, but the side bar keeps its old letters.
                    if (dataObj == null || dataObj.length() <= 0) {
                        dataObj = new JSONArray();
                    }
                    Set letters = new HashSet();
                    ArrayList roster = new ArrayList();
                    JSONObject friend;
                    for (int i = 0; i < dataObj.length(); i++) {
                        try {
                            friend = dataObj.optJSONObject(i);
                            // Assigns each friend a section letter from its nickname initial. For
                            // example, an initial of 'W' gives "W", while '3' or '#' fails the
                            // [A-Z] check and becomes "#".
                            String pyName = "" + getInitial(friend.optString("nikeName"));
                            //第一个字若不是字母，则用“#”代替
                            if (pyName.matches("[A-Z]")) {
                                friend.putOpt("letter", pyName);
                                letters.add(pyName);
                            } else {
                                letters.add("#");
                                friend.putOpt("letter", "#");
                            }
                            roster.add(friend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The side bar is shown and reloaded only when at least one friend came back.
                    if (roster != null && roster.size() > 0) {
                        sideBar.setVisibility(View.VISIBLE);
                        // Letters are sorted by char code, so {"Z", "#", "A"} becomes ["#", "A",
                        // "Z"].
                        String[] letterArray = (String[]) letters.toArray(new String[letters.size()]);
                        Arrays.sort(letterArray);
                        sideBar.setLetters(letterArray);
                        sideBar.postInvalidate();
                    }
                    // The list is sorted before it reaches the adapter, so getPositionForSection's
                    // first-match scan finds each letter's first row.
                    Collections.sort(roster, letterComparator);
                    friendAdapter.setFriendList(roster);
                    refreshLayout.setRefreshing(false);
                    friendAdapter.notifyDataSetChanged();

                    hideProgress();
                    break;
                case 904:
                    // Removes whatever index selectedPosition holds when the reply arrives.
                    // requestFriendList sets it to -1.
                    friendAdapter.getFriendList().remove(selectedPosition);
                    friendAdapter.notifyDataSetChanged();
                    hideProgress();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Failures of 906 hide the tip and failures of 905 stop the spinner. Failures of 904 and any
     * other type change nothing on screen.
     */
    @Override
    public void onFailure(String message, int type) {

        switch (type) {
            case 906:
                newFriendTipView.setVisibility(View.GONE);
                break;
            case 905:
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
