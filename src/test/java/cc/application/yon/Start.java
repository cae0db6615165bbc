/*
 * Starts the app once under Robolectric and prints a text picture of the screen instead of
 * asserting anything. It launches MainActivity, then builds the current tab's activity from the
 * intent of that tab's spec, with main as its parent. After letting replies arrive, it walks the
 * tab's view tree and the radio group, printing each visible text view, and then the latest toast.
 */
package cc.application.yon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app under Robolectric with the stand-in server as its network: launches MainActivity,
 * creates the shown tab's activity as TabHost does on a device, and prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StandInServer standIn = StandInServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab spec only holds an intent, so the activity class is loaded by name from its
		// component and built with that same intent.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric
				.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// The parent is set before setup, so the tab activity is attached to main while it is
		// created.
		shadowOf(tab.get()).setParent(main);
		tab.setup();
		// The sleep gives worker threads time to reply, and idle then runs the messages they
		// posted to the main looper before anything is printed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + main.getString(R.string.app_name) + ": tab " + main.getTabHost().getCurrentTab()
				+ " (" + tab.get().getClass().getSimpleName() + ")");
		print(tab.get().getWindow().getDecorView(), "");
		System.out.println("-- tabs:");
		print(main.findViewById(R.id.radiogroup), "");
		System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		standIn.stop();
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only TextView and its subclasses are printed, with "(disabled)" added when the view is
		// not enabled.
		if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\""
					+ (view.isEnabled() ? "" : " (disabled)"));
		// Children are printed two spaces deeper than their parent.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
