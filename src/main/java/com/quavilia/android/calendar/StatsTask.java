package com.quavilia.android.calendar;

import com.quavilia.android.net.ParamMap;
import com.quavilia.android.plannerbasedef.ReportUploader;

/**
 * Sends the collected usage data; run on its own thread.
 */
final class StatsTask implements Runnable {
    // Arguments. These fields are initialized, when the task is created.
    private final ParamMap params;

    /**
     * The map is kept by reference, not copied. Changing it after start affects what is sent.
     */
    StatsTask(ParamMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        ReportUploader.sendAnalytics(params);
    }
}
