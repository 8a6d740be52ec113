/*
 * Base class for the UI tests. Before each test it marks external storage as mounted and starts
 * AlvaVioActivity with a MAIN intent, storing it in app, which every instance helper reads. Dialog
 * helpers act on the latest dialog the shadow registry recorded, so callers fetch it again after
 * any click that may open a new one. List helpers go through the main ListView's adapter, which
 * holds rows as display strings. Composite steps such as listWith chain these helpers, and each
 * step expects the previous one to have left the right dialog on top.
 */
package com.alvavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts AlvaVioActivity with storage mounted and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	AlvaVioActivity app;

	@Before
	public void mount() {
		// Set before the activity starts so startup sees mounted storage;
		// storageNotMountedShowsTheAlert switches it to unmounted afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = start(new Intent(Intent.ACTION_MAIN));
	}

	AlvaVioActivity start(Intent intent) {
		// setup() runs create, start, post-create, resume and visible, so the returned activity is
		// on screen and accepts clicks.
		return Robolectric.buildActivity(AlvaVioActivity.class, intent).setup().get();
	}

	static Dialog dialog() {
		// Returns null when no dialog has been shown, which ImportTest uses to detect a refused
		// file.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog d, int id) {
		// performClick returns false when the view has no click listener, so a wrong id or an
		// unwired button fails the test here.
		assertTrue(d.findViewById(id).performClick());
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static CharSequence alert() {
		// Reads the message of the last AlertDialog, which the app uses for export paths and
		// storage errors.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the button handler posted, so the screen reflects
		// the answer before the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	String header() {
		return ((TextView) app.findViewById(R.id.mainTextView)).getText().toString();
	}

	String button() {
		return ((TextView) app.findViewById(R.id.createButton)).getText().toString();
	}

	ListView list() {
		return app.findViewById(R.id.mainListView);
	}

	String row(int i) {
		return (String) list().getAdapter().getItem(i);
	}

	int rows() {
		return list().getAdapter().getCount();
	}

	void tap(int i) {
		// The row view is null and the id equals the position.
		list().performItemClick(null, i, i);
	}

	void longPress(int i) {
		// Calls the registered long-click listener directly, with a null row view.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, i, i);
	}

	void createList(String name) {
		app.findViewById(R.id.createButton).performClick();
		type(dialog(), R.id.listTextBox, name);
		click(dialog(), R.id.listOkButton);
	}

	void addItem(String name) {
		Dialog d = dialog();
		type(d, R.id.itemNameBox, name);
		click(d, R.id.itemAddContinueBtn);
	}

	/** A list named name with the given items, left open. */
	void listWith(String name, String... items) {
		createList(name);
		// Row 0 is the list just created, because the lists screen shows the newest first. Inside
		// a list, createButton opens the add-item dialog, which stays open through every addItem
		// call until itemCloseBtn closes it.
		tap(0);
		app.findViewById(R.id.createButton).performClick();
		for (String item : items)
			addItem(item);
		click(dialog(), R.id.itemCloseBtn);
	}

	/** The file that share and export write today for the given name. */
	static File exported(String name) {
		// The yyyyMMdd pattern is formatted in the default time zone, matching the date part of
		// the export file name.
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		return new File(Environment.getExternalStorageDirectory(), "ALVAVIO/" + name + "_" + today + ".csv");
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	void keys(Dialog d, int... ids) {
		for (int id : ids)
			click(d, id);
	}

	AlvaVioActivity open(File file) {
		return start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	File write(String name, String text) throws Exception {
		// Writes at the root of external storage, outside the ALVAVIO folder that exports go to.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
