/*
 * Tests the voice dialog that Detail opens from its menu. Pitch and speed move in steps of 0.1
 * between 0.2 and 5.0, each change is sent to TTSService, and the values are saved and reloaded by
 * Variables. The yes and no buttons play and stop a sample, and original resets both values to
 * 1.0.
 */
package ihl.sunzi;

import static ihl.sunzi.DetailTest.item;
import static ihl.sunzi.DetailTest.open;
import static ihl.sunzi.SpeechTest.deliver;
import static ihl.sunzi.SpeechTest.engine;
import static ihl.sunzi.SpeechTest.param;
import static ihl.sunzi.SpeechTest.readyService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {

    /**
     * The menu item opens a MessageSound, the latest dialog shown.
     */
    private static MessageSound openDialog(Detail detail) {
        shadowOf(detail).clickMenuItem(R.id.ttxSettingg);
        return (MessageSound) ShadowDialog.getLatestDialog();
    }

    private static String shown(TextView label) {
        return label.getText().toString();
    }

    @Test
    public void stepsTestPlayStopAndResetReachTheService() {
        TTSService service = readyService();
        Detail detail = open("5");
        MessageSound dialog = openDialog(detail);
        assertEquals("1.0", shown(dialog.textViewPitch));
        assertEquals("1.0", shown(dialog.textViewSpeed));

        // Pitch goes 1.0 to 1.2 and speed 1.0 to 0.9, which the engines hold as 120 and 90.
        dialog.pitchA.performClick();
        dialog.pitchA.performClick();
        dialog.speedM.performClick();
        deliver(service);
        assertEquals("1.2", shown(dialog.textViewPitch));
        assertEquals("0.9", shown(dialog.textViewSpeed));
        assertEquals(120, param(service, "ttsCH", "pitch"));
        assertEquals(90, param(service, "ttsCH", "rate"));

        // Yes speaks chapter 5's title on ttsCH; no flushes it.
        dialog.yes.performClick();
        deliver(service);
        assertEquals(item(R.array.mainList, 5), engine(service, "ttsCH").getLastSpokenText());
        dialog.no.performClick();
        deliver(service);
        assertEquals("", engine(service, "ttsCH").getLastSpokenText());

        Variables variables = (Variables) detail.getApplication();
        // Running onCreate again reloads the saved values, the way a fresh start would.
        variables.onCreate();
        MessageSound reopened = openDialog(open("5"));
        assertEquals("1.2", shown(reopened.textViewPitch));
        assertEquals("0.9", shown(reopened.textViewSpeed));
        assertEquals(0.9f, variables.getMySpeed(), 0.0001f);

        // Original puts both values back to 1.0, sends them to the service and saves pitchFloat as
        // 1.
        reopened.original.performClick();
        deliver(service);
        assertEquals("1.0", shown(reopened.textViewPitch));
        assertEquals("1.0", shown(reopened.textViewSpeed));
        assertEquals(100, param(service, "tts", "pitch"));
        assertEquals(1f, reopened.getContext().getSharedPreferences("myPrefsKey", 0).getFloat("pitchFloat", 0), 0);
    }

    @Test
    public void stepsStayWithinTheBounds() {
        Detail detail = open("0");
        Variables variables = (Variables) detail.getApplication();
        MessageSound dialog = openDialog(detail);
        // Fifty steps up from 1.0 would reach 6.0, so the values must stop at 5.0.
        for (int i = 0; i < 50; i++) {
            dialog.pitchA.performClick();
            dialog.speedA.performClick();
            assertTrue(variables.getMyPitch() <= 5f && variables.getMySpeed() <= 5f);
        }
        assertEquals("5.0", shown(dialog.textViewPitch));
        assertEquals("5.0", shown(dialog.textViewSpeed));
        // Sixty steps down from 5.0 would reach -1.0, so the values must stop at 0.2.
        for (int i = 0; i < 60; i++) {
            dialog.pitchM.performClick();
            dialog.speedM.performClick();
            assertTrue(variables.getMyPitch() >= 0.2f && variables.getMySpeed() >= 0.2f);
        }
        assertEquals("0.2", shown(dialog.textViewPitch));
        assertEquals("0.2", shown(dialog.textViewSpeed));
    }
}
