/*
 * Handles a tap on a row of the list built by SelectItemDialog.buildDialog. It passes the tapped
 * CommonData and its numeric key to the dialog's data source, then dismisses the dialog on screen.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.bean.CommonData;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final SelectItemDialog dialog;

    DialogItemClickListener(SelectItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.dataSource != null) {
            CommonData data = (CommonData) parent.getItemAtPosition(position);
            // The item's string key must hold an integer: for example, "2" gives index 2, and any
            // other text makes parseInt throw.
            int index = Integer.parseInt(data.getStrKey());
            dialog.dataSource.onItemSelected(data, index);
            // dialog.dialog is the instance that buildDialog created and returned, which is the
            // one being shown.
            dialog.dialog.dismiss();
        }
    }
}
