/*
 * Covers backup and restore from the settings screen. openBackup() reaches the backup screen the
 * way a user would, and tab() switches among its file tabs: 0 calendars, 1 memos, 2 anniversaries,
 * 3 a picked file. choose() plays a context-menu pick on a file row. The backup button writes one
 * CSV per kind into folders under the storage path, and restore goes through a dialog showing the
 * file's kind and item count. Data is set up and checked through PlannerDataManager, with
 * AsyncTasks inline and the main looper idled after each step.
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.MemorialDay;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Back up, restore and send backup files, from the settings screen on. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private Application app;
	private PlannerDataManager pdm;

	@Before public void setUp() {
		// AsyncTasks run on this thread until tearDown, so backups and restores finish before the
		// next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		pdm = PlannerDataManager.getInstance(app);
	}

	@After public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Settings as the main menu opens it, then its backup and restore item. */
	private CarosPreferenceActivity openBackup() {
		CarosPreferenceActivity a = Robolectric.buildActivity(CarosPreferenceActivity.class,
				new Intent(app, CarosPreferenceActivity.class)).setup().get();
		idle();
		SettingsFragment settings = (SettingsFragment) a.getSupportFragmentManager().findFragmentByTag("CarosPreferenceFragment");
		settings.onPreferenceClick(settings.findPreference((CharSequence) "Option_data_Backup_and_Restore"));
		idle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PreferenceFragment_Option_Caros_Backup"));
		return a;
	}

	/**
	 * Each tab's fragment carries the tag Child_BackupFiles_ plus its index; null comes back for a
	 * tab whose fragment is of another type.
	 */
	private static BackupFilesFragment tab(CarosPreferenceActivity a, int index) {
		((com.quavilia.android.caros2diary.externallib.SingleTabWidget) a.findViewById(ViewIds.tabs))
				.getChildTabViewAt(index).performClick();
		idle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("Child_BackupFiles_" + index);
		return f instanceof BackupFilesFragment ? (BackupFilesFragment) f : null;
	}

	private static ListView list(BackupFilesFragment f) {
		return (ListView) f.u().findViewById(ViewIds.listview1);
	}

	/** A context-menu choice on a row of a file tab. */
	private static void choose(BackupFilesFragment f, int menuId, final int row) {
		// Acts as a long-press would: the menu info names the row as both position and id, with no
		// target view.
		RoboMenuItem item = new RoboMenuItem(menuId) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, row, row);
			}
		};
		assertTrue(f.onContextItemSelected(item));
		idle();
	}

	private static View dialogView(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d.findViewById(id);
	}

	private static String dialogText(int id) {
		return ((TextView) dialogView(id)).getText().toString();
	}

	private void restoreFromDialog() {
		dialogView(ViewIds.button_restore).performClick();
		idle();
	}

	/**
	 * The sub path is appended to the storage path as is, with no separator added.
	 */
	private File folder(String sub) {
		return new File(pdm.getStoragePath() + sub);
	}

	/**
	 * A one-day entry at a fixed start, stored in the calendar whose id is put in memo.
	 */
	private long addEntry(String title, String calId) {
		EventListItem e = new EventListItem();
		e.title = title;
		e.memo = calId;
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = 1715299200000L;
		e.endTime = e.startTime + 86400000L;
		return pdm.insertLocalTask(e);
	}

	private ArrayList<String> titles(ArrayList list) {
		ArrayList<String> out = new ArrayList<String>();
		// Rows are either memos or anniversaries; any other type would fail the cast.
		for (Object o : list) out.add(o instanceof MemoInfo ? ((MemoInfo) o).title : ((MemorialDay) o).title);
		return out;
	}

	private int entries(String calId) {
		return pdm.countTasks(calId);
	}

	private void addMemoAndAnniversary() {
		MemoInfo memo = new MemoInfo();
		memo.title = "Shopping";
		memo.content = "milk";
		memo.createdAt = memo.modifiedAt = System.currentTimeMillis();
		pdm.dao.saveMemo(memo);
		MemorialDay day = new MemorialDay();
		day.title = "Wedding";
		day.content = "";
		day.active = true;
		day.gregorian = true;
		day.year = 2010;
		day.month = 6;
		day.day = 12;
		day.createdTime = day.updatedTime = System.currentTimeMillis();
		pdm.saveMemorialDay(day);
	}

	// one file per local calendar, one of memos and one of anniversaries, listed in the tabs
	@Test public void backUpWritesAFilePerKindAndListsThem() {
		addEntry("Dentist", "1CA");
		addEntry("Trip", "1CA");
		addMemoAndAnniversary();
		CarosPreferenceActivity a = openBackup();
		assertEquals(0, list(tab(a, 0)).getCount());

		a.findViewById(ViewIds.backup_button).performClick();
		idle();
		// The toast counts what was written: the two entries, the memo and the anniversary added
		// above.
		assertEquals("Backed up: 2 calendar entries, 1 memos, 1 anniversaries", ShadowToast.getTextOfLatestToast());
		File[] calendars = folder(ColorPalette.backupPath()).listFiles();
		assertEquals(pdm.dao.getLocalCalendars(app).size(), calendars.length);
		File[] memos = folder(ColorPalette.backupMemoPath()).listFiles();
		assertEquals(1, memos.length);
		// The name is Memodata, the date, a six-digit time and the item count, then .csv. Here the
		// count is 1, just as a calendar file of two entries ends in " 2.csv".
		assertTrue(memos[0].getName(), memos[0].getName().matches("Memodata \\d{4}-\\d\\d-\\d\\d \\d{6} 1\\.csv"));
		assertEquals(1, folder(ColorPalette.backupMemorialDaysPath()).listFiles().length);
		// The backup time is recorded on success; the failed-backup test checks that a failure
		// leaves it at 0.
		assertTrue(app.getSharedPreferences(PrefsHelper.PREF_NAME, 0).getLong("settings_backup_time", 0) > 0);

		// the open tab is refreshed; the others list their folder when chosen
		ListView rows = list((BackupFilesFragment) a.getSupportFragmentManager().findFragmentByTag("Child_BackupFiles_0"));
		assertEquals(calendars.length, rows.getCount());
		assertEquals(memos[0].getName(), list(tab(a, 1)).getItemAtPosition(0).toString());
		assertEquals(1, list(tab(a, 2)).getCount());
	}

	// a backup that could not be written records and shows no backup time
	@Test public void failedBackUpRecordsNoBackupTime() throws Exception {
		addEntry("Dentist", "1CA");
		CarosPreferenceActivity a = openBackup();
		File blocked = folder(ColorPalette.backupPath());
		// With a file at the folder's path, nothing can be written under it.
		blocked.delete();
		assertTrue(blocked.createNewFile()); // a plain file where the backup folder belongs
		TextView label = (TextView) a.findViewById(ViewIds.last_backup_time_textview);
		// Read before backing up, to show that the failed attempt leaves the label unchanged.
		String before = label.getText().toString();

		a.findViewById(ViewIds.backup_button).performClick();
		idle();
		// Whatever the error toast says, it must not be the success message.
		assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Backed up"));
		assertEquals(0, app.getSharedPreferences(PrefsHelper.PREF_NAME, 0).getLong("settings_backup_time", 0));
		assertEquals(before, label.getText().toString());
	}

	// each kind restores into a new or existing calendar, the memos or the anniversaries
	@Test public void restoreBringsBackWhatWasBackedUp() throws Exception {
		long dentist = addEntry("Dentist", "1CA");
		addEntry("Trip", "1CA");
		addMemoAndAnniversary();
		CarosPreferenceActivity a = openBackup();
		a.findViewById(ViewIds.backup_button).performClick();
		idle();

		// change and delete, then restore
		SQLiteDatabase db = SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase();
		// Deleting Dentist and all memos, and renaming the anniversary, leaves calendar 1CA with
		// one entry and gives each restore something to bring back.
		pdm.dao.deleteTaskById(db, dentist);
		for (Object o : pdm.loadMemos()) pdm.dao.deleteMemo(((MemoInfo) o).id);
		MemorialDay day = (MemorialDay) pdm.loadMemorialDays().get(0);
		day.title = "Changed";
		pdm.update(day);
		assertEquals(1, entries("1CA"));

		// the calendar file into its own calendar: the deleted entry comes back, the other is kept once
		BackupFilesFragment calendars = tab(a, 0);
		// Picks the calendar file whose name ends in the count 2, the one holding Dentist and
		// Trip; row stays -1 if none matches.
		int row = -1;
		for (int i = 0; i < list(calendars).getCount(); i++) {
			if (list(calendars).getItemAtPosition(i).toString().endsWith(" 2.csv")) row = i;
		}
		choose(calendars, ViewIds.option_restore, row);
		assertEquals("Calendar", dialogText(ViewIds.data_type_textview));
		assertEquals("2", dialogText(ViewIds.data_count_textview));
		EditText name = (EditText) dialogView(ViewIds.calendar_name_edittext);
		// An empty calendar name is refused with a toast, and the dialog stays open for another
		// try.
		name.setText("");
		restoreFromDialog();
		assertEquals("Enter a calendar name", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Naming an existing calendar restores into it. Trip is already there, so 1 of 2 items is
		// restored and 1CA has two entries again.
		name.setText(calendarName("1CA"));
		restoreFromDialog();
		assertEquals("Restored 1 of 2 items", ShadowToast.getTextOfLatestToast());
		assertEquals(2, entries("1CA"));

		// and into a new calendar
		choose(calendars, ViewIds.option_restore, row);
		((EditText) dialogView(ViewIds.calendar_name_edittext)).setText("Restored");
		// A name that no calendar has creates a new calendar, which receives both entries.
		restoreFromDialog();
		String newId = pdm.findCalendarIdByName("Restored", false);
		assertNotNull(newId);
		assertEquals(2, entries(newId));

		choose(tab(a, 1), ViewIds.option_restore, 0);
		assertEquals("Memos", dialogText(ViewIds.data_type_textview));
		restoreFromDialog();
		// The deleted memo is back, and only once.
		assertEquals("[Shopping]", titles(pdm.loadMemos()).toString());

		choose(tab(a, 2), ViewIds.option_restore, 0);
		restoreFromDialog();
		// contains lets other anniversaries, such as the renamed one, remain in the list.
		assertTrue(titles(pdm.loadMemorialDays()).contains("Wedding"));
	}

	private String calendarName(String calId) {
		for (Object o : pdm.dao.getLocalCalendars(app)) {
			com.quavilia.android.plannerbasedef.CalendarConfig c = (com.quavilia.android.plannerbasedef.CalendarConfig) o;
			if (c.calId.equals(calId)) return c.displayName;
		}
		throw new AssertionError(calId);
	}

	// a picked document (content:// uri) restores the same; a file that is not a backup is refused
	@Test public void pickedFileRestoresAndOtherFilesAreRefused() throws Exception {
		addMemoAndAnniversary();
		CarosPreferenceActivity a = openBackup();
		a.findViewById(ViewIds.backup_button).performClick();
		idle();
		// The memo backup's bytes are read before the memos are deleted, to be served later as a
		// picked document.
		byte[] memoCsv = Files.readAllBytes(folder(ColorPalette.backupMemoPath()).listFiles()[0].toPath());
		for (Object o : pdm.loadMemos()) pdm.dao.deleteMemo(((MemoInfo) o).id);

		((com.quavilia.android.caros2diary.externallib.SingleTabWidget) a.findViewById(ViewIds.tabs))
				.getChildTabViewAt(3).performClick();
		idle();
		a.findViewById(ViewIds.file_browser).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		// The file browser starts a chooser that wraps an ACTION_GET_CONTENT request.
		Intent get = picker.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());

		Uri uri = Uri.parse("content://com.example.documents/document/memos.csv");
		// The shadow content resolver serves the saved backup bytes for this uri, as a document
		// provider would.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(memoCsv));
		Fragment restore = a.getSupportFragmentManager().findFragmentByTag("Child_BackupFiles_3");
		// The picker's result is delivered straight to the picked-file tab, with request code 11
		// and the uri as its data.
		restore.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		// The dialog names the file by the uri's last path segment.
		assertEquals("memos.csv", dialogText(ViewIds.file_name_textview));
		assertEquals("1", dialogText(ViewIds.data_count_textview));
		restoreFromDialog();
		assertEquals("[Shopping]", titles(pdm.loadMemos()).toString());

		// a CSV that is not a backup: unknown kind, restore disabled
		File other = new File(folder(ColorPalette.backupMemoPath()), "notes.csv");
		FileWriter w = new FileWriter(other);
		// A header line and one row that match no backup format, placed among the memo backups.
		w.write("Name,Phone\nAnn,123\n");
		w.close();
		choose(tab(a, 1), ViewIds.option_restore, 0);
		assertEquals("notes.csv", dialogText(ViewIds.file_name_textview));
		assertEquals("Not a backup file", dialogText(ViewIds.data_type_textview));
		// The dialog still opens, but its restore button cannot be pressed.
		assertFalse(dialogView(ViewIds.button_restore).isEnabled());
	}

	// send offers the file by ACTION_SEND; delete removes it
	@Test public void sendOffersTheFileAndDeleteRemovesIt() {
		addMemoAndAnniversary();
		CarosPreferenceActivity a = openBackup();
		a.findViewById(ViewIds.backup_button).performClick();
		idle();
		File memo = folder(ColorPalette.backupMemoPath()).listFiles()[0];
		BackupFilesFragment memos = tab(a, 1);

		choose(memos, ViewIds.option_send, 0);
		// Send opens a chooser wrapping ACTION_SEND, whose stream extra is the file's own file
		// uri.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(memo), send.getParcelableExtra(Intent.EXTRA_STREAM));

		choose(memos, ViewIds.option_delete, 0);
		// Delete asks first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(memo.exists());
		assertEquals(0, list(memos).getCount());
		assertEquals(0, folder(ColorPalette.backupMemoPath()).listFiles().length);
	}
}
