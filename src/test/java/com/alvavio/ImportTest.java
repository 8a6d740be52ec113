/*
 * Tests CSV import by starting the activity with a VIEW intent on a file in external storage, then
 * confirming in the import dialog and checking the lists that result. The round-trip tests export
 * a list or the suggestions through the app and feed that file back. Files that lack a list name,
 * item lines or a recognised header are expected to raise no dialog at all.
 */
package com.alvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;

public class ImportTest extends AppCase {

	@Test
	public void filesWithoutAListNameOrItemsOrHeaderAreRefused() throws Exception {
		open(write("noname.csv", "#LIST;\r\nmilk;2;0;\r\n"));
		open(write("alone.csv", "#LIST;week;\r\n"));
		open(write("plain.csv", "milk;2;0;\r\ntea;1;0;\r\n"));
		// No dialog after all three opens means each file was turned away before the import
		// prompt.
		assertNull(dialog());
	}

	@Test
	public void listLinesNeedThreeFields() throws Exception {
		// The dialog reports Count: 2, yet the saved list holds one item: the blank line and the
		// two-field tea line are not saved.
		app = open(write("week.csv", "#LIST;week;\r\nmilk;2;0;\r\n\r\ntea;1\r\n"));
		assertEquals("Count: 2", text(dialog(), R.id.importNumber));
		click(dialog(), R.id.importOkButton);
		assertTrue(row(0).startsWith("Week\n1 items\n"));
	}

	@Test
	public void exportedListImportsBack() throws Exception {
		listWith("market", "apple", "bread");
		// Tapping Bread checks it, so the exported file carries a checked flag that the import
		// must keep.
		tap(1);
		app.onBackPressed();
		longPress(0);
		click(dialog(), R.id.listExportButton);
		File file = exported("Market");
		app = open(file);
		click(dialog(), R.id.importOkButton);
		assertEquals(2, rows());
		tap(0);
		assertEquals("Market (1/2)", header());
		assertEquals("(1) Apple", row(0));
		assertEquals("#(1) Bread", row(1));
	}

	@Test
	public void exportedSuggestionsImportBack() throws Exception {
		createList("market");
		createList("bakery");
		shadowOf(app).clickMenuItem(R.id.menueditsuggestions);
		Dialog d = dialog();
		click(d, R.id.sugExportBtn);
		File file = exported("ListSuggestions");
		ListView suggestions = d.findViewById(R.id.suggListView);
		// Tapping a suggestion deletes it, and two taps at row 0 remove both, so only the import
		// can bring them back.
		suggestions.performItemClick(null, 0, 0);
		suggestions.performItemClick(null, 0, 0);
		assertEquals(0, suggestions.getAdapter().getCount());
		app = open(file);
		assertEquals("List suggestions", text(dialog(), R.id.importItemName));
		click(dialog(), R.id.importOkButton);
		Database db = new Database(app);
		assertEquals(java.util.Arrays.asList("Bakery", "Market"), db.getAutoLists());
		db.Close();
	}
}
