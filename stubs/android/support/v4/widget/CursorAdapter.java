// Stand-in for the support library's android.support.v4.widget.CursorAdapter: the platform
// android.widget.CursorAdapter does the same job.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAdapter extends android.widget.CursorAdapter {
	public CursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
}
