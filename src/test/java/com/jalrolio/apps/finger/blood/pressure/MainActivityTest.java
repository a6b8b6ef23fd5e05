/*
 * Robolectric tests of the launcher screen, each starting from a fresh launch through the
 * manifest's launch intent. Each test then drives the scanner by dispatching touch events and
 * advancing the main looper and a paused background executor by hand. The scan sound is registered
 * with ShadowMediaPlayer before launch so the player can use that source. AsyncTask work is routed
 * to the static executor, so a test decides when the calculation runs. SecondActivityTest also
 * uses the static launch and scan helpers to reach the result screen.
 */
package com.jalrolio.apps.finger.blood.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One frame at about 60 Hz; idling the looper in these steps moves the paused choreographer's
	 * animations one frame at a time.
	 */
	static final Duration FRAME = Duration.ofMillis(16);
	/**
	 * Static so the static scan helper can run it; every launch replaces it, so it always belongs
	 * to the most recently launched activity.
	 */
	static PausedExecutorService background;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = (MainActivity) launch();
	}

	/**
	 * Starts the launcher activity named by the manifest, as Android does. The host's part first:
	 * the sound is made known to the media player, and AsyncTask runs when the test says.
	 */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Maps the raw scanning resource URI to media info with a 4000 ms duration and no
		// preparation delay, so the shadow player knows this source when the activity sets it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.scanning), new ShadowMediaPlayer.MediaInfo(4000, 0));
		background = new PausedExecutorService();
		// AsyncTask work now waits in this executor until runAll, which lets a test observe the
		// progress dialog before the result.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the resolved launch intent, so the test follows whatever
		// the manifest names as launcher; setup then takes it through create, start, resume and
		// becoming visible.
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Holds a finger on the scanner until the scan ends and returns what the main screen started. */
	static Intent scan(MainActivity activity) {
		touch(activity.scanner, MotionEvent.ACTION_DOWN);
		// Order matters: idling lets the scan animation run to its end and queue the task, runAll
		// does the background work, and the second idle delivers its result on the main thread,
		// which starts the next screen.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static boolean touch(View view, int action) {
		// Down time and event time 0 at point (10, 10); the return value says whether the view
		// consumed the event, which the popup test uses to see the scanner blocked.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	static int shown(ImageView view) {
		// Pictures are compared by the resource id the shadow recorded when the drawable was
		// created.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	ShadowMediaPlayer sound() {
		// Reads the activity's private field by name, so renaming mediaPlayer in MainActivity
		// breaks this helper.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
	}

	@Test
	public void launchOpensFullScreenIdleWithBanner() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(R.drawable.box_red, shown(activity.scanner));
		assertEquals(R.drawable.red_thumb, shown(activity.PrintIcon));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void howToUseBlocksTheScannerUntilDismissed() throws Exception {
		activity.info.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		assertTrue(popup.isShowing());
		assertEquals("How to Use", ((TextView) view.findViewById(R.id.pop_up_gun)).getText().toString());
		// The popup text must equal the info.txt asset decoded as UTF-8, the same way
		// Read_File.LoadData reads it.
		try (InputStream info = activity.getAssets().open("info.txt")) {
			assertEquals(new String(info.readAllBytes(), "UTF-8"),
					((TextView) view.findViewById(R.id.scroll_text)).getText().toString());
		}
		assertFalse(activity.info.isClickable());
		// A false return means the scanner ignored the press while the popup is open, so no scan
		// line animation starts.
		assertFalse(touch(activity.scanner, MotionEvent.ACTION_DOWN));
		assertNull(activity.ScanLine.getAnimation());

		view.findViewById(R.id.dismiss).performClick();
		assertFalse(popup.isShowing());
		assertTrue(activity.info.isClickable());
		assertTrue(touch(activity.scanner, MotionEvent.ACTION_DOWN));
		assertNotNull(activity.ScanLine.getAnimation());
	}

	@Test
	public void heldScanCalculatesThenOpensTheResult() {
		// With the choreographer paused, animations move only as the test advances the clock: 30
		// frames of 16 ms is 480 ms, enough to show the scan in progress but not finished.
		ShadowChoreographer.setPaused(true);
		touch(activity.scanner, MotionEvent.ACTION_DOWN);
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		}
		assertEquals(R.drawable.box_green, shown(activity.scanner));
		assertEquals(R.drawable.green_thumb, shown(activity.PrintIcon));
		assertEquals(ShadowMediaPlayer.State.STARTED, sound().getState());
		assertEquals(R.raw.scanning, sound().getSourceResId());
		assertEquals(View.VISIBLE, activity.thermometer.getVisibility());
		assertTrue(activity.getResources().getResourceEntryName(shown(activity.thermometer)).startsWith("ray_"));

		ShadowChoreographer.setPaused(false);
		// One more frame after resuming lets the scan finish: a 100 ms vibration and the progress
		// dialog, with no new screen until the background task runs.
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Calculating ...", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(SecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void liftingEarlyCancelsAndAPressAfterwardsStillScans() {
		ShadowChoreographer.setPaused(true);
		touch(activity.scanner, MotionEvent.ACTION_DOWN);
		// Lifting after 500 ms must undo every visible part of the scan; the later 5 s idle and
		// executor run then prove that no delayed step still fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, activity.thermometer.getVisibility());
		touch(activity.scanner, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.box_red, shown(activity.scanner));
		assertEquals(R.drawable.red_thumb, shown(activity.PrintIcon));
		assertEquals(ShadowMediaPlayer.State.STOPPED, sound().getState());
		assertEquals(View.INVISIBLE, activity.thermometer.getVisibility());
		assertNull(activity.ScanLine.getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// Resuming the choreographer lets scan complete the next press normally.
		ShadowChoreographer.setPaused(false);
		assertNotNull(scan(activity));
	}
}
