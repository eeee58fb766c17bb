/*
 * Keeps the two pager tabs in step with the ViewPager and loads a page's data when that page is
 * selected. Page 0 reloads local conversations, and page 1 refreshes the new-friend tip and
 * requests the friend list. Scroll callbacks do nothing.
 */
package com.cyvizo.runstar.merchants.chat;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class ChatPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatMessageActivity activity;

    final TextView pagerTabOne;

    final TextView pagerTabTwo;

    ChatPageChangeListener(ChatMessageActivity activity, TextView pagerTabOne, TextView pagerTabTwo) {
        this.activity = activity;
        this.pagerTabOne = pagerTabOne;
        this.pagerTabTwo = pagerTabTwo;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only one tab is marked selected at a time, and positions other than 0 and 1 change
        // nothing.
        switch (position) {
            case 0:
                pagerTabOne.setSelected(true);
                pagerTabTwo.setSelected(false);
                activity.loadLocalMessages();
                break;
            case 1:
                pagerTabOne.setSelected(false);
                pagerTabTwo.setSelected(true);
                activity.refreshNewFriendTip();
                activity.requestFriendList();
            // Case 1 has no break and falls into default, which only breaks, so nothing extra
            // runs.
            default:
                break;
        }
    }
}
