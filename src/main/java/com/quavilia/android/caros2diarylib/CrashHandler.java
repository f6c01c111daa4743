/*
 * Catches uncaught exceptions and records the innermost cause's class and message, with the time,
 * in preferences. Unless the same message was recorded within the previous five seconds, it sends
 * a report with three stored counters and shows a toast. It then starts two threads that share
 * pendingDelayMs: DelayCountdownRunnable counts it down, while ExitProcessRunnable waits for it to
 * reach zero and for the report thread to finish, then kills the process. startExitDialog is
 * called from ExitProcessRunnable when that runnable's dialog flag is set.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.Date;

/**
 * 例外ハンドラ
 * <p>
 * 致命的な例外発生時に、強制終了時に必要な処理を行う。<br>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Milliseconds the exit thread must still wait. It is reset to 0 at each crash, set to 3000
	 * when a toast is shown, and lowered in 100 ms steps by DelayCountdownRunnable.
	 */
	long pendingDelayMs = 0L;

	/**
	 * デフォルトのハンドラ(コンストラクタで注入される)
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * コンテキスト(コンストラクタで注入される)
	 */
	Context context = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context	コンテキスト
	 * @param defaultHandler デフォルトのハンドラ
	 */
	public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
		this.context = context;
		this.defaultHandler = defaultHandler;
	}

	/**
	 * 致命的な例外発生時に呼ばれるメソッド
	 */
	@Override
	public void uncaughtException(Thread t, final Throwable e) {
		// リソースの取得
		final String userMessage = context.getString(StringResourceIds.msg_exceptionexit);
		if (e.getMessage() == null) {
		}

		// エラー発生時間
		long crashTime = new Date().getTime();

		// エラーログの形式作成
		Throwable t2 = e;
		// Walks to the root cause so the recorded text names the underlying exception; for
		// example, a RuntimeException wrapping an IOException records the IOException.
		while (t2.getCause() != null) {
			t2 = t2.getCause();
		}
		String errorMessage = t2.getClass().toString() + " - " + t2.getMessage();
		if (errorMessage == null)
			errorMessage = "";
		String lastExceptionMessage = "";
		long lastExceptionTime = 0;
		// The previous record is read before it is overwritten with this one. If this fails, the
		// previous values stay empty and zero, so the crash counts as new.
		try {
			SharedPreferences sh = PrefsHelper.getPrefs(this.context);
			lastExceptionMessage = sh.getString("LastExceptionMessage", "");
			lastExceptionTime = sh.getLong("LastExceptionTime", 0L);
			SharedPreferences.Editor ed = sh.edit();
			ed.putString("LastExceptionMessage", errorMessage);
			ed.putLong("LastExceptionTime", crashTime);
			ed.commit();
		} catch (Exception ex) {
		}
		Thread httpThread = null;
		pendingDelayMs = 0;
		// Example: the same message recorded at 10000 ms and again at 14000 ms gives a gap of
		// 4000, so there is no report and no toast. At 16000 the gap is 6000, and both happen.
		if (errorMessage.equals(lastExceptionMessage) && (crashTime - lastExceptionTime) <= 5000) {
			// 5秒間の連続例外は抑制
		} else {
			SharedPreferences sh = PrefsHelper.getPrefs(this.context);
			long saveCounter = sh.getLong("Calendar_Public_Value", 0L);
			long carosCounter = sh.getLong("Calendar_Public_CarosValue", 0L);
			long googleCounter = sh.getLong("Calendar_Public_GoogleValue", 0L);
			String reportMessage = String.format(" %s, SaveCount:%d, Caros:%d, Google:%d",
					"Unknown if Google Sync", saveCounter, carosCounter, googleCounter);
			// The returned thread goes to ExitProcessRunnable, which keeps the process alive while
			// that thread runs so the report can finish.
			httpThread = CrashReporter.reportWithTrace(this.context, e, reportMessage);

			try {
				BradadexStaticData gd = ((BradadexStaticData)context.getApplicationContext());
			} catch (Exception ex) {
			}
			showCrashToast(userMessage, errorMessage, crashTime);
		}
		// Started in both branches; when the crash is suppressed, pendingDelayMs is 0 and the
		// thread ends at once.
		Thread countDownDelay = new Thread(new DelayCountdownRunnable(this));
		countDownDelay.start();

		// 待機後、アプリケーションを終了する
		Thread appEndLooper = new Thread(new ExitProcessRunnable(
				this, httpThread, false, userMessage, errorMessage, crashTime));
		appEndLooper.start();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context used here is not necessarily an
	 * activity.
	 */
	final void startExitDialog(String userMessage, String errorMessage, long crashTime) {
		Intent dlg = new Intent(context, ExceptionExitDlg.class);
		dlg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dlg.putExtra("UserMessage", userMessage);
		dlg.putExtra("ErrorMessage", errorMessage);
		context.startActivity(dlg);
	}

	/**
	 * Appends the exception title and message when there is a message, shows the text from its own
	 * thread, then sets pendingDelayMs to 3000 so the exit thread waits about three seconds for
	 * the toast.
	 */
	private void showCrashToast(String userMessage, String errorMessage, long crashTime) {
		if (! TextUtils.isEmpty(errorMessage)) {
			userMessage = userMessage + "\r\n"	+ context.getString(StringResourceIds.exception_message_title)
			+ errorMessage;
		}
		Thread toastLooper = new Thread(new CrashToastRunnable(this, userMessage));
		toastLooper.start();
		pendingDelayMs = 3000L;
	}
}
