/*
 * Handles a confirm click in a restore dialog by starting a RestoreTask for the chosen file, entry
 * index and type, then dismissing the dialog. The "Task" type also needs a calendar name typed
 * into the dialog's view; without one, a toast is shown and nothing runs.
 */
package com.quavilia.android.caros2diarymain;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;

import java.io.File;

final class MemoActionClickListener implements View.OnClickListener {
   final String type;
   final View view;
   final Context context;
   final File file;
   final int index;
   final AlertDialog dialog;

   MemoActionClickListener(String type, View view, Context context, File file, int index, AlertDialog dialog) {
      this.type = type;
      this.view = view;
      this.context = context;
      this.file = file;
      this.index = index;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View clickedView) {
      // The params array is positional: file path, type, index as text, and for tasks a fourth
      // entry, the calendar name.
      if(this.type.equals("Task")) {
         // Tasks need the name of the calendar to restore into
         String calendarName = ((EditText)this.view.findViewById(ViewIds.calendar_name_edittext)).getText().toString();
         if(TextUtils.isEmpty(calendarName)) {
            Toast.makeText(this.context, StringResourceIds.msg_calname_input, 0).show();
            // Returns before dismiss, so the dialog stays open for the user to enter a name.
            return;
         }

         RestoreTask task = new RestoreTask(this.context);
         String[] params = new String[]{this.file.getAbsolutePath(), this.type, Integer.toString(this.index), calendarName};
         task.execute(params);
      } else {
         RestoreTask task = new RestoreTask(this.context);
         String[] params = new String[]{this.file.getAbsolutePath(), this.type, Integer.toString(this.index)};
         task.execute(params);
      }

      this.dialog.dismiss();
   }
}
