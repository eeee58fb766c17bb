package com.cyvizo.runstar.merchants.chat;

import com.cyvizo.runstar.merchants.view.SideBar;

/**
 * Jumps the friend list to the first entry under the touched letter.
 */
class SideBarSectionListener implements SideBar.OnLetterChangedListener {

    final ChatMessageActivity activity;

    SideBarSectionListener(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String section) {
        // Only the first character of the section is used, so the section must not be empty.
        int position = activity.friendAdapter.getPositionForSection(section.charAt(0));
        // A result of -1 means no friend is filed under that letter, so the list stays where it
        // is. The list's header comes before the adapter's rows.
        if(position != -1){
            activity.friendListView.setSelection(position + activity.friendListView.getHeaderViewsCount());
        }
    }
}
