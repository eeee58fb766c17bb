/*
 * Clears the owner's exitPending flag on any message, which closes the two-press window that
 * DoubleBackExit opened.
 */
package com.cyvizo.runstar.merchants.util;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
    final DoubleBackExit owner;
    ExitHandler(DoubleBackExit doubleBackExit){
        this.owner = doubleBackExit;
    }
    
    @Override
    public void handleMessage(Message message) {
        
        super.handleMessage(message);
        this.owner.exitPending = false;
    }
}
