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
        // Gives this worker thread a Looper so the Handler and Toast can be created on it. loop()
        // then blocks the thread while messages run.
        Looper.prepare();
        final Handler toastHandler = new Handler();
        toastHandler.post(new WidgetDisplayErrorToast(this));
        Looper.loop();
    }
}
