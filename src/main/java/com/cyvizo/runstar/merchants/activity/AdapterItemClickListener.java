/*
 * Turns a tap on a list row into the activity's result. It reads the CommonData that getView
 * stored under the list_item_data tag, then returns it at once through returnSelection.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

import com.cyvizo.runstar.merchants.R;

class AdapterItemClickListener implements View.OnClickListener {
    final SelectListDialogActivity.SelectListAdapter adapter;

    AdapterItemClickListener(SelectListDialogActivity.SelectListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectedData = v.getTag(R.id.list_item_data);
        adapter.activity.returnSelection();
    }
}
