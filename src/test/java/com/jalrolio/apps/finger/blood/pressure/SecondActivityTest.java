/*
 * Robolectric tests of the result screen, reached the way a user reaches it: setUp launches the
 * main screen, runs a full scan and builds SecondActivity from the intent that scan started.
 * Native graphics mode gives bitmaps real pixels. Pictures are therefore compared by their
 * top-left pixel colour against Utils.Images[img_no] decoded afresh from resources. The share
 * button's popup is driven through its save, share and cancel buttons and checked for the file
 * written to external storage, the chooser intent and whether the popup stays open.
 */
package com.jalrolio.apps.finger.blood.pressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondActivityTest {
	SecondActivity activity;

	/** The result screen as a held scan on the launcher opens it. */
	@Before
	public void setUp() throws Exception {
		Intent result = MainActivityTest.scan((MainActivity) MainActivityTest.launch());
		activity = Robolectric.buildActivity(SecondActivity.class, result).setup().get();
	}

	int colour(Bitmap picture) {
		// Only pixel (0, 0) is compared, so two pictures with the same corner colour count as
		// equal.
		return picture.getPixel(0, 0);
	}

	int colour(ImageView view) {
		return colour(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	int picture() {
		// The expected colour comes from the image the activity chose by its img_no index.
		return colour(BitmapFactory.decodeResource(activity.getResources(), Utils.Images[activity.img_no]));
	}

	PopupWindow share() {
		activity.share_btn.performClick();
		// Returns the most recent popup the application shadow recorded, which is the one the
		// share click just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	File folder() {
		// The folder the save button is expected to write into; the cancel test expects it not to
		// exist.
		return new File(Environment.getExternalStorageDirectory(), "Finger Blood Pressure");
	}

	@Test
	public void resultShowsOnePictureWithAdsAndFont() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(picture(), colour(activity.img));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		// setUp left an interstitial loaded, because loadAd in the ads library used here marks it
		// loaded at once.
		assertTrue(activity.mInterstitialAd.isLoaded());
		assertNotNull(ReflectionHelpers.getField(activity, "tf"));
	}

	@Test
	public void shareButtonShowsTheSamePictureInAPopup() {
		PopupWindow popup = share();
		assertTrue(popup.isShowing());
		assertEquals(picture(), colour((ImageView) popup.getContentView().findViewById(R.id.res_img)));
		// the interstitial was shown, closed at once by the stand-in, and a new one requested
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void saveWritesThePictureAsPng() throws Exception {
		PopupWindow popup = share();
		popup.getContentView().findViewById(R.id.dialog_save_btn).performClick();
		File[] saved = folder().listFiles();
		assertEquals(1, saved.length);
		// The name is three groups of one or two digits joined by hyphens, such as 9-41-7.png.
		assertTrue(saved[0].getName().matches("\\d{1,2}-\\d{1,2}-\\d{1,2}\\.png"));
		assertEquals("saved at: " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		byte[] png = Files.readAllBytes(saved[0].toPath());
		// A PNG file starts with byte 0x89 followed by the letters PNG.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
		assertEquals(picture(), colour(BitmapFactory.decodeByteArray(png, 0, png.length)));
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareSendsThePictureThroughAChooser() throws Exception {
		share().getContentView().findViewById(R.id.dialog_share_btn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share This Image Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture is shared as an android.resource URI, so the content resolver opens the
		// resource itself rather than a saved file.
		assertEquals("android.resource", image.getScheme());
		try (InputStream in = activity.getContentResolver().openInputStream(image)) {
			assertEquals(picture(), colour(BitmapFactory.decodeStream(in)));
		}
	}

	@Test
	public void cancelClosesThePopupAndNothingElse() {
		PopupWindow popup = share();
		popup.getContentView().findViewById(R.id.dialog_cancel_btn).performClick();
		assertFalse(popup.isShowing());
		assertFalse(folder().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
