/*
 * Runs the activity under Robolectric with storage mounted and prints what the screen shows: the
 * header, the button in brackets, and each list row with its line breaks turned into bars. If a
 * dialog is still showing afterwards, such as the import prompt for a file given on the command
 * line, its visible text is printed by walking its view tree.
 */
package com.alvavio;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs AlvaVioActivity as Android does (external storage mounted) and prints the main
 * screen; with -Dopen=file it opens the app on that file, as a VIEW intent, and prints the import
 * dialog. Run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String open = System.getProperty("open");
		if (open != null && !open.isEmpty())
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open).getAbsoluteFile()));
		AlvaVioActivity activity = Robolectric.buildActivity(AlvaVioActivity.class, intent).setup().get();
		System.out.println("== " + ((TextView) activity.findViewById(R.id.mainTextView)).getText());
		System.out.println("[" + ((Button) activity.findViewById(R.id.createButton)).getText() + "]");
		ListView list = activity.findViewById(R.id.mainListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("- " + String.valueOf(list.getAdapter().getItem(i)).replace("\n", " | "));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Only text views that are shown are printed, buttons in brackets and other text indented.
		// The walk is depth-first in child order, so the output follows the layout order.
		if (view instanceof TextView && view.isShown())
			System.out.println((view instanceof Button ? "[" : "  ") + ((TextView) view).getText()
					+ (view instanceof Button ? "]" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
