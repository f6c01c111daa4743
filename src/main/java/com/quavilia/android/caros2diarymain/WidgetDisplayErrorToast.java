/*
 * Runnable that WidgetDisplayErrorRunner posts to the main looper; it shows a short toast, centred
 * on screen, with the plain widget display error string and no inserted code, using the runner's
 * context.
 */
package com.quavilia.android.caros2diarymain;

import android.view.Gravity;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

class WidgetDisplayErrorToast implements Runnable {
    final WidgetDisplayErrorRunner outerRunner;

    WidgetDisplayErrorToast(WidgetDisplayErrorRunner runner) {
        outerRunner = runner;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        String msg_format = outerRunner.context.getString(StringResourceIds.msg_widget_display_error);
        final Toast t = Toast.makeText(outerRunner.context, msg_format, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
