/*
 * Keeps named lists, their items (name, count, checked flag) and two tables of unique suggestion
 * values in one SQLite database. The constructor opens a writable handle through the nested
 * helper, which builds the schema on first open and rebuilds it when the version changes. Every
 * method then works on that one shared handle. They return insert ids or affected-row counts, or
 * they fill caller-supplied parallel lists with row ids and display strings, or they build
 * semicolon-separated export text with CRLF line ends. Call Close once the caller is done with the
 * object.
 */
package com.alvavio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Database {

	/**
	 * Some methods use the table names as literals ("Items", "AutoItems", "AutoLists") instead of
	 * these constants, so a rename must change both.
	 */
	private static final String DATABASE_NAME = "alvavio.db";
	/**
	 * Raising this number makes onUpgrade run, and onUpgrade deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DBLISTS = "Lists";
	private static final String DBITEMS = "Items";
	private static final String DBAUTOITEMS = "AutoItems";
	private static final String DBAUTOLISTS = "AutoLists";

	private Context context;
	/**
	 * This handle is opened once in the constructor and shared by all methods until Close.
	 */
	private SQLiteDatabase db;

	public Database(Context ctx) {
		this.context = ctx;
		OpenHelper openHelper = new OpenHelper(this.context);
		// Opening the database for writing is what triggers OpenHelper.onCreate on first use.
		this.db = openHelper.getWritableDatabase();
	}

	public long insertList(String listName, String time) {
		// Only the name gets capitalized; the time text is stored exactly as given.
		listName = asUpperCaseFirstChar(listName);
		ContentValues values = new ContentValues();
		values.put("Name", listName);
		values.put("Time", time);
		return db.insert(DBLISTS, null, values);
	}

	/**
	 * Items are deleted before their list so none are left pointing at a missing ListId. The row
	 * ids are pasted into the where clause, so callers must pass numeric strings. The return is
	 * the number of list rows removed: 0 or 1.
	 */
	public int deleteList(String rowId) {
		db.delete(DBITEMS, "ListId=" + rowId, null);
		return db.delete(DBLISTS, "Id=" + rowId, null);
	}
	
	/**
	 * Removes all items of the list but keeps the list row itself.
	 */
	public int emptyList(String rowId) {
		return db.delete(DBITEMS, "ListId=" + rowId, null);
	}
	
	/**
	 * Sets every item of the list back to unchecked and returns how many item rows changed.
	 */
	public int clearList(String rowId) {
		ContentValues contentValuesItems = new ContentValues();
		contentValuesItems.put("Checked", 0);
		return db.update(DBITEMS, contentValuesItems, "ListId=" + rowId, null);
	}

	public int updateList(String rowId, String newText) {
		newText = asUpperCaseFirstChar(newText);
		ContentValues contentValues = new ContentValues();
		contentValues.put("Name", newText);
		return db.update(DBLISTS, contentValues, "Id=" + rowId, null);
	}

	/**
	 * Fills two parallel lists: row ids, and display text "Name\nN items\nTime". Single quotes are
	 * doubled so the search works as a LIKE prefix: a search of Joe's gives 'Joe''s%'. Rows sort
	 * on Time as text, newest first, so the order depends on how the time strings compare as text.
	 * Each row runs one extra getListCount query.
	 */
	public void getAllLists(List<String> lists, List<String> r_ids,
			String search) {
		search = search.replace("'", "''");
		Cursor cursor = db.query(DBLISTS, new String[] { "Id", "Name", "Time" },
				"Name LIKE '" + search + "%'", null, null, null, "Time desc");
		if (cursor.moveToFirst()) {
			do {
				r_ids.add(cursor.getString(0));
				lists.add(cursor.getString(1) + "\n"
						+ getListCount(cursor.getString(0)) + " items\n"
						+ cursor.getString(2));
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
	}

	/**
	 * Builds a header line and then one line per item, for example "#LIST;Groceries;\r\n" followed
	 * by "Milk;2;0;\r\n", where the fields are count and checked flag. Item ids are read but not
	 * written out.
	 */
	public String getListExport(String listId) {
		String result = "#LIST;" + getListName(listId) + ";\r\n";
		Cursor cursor = db.query(DBITEMS, new String[] { "Id", "Name", "Count",
				"Checked" }, "ListId=" + listId, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				result += cursor.getString(1) + ";" + cursor.getInt(2) + ";"
						+ cursor.getInt(3) + ";\r\n";
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns "" when no list has this id.
	 */
	public String getListName(String listId) {
		String listName = "";
		Cursor cursor = db.query(DBLISTS, new String[] { "Name" }, "Id=" + listId,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				listName = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return listName;
	}

	/**
	 * Counts the item rows by stepping through the cursor, without summing their Count column. An
	 * unknown id gives 0.
	 */
	public int getListCount(String listId) {
		int result = 0;
		Cursor cursor = db.query(DBITEMS, new String[] { "Count" },
				"ListId=" + listId, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				result += 1;
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Counts only the items whose Checked is 1.
	 */
	public int getListLeftCount(String listId) {
		int result = 0;
		Cursor cursor = db.query(DBITEMS, new String[] { "Count" },
				"ListId=" + listId + " AND Checked = 1", null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				result += 1;
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return result;
	}

	/**
	 * True as soon as at least one list row has this id.
	 */
	public boolean listExists(String listId) {
		boolean result = false;
		Cursor cursor = db.query(DBLISTS, new String[] { "Name" }, "Id=" + listId,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				result = true;
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Removing "#" keeps names apart from the "#" marker that getAllItems puts in front of checked
	 * entries and from the "#" headers in export text. Integer.valueOf throws
	 * NumberFormatException if isChecked is not a number. Arrange is always set to 0.
	 */
	public long insertItem(String itemName, String itemCount, String id,
			String isChecked) {
		itemName = asUpperCaseFirstChar(itemName).replace("#", "");
		ContentValues values = new ContentValues();
		values.put("Name", itemName);
		values.put("Count", itemCount);
		values.put("Arrange", 0);
		values.put("Checked", Integer.valueOf(isChecked));
		values.put("ListId", id);
		return db.insert("Items", null, values);
	}

	public int deleteItem(String rowId) {
		return db.delete("Items", "Id=" + rowId, null);
	}

	/**
	 * A newCheck of -1 or lower leaves the Checked column as it is and changes only the name and
	 * count.
	 */
	public int updateItem(String rowId, String newItemName, String newItemCount, int newCheck) {
		newItemName = asUpperCaseFirstChar(newItemName).replace("#", "");
		ContentValues contentValues = new ContentValues();
		contentValues.put("Name", newItemName);
		contentValues.put("Count", newItemCount);
		if (newCheck>-1) {
			contentValues.put("Checked", newCheck);
		}
		return db.update("Items", contentValues, "Id=" + rowId, null);
	}

	/**
	 * With listOrder 0 items sort by name; any other value sorts by Id, which is insertion order.
	 * With moveChecked, unchecked items (0) come before checked ones (1). The three output lists
	 * stay parallel. A count of 2 for Milk shows as "(2) Milk" on the same line or "Milk\n2" on
	 * two lines, and checked items get a "#" in front.
	 */
	public void getAllItems(List<String> items, List<String> r_ids,
			List<Integer> isChecked, String id, boolean sameLine, 
			boolean moveChecked, String search, int listOrder) {
		String order = "";
		if (listOrder==0) {
			if (moveChecked) {
				order = "Checked,Name asc";
			}
			else {
				order = "Name asc";
			}
		}
		else {
			if (moveChecked) {
				order = "Checked asc,Id asc";
			}
			else {
				order = "Id asc";
			}
		}
		search = search.replace("'", "''");
		Cursor cursor = db.query("Items", new String[] { "Id", "Name", "Count",
				"Checked" }, "ListId=" + id + " AND Name LIKE '" + search
				+ "%'", null, null, null, order);
		if (cursor.moveToFirst()) {
			do {
				r_ids.add(cursor.getString(0));
				isChecked.add(cursor.getInt(3));
				if (cursor.getInt(3) == 0) {
					if (sameLine) {
						items.add("("+cursor.getString(2)+") "+cursor.getString(1));
					}
					else {
						items.add(cursor.getString(1) + "\n" + cursor.getString(2));
					}
				} else {
					if (sameLine) {
						items.add("#("+cursor.getString(2)+") "+cursor.getString(1));
					}
					else {
						items.add("#" + cursor.getString(1) + "\n"
							+ cursor.getString(2));
					}
				}
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
	}

	/**
	 * Returns "" when no item has this id.
	 */
	public String getItemCount(String id) {
		String count = "";
		Cursor cursor = db.query("Items", new String[] { "Count" }, "Id=" + id,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				count = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns "" when no item has this id.
	 */
	public String getItemName(String id) {
		String name = "";
		Cursor cursor = db.query("Items", new String[] { "Name" }, "Id=" + id,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				name = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return name;
	}

	/**
	 * Reads the flag and writes back its opposite, so 0 becomes 1 and any other value becomes 0.
	 * If the id is missing the read gives 0 and the update changes no row.
	 */
	public void updateItemCheck(String id) {
		int isChecked = 0;
		Cursor cursor = db.query("Items", new String[] { "Checked" }, "Id="
				+ id, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				isChecked = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		// Any stored value other than 0 counts as checked here.
		if (isChecked == 0) {
			isChecked = 1;
		} else {
			isChecked = 0;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("Checked", isChecked);
		db.update("Items", contentValues, "Id=" + id, null);
	}

	/**
	 * Value is UNIQUE, so a duplicate makes insert return -1. Capitalizing first means "milk" and
	 * "Milk" count as the same value.
	 */
	public long insertAutoItem(String value) {
		value = asUpperCaseFirstChar(value);
		ContentValues values = new ContentValues();
		values.put("Value", value);
		return db.insert("AutoItems", null, values);
	}

	public int deleteAutoItem(String rowId) {
		return db.delete("AutoItems", "Id=" + rowId, null);
	}

	/**
	 * Fills parallel id and value lists in ascending value order.
	 */
	public void getAllAutoItems(List<String> items, List<String> r_ids) {
		Cursor cursor = db.query(DBAUTOITEMS, new String[] { "Id", "Value" },
				null, null, null, null, "Value asc");
		if (cursor.moveToFirst()) {
			do {
				r_ids.add(cursor.getString(0));
				items.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
	}
	
	public List<String> getAutoItems() {
		List<String> items = new ArrayList<String>();
		Cursor cursor = db.query(DBAUTOITEMS, new String[] { "Value" }, null,
				null, null, null, "Value asc");
		if (cursor.moveToFirst()) {
			do {
				items.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return items;
	}
	
	/**
	 * Gives "#AUTOITEMS;\r\n" and then one "Value;\r\n" line per row, with no sort order set.
	 */
	public String getAutoItemsExport() {
		String row = "#AUTOITEMS;\r\n";
		Cursor cursor = db.query(DBAUTOITEMS, new String[] { "Value" }, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				row += cursor.getString(0)+";\r\n";
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return row;
	}

	/**
	 * Same rules as insertAutoItem: capitalized, unique, -1 on a duplicate.
	 */
	public long insertAutoList(String value) {
		value = asUpperCaseFirstChar(value);
		ContentValues values = new ContentValues();
		values.put("Value", value);
		return db.insert("AutoLists", null, values);
	}

	public int deleteAutoList(String rowId) {
		return db.delete("AutoLists", "Id=" + rowId, null);
	}

	public void getAllAutoLists(List<String> items, List<String> r_ids) {
		Cursor cursor = db.query(DBAUTOLISTS, new String[] { "Id", "Value" },
				null, null, null, null, "Value asc");
		if (cursor.moveToFirst()) {
			do {
				r_ids.add(cursor.getString(0));
				items.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
	}

	public List<String> getAutoLists() {
		List<String> items = new ArrayList<String>();
		Cursor cursor = db.query(DBAUTOLISTS, new String[] { "Value" }, null,
				null, null, null, "Value asc");
		if (cursor.moveToFirst()) {
			do {
				items.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return items;
	}
	
	/**
	 * Same format as getAutoItemsExport, with an "#AUTOLISTS;" header.
	 */
	public String getAutoListsExport() {
		String row = "#AUTOLISTS;\r\n";
		Cursor cursor = db.query(DBAUTOLISTS, new String[] { "Value" }, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				row += cursor.getString(0)+";\r\n";
			} while (cursor.moveToNext());
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		return row;
	}
	
	/**
	 * Creates the four tables and rebuilds them on any version change.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS Lists");
			db
					.execSQL("CREATE TABLE Lists (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Time TEXT);");
			db.execSQL("DROP TABLE IF EXISTS Items");
			db
					.execSQL("CREATE TABLE Items (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Count INTEGER, Arrange INTEGER, ListId INTEGER, Checked INTEGER);");
			db.execSQL("DROP TABLE IF EXISTS AutoItems");
			db
					.execSQL("CREATE TABLE AutoItems (Id INTEGER PRIMARY KEY AUTOINCREMENT, Value TEXT UNIQUE);");
			db.execSQL("DROP TABLE IF EXISTS AutoLists");
			db
					.execSQL("CREATE TABLE AutoLists (Id INTEGER PRIMARY KEY AUTOINCREMENT, Value TEXT UNIQUE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS Lists");
			db.execSQL("DROP TABLE IF EXISTS Items");
			db.execSQL("DROP TABLE IF EXISTS AutoItems");
			db.execSQL("DROP TABLE IF EXISTS AutoLists");
			onCreate(db);
		}

	}

	/**
	 * Capitalizes only the first character and leaves the rest as it is, so "milk bread" becomes
	 * "Milk bread". Null and "" are returned unchanged.
	 */
	public static final String asUpperCaseFirstChar(final String target) {
		if ((target == null) || (target.length() == 0)) {
			return target;
		} else {
			return Character.toUpperCase(target.charAt(0))
					+ (target.length() > 1 ? target.substring(1) : "");
		}
	}

	/**
	 * The isOpen check lets Close be called more than once.
	 */
	public void Close() {
		if (db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * Drops all four tables without creating them again in this method.
	 */
	public void deleteAll(){
		db.execSQL("DROP TABLE IF EXISTS Lists");
		db.execSQL("DROP TABLE IF EXISTS Items");
		db.execSQL("DROP TABLE IF EXISTS AutoItems");
		db.execSQL("DROP TABLE IF EXISTS AutoLists");
	}

}
