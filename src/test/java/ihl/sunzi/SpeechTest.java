/*
 * Tests TTSService, which owns three TextToSpeech engines held in fields tts, ttsCH and ttsEng,
 * and is driven by intents with type, word, speed and pitch extras. Detail reaches it through
 * startService, which Robolectric records rather than delivers, so deliver replays those intents
 * into onStartCommand. The other helpers read engine state through the Robolectric shadow and
 * reflection.
 */
package ihl.sunzi;

import static ihl.sunzi.DetailTest.item;
import static ihl.sunzi.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** A created TTSService whose engines found all three languages usable. */
    static TTSService readyService() {
        // Makes the shadow report these locales as available when the service checks its engines.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.TRADITIONAL_CHINESE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // create() runs onCreate, where the engines are built.
        TTSService service = Robolectric.buildService(TTSService.class).create().get();
        // Reports SUCCESS to the init listener of the last engine created, as a real engine does
        // once it has bound.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        return service;
    }

    /** Hands each service command that the app started to the service, as the host does. */
    static void deliver(TTSService service) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // stops at null.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The service's engine for "yue" (tts), "zh-TW" (ttsCH) or "EN" (ttsEng). */
    static ShadowTextToSpeech engine(TTSService service, String field) {
        // Reads the engine field by name through reflection.
        return shadowOf((TextToSpeech) ReflectionHelpers.getField(service, field));
    }

    static int param(TTSService service, String field, String key) {
        // mParams is the Bundle where TextToSpeech keeps setSpeechRate and setPitch values times
        // 100, so a rate of 1.5 reads back as 150.
        Bundle params = ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, field), "mParams");
        return params.getInt(key);
    }

    private static void command(TTSService service, String type, String word) {
        service.onStartCommand(new Intent().putExtra(TTSService.EXTRA_TYPE, type)
                .putExtra(TTSService.EXTRA_WORD, word), 0, 1);
    }

    /**
     * Opening Detail and each press of Sound send service commands, so deliver follows each of
     * them.
     */
    @Test
    public void soundButtonPlaysAndStopsInChosenLanguage() {
        TTSService service = readyService();
        Detail detail = open("2");
        deliver(service);
        Button sound = detail.findViewById(R.id.buttonSound);

        // The default language is zh-TW, so chapter 2 is spoken on ttsCH and the button turns into
        // Stop.
        sound.performClick();
        deliver(service);
        assertEquals(item(R.array.content, 2), engine(service, "ttsCH").getLastSpokenText());
        // An empty last text marks an engine that was flushed, as opposed to null for one never
        // asked to speak.
        assertEquals("", engine(service, "tts").getLastSpokenText());
        assertEquals(detail.getString(R.string.stop), sound.getText().toString());

        sound.performClick();
        deliver(service);
        assertEquals("", engine(service, "ttsCH").getLastSpokenText());
        assertEquals(detail.getString(R.string.play), sound.getText().toString());

        // Switching to the English view makes Sound speak the eng text on ttsEng.
        detail.findViewById(R.id.buttonEng).performClick();
        sound.performClick();
        deliver(service);
        assertEquals(item(R.array.eng, 2), engine(service, "ttsEng").getLastSpokenText());
        // Each of the three Sound presses logs one event, the first being select_content.
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("select_content"));
    }

    /**
     * The language dialog's choice is saved and used again by a newly opened Detail.
     */
    @Test
    public void languageMenuChoiceIsUsedAndReadBack() {
        TTSService service = readyService();
        Detail detail = open("0");
        // Positive picks Cantonese, which speaks on the tts engine.
        shadowOf(detail).clickMenuItem(R.id.lang);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliver(service);
        detail.findViewById(R.id.buttonSound).performClick();
        deliver(service);
        assertEquals(item(R.array.content, 0), engine(service, "tts").getLastSpokenText());

        // A new Detail still speaks on tts, so the choice was read back.
        Detail reopened = open("1");
        deliver(service);
        reopened.findViewById(R.id.buttonSound).performClick();
        deliver(service);
        assertEquals(item(R.array.content, 1), engine(service, "tts").getLastSpokenText());

        // Negative picks zh-TW, stored under "language" in "myPrefsKey".
        shadowOf(reopened).clickMenuItem(R.id.lang);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh-TW", reopened.getSharedPreferences("myPrefsKey", 0).getString("language", null));
    }

    /**
     * Each row gives the type sent, the engine that must speak it and the two engines that must be
     * flushed.
     */
    @Test
    public void eachTypeSpeaksOnItsEngineAndFlushesTheOthers() {
        TTSService service = readyService();
        String[][] cases = {{"yue", "tts", "ttsCH", "ttsEng"}, {"zh-TW", "ttsCH", "tts", "ttsEng"},
                {"EN", "ttsEng", "tts", "ttsCH"}};
        for (String[] c : cases) {
            command(service, c[0], "word " + c[0]);
            assertEquals("word " + c[0], engine(service, c[1]).getLastSpokenText());
            assertEquals("", engine(service, c[2]).getLastSpokenText());
            assertEquals("", engine(service, c[3]).getLastSpokenText());
        }
    }

    /**
     * Commands that arrive before init, or that need a language the engine lacks, should reach no
     * engine.
     */
    @Test
    public void requestBeforeEngineIsReadyIsDropped() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TTSService service = Robolectric.buildService(TTSService.class).create().get();
        // Sent before onInit, so ttsEng is left at null.
        command(service, "EN", "early");
        assertNull(engine(service, "ttsEng").getLastSpokenText());

        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        // Only Locale.US was made available, so the Cantonese request is dropped.
        command(service, "yue", "no Cantonese voice");
        assertNull(engine(service, "tts").getLastSpokenText());
        command(service, "EN", "ready");
        assertEquals("ready", engine(service, "ttsEng").getLastSpokenText());
    }

    /**
     * Long text must replace earlier speech and be split into ordered pieces of at most 3900
     * characters, below the 4000-character TextToSpeech.getMaxSpeechInputLength limit.
     */
    @Test
    public void longTextReplacesEarlierSpeechAndIsQueuedInPiecesInOrder() {
        TTSService service = readyService();
        List<Integer> modes = new ArrayList<>();
        // Swaps in an engine that records every queue mode passed to speak; its own init listener
        // does nothing, since the service was made ready above.
        ReflectionHelpers.setField(service, "ttsCH", new TextToSpeech(service, status -> { }) {
            @Override
            public int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
                modes.add(queueMode);
                return super.speak(text, queueMode, params, utteranceId);
            }
        });
        StringBuilder text = new StringBuilder();
        // 8000 characters cycling through a to z, so a wrong order or a lost piece changes the
        // joined string.
        for (int i = 0; i < 8000; i++) {
            text.append((char) ('a' + i % 26));
        }
        // Something is already speaking when the long text arrives.
        command(service, "zh-TW", "still speaking");
        command(service, "zh-TW", text.toString());
        // Drops the mode used for "still speaking".
        modes.remove(0);
        // The first piece flushes the earlier speech and the rest queue behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, (int) modes.remove(0));
        assertTrue(modes.stream().allMatch(mode -> mode == TextToSpeech.QUEUE_ADD));

        List<String> pieces = engine(service, "ttsCH").getSpokenTextList();
        // Skips "still speaking"; 8000 characters need at least three pieces.
        pieces = pieces.subList(1, pieces.size());
        // The first piece is cut at full length.
        assertEquals(3900, pieces.get(0).length());
        assertEquals(text.toString(), String.join("", pieces));
        for (String piece : pieces) {
            assertTrue(piece.length() <= 3900);
        }
    }

    /**
     * A speed or pitch extra goes to all three engines, and a value that is not a number changes
     * nothing.
     */
    @Test
    public void speedAndPitchExtrasSetEveryEngineAndBadValuesAreIgnored() {
        TTSService service = readyService();
        service.onStartCommand(new Intent().putExtra(TTSService.EXTRA_SPEED, "1.5")
                .putExtra(TTSService.EXTRA_PITCH, "0.8"), 0, 1);
        for (String field : new String[] {"tts", "ttsCH", "ttsEng"}) {
            // "1.5" and "0.8" read back as 150 and 80.
            assertEquals(150, param(service, field, "rate"));
            assertEquals(80, param(service, field, "pitch"));
        }

        // "fast" does not parse, so rate and pitch keep 150 and 80.
        service.onStartCommand(new Intent().putExtra(TTSService.EXTRA_SPEED, "fast"), 0, 1);
        assertEquals(150, param(service, "ttsEng", "rate"));
        assertEquals(80, param(service, "ttsEng", "pitch"));
    }

    /**
     * Each command restarts a one-hour timer: the second command at minute 59 moves the stop to
     * minute 119.
     */
    @Test
    public void stopsItselfAnHourAfterTheLastCommand() {
        TTSService service = readyService();
        command(service, "EN", "one");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        command(service, "EN", "two");
        // At minute 118 the timer set by the second command has not run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertTrue(!shadowOf(service).isStoppedBySelf());
        // Minute 120 is past 119, so the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
