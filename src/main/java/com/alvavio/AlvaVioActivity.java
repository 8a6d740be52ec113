/*
 * Shows a set of named lists stored through Database and, once a list is picked, that list's
 * items, each with a count and a checked state. One ListView and one adapter serve both views, and
 * the adapter wraps the shared names list. The isListMode flag and currListId decide whether
 * RefreshLists or RefreshItems refills names, ids and checks; clicks, the search box and the back
 * key all route through those two methods. LoadSettings reads preferences once in onCreate, and
 * SaveSettings writes them back after each settings change and whenever a list is opened. Other
 * dialogs import semicolon-separated .csv files passed in the launching intent, export and share
 * lists and suggestion sets to a folder on external storage, edit name suggestions and run a small
 * button-driven calculator.
 */
package com.alvavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

/**
 * Acts as the click listener for the create button and as the tap and long-press listener for the
 * main list, so one instance holds all screen state. Most handlers read the mode fields and then
 * call RefreshLists or RefreshItems to redraw.
 */
public class AlvaVioActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {

	/**
	 * Root layout of the screen. It carries the chosen background, and onCreate adds the banner ad
	 * to it as its first child.
	 */
	private LinearLayout listLayout;
	private ListView mainList;
	private Button createButton;
	/**
	 * Header label. It reads "Lists" in list mode and shows the open list's name with counts in
	 * item mode; the hideTopLabel setting can hide it.
	 */
	private TextView mainTextView;
	/**
	 * Database ids parallel to names: entry i is the id of the row shown at position i, in either
	 * mode. Clicks index into it by position, so both lists must always be refilled together.
	 */
	private List<String> ids;
	/**
	 * Row titles shown by the adapter. The refresh methods clear and refill this same object in
	 * place, because the adapter keeps a reference to it and would not see a new list.
	 */
	private List<String> names;
	/**
	 * Per-row values filled only by RefreshItems through db.getAllItems, in item mode.
	 */
	private List<Integer> checks;
	private CustomListAdapter adapter;
	/**
	 * Background colour code persisted as backMode. onCreate and the colour buttons in settings
	 * map it to a drawable.
	 */
	private int backMode = 0;
	private Database db;
	/**
	 * Id of the most recently opened list, stored as an int. onCreate reopens it when openLastList
	 * is set and the list still exists.
	 */
	private int lastList = 0;
	/**
	 * True while the overview of lists is shown, false while one list's items are shown. It
	 * decides what the create button, clicks, search and the back key do.
	 */
	private boolean isListMode = true;
	/**
	 * Id of the open list as passed to the item queries. It must be set before any RefreshItems
	 * call, since those queries and the header read it.
	 */
	private String currListId = "";
	/**
	 * These initialisers only hold until LoadSettings runs, and its defaults differ; for example,
	 * openLastList loads as false when no value is stored.
	 */
	private boolean openLastList = true;
	private boolean showSearch = true;
	private boolean itemCountSameLine = true;
	private boolean useAutoItems = true;
	private boolean useAutoLists = true;
	private boolean hideTopLabel = true;
	private boolean moveChecked = true;
	private boolean vibrate = true;
	private boolean screenOn = true;
	private Vibrator vibrator;
	/**
	 * Text size code from 0 to 3, mapped to 20, 25, 28 and 31 by CustomView and the adapter. Any
	 * other value leaves the TextView's default size.
	 */
	private int fontSize = 0;
	private boolean showNotifications = true;
	/**
	 * Orientation code: 0 lets the system choose, 1 forces portrait and any other value forces
	 * landscape.
	 */
	private int orientation = 0;
	/**
	 * Sort code handed to db.getAllItems. The settings dialog offers 0 and 1.
	 */
	private int orderBy = 0;
	/**
	 * Filter box. Both refresh methods pass its current text to the database queries, so each
	 * refresh is narrowed by whatever it holds.
	 */
	private EditText searchBar;
	private Button clearButton;
	private LinearLayout searchLayout;
	/**
	 * Titles and ids for the suggestions dialog, parallel by position like names and ids. The
	 * dialog's adapter wraps snames, so both are refilled in place.
	 */
	private List<String> snames;
	private List<String> sids;
	/**
	 * Display of the calculator. It stays null until ShowCalc runs and then points at the field of
	 * the most recent calculator dialog.
	 */
	private EditText calcText;
	/**
	 * Drawable resource id of the current background. It is applied to the main layout and to
	 * every dialog opened afterwards.
	 */
	private int background;
	/**
	 * True when the suggestions dialog shows list-name suggestions, false for item-name
	 * suggestions. Row taps and the share and export buttons branch on it.
	 */
	private boolean suggIsListView = true;
	/**
	 * Layout of the info dialog, kept so that a colour chosen in settings also repaints it. It is
	 * null until ShowInfo has run once.
	 */
	private LinearLayout infoLayout;
	/**
	 * Mount state sampled once in onCreate and used by ShowImport. The export and share buttons
	 * call hasStorage() again each time instead.
	 */
	private boolean hasStorage;
	/**
	 * Import type found by countFileLines: -1 for none, 0 for a list, 1 for list suggestions, 2
	 * for item suggestions. The import dialog's OK handler reads it after the count.
	 */
	private int importMode = -1;
	/**
	 * List name taken from a list file's header and used as the new list's name on import.
	 */
	private String importName = "";
	/**
	 * Folder under the external storage root that receives exported and shared .csv files.
	 */
	private String PATH = "/ALVAVIO";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// Settings must be loaded before orientation, backMode, hideTopLabel, screenOn and
		// showSearch are read below.
		LoadSettings();
		// Storage state is read only here; ShowImport relies on this snapshot.
		hasStorage = hasStorage();
		if (orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (orientation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Maps the stored colour code to a drawable. A code not listed, including 6, leaves
		// background at 0, and setBackgroundResource(0) then removes the layout's background.
		if (backMode == 0)
			background = R.drawable.greenback;
		else if (backMode == 1)
			background = R.drawable.redback;
		else if (backMode == 2)
			background = R.drawable.orangeback;
		else if (backMode == 3)
			background = R.drawable.blueback;
		else if (backMode == 4)
			background = R.drawable.grayback;
		else if (backMode == 5)
			background = R.drawable.purpleback;
		else if (backMode == 7)
			background = R.drawable.blackback;
		else if (backMode == 8)
			background = R.drawable.goldback;
		listLayout = (LinearLayout) findViewById(R.id.listlayout);
		listLayout.setBackgroundResource(background);
		mainTextView = (TextView) findViewById(R.id.mainTextView);
		if (hideTopLabel)
			mainTextView.setVisibility(View.GONE);
		else
			mainTextView.setVisibility(View.VISIBLE);
		// Keeps the display awake while this window is shown when screenOn is set. SaveSettings
		// applies the same rule after every settings change.
		if (screenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		createButton = (Button) findViewById(R.id.createButton);
		createButton.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchBar = (EditText) findViewById(R.id.searchBox);
		// Refilters on every edit. Until mainList is assigned further down, both refresh methods
		// return at once, so an edit made before then does nothing.
		searchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// Only afterTextChanged acts, and the current mode decides which query runs.
			public void afterTextChanged(Editable arg0) {
				if (isListMode)
					RefreshLists();
				else
					RefreshItems(false);
			}

		});
		clearButton = (Button) findViewById(R.id.clearBtn);
		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchBar.setText("");
				if (isListMode)
					RefreshLists();
				else
					RefreshItems(false);
			}
		});
		if (showSearch)
			searchLayout.setVisibility(View.VISIBLE);
		else
			searchLayout.setVisibility(View.GONE);
		// The lists must exist before the adapter is built, since the adapter keeps the names
		// reference for its whole life.
		ids = new ArrayList<String>();
		names = new ArrayList<String>();
		checks = new ArrayList<Integer>();
		adapter = new CustomListAdapter(this, names);
		sids = new ArrayList<String>();
		snames = new ArrayList<String>();
		// Opened before the first refresh below, which queries it.
		db = new Database(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mainList = (ListView) findViewById(R.id.mainListView);
		mainList.setOnItemClickListener(this);
		mainList.setOnItemLongClickListener(this);
		mainList.setAdapter(adapter);
		// Reopens the last list only when the saved id still names an existing list; otherwise, or
		// when the option is off, the overview is shown. currListId and isListMode are set before
		// RefreshItems because it reads both.
		if (openLastList) {
			if (db.listExists(String.valueOf(lastList))) {
				currListId = String.valueOf(lastList);
				mainTextView.setText(db.getListName(currListId));
				isListMode = false;
				RefreshItems(false);
				createButton.setText("Add items");
			} else {
				RefreshLists();
			}
		} else {
			RefreshLists();
		}
		// When the launching intent carries a data URI, its path part is offered for import once
		// the screen is set up.
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null)
			ShowImport(data.getPath());
		// The banner is inserted at index 0 of listLayout, so it comes before every child from the
		// layout file.
		AdView ad = new AdView(AlvaVioActivity.this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		ad.setEnabled(true);
		listLayout.addView(ad, 0);
		ad.loadAd(new AdRequest());
	}
	
	// Detects the import type from the header line and returns the number of
	// data lines, or -1 if the file cannot be imported.
	private int countFileLines(String filename) throws IOException
	{
		// result stays -1 unless a header was recognised and at least one data line followed it.
		int result = -1;
		int count = 0;
	    try {
	        FileReader fr = new FileReader(filename);
	        BufferedReader br = new BufferedReader(fr);
	        String line = "";
	        while ((line = br.readLine()) != null) {
	        	// Only non-empty lines holding a semicolon are counted. Blank lines and lines
	        	// without a separator are neither header nor data.
	        	if (line.length() > 0 && line.indexOf(';') > -1){
	        		// The first counted line is the header, and its marker may appear anywhere in
	        		// that line. For example, "#LIST;Groceries" sets mode 0 and name "Groceries".
	        		// "#LIST;" alone splits to a single field, because split drops trailing empty
	        		// strings, and so sets mode -1.
	        		if (count == 0) {
	        			if (line.indexOf("#LIST;") > -1 ){
	        				importMode = 0;
	        				if (line.split(";").length > 1)
	        					importName = line.split(";")[1];
	        				else
	        					importMode = -1;
	        			} else if (line.indexOf("#AUTOLISTS;") > -1) {
	        				importMode = 1;
	        			} else if (line.indexOf("#AUTOITEMS;") > -1) {
	        				importMode = 2;
	        			}
	        		}
	        		count++;
	        	}
	        }
	        fr.close();
	    }
	    catch (IOException e) {
	    }
	    // The header is subtracted from the count. For example, a header and three data lines give
	    // count 4 and a result of 3; a header with no data gives count 1 and a result of -1.
	    if (importMode != -1 && count != 1) {
	    	count--;
	    	result = count;
	    }
	    return result;
	}

	/**
	 * Checks a file path, counts its data rows and, when the header names a known type, shows a
	 * confirmation dialog. OK then reads the file again and writes its rows to the database
	 * according to importMode. Back and outside touches cannot cancel the dialog, so only its two
	 * buttons close it. A missing file or an unrecognised header shows nothing.
	 */
	private void ShowImport(final String path) {
		if (!hasStorage) {
			ShowAlert("You must have sdcard mounted to import categories.");
		} else {
			// Only the suffix is checked here; the header test in countFileLines decides whether
			// the content is usable.
			if (!path.endsWith(".csv")) {
				ShowAlert("File doesn't end with '.csv'. Importing canceled.");
			} else {
				File file = new File(path);
				if (file.exists()) {
					final Dialog dialog = new Dialog(this,
							R.style.Dialog_Fullscreen);
					dialog.setContentView(R.layout.importview);
					dialog.getWindow().setBackgroundDrawableResource(
							R.drawable.transparent);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					int count = 0;
					try {
						// Also sets importMode and importName, which the labels and the OK handler
						// below read.
						count = countFileLines(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (count != -1 && importMode != -1){
						LinearLayout layout = (LinearLayout) dialog
								.findViewById(R.id.importLayout);
						layout.setBackgroundResource(background);
						TextView headText = (TextView) dialog
								.findViewById(R.id.importMainText);
						TextView importNameText = (TextView) dialog
								.findViewById(R.id.importItemName);
						if (importMode == 0) {
							importNameText.setText("List name: " + importName);
							headText.setText("Import list?");
						}
						else if (importMode == 1){
							importNameText.setText("List suggestions");
							headText.setText("Import list suggestions?");
						}
						else if (importMode == 2){
							importNameText.setText("Item suggestions");
							headText.setText("Import item suggestions?");
						}
						TextView importCountText = (TextView) dialog
								.findViewById(R.id.importNumber);
						importCountText.setText("Count: "
								+ String.valueOf(count));
						Button okBtn = (Button) dialog
								.findViewById(R.id.importOkButton);
						okBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Mode 0 creates a new list named from the header and stamped with
								// the current time, then copies each data row into it.
								if (importMode == 0) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String formattedDate = df
											.format(c.getTime());
									// A return value of -1 from insertList is treated as failure:
									// the alert shows and the dialog stays open, because the
									// return skips the dismiss.
									long id = db.insertList(importName,
											formattedDate);
									if (id == -1) {
										ShowAlert("Inserting failed.");
										return;
									} else {
										// The imported name also becomes a list-name suggestion.
										db.insertAutoList(importName);
										try {
											FileReader fr = new FileReader(path);
											BufferedReader br = new BufferedReader(
													fr);
											String line = "";
											int counter = 0;
											while ((line = br.readLine()) != null) {
												// The first physical line is skipped as the header,
												// whatever it holds. The counting pass works
												// differently: it skips every line without a
												// semicolon.
												if (counter > 0) {
													String[] items = line
															.split(";");
													// A row needs name, count and checked fields, e.g.
													// "Milk;2;0". Extra fields are ignored and shorter
													// rows are skipped. The count and checked strings go
													// to insertItem unchanged, and each name also
													// becomes an item suggestion.
													if (items.length >= 3) {
														String itemname = items[0];
														String itemcount = items[1];
														String itemchecked = items[2];
														db.insertItem(
																itemname,
																itemcount,
																String.valueOf(id),
																itemchecked);
														db.insertAutoItem(itemname);
													}
												}
												counter++;
											}
											fr.close();
											ShowToast("New list created");
											// The new list shows on the overview of lists, also
											// when a list's items were open.
											mainTextView.setText("Lists");
											RefreshLists();
											isListMode = true;
											createButton.setText("Create list");
										} catch (IOException e) {
										}
									}
								} else if (importMode == 1) {
									// Modes 1 and 2 read only the first field of each row after
									// the header and add it as a list suggestion or an item
									// suggestion. Rows with an empty first field are skipped.
									try {
										FileReader fr = new FileReader(path);
										BufferedReader br = new BufferedReader(
												fr);
										String line = "";
										int counter = 0;
										while ((line = br.readLine()) != null) {
											if (counter > 0) {
												String[] items = line
														.split(";");
												if (items.length >= 1 && items[0].length() > 0) {
													String itemname = items[0];
													db.insertAutoList(itemname);
												}
											}
											counter++;
										}
										fr.close();
										ShowToast("List suggestions added.");
									} catch (IOException e) {
									}
								} else if (importMode == 2) {
									try {
										FileReader fr = new FileReader(path);
										BufferedReader br = new BufferedReader(
												fr);
										String line = "";
										int counter = 0;
										while ((line = br.readLine()) != null) {
											if (counter > 0) {
												String[] items = line
														.split(";");
												if (items.length >= 1 && items[0].length() > 0) {
													String itemname = items[0];
													db.insertAutoItem(itemname);
												}
											}
											counter++;
										}
										fr.close();
										ShowToast("Item suggestions added.");
									} catch (IOException e) {
									}
								}
								// Reached after every mode except a failed list insert. A read
								// error is caught inside each branch, so the dialog still closes.
								dialog.dismiss();
							}
						});
						Button cancelBtn = (Button) dialog
								.findViewById(R.id.importCancelButton);
						cancelBtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * True only in the mounted, writable state; a read-only mount counts as unavailable.
	 */
	private boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the comparison. The returned
	 * File is the unresolved path the caller passed in.
	 */
	private File exportFile(File dir, String path) throws IOException {
		File f = new File(path);
		// The separator is appended so that a sibling folder sharing the prefix, such as
		// "/ALVAVIO2", does not pass. A list name like "../x" resolves outside the folder and
		// is rejected with an IOException, which the callers report as a failed export.
		if (!f.getCanonicalPath().startsWith(
				dir.getCanonicalPath() + File.separator))
			throw new IOException("Invalid export file name: " + path);
		return f;
	}

	/**
	 * Reads every setting from the private preferences file. Each key must match SaveSettings
	 * exactly, including "sceenOn", or the value falls back to its default on each start. A fresh
	 * install sees the defaults given here, not the field initialisers.
	 */
	private void LoadSettings() {
		SharedPreferences settings = getSharedPreferences("PROSHOPPREFS",
				Context.MODE_PRIVATE);
		backMode = settings.getInt("backMode", 0);
		openLastList = settings.getBoolean("openLastList", false);
		showSearch = settings.getBoolean("showSearch", true);
		useAutoItems = settings.getBoolean("useAutoItems", true);
		itemCountSameLine = settings.getBoolean("itemCountSameLine", true);
		useAutoLists = settings.getBoolean("useAutoLists", true);
		hideTopLabel = settings.getBoolean("hideTopLabel", false);
		moveChecked = settings.getBoolean("moveChecked", false);
		vibrate = settings.getBoolean("vibrate", true);
		screenOn = settings.getBoolean("sceenOn", false);
		lastList = settings.getInt("lastList", 0);
		fontSize = settings.getInt("listFont", 1);
		orientation = settings.getInt("orientation", 0);
		orderBy = settings.getInt("orderby", 0);
		showNotifications = settings.getBoolean("shownotifications", true);
	}

	/**
	 * Writes all settings at once, so every settings handler can call it after changing a single
	 * field. commit writes synchronously before returning. The keep-screen-on flag is reapplied
	 * here so that toggling it takes effect without a restart.
	 */
	private void SaveSettings() {
		SharedPreferences settings = this.getSharedPreferences("PROSHOPPREFS",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("backMode", backMode);
		editor.putInt("lastList", lastList);
		editor.putInt("listFont", fontSize);
		editor.putInt("orientation", orientation);
		editor.putInt("orderby", orderBy);
		editor.putBoolean("openLastList", openLastList);
		editor.putBoolean("showSearch", showSearch);
		editor.putBoolean("useAutoItems", useAutoItems);
		editor.putBoolean("itemCountSameLine", itemCountSameLine);
		editor.putBoolean("useAutoLists", useAutoLists);
		editor.putBoolean("hideTopLabel", hideTopLabel);
		editor.putBoolean("moveChecked", moveChecked);
		editor.putBoolean("vibrate", vibrate);
		editor.putBoolean("sceenOn", screenOn);
		editor.putBoolean("shownotifications", showNotifications);
		editor.commit();
		if (screenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shows a modal message with a single OK button that only closes it. It is used for errors and
	 * export paths, and unlike ShowToast it is not silenced by showNotifications.
	 */
	private void ShowAlert(String text) {
		new AlertDialog.Builder(AlvaVioActivity.this)
				.setIcon(R.drawable.icon)
				.setTitle("Pro Shopper")
				.setMessage(text)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						}).show();
	}

	/**
	 * Adapts a list of titles to CustomView rows. It keeps the caller's list reference, so callers
	 * change the rows by refilling that list and calling notifyDataSetChanged.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> list;

		public CustomListAdapter(Context context, List<String> titles) {
			super();
			this.mContext = context;
			this.list = titles;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the database ids live in the activity's ids list at
			// the same index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomView cv;
			if (convertView == null) {
				cv = new CustomView(this.mContext, list.get(position));
				if (fontSize == 0)
					cv.mTitle.setTextSize(20);
				else if (fontSize == 1)
					cv.mTitle.setTextSize(25);
				else if (fontSize == 2)
					cv.mTitle.setTextSize(28);
				else if (fontSize == 3)
					cv.mTitle.setTextSize(31);
			} else {
				// The cast holds because this adapter only hands out CustomView rows.
				cv = (CustomView) convertView;
				if (fontSize == 0)
					cv.mTitle.setTextSize(20);
				else if (fontSize == 1)
					cv.mTitle.setTextSize(25);
				else if (fontSize == 2)
					cv.mTitle.setTextSize(28);
				else if (fontSize == 3)
					cv.mTitle.setTextSize(31);
				cv.setTitle(list.get(position));
			}
			// The test reads the title just set. The strike flag must be cleared in the else
			// branch, since a recycled view may still carry it from a marked row.
			if (cv.mTitle.getText().toString().startsWith("#")) {
				cv.mTitle.setPaintFlags(cv.mTitle.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				cv.mTitle.setText(cv.mTitle.getText().toString()
						.substring(1, cv.mTitle.getText().toString().length()));
			} else {
				cv.mTitle.setPaintFlags(cv.mTitle.getPaintFlags()
						& (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
			return cv;
		}
	}

	/**
	 * A horizontal row holding one black TextView, whose text size follows fontSize when the row
	 * is built.
	 */
	private class CustomView extends LinearLayout {
		private TextView mTitle;

		public CustomView(Context context, String itemName) {
			super(context);
			this.setOrientation(HORIZONTAL);
			mTitle = new TextView(context);
			mTitle.setText(itemName);
			if (fontSize == 0)
				mTitle.setTextSize(20);
			else if (fontSize == 1)
				mTitle.setTextSize(25);
			else if (fontSize == 2)
				mTitle.setTextSize(28);
			else if (fontSize == 3)
				mTitle.setTextSize(31);
			mTitle.setTextColor(Color.BLACK);
			addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menusettings:
			ShowSettings();
			return true;
		case R.id.menucalc:
			ShowCalc();
			return true;
		case R.id.menuabout:
			ShowInfo();
			return true;
		case R.id.menuhelp:
			ShowHelp();
			return true;
		case R.id.menueditsuggestions:
			ShowEditSugg();
			return true;
		}
		// Ids not handled here go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the calculator dialog and wires each key to HandleMark with one character. Digits and
	 * the four operators pass themselves, '.' adds the point, '=' evaluates, 'C' deletes the last
	 * character and 'R' resets the display to 0.
	 */
	private void ShowCalc() {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.calculator);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.calcLayout);
		layout.setBackgroundResource(background);
		// Kept in a field because HandleMark reads and writes it outside this method.
		calcText = (EditText) dialog.findViewById(R.id.calcText);
		calcText.setText("0");
		// Removing the key listener blocks typing, so the text changes only through HandleMark and
		// its rules.
		calcText.setKeyListener(null);
		Button oneButton = (Button) dialog.findViewById(R.id.calcOne);
		oneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('1');
			}
		});
		Button twoButton = (Button) dialog.findViewById(R.id.calcTwo);
		twoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('2');
			}
		});
		Button threeButton = (Button) dialog.findViewById(R.id.calcThree);
		threeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('3');
			}
		});
		Button CButton = (Button) dialog.findViewById(R.id.calcC);
		CButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('C');
			}
		});
		Button fourButton = (Button) dialog.findViewById(R.id.calcFour);
		fourButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('4');
			}
		});
		Button fiveButton = (Button) dialog.findViewById(R.id.calcFive);
		fiveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('5');
			}
		});
		Button sixButton = (Button) dialog.findViewById(R.id.calcSix);
		sixButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('6');
			}
		});
		Button plusButton = (Button) dialog.findViewById(R.id.calcPlus);
		plusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('+');
			}
		});
		Button sevenButton = (Button) dialog.findViewById(R.id.calcSeven);
		sevenButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('7');
			}
		});
		Button eightButton = (Button) dialog.findViewById(R.id.calcEight);
		eightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('8');
			}
		});
		Button nineButton = (Button) dialog.findViewById(R.id.calcNine);
		nineButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('9');
			}
		});
		Button minusButton = (Button) dialog.findViewById(R.id.calcMinus);
		minusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('-');
			}
		});
		Button zeroButton = (Button) dialog.findViewById(R.id.calcZero);
		zeroButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('0');
			}
		});
		Button divButton = (Button) dialog.findViewById(R.id.calcDiv);
		divButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('/');
			}
		});
		Button multiButton = (Button) dialog.findViewById(R.id.calcMulti);
		multiButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('*');
			}
		});
		Button totalButton = (Button) dialog.findViewById(R.id.calcTotal);
		totalButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('=');
			}
		});
		Button clearButton = (Button) dialog.findViewById(R.id.calcClear);
		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('R');
			}
		});
		Button dotButton = (Button) dialog.findViewById(R.id.calcDot);
		dotButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HandleMark('.');
			}
		});
		dialog.show();
	}

	/**
	 * Evaluates the expression text with the jeval Evaluator and formats the result for display.
	 */
	private String CalculateString(String input) {
		String ret = "";
		// Empty input, or an expression the evaluator rejects, returns an empty string. A result
		// with no decimal form, such as Infinity from 1/0, is shown as the evaluator gives it.
		if (input.length() > 0) {
			Evaluator evaluator = new Evaluator();
			try {
				ret = evaluator.evaluate(input);
				// The evaluator returns text, which is parsed so BigDecimal can round it. new
				// BigDecimal(double) keeps the exact binary value, so the rounding also hides
				// tails: 0.1+0.2 gives 0.30000000000000004 and shows as "0.3".
				double val = Double.parseDouble(ret);
				BigDecimal mydec = new BigDecimal(val);
				// The result is rounded to four significant digits, half up. Example: 10/3
				// evaluates to 3.3333… and shows as "3.333"; 12345 shows as "12350", since
				// toPlainString avoids exponent notation. Zeros after the point are dropped, so
				// 2.1 shows as "2.1".
				ret = mydec.round(new MathContext(4, RoundingMode.HALF_UP))
						.stripTrailingZeros().toPlainString();
			} catch (EvaluationException | NumberFormatException e) {
				System.out.println(e);
			}
		}
		return ret;
	}

	/**
	 * Applies one calculator key to the display text. Digits replace a lone "0" and otherwise
	 * append; operators append only after a digit and never to a lone "0". '=' tidies the end and
	 * replaces the text with the result, which is empty if evaluation failed. Nothing happens
	 * before ShowCalc has set calcText.
	 */
	private void HandleMark(char mark) {
		if (calcText != null) {
			// Trimmed so that stray spaces do not defeat the endsWith checks below.
			String data = calcText.getText().toString().trim();
			switch (mark) {
			case 'R':
				calcText.setText("0");
				break;
			// Deletes the last character and falls back to "0" when nothing is left: "12" becomes
			// "1", then "0". An empty text stays unchanged.
			case 'C':
				if (data.length() > 0) {
					data = data.substring(0, data.length() - 1);
					if (data.length() == 0) {
						data = "0";
						calcText.setText(data);
					} else
						calcText.setText(data);
				}
				break;
			// An operator is refused after another operator or a point, and on a lone "0". For
			// example, "7" becomes "7*", but "7+" stays "7+". The same test guards '/', '-' and
			// '+'.
			case '*':
				if (!data.equals("0") && !data.endsWith("+")
						&& !data.endsWith(".") && !data.endsWith("-")
						&& !data.endsWith("*") && !data.endsWith("/")) {
					data = data + "*";
					calcText.setText(data);
				}
				break;
			// A point is accepted only when the text is not empty and holds no point anywhere. "0"
			// becomes "0.", but "1.5+2" refuses a second point, and so does the empty text left by
			// a failed evaluation.
			case '.':
				if (data.indexOf('.') == -1 && !data.endsWith(".")
						&& data.length() != 0) {
					data = data + ".";
					calcText.setText(data);
				}
				break;
			case '/':
				if (!data.equals("0") && !data.endsWith("+")
						&& !data.endsWith(".") && !data.endsWith("-")
						&& !data.endsWith("*") && !data.endsWith("/")) {
					data = data + "/";
					calcText.setText(data);
				}
				break;
			case '-':
				if (!data.equals("0") && !data.endsWith("+")
						&& !data.endsWith(".") && !data.endsWith("-")
						&& !data.endsWith("*") && !data.endsWith("/")) {
					data = data + "-";
					calcText.setText(data);
				}
				break;
			case '+':
				if (!data.equals("0") && !data.endsWith("+")
						&& !data.endsWith(".") && !data.endsWith("-")
						&& !data.endsWith("*") && !data.endsWith("/")) {
					data = data + "+";
					calcText.setText(data);
				}
				break;
			// Before evaluation, a trailing operator is dropped and a trailing point gets a zero.
			// "12+" evaluates as "12"; "3." evaluates as "3.0" and shows "3".
			case '=':
				if (data.endsWith("+") || data.endsWith("-")
						|| data.endsWith("*") || data.endsWith("/"))
					data = data.substring(0, data.length() - 1);
				else if (data.endsWith(".")) {
					data = data + "0";
				}
				calcText.setText(CalculateString(data));
				break;
			// Digits 1 to 9 replace a lone "0", so "0" followed by 5 gives "5", not "05".
			case '1':
				if (data.equals("0"))
					calcText.setText("1");
				else {
					data = data + "1";
					calcText.setText(data);
				}
				break;
			case '2':
				if (data.equals("0"))
					calcText.setText("2");
				else {
					data = data + "2";
					calcText.setText(data);
				}
				break;
			case '3':
				if (data.equals("0"))
					calcText.setText("3");
				else {
					data = data + "3";
					calcText.setText(data);
				}
				break;
			case '4':
				if (data.equals("0"))
					calcText.setText("4");
				else {
					data = data + "4";
					calcText.setText(data);
				}
				break;
			case '5':
				if (data.equals("0"))
					calcText.setText("5");
				else {
					data = data + "5";
					calcText.setText(data);
				}
				break;
			case '6':
				if (data.equals("0"))
					calcText.setText("6");
				else {
					data = data + "6";
					calcText.setText(data);
				}
				break;
			case '7':
				if (data.equals("0"))
					calcText.setText("7");
				else {
					data = data + "7";
					calcText.setText(data);
				}
				break;
			case '8':
				if (data.equals("0"))
					calcText.setText("8");
				else {
					data = data + "8";
					calcText.setText(data);
				}
				break;
			case '9':
				if (data.equals("0"))
					calcText.setText("9");
				else {
					data = data + "9";
					calcText.setText(data);
				}
				break;
			// A zero is dropped when the text already ends in an operator followed by zero, so
			// "5+0" refuses another and never becomes "5+00". "10" still becomes "100", and a lone
			// "0" stays "0".
			case '0':
				if (data.equals("0"))
					calcText.setText("0");
				else {
					if (!data.endsWith("+0") && !data.endsWith("-0")
							&& !data.endsWith("*0") && !data.endsWith("/0")) {
						data = data + "0";
						calcText.setText(data);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets the user delete stored list-name and item-name suggestions and export or share them as
	 * .csv. A row tap deletes that suggestion at once, without confirmation, and reloads the
	 * current set. suggIsListView starts true on each opening, and the two tab buttons switch it
	 * and repaint themselves to mark the active tab.
	 */
	private void ShowEditSugg() {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.suggestions);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.mainSuggLayout);
		layout.setBackgroundResource(background);
		ListView suggListView = (ListView) dialog
				.findViewById(R.id.suggListView);
		suggIsListView = true;
		snames.clear();
		sids.clear();
		db.getAllAutoLists(snames, sids);
		// The adapter wraps snames, so every reload clears and refills snames and sids in place
		// before notifyDataSetChanged.
		final CustomListAdapter sadapter = new CustomListAdapter(
				getApplicationContext(), snames);
		suggListView.setAdapter(sadapter);
		suggListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// sids.get(position) matches the tapped row because sids is filled in the
						// same order as snames.
						if (position > -1) {
							if (suggIsListView) {
								db.deleteAutoList(sids.get(position));
								snames.clear();
								sids.clear();
								db.getAllAutoLists(snames, sids);
								sadapter.notifyDataSetChanged();
							} else {
								db.deleteAutoItem(sids.get(position));
								snames.clear();
								sids.clear();
								db.getAllAutoItems(snames, sids);
								sadapter.notifyDataSetChanged();
							}
						}
					}
				});
		final Button listBtn = (Button) dialog.findViewById(R.id.sugListBtn);
		final Button itemBtn = (Button) dialog.findViewById(R.id.sugItemBtn);
		listBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				suggIsListView = true;
				itemBtn.setBackgroundResource(R.drawable.buttonback);
				listBtn.setBackgroundResource(R.drawable.buttonback_pressed);
				snames.clear();
				sids.clear();
				db.getAllAutoLists(snames, sids);
				sadapter.notifyDataSetChanged();
			}
		});
		itemBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				suggIsListView = false;
				itemBtn.setBackgroundResource(R.drawable.buttonback_pressed);
				listBtn.setBackgroundResource(R.drawable.buttonback);
				snames.clear();
				sids.clear();
				db.getAllAutoItems(snames, sids);
				sadapter.notifyDataSetChanged();
			}
		});

		// Share writes the current set to a dated file in PATH and offers it to other apps through
		// an ACTION_SEND chooser. A write failure shows an alert, closes the dialog and skips the
		// send.
		Button shareBtn = (Button) dialog.findViewById(R.id.sugShareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!hasStorage()) {
					ShowAlert("You need external storage to share and export.");
				} else {
					Calendar c = Calendar.getInstance();
					// The date has only day precision, and FileWriter truncates, so a second
					// export of the same set on the same day overwrites the earlier file.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					String formattedDate = df.format(c.getTime());
					if (suggIsListView) {
						String data = db.getAutoListsExport();
						String file = Environment
								.getExternalStorageDirectory()
								+ PATH
								+ "/ListSuggestions_" + formattedDate + ".csv";
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ PATH);
						// mkdir creates only the last folder level, so the storage root must
						// already exist. If mkdir fails, the FileWriter below raises an
						// IOException.
						if (!dir.exists()) {
							dir.mkdir();
						} else if (!dir.isDirectory()) {
							dir.mkdir();
						}
						try (FileWriter writer = new FileWriter(file)) {
							writer.write(data);
							writer.flush();
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
							ShowAlert("Exporting failed!");
							dialog.dismiss();
							return;
						}
						File filew = new File(file);
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(
								Intent.EXTRA_SUBJECT, "");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filew));
						startActivity(Intent.createChooser(sharingIntent,
								"Choose File"));
					} else {
						String data = db.getAutoItemsExport();
						String file = Environment
								.getExternalStorageDirectory()
								+ PATH
								+ "/ItemSuggestions_" + formattedDate + ".csv";
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ PATH);
						if (!dir.exists()) {
							dir.mkdir();
						} else if (!dir.isDirectory()) {
							dir.mkdir();
						}
						try (FileWriter writer = new FileWriter(file)) {
							writer.write(data);
							writer.flush();
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
							ShowAlert("Exporting failed!");
							dialog.dismiss();
							return;
						}
						File filew = new File(file);
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(
								Intent.EXTRA_SUBJECT, "");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filew));
						startActivity(Intent.createChooser(sharingIntent,
								"Choose File"));
					}
				}
			}
		});

		// Export writes the same dated file as share, but it only reports the full path in an
		// alert.
		Button expBtn = (Button) dialog.findViewById(R.id.sugExportBtn);
		expBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!hasStorage()) {
					ShowAlert("You need external storage to share and export.");
				} else {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					String formattedDate = df.format(c.getTime());
					if (suggIsListView) {
						String data = db.getAutoListsExport();
						String file = Environment
								.getExternalStorageDirectory()
								+ PATH
								+ "/ListSuggestions_" + formattedDate + ".csv";
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ PATH);
						if (!dir.exists()) {
							dir.mkdir();
						} else if (!dir.isDirectory()) {
							dir.mkdir();
						}
						try (FileWriter writer = new FileWriter(file)) {
							writer.write(data);
							writer.flush();
							writer.close();
							ShowAlert("List suggestions exported to: " + file);
						} catch (IOException e) {
							e.printStackTrace();
							ShowAlert("Exporting failed!");
							dialog.dismiss();
						}
					} else {
						String data = db.getAutoItemsExport();
						String file = Environment
								.getExternalStorageDirectory()
								+ PATH
								+ "/ItemSuggestions_" + formattedDate + ".csv";
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ PATH);
						if (!dir.exists()) {
							dir.mkdir();
						} else if (!dir.isDirectory()) {
							dir.mkdir();
						}
						try (FileWriter writer = new FileWriter(file)) {
							writer.write(data);
							writer.flush();
							writer.close();
							ShowAlert("Item suggestions exported to: " + file);
						} catch (IOException e) {
							e.printStackTrace();
							ShowAlert("Exporting failed!");
							dialog.dismiss();
						}
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Opens the settings dialog and initialises each control from the current fields. Every
	 * handler updates its field, applies the change to the visible screen where there is one, and
	 * calls SaveSettings. Each control is set before its listener is attached, so this initial
	 * state fires no save or refresh.
	 */
	private void ShowSettings() {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.settings);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.settingsLayout);
		layout.setBackgroundResource(background);
		// Each colour button stores its code, saves, and repaints the main layout, this dialog and
		// the info dialog if it has been opened, so all visible surfaces switch at once.
		Button gButton = (Button) dialog.findViewById(R.id.greenChoiseBtn);
		gButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The backMode values 0–5, 7 and 8 must match the mapping in onCreate, which
				// restores the background on the next start.
				backMode = 0;
				SaveSettings();
				background = R.drawable.greenback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button rButton = (Button) dialog.findViewById(R.id.redChoiseBtn);
		rButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 1;
				SaveSettings();
				background = R.drawable.redback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button oButton = (Button) dialog.findViewById(R.id.orangeChoiseBtn);
		oButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 2;
				SaveSettings();
				background = R.drawable.orangeback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button bButton = (Button) dialog.findViewById(R.id.blueChoiseBtn);
		bButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 3;
				SaveSettings();
				background = R.drawable.blueback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button grButton = (Button) dialog.findViewById(R.id.grayChoiseBtn);
		grButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 4;
				SaveSettings();
				background = R.drawable.grayback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button pButton = (Button) dialog.findViewById(R.id.purpleChoiseBtn);
		pButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 5;
				SaveSettings();
				background = R.drawable.purpleback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button blButton = (Button) dialog.findViewById(R.id.blackChoiseBtn);
		blButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 7;
				SaveSettings();
				background = R.drawable.blackback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		Button goButton = (Button) dialog.findViewById(R.id.goldChoiseBtn);
		goButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backMode = 8;
				SaveSettings();
				background = R.drawable.goldback;
				listLayout.setBackgroundResource(background);
				layout.setBackgroundResource(background);
				if (infoLayout != null)
					infoLayout.setBackgroundResource(background);
			}
		});
		CheckBox settOpenLastList = (CheckBox) dialog
				.findViewById(R.id.settOpenLastList);
		settOpenLastList.setChecked(openLastList);
		settOpenLastList
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						openLastList = isChecked;
						SaveSettings();
					}
				});
		CheckBox settShowSearch = (CheckBox) dialog
				.findViewById(R.id.settShowSearch);
		settShowSearch.setChecked(showSearch);
		settShowSearch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showSearch = isChecked;
				if (showSearch)
					searchLayout.setVisibility(View.VISIBLE);
				else
					searchLayout.setVisibility(View.GONE);
				// Clearing the filter stops a hidden search box from still narrowing the rows; the
				// refresh then shows the unfiltered set.
				searchBar.setText("");
				if (isListMode)
					RefreshLists();
				else
					RefreshItems(false);
				SaveSettings();
			}
		});
		CheckBox settUseAutoItems = (CheckBox) dialog
				.findViewById(R.id.settUseAutoItems);
		settUseAutoItems.setChecked(useAutoItems);
		settUseAutoItems
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						useAutoItems = isChecked;
						SaveSettings();
					}
				});
		CheckBox settItemCountSameLine = (CheckBox) dialog
				.findViewById(R.id.settItemCountSameLine);
		settItemCountSameLine.setChecked(itemCountSameLine);
		settItemCountSameLine
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						itemCountSameLine = isChecked;
						// This option changes how db.getAllItems builds rows, so the open list is
						// reloaded. In list mode the change applies when a list is next opened.
						// The move-checked option below works the same way.
						if (!isListMode)
							RefreshItems(false);
						SaveSettings();
					}
				});
		CheckBox settUseAutoLists = (CheckBox) dialog
				.findViewById(R.id.settUseAutoLists);
		settUseAutoLists.setChecked(useAutoLists);
		settUseAutoLists
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						useAutoLists = isChecked;
						SaveSettings();
					}
				});
		CheckBox settHideTopLab = (CheckBox) dialog
				.findViewById(R.id.settHideTopLab);
		settHideTopLab.setChecked(hideTopLabel);
		settHideTopLab
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						hideTopLabel = isChecked;
						if (hideTopLabel)
							mainTextView.setVisibility(View.GONE);
						else
							mainTextView.setVisibility(View.VISIBLE);
						SaveSettings();
					}
				});
		CheckBox settMoveChecked = (CheckBox) dialog
				.findViewById(R.id.settMoveChecked);
		settMoveChecked.setChecked(moveChecked);
		settMoveChecked
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						moveChecked = isChecked;
						if (!isListMode)
							RefreshItems(false);
						SaveSettings();
					}
				});
		CheckBox settVibrateList = (CheckBox) dialog
				.findViewById(R.id.settVibrateList);
		settVibrateList.setChecked(vibrate);
		settVibrateList
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						vibrate = isChecked;
						SaveSettings();
					}
				});
		// Each font radio button acts only on a true callback, since unchecking the previous
		// choice also reports a change. The refresh makes the adapter redraw the rows at the new
		// size.
		RadioButton rbutton0 = (RadioButton) dialog.findViewById(R.id.radio0);
		if (fontSize == 0)
			rbutton0.setChecked(true);
		rbutton0.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fontSize = 0;
					if (isListMode)
						RefreshLists();
					else
						RefreshItems(false);
					SaveSettings();
				}
			}
		});
		RadioButton rbutton1 = (RadioButton) dialog.findViewById(R.id.radio1);
		if (fontSize == 1)
			rbutton1.setChecked(true);
		rbutton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fontSize = 1;
					if (isListMode)
						RefreshLists();
					else
						RefreshItems(false);
					SaveSettings();
				}
			}
		});
		RadioButton rbutton2 = (RadioButton) dialog.findViewById(R.id.radio2);
		if (fontSize == 2)
			rbutton2.setChecked(true);
		rbutton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fontSize = 2;
					if (isListMode)
						RefreshLists();
					else
						RefreshItems(false);
					SaveSettings();
				}
			}
		});
		RadioButton rbutton3 = (RadioButton) dialog.findViewById(R.id.radio3);
		if (fontSize == 3)
			rbutton3.setChecked(true);
		rbutton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fontSize = 3;
					if (isListMode)
						RefreshLists();
					else
						RefreshItems(false);
					SaveSettings();
				}
			}
		});
		CheckBox settKeepScreenOn = (CheckBox) dialog
				.findViewById(R.id.settKeepScreenOn);
		settKeepScreenOn.setChecked(screenOn);
		settKeepScreenOn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// SaveSettings reapplies the window flag, so no change is needed here.
						screenOn = isChecked;
						SaveSettings();
					}
				});
		CheckBox settShowNotif = (CheckBox) dialog
				.findViewById(R.id.settShowNotif);
		settShowNotif.setChecked(showNotifications);
		settShowNotif
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						showNotifications = isChecked;
						SaveSettings();
					}
				});
		final RadioButton oradio1 = (RadioButton) dialog
				.findViewById(R.id.radio01);
		if (orientation == 0)
			oradio1.setChecked(true);
		oradio1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The code is mapped with the same rule as in onCreate and applied at once.
					orientation = 0;
					if (orientation == 0)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					else if (orientation == 1)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					SaveSettings();
				}
			}
		});
		final RadioButton oradio2 = (RadioButton) dialog
				.findViewById(R.id.radio02);
		if (orientation == 1)
			oradio2.setChecked(true);
		oradio2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					orientation = 1;
					if (orientation == 0)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					else if (orientation == 1)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					SaveSettings();
				}
			}
		});
		final RadioButton oradio3 = (RadioButton) dialog
				.findViewById(R.id.radio03);
		if (orientation == 2)
			oradio3.setChecked(true);
		oradio3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					orientation = 2;
					if (orientation == 0)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					else if (orientation == 1)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					SaveSettings();
				}
			}
		});

		final RadioButton orRadio1 = (RadioButton) dialog
				.findViewById(R.id.radio001);
		if (orderBy == 0)
			orRadio1.setChecked(true);
		orRadio1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// A new sort order is applied at once only in item mode.
					orderBy = 0;
					if (!isListMode)
						RefreshItems(true);
					SaveSettings();
				}
			}
		});

		final RadioButton orRadio2 = (RadioButton) dialog
				.findViewById(R.id.radio002);
		if (orderBy == 1)
			orRadio2.setChecked(true);
		orRadio2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					orderBy = 1;
					if (!isListMode)
						RefreshItems(true);
					SaveSettings();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Reuses the list edit layout for a new list and hides the buttons that need an existing one.
	 * OK inserts a list stamped with the current time, stores its name as a suggestion and
	 * refreshes the overview. An empty name only shows a toast and keeps the dialog open.
	 */
	private void ShowCreateList(String id) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.listedit);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final AutoCompleteTextView listNameText = (AutoCompleteTextView) dialog
				.findViewById(R.id.listTextBox);
		// When the option is on, suggestions come from db.getAutoLists; otherwise the field has no
		// adapter.
		if (useAutoLists) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					db.getAutoLists());
			listNameText.setAdapter(adapter);
		}
		final LinearLayout editListLayout = (LinearLayout) dialog
				.findViewById(R.id.editListLayout);
		editListLayout.setBackgroundResource(background);
		Button tList = (Button) dialog.findViewById(R.id.trashListBtn);
		tList.setVisibility(View.GONE);
		Button sList = (Button) dialog.findViewById(R.id.listShareButton);
		sList.setVisibility(View.GONE);
		Button eList = (Button) dialog.findViewById(R.id.listExportButton);
		eList.setVisibility(View.GONE);
		Button elList = (Button) dialog.findViewById(R.id.listEmptyButton);
		elList.setVisibility(View.GONE);
		Button cList = (Button) dialog.findViewById(R.id.clearListBtn);
		cList.setVisibility(View.GONE);
		final Button okBtn = (Button) dialog.findViewById(R.id.listOkButton);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listNameText.getText().length() > 0) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String formattedDate = df.format(c.getTime());
					db
							.insertList(listNameText.getText().toString(),
									formattedDate);
					db.insertAutoList(listNameText.getText().toString());
					RefreshLists();
					dialog.dismiss();
					ShowToast("List created.");
				} else {
					ShowToast("List name cannot be empty!");
				}
			}
		});
		final Button cancelButton = (Button) dialog
				.findViewById(R.id.listCancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Edits one list by id: rename, delete, share, export, empty with confirmation, or the clear
	 * action. Each file action names the file after the list and the day and passes the path
	 * through exportFile. A name that leads outside PATH therefore makes the write fail, and the
	 * error alert shows.
	 */
	private void ShowEditList(final String lid) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.listedit);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final AutoCompleteTextView listNameText = (AutoCompleteTextView) dialog
				.findViewById(R.id.listTextBox);
		listNameText.setText(db.getListName(lid));
		// Places the cursor after the prefilled name.
		listNameText.setSelection(listNameText.length());
		if (useAutoLists) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					db.getAutoLists());
			listNameText.setAdapter(adapter);
		}
		Button tList = (Button) dialog.findViewById(R.id.trashListBtn);
		// Deletes without confirmation, then closes the dialog and refreshes the overview.
		tList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				db.deleteList(lid);
				dialog.dismiss();
				ShowToast("List deleted");
				RefreshLists();
			}
		});
		final LinearLayout editListLayout = (LinearLayout) dialog
				.findViewById(R.id.editListLayout);
		editListLayout.setBackgroundResource(background);
		final Button okBtn = (Button) dialog.findViewById(R.id.listOkButton);
		okBtn.setText("Save changes");
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listNameText.getText().length() > 0) {
					// The new name is also added as a suggestion, as it is for a newly created
					// list.
					db.updateList(lid, listNameText.getText().toString());
					db.insertAutoList(listNameText.getText().toString());
					RefreshLists();
					dialog.dismiss();
					ShowToast("List saved.");
				} else {
					ShowToast("List name cannot be empty!");
				}
			}
		});
		final Button cancelButton = (Button) dialog
				.findViewById(R.id.listCancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final Button shareButton = (Button) dialog
				.findViewById(R.id.listShareButton);
		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!hasStorage()) {
					ShowAlert("You need external storage to share and export.");
				} else {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					String formattedDate = df.format(c.getTime());
					String data = db.getListExport(lid);
					// The file name is built from the stored list name: a list named Groceries
					// gives Groceries_, then the yyyyMMdd date, then .csv.
					String file = Environment.getExternalStorageDirectory()
							+ PATH + "/" + db.getListName(lid) + "_"
							+ formattedDate + ".csv";
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ PATH);
					if (!dir.exists()) {
						dir.mkdir();
					} else if (!dir.isDirectory()) {
						dir.mkdir();
					}
					try (FileWriter writer = new FileWriter(exportFile(dir, file))) {
						writer.write(data);
						writer.flush();
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
						ShowAlert("Failed to export list!");
						dialog.dismiss();
						return;
					}
					// The share URI reuses the unresolved path, which exportFile has just
					// confirmed lies inside PATH.
					File filew = new File(file);
					Intent sharingIntent = new Intent(
							Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(
							Intent.EXTRA_SUBJECT, db
									.getListName(lid));
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filew));
					startActivity(Intent.createChooser(sharingIntent,
							"Choose File"));

				}
			}
		});
		final Button exportButton = (Button) dialog
				.findViewById(R.id.listExportButton);
		exportButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!hasStorage()) {
					ShowAlert("You need external storage to share and export.");
				} else {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					String formattedDate = df.format(c.getTime());
					String data = db.getListExport(lid);
					String file = Environment.getExternalStorageDirectory()
							+ PATH + "/" + db.getListName(lid) + "_"
							+ formattedDate + ".csv";
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ PATH);
					if (!dir.exists()) {
						dir.mkdir();
					} else if (!dir.isDirectory()) {
						dir.mkdir();
					}
					try (FileWriter writer = new FileWriter(exportFile(dir, file))) {
						writer.write(data);
						writer.flush();
						writer.close();
						// The reported path is rebuilt from the same parts as file.
						ShowAlert("List exported to: "
								+ Environment.getExternalStorageDirectory()
								+ PATH + "/" + db.getListName(lid) + "_"
								+ formattedDate + ".csv");
					} catch (IOException e) {
						e.printStackTrace();
						ShowAlert("Failed to export list!");
						dialog.dismiss();
					}
				}
			}
		});

		final Button emptyListBtn = (Button) dialog
				.findViewById(R.id.listEmptyButton);
		// Emptying goes through a yes/no dialog, while the clear button below calls db.clearList
		// directly.
		emptyListBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowClearDialog(lid);
			}
		});
		final Button clearListBtn = (Button) dialog
				.findViewById(R.id.clearListBtn);
		clearListBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Refreshes the overview shown behind this dialog.
				db.clearList(lid);
				ShowToast("Items unchecked");
				RefreshLists();
			}
		});
		dialog.show();
	}

	/**
	 * Asks before calling db.emptyList on the list. No and back both close the dialog without
	 * changes.
	 */
	private void ShowClearDialog(final String lid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage("Are you sure you want to clear this list?")
				.setCancelable(true)
				.setTitle("Pro Shopper")
				.setIcon(R.drawable.icon)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						db.emptyList(lid);
						ShowToast("List cleared");
						RefreshLists();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Adds items to the open list, currListId, each with a count and the checked value "0".
	 * Add-and-continue keeps the dialog open for the next item, add-and-close dismisses it, and
	 * cancel refreshes and closes.
	 */
	private void ShowAddItems(String id) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.itemedit);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout editItemsLayout = (LinearLayout) dialog
				.findViewById(R.id.editItemLayout);
		editItemsLayout.setBackgroundResource(background);
		final AutoCompleteTextView nameText = (AutoCompleteTextView) dialog
				.findViewById(R.id.itemNameBox);
		if (useAutoItems) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					db.getAutoItems());
			nameText.setAdapter(adapter);
		}
		Button tItem = (Button) dialog.findViewById(R.id.trashItemBtn);
		tItem.setVisibility(View.GONE);
		final EditText countText = (EditText) dialog
				.findViewById(R.id.itemCountBox);
		// The count starts at 1. The plus and minus buttons parse the field, and an empty field
		// resets to 1.
		countText.setText("1");
		ImageButton plusButton = (ImageButton) dialog
				.findViewById(R.id.plusButton);
		plusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (countText.getText().length() == 0) {
					countText.setText("1");
				} else {
					// For example, "4" becomes "5". The text must hold an integer, or
					// Integer.valueOf throws.
					int value = Integer.valueOf(countText.getText().toString());
					value++;
					countText.setText(String.valueOf(value));
				}
			}
		});
		ImageButton minusButton = (ImageButton) dialog
				.findViewById(R.id.minusButton);
		minusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (countText.getText().length() == 0) {
					countText.setText("1");
				} else {
					int value = Integer.valueOf(countText.getText().toString());
					// Minus stops at 1, so "1" stays "1".
					if (value > 1) {
						value--;
						countText.setText(String.valueOf(value));
					}
				}
			}
		});
		Button addContinueBtn = (Button) dialog
				.findViewById(R.id.itemAddContinueBtn);
		addContinueBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (nameText.getText().length() > 0) {
					// The count text goes to insertItem exactly as typed.
					db.insertItem(nameText.getText().toString(), countText
							.getText().toString(), currListId, "0");
					db.insertAutoItem(nameText.getText().toString());
					RefreshItems(false);
					countText.setText("1");
					nameText.setText("");
					ShowToast("Item added.");
					// The adapter is rebuilt after each add so the name just stored by
					// insertAutoItem is offered for the next entry.
					if (useAutoItems) {
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getApplicationContext(),
								android.R.layout.simple_dropdown_item_1line,
								db.getAutoItems());
						nameText.setAdapter(adapter);
					}
				} else {
					ShowToast("Item name cannot be empty!");
				}
			}
		});
		Button addCloseBtn = (Button) dialog.findViewById(R.id.itemAddCloseBtn);
		addCloseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (nameText.getText().length() > 0) {
					db.insertItem(nameText.getText().toString(), countText
							.getText().toString(), currListId, "0");
					db.insertAutoItem(nameText.getText().toString());
					RefreshItems(false);
					dialog.dismiss();
					ShowToast("Item added.");
				} else {
					ShowToast("Item name cannot be empty!");
				}
			}
		});
		Button cancelButton = (Button) dialog.findViewById(R.id.itemCloseBtn);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RefreshItems(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a short toast only when showNotifications is on. Confirmations use this method, while
	 * ShowAlert messages always show.
	 */
	private void ShowToast(String message) {
		if (showNotifications) {
			Toast toast = Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Edits the item at a row position: ids.get(index) gives its database id and is read when the
	 * dialog opens and again on save and delete. The add-and-continue button is hidden, and the
	 * close button becomes the save button.
	 */
	private void ShowEditItem(final int index) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.itemedit);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout editItemsLayout = (LinearLayout) dialog
				.findViewById(R.id.editItemLayout);
		editItemsLayout.setBackgroundResource(background);
		final AutoCompleteTextView nameText = (AutoCompleteTextView) dialog
				.findViewById(R.id.itemNameBox);
		nameText.setText(db.getItemName(ids.get(index)));
		nameText.setSelection(nameText.length());
		if (useAutoItems) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					db.getAutoItems());
			nameText.setAdapter(adapter);
		}
		Button tItem = (Button) dialog.findViewById(R.id.trashItemBtn);
		tItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				db.deleteItem(ids.get(index));
				dialog.dismiss();
				ShowToast("Item deleted");
				RefreshItems(false);
			}
		});
		final EditText countText = (EditText) dialog
				.findViewById(R.id.itemCountBox);
		// The stored count text is shown as is; plus and minus need it to hold an integer.
		countText.setText(db.getItemCount(ids.get(index)));
		ImageButton plusButton = (ImageButton) dialog
				.findViewById(R.id.plusButton);
		plusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (countText.getText().length() == 0) {
					countText.setText("1");
				} else {
					int value = Integer.valueOf(countText.getText().toString());
					value++;
					countText.setText(String.valueOf(value));
				}
			}
		});
		ImageButton minusButton = (ImageButton) dialog
				.findViewById(R.id.minusButton);
		minusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (countText.getText().length() == 0) {
					countText.setText("1");
				} else {
					int value = Integer.valueOf(countText.getText().toString());
					if (value > 1) {
						value--;
						countText.setText(String.valueOf(value));
					}
				}
			}
		});
		final Button addContinueBtn = (Button) dialog
				.findViewById(R.id.itemAddContinueBtn);
		addContinueBtn.setVisibility(View.GONE);
		final Button addCloseBtn = (Button) dialog
				.findViewById(R.id.itemAddCloseBtn);
		addCloseBtn.setText("Save changes");
		addCloseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (nameText.getText().length() > 0) {
					db.updateItem(ids.get(index), nameText.getText().toString(),
							countText.getText().toString(), -1);
					// The saved name is also stored as an item suggestion.
					db.insertAutoItem(nameText.getText().toString());
					RefreshItems(false);
					dialog.dismiss();
					ShowToast("Item saved.");
				} else {
					ShowToast("Item name cannot be empty!");
				}
			}
		});
		Button cancelButton = (Button) dialog.findViewById(R.id.itemCloseBtn);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RefreshItems(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reloads the overview of lists into names and ids, filtered by the search text, and redraws.
	 * It does nothing before onCreate has assigned mainList.
	 */
	private void RefreshLists() {
		if (mainList != null) {
			names.clear();
			ids.clear();
			db.getAllLists(names, ids, searchBar.getText().toString());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the open list's rows and the header. The rows depend on the count-on-same-line,
	 * move-checked, search and sort settings passed to db.getAllItems. It does nothing before
	 * mainList is assigned.
	 */
	private void RefreshItems(boolean position) {
		if (mainList != null) {
			names.clear();
			ids.clear();
			checks.clear();
			db.getAllItems(names, ids, checks, currListId,
					itemCountSameLine, moveChecked, searchBar.getText()
							.toString(), orderBy);
			adapter.notifyDataSetChanged();
			// Header example: for a list named Groceries where getListLeftCount gives 3 and
			// getListCount gives 5, the header shows "Groceries (3/5)".
			String text = db.getListName(currListId) + " ("
					+ db.getListLeftCount(currListId) + "/"
					+ db.getListCount(currListId) + ")";
			mainTextView.setText(text);
		}
	}

	/**
	 * Shows the app's versionName from the package manager. It uses the default dialog style, not
	 * the fullscreen one the other dialogs use.
	 */
	private void ShowInfo() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.info);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Stored in the field so that later colour changes also repaint it.
		infoLayout = (LinearLayout) dialog.findViewById(R.id.infoLayout);
		infoLayout.setBackgroundResource(background);
		TextView infoText = (TextView) dialog.findViewById(R.id.infoMainText);
		try {
			infoText.setText("Version "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	/**
	 * Shows the help layout on the current background.
	 */
	private void ShowHelp() {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.help);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout helpLayout = (LinearLayout) dialog.findViewById(R.id.mainHelpLayout);
		helpLayout.setBackgroundResource(background);
		dialog.show();
	}

	/**
	 * The create button creates a list in list mode and adds items in item mode; both calls pass
	 * an empty string.
	 */
	@Override
	public void onClick(View v) {
		if (v == createButton) {
			if (isListMode)
				ShowCreateList("");
			else
				ShowAddItems("");
		}
	}

	/**
	 * A long press vibrates for 80 ms when enabled, then opens an edit dialog: the list's id is
	 * passed in list mode, the row position in item mode.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position > -1) {
			if (isListMode) {
				if (vibrate)
					vibrator.vibrate(80);
				ShowEditList(ids.get(position));
			} else {
				if (vibrate)
					vibrator.vibrate(80);
				ShowEditItem(position);
			}
		}
		// Returning false reports the long press to the list view as not consumed.
		return false;
	}

	/**
	 * In list mode a tap opens that list. In item mode it toggles the item's check through the
	 * database and reloads, so the row is drawn in its new state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position > -1) {
			if (isListMode) {
				currListId = ids.get(position);
				// List ids are numeric strings, so the parse holds. The value is saved at once, so
				// that "open last list" opens this list on the next start.
				lastList = Integer.valueOf(currListId);
				SaveSettings();
				isListMode = false;
				RefreshItems(false);
				createButton.setText("Add items");
				if (vibrate)
					vibrator.vibrate(80);
			} else {
				if (vibrate)
					vibrator.vibrate(80);
				db.updateItemCheck(ids.get(position));
				RefreshItems(true);
			}
		}
	}

	/**
	 * In item mode, back returns to the overview instead of leaving; only in list mode does the
	 * default handling finish the activity.
	 */
	public void onBackPressed() {
		if (!isListMode) {
			mainTextView.setText("Lists");
			RefreshLists();
			isListMode = true;
			createButton.setText("Create list");
		} else {
			super.onBackPressed();
		}
	}

}
