/*
 * Shows an exit message after an exception, built from the "UserMessage" and "ErrorMessage" intent
 * extras. The error text appears, prefixed by a localised title, only when it is non-empty. The
 * set button passes control to ExitDialogClickListener.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ExceptionExitDlg extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(LayoutIds.ace_exceptionexitdlg);
        this.setTitle(StringResourceIds.msg_exceptionexit_title);
        
        Intent intent = getIntent();
        String userMessage = intent.getStringExtra("UserMessage");
        String errorMessage = intent.getStringExtra("ErrorMessage");
        
        TextView tvMsg = (TextView) findViewById(ViewIds.dlg_message);
        tvMsg.setText(userMessage);
        
        // TextUtils.isEmpty treats a missing extra and an empty string alike; in both cases the
        // error view keeps the visibility its layout gives it.
        if(!TextUtils.isEmpty(errorMessage)) {
            errorMessage = this.getString(StringResourceIds.exception_message_title) + errorMessage;
            TextView errMsg = (TextView) findViewById(ViewIds.dlg_errormessage);
            errMsg.setText(errorMessage);
            errMsg.setVisibility(View.VISIBLE);
        }
        
        TextView onBt = (TextView)findViewById(ViewIds.dlg_btset);
        onBt.setOnClickListener(new ExitDialogClickListener(this));
    }
}
