/*
 * Shows another user's profile, chosen by the "mobile" intent extra, and lets the viewer add that
 * user as a friend or delete them. initContentViews fills the specialty grid. loadUserCard then
 * asks UserExService for the card, which UserCardHandler draws, and posts action 907 to find out
 * whether the two users are friends. onResponse turns server replies into the add/delete button
 * state through updateAddButton, so the button's label and listener follow the latest 907, 903 or
 * 904 reply. Adding goes through ValiFriActivity, started for a result; deleting posts action 904.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.user.ValiFriActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.biz.UserExService;
import com.cyvizo.runstar.merchants.im.entity.UserCard;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.CachedStringHolder;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.InputParsers;
import com.cyvizo.runstar.merchants.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = UserInfoDetailActivity.class.getName();
    private String nickName;
    private TextView nickView, usernameView;

    private TextView emailView;
    private TextView speView;

    private MyGridView speGridView;
    private Button addFriendButton;
    private ImageView headerView;
    /**
     * mobile is the profile's user and myMobile is the signed-in user; the friendship check
     * compares the two.
     */
    private String mobile, myMobile, token;
    private TagSelectAdapter tagAdapter;
    /**
     * Passed to UserExService.getUserCardByMobile when the card is loaded.
     */
    private int searchType = 1;
    /**
     * Request code used for ValiFriActivity and checked again in onActivityResult.
     */
    private int requestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the target number is set before any base-class setup
        // runs.
        mobile = getIntent().getStringExtra("mobile");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
    }

    @Override
    public void initContentViews() {
        myMobile = contextHelper.getSessionManager().getUsername();
        token = CachedStringHolder.getInstance().getValue();
        TitleBarEntity tb = contextHelper.titleBarEntity;
        // The title bar's title is used as the target's nickname and passed to ValiFriActivity.
        nickName = tb.getTitle();
        speGridView = (MyGridView) findViewById(R.id.speGridView);
        nickView = (TextView) findViewById(R.id.tv_nick);
        usernameView = (TextView) findViewById(R.id.tv_username);
        headerView = (ImageView) findViewById(R.id.iv_header);
        emailView = (TextView) findViewById(R.id.tv_email);
        speView = (TextView) findViewById(R.id.tv_spe);
        addFriendButton = (Button) findViewById(R.id.btn_add_fri);
        // The button stays hidden until updateAddButton runs. initContentViews calls it right away,
        // so the add state shows before the 907 reply arrives.
        addFriendButton.setVisibility(View.GONE);
        speView.setOnClickListener(this);
        speView.setOnClickListener(this);
        // Every entry in the op_search_ta_spe array becomes a tag in the grid, and none starts out
        // selected.
        String[] spes = this.getResources().getStringArray(
                R.array.op_search_ta_spe);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < spes.length; i++) {
            String s = spes[i];
            list.add(s);
        }
        tagAdapter = new TagSelectAdapter(this, list,
                new ArrayList<String>());
        // In single-select mode getView attaches no click listener, so the tags only display data;
        // UserCardHandler sets the selection from the card.
        tagAdapter.setMultiSelect(false);
        speGridView.setAdapter(tagAdapter);
        // controls setting
        // Show user information
        this.loadUserCard();
        updateAddButton(false);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    /**
     * 查询对方是否已是好友
     */
    private void checkFriendship() {
        // Asks whether myMobile and mobile are already friends; case 907 of onResponse handles the
        // answer.
        params = new HashMap<String, String>();
        params.put("mobile", myMobile);
        params.put("otherMobile", mobile);
        params.put("secret", ActionUrls.appKey);
        contextHelper.postParams(907, params);
    }

    private void updateAddButton(boolean isFriend) {
        // true sets the label to "delete friend" with DeleteFriendClickListener; false sets "add
        // to contacts" with UserDetailActionListener. Each call replaces the previous listener, so
        // the button has one action at a time.
        if (isFriend) {
            addFriendButton.setText("删除好友");
            addFriendButton.setOnClickListener(new DeleteFriendClickListener(this));
        } else {
            addFriendButton.setText("添加到通讯录");
            addFriendButton.setOnClickListener(new UserDetailActionListener(this));
        }
        addFriendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(JSONObject response, int action, boolean succeed) {
        // Failed replies are dropped here; onFailure deals with errors.
        if (!succeed) return;
        switch (action) {
            case 907:
                // Only the exact string "true" counts as friends; any other value, or a missing
                // field, shows the add state.
                String errorMsg = response.optString("errormsg");
                if (TextUtils.equals(errorMsg, "true")) {
                    updateAddButton(true);
                } else {
                    updateAddButton(false);
                }
                break;
            // A 903 or 904 reply puts the button back in the add state and hides the progress
            // indicator.
            case 903:
                updateAddButton(false);
                hideProgress();
                break;
            case 904:
                updateAddButton(false);
                hideProgress();
                break;
            // A 901 reply only shows a toast saying the request was sent and is awaiting
            // verification; the button is left unchanged.
            case 901:
                contextHelper.tipHelper.showToast("请求发送成功，等待对方验证");
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String message, int action) {
        // Shows the server message and hides progress for every action, whichever request failed.
        contextHelper.tipHelper.showToast(message);
        hideProgress();
    }

    /**
     * 打开好友验证页面
     */
    final void openVerifyPage() {
        Intent intent = new Intent();
        intent.setClass(this, ValiFriActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("mobile", mobile);
        intent.putExtra("TB", new TitleBarEntity("添加好友", "", -1));
        // The result comes back to onActivityResult with requestCode 2.
        startActivityForResult(intent, requestCode);
    }

    final void deleteFriendRequest() {
        // The tip is shown before the request is posted; hideProgress in onResponse or onFailure
        // follows the reply.
        showTip("");
        String username = ChatHistoryStore.getInstance().getCurrentUser();
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("mobile", username);
        // The delete request uses the key recipientMobile, while the 907 check uses otherMobile.
        props.put("recipientMobile", mobile);
        props.put("secret", ActionUrls.appKey);
        contextHelper.postParams(904, props);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter hides the field, so this.requestCode (2) is used to match the
        // ValiFriActivity launch.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // After ValiFriActivity returns RESULT_OK, the add button is disabled.
                // updateAddButton never sets enabled again, so it stays disabled for the life of
                // the activity.
                addFriendButton.setEnabled(false);
            }
        }
    }

    private void loadUserCard() {
        // The target number is passed twice along with searchType 1, and the card reaches
        // UserCardHandler.
        UserExService.getUserCardByMobile(this,
                new UserCardHandler(this, headerView, usernameView, nickView,
                        emailView, mobile, tagAdapter), mobile, mobile, searchType);
        // The friendship check is posted right after the card request. Its reply goes to
        // onResponse, while the card goes to the handler.
        checkFriendship();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_spe:
                // Tapping the specialty label shows or hides the grid and switches the arrow icon
                // between down and up.
                if (speGridView.getVisibility() == View.VISIBLE) {
                    speGridView.setVisibility(View.GONE);
                    speView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.btn_more_down, 0);
                } else {
                    speGridView.setVisibility(View.VISIBLE);
                    speView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.btn_more_up, 0);
                }
                break;
            case R.id.btn_right:
                // The btn_right case only warns the user to log in when CoreService is not
                // running; otherwise it does nothing.
                if (!CoreService.running) {
                    contextHelper.tipHelper.showToast("请先登录");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A static Handler which shows the loaded user card
     */
    public static class UserCardHandler extends Handler {
        /**
         * Being a static nested class, the handler holds no hidden reference to the activity;
         * every view, the number and the adapter are passed in.
         */
        private Context context;
        private TextView emailView, nickView;

        private TextView usernameView;
        private String mobile;
        private ImageView headerView;

        public UserCardHandler(Context context, ImageView header,
                               TextView username, TextView nick, TextView email, String mobile,
                               TagSelectAdapter adapter) {
            this.context = context;
            this.emailView = email;
            this.nickView = nick;
            // The username view receives the masked phone number and the gender icon.
            this.usernameView = username;
            this.mobile = mobile;
            this.tagAdapter = adapter;
            this.headerView = header;
        }

        /**
         * The activity's tag adapter; the card's specialties are written into its selection.
         */
        private TagSelectAdapter tagAdapter;

        /**
         * Splits a comma-separated string into the adapter's selection and replaces any earlier
         * selection. For "a,b" the selected items become ["a","b"]. Null or empty input leaves the
         * selection as it was, and a trailing comma adds no empty item because split drops
         * trailing empty strings.
         */
        public void showSpecialties(String specialties) {
            if (specialties != null && specialties.length() > 0) {
                String[] tempArray = specialties.split(",");
                if (tempArray != null && tempArray.length > 0) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < tempArray.length; i++) {
                        String item = tempArray[i];
                        list.add(item);
                    }
                    this.tagAdapter.setSelectedItems(list);
                    // Invalidates the grid so each tag rebinds and checks its selected state
                    // again.
                    this.tagAdapter.notifyDataSetInvalidated();
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object cardObject = msg.obj;
            // msg.obj must hold a UserCard; a null object returns with no views changed.
            if (cardObject == null) return;
            UserCard userCard = (UserCard) cardObject;
            if (userCard == null) return;
            String nickName = ChatUtil.toText(userCard.getNickName());
            String email = ChatUtil.toText(userCard.getEmail());
            int sex = userCard.getSex();//0：男；1：女
            String specialties = userCard.getSpeciality();
            String gender = ChatUtil.toText(sex);
            // The number comes from the handler's field, not from the card, and is masked before
            // it is shown.
            this.usernameView.setText(InputParsers.maskPhone(mobile));
            // A card without a nickname shows the prefix followed by the phone number instead.
            this.nickView.setText("昵称:" + (TextUtils.isEmpty(nickName) ? mobile : nickName));
            // The email row is hidden when the card has no email, and shown with a prefix
            // otherwise.
            if (TextUtils.isEmpty(email)) {
                emailView.setVisibility(View.GONE);
            } else {
                emailView.setVisibility(View.VISIBLE);
                emailView.setText("邮件:" + email);
            }
            this.showSpecialties(specialties);
            // The text form of sex picks the male icon for "0" and the female icon for "1"; any
            // other value leaves the drawables as they were.
            if (gender.equals("0")) {
                usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_man, 0);
            }
            if (gender.equals("1")) {
                usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_female, 0);
            }
            // The avatar is requested only when a number is known, with login_logo as the
            // placeholder image.
            if (!TextUtils.isEmpty(mobile)) {
                ImageLoader.getInstance().displayImage(
                        AppUtils.resolveImageUri(context, mobile, true),
                        headerView,
                        ImageUtils.buildDisplayOptions(R.drawable.login_logo,
                                0), null);
            }
        }
    }

    public class TagSelectAdapter extends BaseAdapter {

        /**
         * Off by default; when it is on, getView attaches a SelectToggleListener to each tag.
         */
        private boolean multiSelect = false;

        private Context context;
        private ArrayList<String> items;
        /**
         * The list of chosen tags. getView compares every item against it, and setSelectedItems
         * replaces it.
         */
        ArrayList<String> selectedItems;

        public TagSelectAdapter(Context context, ArrayList<String> items,
                                ArrayList<String> selectedItems) {
            this.context = context;
            this.items = items;
            this.selectedItems = selectedItems;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            TagViewHolder holder;
            if (convertView == null) {
                holder = new TagViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_multiselect_adapter, parent, false);
                holder.toggleButton = (Button) convertView
                        .findViewById(R.id.toggle_button);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            // The label comes from items, and the position is stored on the button as its tag.
            holder.toggleButton.setText(getItem(position).toString());
            String item = items.get(position);
            boolean selected = holder.toggleButton.isSelected();
            if (isMultiSelect()) {
                holder.toggleButton
                        .setOnClickListener(new SelectToggleListener(this,
                                item));
            }
            holder.toggleButton.setTag(position);
            // Selection is worked out again on every bind, so a reused button shows the state of
            // its current item: a check icon when selected, no icon otherwise.
            boolean success = isSelected(item);
            if (success == true) {
                holder.toggleButton.setSelected(true);
                holder.toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ic_selected, 0);
            } else {
                holder.toggleButton.setSelected(false);
                holder.toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, 0, 0);
            }
            return convertView;
        }

        /**
         * Replaces the reference only; the caller must notify the adapter, as showSpecialties does
         * with notifyDataSetInvalidated.
         */
        public void setSelectedItems(ArrayList<String> selectedItems) {
            this.selectedItems = selectedItems;
        }

        /**
         * Scans selectedItems in order and stops at the first equal entry. equals is called on
         * each entry, so every entry must be non-null.
         */
        private boolean isSelected(String item) {
            boolean success = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                String selectedItem = selectedItems.get(i);
                if (selectedItem.equals(item)) {
                    success = true;
                    break;
                }
            }
            return success;
        }

        public boolean isMultiSelect() {
            return multiSelect;
        }

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        private class TagViewHolder {
            public Button toggleButton;
        }
    }

}
