/*
 * Screen for sending a friend request to the user named by the mobile and nickName intent extras.
 * The message box is limited to 30 characters and starts as a self-introduction with the sender's
 * nickname. Submitting posts request 901 with the sender, the recipient and the message. A
 * successful reply finishes the screen with RESULT_OK; a refused or failed one shows the server's
 * info or failure message and keeps the screen open.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.ParseData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 *  验证好友申请
 */
public class ValiFriActivity extends BaseActivity
        implements View.OnClickListener {
    private Button submitButton;
    private EditText contentEdit;
    /**
     * Passed to a LengthFilter, which cuts both typed text and setText at 30 characters, including
     * the prefilled introduction.
     */
    private final int maxLength = 30;
    String nickname;
    String mobile;

    private String recipientNickName;
    private String recipientMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation_fri);
        initContentViews();
    }

    @Override
    public void initContentViews() {
        nickname = contextHelper.getSessionManager().getNickname();
        mobile = contextHelper.getSessionManager().getUsername();
        if (getIntent() != null) {
            recipientMobile = getIntent().getStringExtra("mobile");
            recipientNickName = getIntent().getStringExtra("nickName");
        }
        submitButton = (Button) findViewById(R.id.btn_submit);
        contentEdit = (EditText) findViewById(R.id.et_content);
        submitButton.setOnClickListener(this);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.setText("我是" + nickname);
    }

    private void submitRequest() {
        // The sender values are read again from the session at submit time, which shadows the
        // fields set in initContentViews.
        String nickname = contextHelper.getSessionManager().getNickname();
        String mobile = contextHelper.getSessionManager().getUsername();
        // An empty sender mobile stops the submit before the message is checked.
        if(TextUtils.isEmpty(mobile)) {
            contextHelper.tipHelper.showToast("您的信息不完整，无法提交");
            return;
        }

        String check_message = contentEdit.getText().toString();
        // An empty message only turns the hint red; nothing is sent and no progress is shown.
        if(check_message.equals("")){
            contentEdit.setHintTextColor(Color.RED);
        }else{
            showSubmitTip();
            params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("nickName", nickname);
            // The recipient values are null when the extras were absent, and they go into the map
            // as they are.
            params.put("recipientMobile", recipientMobile);
            params.put("recipientNickName", recipientNickName);
            params.put("description", check_message);
            params.put("secret", ActionUrls.appKey);
            contextHelper.postParams(901,params );
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitRequest();
                break;
        }
    }



    @Override
    public void onResponse(JSONObject data, int type, boolean flag) {
        // info is read before the flag check but shown only when the flag is false.
        String info = data.optString(ParseData.Base.RP_INFO);
        hideProgress();
        if (flag) {
            contextHelper.tipHelper.showToast("申请已提交成功，等待对方验证！");
            // RESULT_OK tells the caller that the request was accepted by the server.
            setResult(RESULT_OK);
            finish();
        }else{
            contextHelper.tipHelper.showToast(info);
        }
    }

    @Override
    public void onFailure(String message, int type) {
        // On failure the screen stays open, so the user can submit again.
        contextHelper.tipHelper.showToast(message);
        hideProgress();
    }


}
