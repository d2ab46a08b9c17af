/*
 * Drives Detail's options menu through Robolectric. clickMenuItem dispatches the item as if it
 * were chosen, and ShadowAlertDialog returns the dialog the item opened. Each test then checks the
 * started intent or the dialog.
 */
package ihl.sunzi;

import static ihl.sunzi.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * A field initializer, so each test method gets its own Detail opened at chapter 0.
     */
    private final Detail detail = open("0");

    /**
     * Returns the newest AlertDialog, which is the one the clicked item just opened.
     */
    private AlertDialog clickMenu(int id) {
        shadowOf(detail).clickMenuItem(id);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog's button listener is run through a message on the main looper, so the looper
        // is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void speechDataHelpOpensInstallerOrVideoOrCloses() {
        // The speech-data help dialog has three outcomes, checked one after the other.
        AlertDialog dialog = clickMenu(R.id.langFile);
        assertEquals(detail.getString(R.string.langFileMsg), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Positive asks the platform to install text-to-speech voice data.
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", nextStarted().getAction());

        press(clickMenu(R.id.langFile), AlertDialog.BUTTON_NEGATIVE);
        // Negative opens the video through the vnd.youtube scheme.
        assertEquals(Uri.parse("vnd.youtube:" + detail.getString(R.string.youtube_id)), nextStarted().getData());

        dialog = clickMenu(R.id.langFile);
        // Neutral only closes the dialog and starts nothing.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void videoFallsBackToWebPageWithoutTheApp() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + detail.getString(R.string.youtube_id)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser that can open the web address of the same video.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, Robolectric throws for an intent nothing resolves, so the
        // vnd.youtube intent fails.
        shadowOf(detail.getApplication()).checkActivities(true);

        // After that failure, the test expects Detail to open the http address instead.
        press(clickMenu(R.id.langFile), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void aboutShowsItsText() {
        AlertDialog dialog = clickMenu(R.id.about);
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.about), shadowOf(dialog).getTitle().toString());
        assertEquals(detail.getString(R.string.aboutMsg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rateOpensStorePage() {
        shadowOf(detail).clickMenuItem(R.id.rating);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rating goes straight to the store page for this package, with no dialog.
        assertEquals(Uri.parse("market://details?id=ihl.sunzi"), intent.getData());
    }

    @Test
    public void shareOpensChooserWithNameAndStoreLink() {
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(detail.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(detail.getString(R.string.app_name)
                        + "\nhttps://play.google.com/store/apps/details?id=ihl.sunzi",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
