/*
 * Cancel handler for the update dialog: it cancels the dialog, then tells the owning checker's
 * callback, if any, that the update dialog closed.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;
    
    CancelClickListener(UpdateChecker updateChecker){
        this.owner = updateChecker;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.cancel();
        
        if (this.owner.callback != null)
            this.owner.callback.onDialogClosed(this.owner.updateDialog);
    }
}
