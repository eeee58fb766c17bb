/*
 * Finishes the list dialog activity on any touch of the attached view. Returning false leaves the
 * event unconsumed, so other handlers still receive it.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {
    final SelectListDialogActivity activity;

    FinishOnTouchListener(SelectListDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.finish();
        return false;
    }
}
