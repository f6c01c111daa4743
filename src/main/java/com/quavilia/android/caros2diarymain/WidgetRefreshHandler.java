/*
 * Handler that, for a message whose what is 12, starts a new background thread running
 * WidgetRefreshTask; other messages are ignored.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

final class WidgetRefreshHandler extends Handler {

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12) {
            (new Thread(new WidgetRefreshTask(this))).start();
        }
    }
}
