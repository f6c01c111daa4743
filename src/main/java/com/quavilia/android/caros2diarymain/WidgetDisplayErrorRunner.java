package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class WidgetDisplayErrorRunner implements Runnable {
    final Context context;

    WidgetDisplayErrorRunner(Context appContext) {
        this.context = appContext;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The toast is shown on the main thread.
        final Handler toastHandler = new Handler(Looper.getMainLooper());
        toastHandler.post(new WidgetDisplayErrorToast(this));
    }
}
