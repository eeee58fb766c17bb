package com.cyvizo.runstar.merchants.util;

import android.view.View;

/**
 * The cross-fade's outgoing view is hidden the same way as a plain fade-out.
 */
class CrossFadeEndListener extends FadeOutEndListener {

    CrossFadeEndListener(View view) {
        super(view);
    }
}
