/*
 * Lists the .csv backup files of one folder, newest first, and offers restore, delete and send
 * actions from a long-press context menu. The folder path travels in the fragment arguments under
 * the key "Path". a(Bundle) reads it and calls loadFiles, which fills the shared files list.
 * onCreateView wraps that same list in an ArrayAdapter, so refresh() only reloads the list in
 * place and notifies the adapter. showRestoreDialog reads a file's headers and rows to show its
 * data kind and record count, then hands the restore button to MemoActionClickListener.
 */
package com.quavilia.android.caros2diarymain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilia.android.calendar.CsvFileReader;
import com.quavilia.android.calendar.PrefixSuffixFilter;
import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class BackupFilesFragment extends Fragment {

	private String path;
	private ListView listView;
	
	/**
	 * Created in onCreateView, so refresh() and the context-menu handler must not run before the
	 * view exists or this is still null.
	 */
	ArrayAdapter adapter;
	/**
	 * The adapter is built over this exact list object, so loadFiles must change it in place
	 * (clear/addAll); assigning a new list would leave the adapter showing the old entries.
	 */
	private ArrayList files = new ArrayList();
	
	/**
	 * The "Path" key written here must match the key a(Bundle) reads back when the fragment
	 * starts.
	 */
	public static Fragment newInstance(String path) {
		Bundle args = new Bundle();
		BackupFilesFragment fragment = new BackupFilesFragment();
		args.putString("Path", path);
		fragment.g(args);
		return fragment;
	}

	/**
	 * Wraps each File in a BackupFileItem tied to this fragment and keeps the order of the input
	 * array; an empty array gives an empty list.
	 */
	public ArrayList buildFileList(File[] listed) {
		ArrayList files = new ArrayList();
		for (File f : listed) {
			files.add(new BackupFileItem(this, f));
		}
		return files;
	}

	/**
	 * Creates the folder when it is missing so a fresh install still has a place to list.
	 * listFiles can return null (not a directory, or an I/O failure), hence the null check below.
	 */
	private void loadFiles(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			f.mkdirs();
		}

		String prefix = null;
		File[] listed = f.listFiles(new PrefixSuffixFilter(prefix, ".csv"));
		// The list is cleared before the null check, so a failed or empty listing leaves it empty
		// rather than showing stale files.
		files.clear();
		if ((listed != null) && (listed.length > 0)) {
			BradadexStaticData.sortFilesNewestFirst(listed);
			files.addAll(buildFileList(listed));
		}
	}
	
	/**
	 * Static and needs only a Context, so any screen can open it. The file is read to the end to
	 * count records. The first two header columns must be exactly "DataKind" and "Version",
	 * otherwise the kind stays empty and the count stays 0. For example, a header
	 * "DataKind,Version" followed by three rows whose first DataKind is "Memo" gives kind Memo and
	 * count 3.
	 */
	public static void showRestoreDialog(Context context, File file) {

		String dataType = "";
		int dataCount = 0;
		boolean errorFlag = false;
		
		String fileName = file.getName();
		
		View layout = LayoutInflater.from(context).inflate(LayoutIds.ace_restore_dialog, null);
		TextView tv;
		
		tv = (TextView)layout.findViewById(ViewIds.dialog_title);
		tv.setText(StringResourceIds.restore_title);
		
		tv = (TextView)layout.findViewById(ViewIds.file_name_textview);
		tv.setText(fileName);
		
		// Declared outside the try so the finally block can close the stream when an exception is
		// thrown before the close inside the try.
		BufferedInputStream bis = null;
		try {
				bis = new BufferedInputStream(new FileInputStream(file));
				Charset utf8 = Charset.forName("UTF-8");
				CsvFileReader csv = new CsvFileReader(bis, utf8);
				// False here (for example, a file with no header line) gives an empty kind and a
				// count of 0, which later disables restore.
				if (csv.readHeaders()) {
					String head1 = csv.getHeader(0);
					String head2 = csv.getHeader(1);
					if (head1.equals("DataKind") && 
						head2.equals("Version")) {
						dataType = "";
						// only the first row decides the data kind; the rest are counted
						while(csv.readRecord()) {
							dataCount++;
							if (dataCount == 1) {
								String kind = csv.get("DataKind");
								if (kind.equals("Task")) {
									dataType = "Task";
								} else if (kind.equals("Memo")) {
									dataType = "Memo";
								} else if (kind.equals("MemorialDays")) {
									dataType = "MemorialDays";
								}
							}
						}
						csv.close();
					} else {
						dataType = "";
						dataCount = 0;
					}
				} else {
					dataType = "";
					dataCount = 0;
				}
				bis.close();
		} catch (FileNotFoundException fnfe) {
				tv = (TextView)layout.findViewById(ViewIds.error_message_textview);
				tv.setText(StringResourceIds.msg_file_not_found_error);
				tv.setVisibility(View.VISIBLE);
				layout.findViewById(ViewIds.subtitle_message).setVisibility(View.VISIBLE);
				errorFlag = true;
		} catch (IOException e) {
				tv = (TextView)layout.findViewById(ViewIds.error_message_textview);
				tv.setText(StringResourceIds.msg_fileio_read_error);
				tv.setVisibility(View.VISIBLE);
				layout.findViewById(ViewIds.subtitle_message).setVisibility(View.VISIBLE);
				errorFlag = true;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Any kind other than Task, Memo or MemorialDays, including the empty kind left by a bad
		// header, is shown as unknown and sets errorFlag, even when the file itself was read
		// without error.
		TextView data_type_tv = (TextView)layout.findViewById(ViewIds.data_type_textview);
		TextView data_count_tv = (TextView)layout.findViewById(ViewIds.data_count_textview);
		if (dataType.equals("Task")) {
			data_type_tv.setText(StringResourceIds.datatype_calendar);
			data_count_tv.setText(Integer.toString(dataCount));
			// default calendar name
			EditText et = (EditText)layout.findViewById(ViewIds.calendar_name_edittext);
			String csvName = file.getName();
			// The default calendar name is the part of the file name before the first underscore:
			// "Work_backup.csv" gives "Work". With no underscore, the whole name is kept, so
			// "Home.csv" stays "Home.csv".
			int index = csvName.indexOf("_");
			String defaultCalendar;
			if (index<0) {
				defaultCalendar = csvName;
			} else {
				defaultCalendar = csvName.substring(0, index);
			}
			et.setText(defaultCalendar);
			et.setVisibility(View.VISIBLE);
			layout.findViewById(ViewIds.subtitle_calendar_name).setVisibility(View.VISIBLE);
		} else if (dataType.equals("Memo")) {
			data_type_tv.setText(StringResourceIds.datatype_memo);
			data_count_tv.setText(Integer.toString(dataCount));
		} else if (dataType.equals("MemorialDays")) {
			data_type_tv.setText(StringResourceIds.datatype_memorialday);
			data_count_tv.setText(Integer.toString(dataCount));
		} else {
			data_type_tv.setText(StringResourceIds.datatype_unknown);
			data_count_tv.setText(Integer.toString(dataCount));
			errorFlag = true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		AlertDialog alert = builder.create();

		// The listeners are attached after create() because they need the AlertDialog to dismiss
		// it. The restore listener gets the parsed kind and count, so it does not read the file
		// again.
		layout.findViewById(ViewIds.button_restore).setOnClickListener(new MemoActionClickListener(dataType, layout, context, file, dataCount, alert));
		layout.findViewById(ViewIds.button_cancel).setOnClickListener(new DismissClickListener(alert));
		
		// On error, the restore button is disabled and given the disabled text colour, so only
		// cancel works.
		if (errorFlag) {
			layout.findViewById(ViewIds.button_restore).setEnabled(false);
			((TextView)layout.findViewById(ViewIds.button_restore)).setTextColor(context.getResources().getColor(ColorResources.dialog_button_disabled_text));
		}

		alert.show();
	}

	/**
	 * Dispatches the context-menu choices. menuInfo.id is used as the adapter position;
	 * ArrayAdapter reports each item's position as its id, so the two match. Unknown items fall
	 * through to super.b.
	 */
	@Override
	public boolean b(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo;
		int pos;
		boolean rtc;
		
		if (item.getItemId() == ViewIds.option_restore) {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			pos = (int) menuInfo.id;
			BackupFileItem fi = (BackupFileItem)adapter.getItem(pos);
			showRestoreDialog(k(), fi.file);
			rtc = true;
		} else if (item.getItemId() == ViewIds.option_delete) {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			pos = (int) menuInfo.id;
			BackupFileItem fi = (BackupFileItem)adapter.getItem(pos);
			if (fi != null) {
				confirmDelete(fi);
			}
			rtc = true;
		} else if (item.getItemId() == ViewIds.option_send) {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			pos = (int) menuInfo.id;
			BackupFileItem fi = (BackupFileItem)adapter.getItem(pos);
			if (fi != null) {
				sendFile(fi);
			}
			rtc = true;
		} else {
			rtc = super.b(item);
		}
		return rtc;
	}
	
	/**
	 * Builds an ACTION_SEND intent with a subject and body from resources and the file as
	 * EXTRA_STREAM, typed text/plain, and opens the system chooser so the user picks the app.
	 */
	private void sendFile(BackupFileItem file) {
		String filePath = file.file.getAbsolutePath();
		Resources resource;
		resource = l();
		String subject = resource.getString(StringResourceIds.backup_calendar_email_subject);
		String content = resource.getString(StringResourceIds.backup_calendar_email_content);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, "Send mail:"));
	}

	/**
	 * The confirmation text is formatted with the item's toString() as the file name. Delete hands
	 * the item to FileDeleteListener; Cancel goes to NoOpClickListener2.
	 */
	private void confirmDelete(BackupFileItem file) {
		Context context = k();
		AlertDialog.Builder ad;
		ad = BradadexStaticData.createAlertDialog(context, StringResourceIds.dialog_title_delete_file);
		String fileName = file.toString();
		ad.setMessage(String.format(l().getString(StringResourceIds.file_delete_confirm_msg), fileName));
		ad.setPositiveButton("Delete", new FileDeleteListener(this, file));
        ad.setNegativeButton("Cancel", new NoOpClickListener2(this));
        ad.show();
	}
	
	/**
	 * Loading here, before onCreateView, means the adapter created there starts with the file list
	 * already filled.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		
		// the folder to list is passed in the fragment arguments
		path = j().getString("Path");
		loadFiles(path);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = k().getMenuInflater();
		inflater.inflate(MenuIds.backup_files_context_menu, menu);
	}
	
	/**
	 * The adapter shares the files list filled by loadFiles.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(LayoutIds.backup_files_fragment, container, false);
		adapter = new ArrayAdapter(k(), LayoutIds.listview_item_textview, files);
		listView = (ListView)layout.findViewById(ViewIds.listview1);
		listView.setAdapter(adapter);
		
		a(listView);
		return layout;
	}
	
	/**
	 * Reloads the shared list and tells the adapter to redraw. It needs onCreateView to have run
	 * first, since adapter is set there.
	 */
	public void refresh() {
		loadFiles(path);
		adapter.notifyDataSetChanged();
	}
}
