/*
 * Runnable that updates a single widget by calling updateWidgetById on its WidgetUpdateService
 * with the stored id, catching any exception and reporting it with its trace through CrashReporter
 * with the stored context, so no exception escapes run.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;

import com.quavilia.android.plannerbasedef.CrashReporter;

/**
 * ウィジェット更新タスク
 */
class WidgetUpdateTask implements Runnable {
    final WidgetUpdateService service;
    final int widgetId;
    final Context context;

    WidgetUpdateTask(WidgetUpdateService widgetUpdateService, int widgetId, Context appContext) {
        this.service = widgetUpdateService;
        this.widgetId = widgetId;
        this.context = appContext;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            service.updateWidgetById(this.widgetId);
        }
        catch (Exception e) {
            String msg = String.format("Widget Exception");
            CrashReporter.reportWithTrace(this.context, e, msg);
        }
    }
}
