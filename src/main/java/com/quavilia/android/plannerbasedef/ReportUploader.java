/*
 * Sends a ParamMap as JSON to one of two fixed endpoints through ApiClient.postJson and returns
 * the reply map. The request runs on the caller's thread, which is why CrashReporter starts a
 * ReportTask thread for it.
 */
package com.quavilia.android.plannerbasedef;

import com.quavilia.android.net.ApiClient;
import com.quavilia.android.net.ParamMap;

public class ReportUploader {
		
	public static ParamMap sendException(ParamMap pm) {
		String endPoint = "https://api.planner.example/DiaryApi/api/exception_receiver_03_json.php";
		return ApiClient.postJson(endPoint, pm);		
	}

	public static ParamMap sendAnalytics(ParamMap pm) {
		String endPoint = "https://api.planner.example/DiaryApi/api/analyticsdata_receiver_03_json.php";
		return ApiClient.postJson(endPoint, pm);		
	}
	
}
