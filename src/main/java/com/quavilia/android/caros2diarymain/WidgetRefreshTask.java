/*
 * Background job started by WidgetRefreshHandler that refreshes every widget through
 * WidgetUpdateAllService.updateAllWidgets with the service's static appContext, reporting any
 * exception with its trace through CrashReporter instead of letting the thread end with it.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.CrashReporter;

class WidgetRefreshTask implements Runnable {
    final WidgetRefreshHandler handler;

    WidgetRefreshTask(WidgetRefreshHandler refreshHoandler) {
        this.handler = refreshHoandler;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            WidgetUpdateAllService.updateAllWidgets(WidgetUpdateAllService.appContext);
        }
        catch (Exception e) {
            String msg = String.format("Widget Exception");
            CrashReporter.reportWithTrace(WidgetUpdateAllService.appContext, e, msg);
        }
    }
}
