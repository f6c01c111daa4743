/*
 * Runnable posted by ErrorCode12Runner to the main looper; it shows a short, centred toast with
 * the widget display error text filled with "Error Code : 12", using that runner's context.
 */
package com.quavilia.android.caros2diarymain;

import android.view.Gravity;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

class ErrorCode12Toast implements Runnable {
    final ErrorCode12Runner outerRunner;

    ErrorCode12Toast(ErrorCode12Runner runner) {
        outerRunner = runner;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        String msg = outerRunner.context.getString(StringResourceIds.msg_widget_display_error_with_message, "Error Code : 12");
        final Toast t = Toast.makeText(outerRunner.context, msg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
