package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class ErrorCode12Runner implements Runnable {
    final Context context;

    ErrorCode12Runner(Context appContext) {
        this.context = appContext;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Same pattern as WidgetDisplayErrorRunner: the Looper lets the toast be created and shown
        // on this thread.
        Looper.prepare();
        final Handler toastHandler = new Handler();
        toastHandler.post(new ErrorCode12Toast(this));
        Looper.loop();
    }
}
