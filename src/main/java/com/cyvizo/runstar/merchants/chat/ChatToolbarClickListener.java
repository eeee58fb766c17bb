/*
 * Dispatches title-bar clicks by view id. Back finishes the activity, the two tab labels switch
 * the ViewPager to page 0 or 1, and another view opens the new-friend list.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.NewFriListActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;

class ChatToolbarClickListener implements View.OnClickListener {

    final ChatMessageActivity activity;

    ChatToolbarClickListener(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                activity.finish();
                break;
            case R.id.txt_1:
                // Only the page changes here; the data for the page is loaded by the pager's
                // page-change callback.
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.txt_2:
                activity.viewPager.setCurrentItem(1);
                break;
            // Opens the new-friend list with its title passed under the "TB" extra, using request
            // code 2, so the roster is fetched again on return.
            case R.id.ray0:
                Intent intent = new Intent();
                intent.setClass(activity, NewFriListActivity.class);
                intent.putExtra("TB", new TitleBarEntity("新的朋友", "", -1)
                );
                activity.startActivityForResult(intent, 2);
            // The new-friend case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }
}
