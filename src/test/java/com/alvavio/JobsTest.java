/*
 * End-to-end tests of the main screen, driven through the AppCase helpers. Each test begins with
 * the activity the base class launched, and calls start or open again whenever persisted data has
 * to be read back. Assertions read the header text, the create button text and the adapter rows as
 * strings. An item row reads (count) Name with a leading # when checked, and a list row reads
 * name, item count and time on separate lines. Files written by share and export are checked at
 * the path exported computes.
 */
package com.alvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppCase {

	@Test
	public void startShowsTheListsNewestFirstUnderTheBanner() {
		// Rows are inserted straight through Database and then the activity is restarted so the
		// new instance reads them; second has the later timestamp, so it is listed first.
		Database db = new Database(app);
		db.insertList("first", "2026-01-02 10:00:00");
		db.insertItem("tea", "2", String.valueOf(db.insertList("second", "2026-01-03 09:00:00")), "0");
		db.Close();
		app = start(new Intent(Intent.ACTION_MAIN));
		assertEquals("Lists", header());
		assertEquals("Create list", button());
		assertEquals(2, rows());
		assertEquals("Second\n1 items\n2026-01-03 09:00:00", row(0));
		assertEquals("First\n0 items\n2026-01-02 10:00:00", row(1));
		View banner = ((android.view.ViewGroup) app.findViewById(R.id.listlayout)).getChildAt(0);
		assertTrue(banner instanceof com.google.ads.AdView);
		// Idling lets the layout pass run. The banner view's height comes from its own onMeasure,
		// and each main view must have height and sit below the banner's bottom edge.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(banner.getHeight() > 0);
		for (int id : new int[] {R.id.mainTextView, R.id.createButton, R.id.searchLayout, R.id.mainListView}) {
			View view = app.findViewById(id);
			assertTrue(view.getHeight() > 0 && view.getTop() >= banner.getBottom());
		}
	}

	@Test
	public void createListCapitalisesAndSuggests() {
		// An empty name raises a toast and leaves the dialog open, so the test cancels it by hand
		// and no list is created.
		createList("");
		assertEquals("List name cannot be empty!", ShadowToast.getTextOfLatestToast());
		click(dialog(), R.id.listCancelButton);
		assertEquals(0, rows());
		createList("milk run");
		assertEquals("List created.", ShadowToast.getTextOfLatestToast());
		assertTrue(row(0).startsWith("Milk run\n"));
		app.findViewById(R.id.createButton).performClick();
		android.widget.AutoCompleteTextView box = dialog().findViewById(R.id.listTextBox);
		// The created name is offered back as a suggestion by the name box's adapter.
		assertEquals("Milk run", box.getAdapter().getItem(0));
	}

	@Test
	public void openListAndGoBack() {
		createList("market");
		tap(0);
		assertEquals("Market (0/0)", header());
		assertEquals("Add items", button());
		app.onBackPressed();
		assertEquals("Lists", header());
		assertEquals("Create list", button());
		assertFalse(app.isFinishing());
		app.onBackPressed();
		assertTrue(app.isFinishing());
	}

	@Test
	public void addItemsWithCounts() {
		createList("market");
		tap(0);
		app.findViewById(R.id.createButton).performClick();
		Dialog d = dialog();
		// The count starts at 1 and minus does not take it below 1. Plus twice and then minus
		// leaves 2 for eggs.
		assertEquals("1", text(d, R.id.itemCountBox));
		click(d, R.id.minusButton);
		assertEquals("1", text(d, R.id.itemCountBox));
		click(d, R.id.plusButton);
		click(d, R.id.plusButton);
		click(d, R.id.minusButton);
		type(d, R.id.itemNameBox, "eggs");
		click(d, R.id.itemAddContinueBtn);
		// Add-and-continue clears the name, resets the count to 1 and keeps the dialog open for
		// the next item.
		assertEquals("", text(d, R.id.itemNameBox));
		assertEquals("1", text(d, R.id.itemCountBox));
		assertTrue(d.isShowing());
		type(d, R.id.itemCountBox, "");
		click(d, R.id.plusButton);
		assertEquals("1", text(d, R.id.itemCountBox));
		// Closing with an empty name is refused with a toast and the dialog stays up; once bread
		// is typed, the same button saves it and dismisses the dialog.
		click(d, R.id.itemAddCloseBtn);
		assertEquals("Item name cannot be empty!", ShadowToast.getTextOfLatestToast());
		type(d, R.id.itemNameBox, "bread");
		click(d, R.id.itemAddCloseBtn);
		assertFalse(d.isShowing());
		// The header reads name (checked/total), and rows sort by name, so Bread comes before
		// Eggs.
		assertEquals("Market (0/2)", header());
		assertEquals("(1) Bread", row(0));
		assertEquals("(2) Eggs", row(1));
		app.findViewById(R.id.createButton).performClick();
		android.widget.AutoCompleteTextView box = dialog().findViewById(R.id.itemNameBox);
		// Both added names are now item suggestions.
		assertEquals(2, box.getAdapter().getCount());
	}

	@Test
	public void checkItemStrikesCountsAndMovesIt() {
		listWith("market", "apple", "bread", "corn");
		// A tap toggles the check. The adapter item gains a # prefix, while the row's title shows
		// the text without it and draws it struck through.
		tap(0);
		assertEquals("Market (1/3)", header());
		assertEquals("#(1) Apple", row(0));
		View rowView = list().getAdapter().getView(0, null, list());
		TextView title = (TextView) ((android.view.ViewGroup) rowView).getChildAt(0);
		assertEquals("(1) Apple", title.getText().toString());
		assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		shadowOf(app).clickMenuItem(R.id.menusettings);
		((android.widget.CheckBox) dialog().findViewById(R.id.settMoveChecked)).setChecked(true);
		assertEquals("(1) Bread", row(0));
		assertEquals("#(1) Apple", row(2));
		tap(2);
		assertEquals("Market (0/3)", header());
		assertEquals("(1) Apple", row(0));
	}

	@Test
	public void editAndDeleteAnItem() {
		listWith("market", "apple", "bread");
		// A long press opens the item dialog filled in for editing, and its close button then
		// reads Save changes.
		longPress(1);
		Dialog d = dialog();
		assertEquals("Bread", text(d, R.id.itemNameBox));
		assertEquals("1", text(d, R.id.itemCountBox));
		assertEquals("Save changes", text(d, R.id.itemAddCloseBtn));
		type(d, R.id.itemNameBox, "rye bread");
		click(d, R.id.plusButton);
		click(d, R.id.itemAddCloseBtn);
		// Plus takes the count from 1 to 2, and the new name is capitalised.
		assertEquals("(2) Rye bread", row(1));
		longPress(0);
		click(dialog(), R.id.trashItemBtn);
		assertEquals(1, rows());
		assertEquals("Market (0/1)", header());
	}

	@Test
	public void editListRenameUncheckEmptyAndDelete() {
		listWith("market", "apple", "bread");
		tap(0);
		tap(1);
		app.onBackPressed();
		longPress(0);
		Dialog d = dialog();
		assertEquals("Market", text(d, R.id.listTextBox));
		// Both items were checked by the two taps; clearListBtn unchecks them, which the later
		// header 0/2 confirms.
		click(d, R.id.clearListBtn);
		assertEquals("Items unchecked", ShadowToast.getTextOfLatestToast());
		type(d, R.id.listTextBox, "farm shop");
		click(d, R.id.listOkButton);
		assertTrue(row(0).startsWith("Farm shop\n2 items\n"));
		tap(0);
		assertEquals("Farm shop (0/2)", header());
		app.onBackPressed();
		longPress(0);
		d = dialog();
		click(d, R.id.listEmptyButton);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to clear this list?", shadowOf(question).getMessage());
		// The negative answer keeps the items and the positive one empties the list. The idle
		// inside answer lets the row refresh before it is read.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(row(0).startsWith("Farm shop\n2 items"));
		click(d, R.id.listEmptyButton);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(row(0).startsWith("Farm shop\n0 items"));
		// The edit dialog is still usable after the alerts, and trash removes the list with no
		// confirmation.
		click(d, R.id.trashListBtn);
		assertEquals(0, rows());
	}

	@Test
	public void shareAndExportAList() throws Exception {
		listWith("market", "apple", "bread");
		app.onBackPressed();
		longPress(0);
		Dialog d = dialog();
		click(d, R.id.listShareButton);
		File file = exported("Market");
		// Share writes the export file first, then starts a chooser wrapping a send intent whose
		// stream is that file.
		assertEquals("#LIST;Market;\r\nApple;1;0;\r\nBread;1;0;\r\n", read(file));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The file is deleted so that the next check proves export writes it again.
		assertTrue(file.delete());
		click(d, R.id.listExportButton);
		assertEquals("List exported to: " + file, alert());
		assertTrue(read(file).startsWith("#LIST;Market;"));
	}

	@Test
	public void searchFiltersListsAndItemsByPrefix() {
		listWith("market", "apple", "bread", "banana");
		TextView search = app.findViewById(R.id.searchBox);
		// Search matches name prefixes: b keeps Banana and Bread, sorted by name, and clearing
		// brings back all three.
		search.setText("b");
		assertEquals(2, rows());
		assertEquals("(1) Banana", row(0));
		app.findViewById(R.id.clearBtn).performClick();
		assertEquals(3, rows());
		app.onBackPressed();
		createList("bakery");
		// On the lists screen the same box filters list names by prefix.
		search.setText("m");
		assertEquals(1, rows());
		assertTrue(row(0).startsWith("Market"));
		app.findViewById(R.id.clearBtn).performClick();
		assertEquals(2, rows());
	}

	@Test
	public void settingsAreSavedAppliedAndRestored() {
		shadowOf(app).clickMenuItem(R.id.menusettings);
		Dialog d = dialog();
		// Picking a colour swaps the layout background at once.
		click(d, R.id.blueChoiseBtn);
		assertEquals(R.drawable.blueback, shadowOf(app.findViewById(R.id.listlayout).getBackground()).getCreatedFromResId());
		int[] boxes = { R.id.settShowSearch, R.id.settHideTopLab, R.id.settShowNotif, R.id.settKeepScreenOn };
		// Each box toggles from its current state. Show-search and the header option end up hiding
		// the search row and the header, and keep-screen-on ends up set, as the window flags show
		// after the restart.
		for (int id : boxes)
			d.findViewById(id).performClick();
		assertEquals(View.GONE, app.findViewById(R.id.searchLayout).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.mainTextView).getVisibility());
		// After the restart the test expects portrait orientation, 31sp row text and these radio
		// choices still checked.
		d.findViewById(R.id.radio3).performClick();
		d.findViewById(R.id.radio02).performClick();
		d.findViewById(R.id.radio002).performClick();
		createList("market");
		// With these settings, creating a list records no toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		app = start(new Intent(Intent.ACTION_MAIN));
		assertEquals(R.drawable.blueback, shadowOf(app.findViewById(R.id.listlayout).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, app.findViewById(R.id.searchLayout).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.mainTextView).getVisibility());
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		assertTrue((app.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		TextView title = (TextView) ((android.view.ViewGroup) list().getAdapter().getView(0, null, list())).getChildAt(0);
		// The text size in pixels is divided by scaledDensity to get back to sp.
		assertEquals(31f, title.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
		shadowOf(app).clickMenuItem(R.id.menusettings);
		d = dialog();
		assertTrue(((android.widget.RadioButton) d.findViewById(R.id.radio3)).isChecked());
		assertFalse(((android.widget.RadioButton) d.findViewById(R.id.radio0)).isChecked());
		assertTrue(((android.widget.RadioButton) d.findViewById(R.id.radio002)).isChecked());
		assertFalse(((android.widget.CheckBox) d.findViewById(R.id.settShowSearch)).isChecked());
	}

	@Test
	public void calculatorWorksOutToFourDigits() {
		shadowOf(app).clickMenuItem(R.id.menucalc);
		Dialog d = dialog();
		assertEquals("0", text(d, R.id.calcText));
		// The leading plus is dropped at 0 and the second / is ignored, giving 10/3, which
		// evaluates to 3.333. In 7.5*2, C removes the 2 and 4 replaces it, so the result is 30.
		keys(d, R.id.calcPlus, R.id.calcOne, R.id.calcZero, R.id.calcDiv, R.id.calcDiv, R.id.calcThree);
		assertEquals("10/3", text(d, R.id.calcText));
		keys(d, R.id.calcTotal);
		assertEquals("3.333", text(d, R.id.calcText));
		keys(d, R.id.calcClear, R.id.calcSeven, R.id.calcDot, R.id.calcFive, R.id.calcMulti, R.id.calcTwo, R.id.calcC, R.id.calcFour, R.id.calcTotal);
		assertEquals("30", text(d, R.id.calcText));
	}

	@Test
	public void editSuggestionsDeleteShareAndExport() throws Exception {
		listWith("market", "apple", "bread");
		app.onBackPressed();
		createList("bakery");
		shadowOf(app).clickMenuItem(R.id.menueditsuggestions);
		Dialog d = dialog();
		ListView suggestions = d.findViewById(R.id.suggListView);
		assertEquals("Bakery", suggestions.getAdapter().getItem(0));
		// Suggestions come sorted by name, so Bakery is first; tapping it deletes it and leaves
		// Market to export.
		suggestions.performItemClick(null, 0, 0);
		assertEquals(1, suggestions.getAdapter().getCount());
		click(d, R.id.sugExportBtn);
		File lists = exported("ListSuggestions");
		assertEquals("List suggestions exported to: " + lists, alert());
		assertEquals("#AUTOLISTS;\r\nMarket;\r\n", read(lists));
		// sugItemBtn switches the same list view to item suggestions. Deleting Apple leaves Bread
		// in the shared file.
		click(d, R.id.sugItemBtn);
		assertEquals("Apple", suggestions.getAdapter().getItem(0));
		suggestions.performItemClick(null, 0, 0);
		click(d, R.id.sugShareBtn);
		File items = exported("ItemSuggestions");
		assertEquals("#AUTOITEMS;\r\nBread;\r\n", read(items));
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(items), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		shadowOf(app).clickMenuItem(R.id.menuabout);
		assertEquals("Version 1.0", text(dialog(), R.id.infoMainText));
	}

	@Test
	public void helpOpens() {
		shadowOf(app).clickMenuItem(R.id.menuhelp);
		assertTrue(dialog().isShowing());
		assertEquals("Help", text(dialog(), R.id.textView1));
	}

	@Test
	public void importAListFromAFile() throws Exception {
		// The dialog shows the name exactly as the file has it, while the saved list is
		// capitalised. Milk with count 2 and tea checked give 1/2, and both names become item
		// suggestions.
		app = open(write("week.csv", "#LIST;week shop;\r\nmilk;2;0;\r\ntea;1;1;\r\n"));
		Dialog d = dialog();
		assertEquals("Import list?", text(d, R.id.importMainText));
		assertEquals("List name: week shop", text(d, R.id.importItemName));
		assertEquals("Count: 2", text(d, R.id.importNumber));
		click(d, R.id.importOkButton);
		assertFalse(d.isShowing());
		assertTrue(row(0).startsWith("Week shop\n2 items\n"));
		tap(0);
		assertEquals("Week shop (1/2)", header());
		assertEquals("(2) Milk", row(0));
		app.findViewById(R.id.createButton).performClick();
		android.widget.AutoCompleteTextView box = dialog().findViewById(R.id.itemNameBox);
		assertEquals(2, box.getAdapter().getCount());
	}

	@Test
	public void importWhileAListIsOpenShowsTheLists() throws Exception {
		shadowOf(app).clickMenuItem(R.id.menusettings);
		// With open-last-list on, opening a file first restores Alpha. Confirming the import then
		// returns to the lists screen showing both lists.
		dialog().findViewById(R.id.settOpenLastList).performClick();
		listWith("alpha", "eggs", "flour");
		app = open(write("beta.csv", "#LIST;beta;\r\nmilk;1;0;\r\n"));
		assertEquals("Alpha (0/2)", header());
		click(dialog(), R.id.importOkButton);
		assertEquals("Lists", header());
		assertEquals("Create list", button());
		assertEquals(2, rows());
		// Beta's row is found by its name rather than assumed to be at a fixed position.
		int beta = row(0).startsWith("Beta\n") ? 0 : 1;
		tap(beta);
		assertEquals("Beta (0/1)", header());
		app.onBackPressed();
		tap(1 - beta);
		assertEquals("Alpha (0/2)", header());
	}

	@Test
	public void importRefusesOtherFilesAndCancelKeepsAll() throws Exception {
		// A file without the .csv extension is refused by an alert. The cancelled list-suggestions
		// import must add nothing, as the final size of 0 shows.
		app = open(write("week.txt", "#LIST;week;\r\nmilk;2;0;\r\n"));
		assertEquals("File doesn't end with '.csv'. Importing canceled.", alert());
		app = open(write("lists.csv", "#AUTOLISTS;\r\nbakery;\r\n"));
		assertEquals("Import list suggestions?", text(dialog(), R.id.importMainText));
		click(dialog(), R.id.importCancelButton);
		app = open(write("items.csv", "#AUTOITEMS;\r\nsalt;\r\npepper;\r\n"));
		assertEquals("Count: 2", text(dialog(), R.id.importNumber));
		click(dialog(), R.id.importOkButton);
		assertEquals("Item suggestions added.", ShadowToast.getTextOfLatestToast());
		Database db = new Database(app);
		// Imported item suggestions are capitalised and come back sorted by name.
		assertEquals(java.util.Arrays.asList("Pepper", "Salt"), db.getAutoItems());
		assertEquals(0, db.getAutoLists().size());
		db.Close();
	}

	@Test
	public void storageNotMountedShowsTheAlert() throws Exception {
		File file = write("week.csv", "#LIST;week;\r\nmilk;2;0;\r\n");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app = open(file);
		// With storage unmounted, import and export both answer with an alert.
		assertEquals("You must have sdcard mounted to import categories.", alert());
		createList("market");
		longPress(0);
		click(dialog(), R.id.listExportButton);
		assertEquals("You need external storage to share and export.", alert());
	}

	@Test
	public void openLastListOpensTheListOpenedLast() {
		shadowOf(app).clickMenuItem(R.id.menusettings);
		dialog().findViewById(R.id.settOpenLastList).performClick();
		createList("first");
		createList("second");
		// Row 0 is opened and left, then row 1, so the restart must reopen row 1's list rather
		// than the first one opened.
		tap(0);
		app.onBackPressed();
		tap(1);
		String opened = header();
		app = start(new Intent(Intent.ACTION_MAIN));
		assertEquals(opened, header());
		assertEquals("Add items", button());
	}
}
