/*
 * Tests Database directly against the Robolectric application context. Before each test it creates
 * one list with three items, the last argument marking whether an item is checked. Names come back
 * with the first letter upper-cased, item rows start with # when checked, and exports are
 * semicolon-separated fields ending in CRLF. getAllItems fills lists supplied by the caller, so
 * the items helper passes fresh ones and keeps only the display strings.
 */
package com.alvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	Database db;
	String list;

	@Before
	public void open() {
		db = new Database(RuntimeEnvironment.getApplication());
		list = String.valueOf(db.insertList("market", "2026-01-01 10:00:00"));
		db.insertItem("milk", "5", list, "0");
		// The # inside this name is expected to be dropped, since the export and the listings show
		// Apple; the last argument 1 marks it checked.
		db.insertItem("app#le", "1", list, "1");
		db.insertItem("bread", "2", list, "0");
	}

	@After
	public void close() {
		db.Close();
	}

	List<String> items(boolean sameLine, boolean moveChecked, String search, int order) {
		List<String> items = new ArrayList<String>();
		db.getAllItems(items, new ArrayList<String>(), new ArrayList<Integer>(), list, sameLine,
				moveChecked, search, order);
		return items;
	}

	@Test
	public void countsRowsAndCheckedRows() {
		assertEquals(3, db.getListCount(list));
		assertEquals(1, db.getListLeftCount(list));
		db.clearList(list);
		assertEquals(0, db.getListLeftCount(list));
		// emptyList returns the number of item rows deleted, here 3.
		assertEquals(3, db.emptyList(list));
		assertEquals(0, db.getListCount(list));
	}

	@Test
	public void exportTextListsEveryItem() {
		assertEquals("#LIST;Market;\r\nMilk;5;0;\r\nApple;1;1;\r\nBread;2;0;\r\n", db.getListExport(list));
	}

	@Test
	public void itemOrderByNameOrInsertionWithCheckedLast() {
		// Order 0 sorts by name and order 1 keeps insertion order. sameLine puts the count in
		// parentheses before the name; otherwise the count follows on a new line. moveChecked
		// sends checked rows to the end.
		assertEquals(Arrays.asList("#(1) Apple", "(2) Bread", "(5) Milk"), items(true, false, "", 0));
		assertEquals(Arrays.asList("Bread\n2", "Milk\n5", "#Apple\n1"), items(false, true, "", 0));
		assertEquals(Arrays.asList("(5) Milk", "#(1) Apple", "(2) Bread"), items(true, false, "", 1));
		assertEquals(Arrays.asList("(5) Milk", "(2) Bread", "#(1) Apple"), items(true, true, "", 1));
	}

	@Test
	public void prefixSearchTakesAQuote() {
		// Both the list name and the search text contain an apostrophe, so the prefix filter must
		// accept a quote inside its pattern; the new list has no items.
		db.insertList("bob's party", "2026-01-02 10:00:00");
		db.insertItem("o'neill cake", "1", list, "0");
		List<String> names = new ArrayList<String>();
		db.getAllLists(names, new ArrayList<String>(), "Bob's");
		assertEquals(Arrays.asList("Bob's party\n0 items\n2026-01-02 10:00:00"), names);
		assertEquals(Arrays.asList("(1) O'neill cake"), items(true, false, "O'", 0));
	}

	@Test
	public void editsKeepOrToggleTheCheck() {
		String id = String.valueOf(db.insertItem("tea", "1", list, "1"));
		// -1 as the last argument leaves the checked state unchanged, so tea stays checked and the
		// checked count rises to 2.
		db.updateItem(id, "green tea", "3", -1);
		assertEquals("Green tea", db.getItemName(id));
		assertEquals("3", db.getItemCount(id));
		assertEquals(2, db.getListLeftCount(list));
		db.updateItemCheck(id);
		assertEquals(1, db.getListLeftCount(list));
		// deleteList returns 1 for the one list row removed, and its items go with it, as the
		// count of 0 shows.
		assertEquals(1, db.deleteList(list));
		assertEquals(0, db.getListCount(list));
	}

	@Test
	public void suggestionsAreUniqueAfterCapitalising() {
		db.insertAutoItem("milk");
		// After capitalising, Milk duplicates the stored entry, so the insert returns -1.
		assertEquals(-1, db.insertAutoItem("Milk"));
		assertEquals(Arrays.asList("Milk"), db.getAutoItems());
		assertEquals("#AUTOITEMS;\r\nMilk;\r\n", db.getAutoItemsExport());
	}

	@Test
	public void upperCaseFirstChar() {
		assertNull(Database.asUpperCaseFirstChar(null));
		assertEquals("", Database.asUpperCaseFirstChar(""));
		assertEquals("M", Database.asUpperCaseFirstChar("m"));
		assertEquals("Milk", Database.asUpperCaseFirstChar("milk"));
		assertEquals("MILK", Database.asUpperCaseFirstChar("mILK"));
	}
}
