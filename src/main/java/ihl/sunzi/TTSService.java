/*
 * Plays text aloud in one of three languages (Cantonese, Traditional Chinese or US English) as a
 * started service. onCreate builds three TextToSpeech engines, and onInit sets each engine's
 * locale and raises a ready flag for it. onStartCommand reads the text, language code, speed and
 * pitch from the intent into shared fields, speaks with the matching engine, and silences the
 * other two. Each command also restarts a one-hour timer that stops the service, and onDestroy
 * shuts all three engines down.
 */
package ihl.sunzi;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The service is the init listener for all three engines, so every engine reports back through the
 * same onInit.
 */
public class TTSService extends Service implements TextToSpeech.OnInitListener {

    public static final String EXTRA_Sound = "SpeakOrNot";
    /**
     * Keys under which onStartCommand reads the text, the language code ("EN", "zh-TW" or "yue"),
     * and the speed and pitch values, which are parsed as floats.
     */
    public static final String EXTRA_WORD = "word";
    public static final String EXTRA_TYPE = "langType";
    public static final String EXTRA_SPEED = "1.0";
    public static final String EXTRA_PITCH = "0.8";

    private static final String EXTRA_MEANING = "meaning";

    /**
     * onInit gives tts the yue-HK locale, ttsCH Traditional Chinese and ttsEng US English.
     */
    private TextToSpeech tts;
    private TextToSpeech ttsCH;
    private TextToSpeech ttsEng;

    /**
     * Each flag is set only in onInit, when its engine accepts its locale, and is never cleared;
     * onStartCommand speaks only through an engine whose flag is true.
     */
    private boolean isInitYue;
    private boolean isInitCN;
    private boolean isInitEng;
    /**
     * Text shared with speak, speakCH and speakEng, which read it directly, so onStartCommand must
     * assign it before calling them.
     */
    private String word;

    /**
     * Created in onCreate and used only for the delayed stopSelf.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each constructor starts initialisation asynchronously and later calls onInit on this
        // service.
        tts = new TextToSpeech(getApplicationContext(), this);
        ttsCH = new TextToSpeech(getApplicationContext(), this);
        ttsEng = new TextToSpeech(getApplicationContext(), this);
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels the stop scheduled by the previous command, so the one-hour timer restarts with
        // every request.
        handler.removeCallbacksAndMessages(null);
        try {
            // A null intent throws here, and the outer catch skips straight to scheduling the
            // stop.
            word = intent.getStringExtra(EXTRA_WORD);
            String type = intent.getStringExtra(EXTRA_TYPE);
            String meaning = intent.getStringExtra(EXTRA_MEANING);

            String spdIn = intent.getStringExtra(EXTRA_SPEED);
            String ptchIn = intent.getStringExtra(EXTRA_PITCH);
            // A missing extra makes parseFloat throw NullPointerException and bad text throws
            // NumberFormatException; either way the catch leaves the engines at their previous
            // rate.
            try {
                float spd = Float.parseFloat(spdIn);
                tts.setSpeechRate(spd);
                ttsCH.setSpeechRate(spd);
                ttsEng.setSpeechRate(spd);
            } catch (Exception e) {
            }
            // Pitch follows the same rule as speed: if it fails to parse, the engines keep their
            // previous pitch.
            try {
                float ptch = Float.parseFloat(ptchIn);
                tts.setPitch(ptch);
                ttsCH.setPitch(ptch);
                ttsEng.setPitch(ptch);
            } catch (Exception e) {
            }

            // Speak with the chosen engine and flush the other two so they fall silent
            switch (type) {
                // A null type makes the switch throw NullPointerException, which the outer catch
                // swallows; any other code falls through to default, and nothing is spoken.
                case "EN":
                    // If the engine is not ready yet, this command speaks nothing and leaves the
                    // other engines untouched.
                    if (isInitEng) {
                        speakEng();
                        // The four-argument speak exists from API 21 (Lollipop); older devices use
                        // the three-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            tts.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    break;
                case "zh-TW":
                    if (isInitCN) {
                        speakCH();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            tts.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            ttsEng.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            ttsEng.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    break;
                case "yue":
                    if (isInitYue) {
                        speak();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            ttsEng.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            ttsEng.speak("", TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // 1000 * 60 * 60 = 3,600,000 ms, one hour. The stop is scheduled even when speaking failed
        // or was skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 1000 * 60 * 60);

        // START_NOT_STICKY keeps the system from recreating the service after it is killed, unless
        // new intents arrive.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop drops any queued speech and shutdown releases the engine; the engines cannot be
        // used after this.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (ttsCH != null) {
            ttsCH.stop();
            ttsCH.shutdown();
        }
        if (ttsEng != null) {
            ttsEng.stop();
            ttsEng.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        // Runs once per engine, but each call configures all three, and status describes only the
        // engine that reported.
        if (status == TextToSpeech.SUCCESS) {

            // setLanguage returns a code; any result other than missing data or not supported
            // marks the engine ready.
            int result = tts.setLanguage(new Locale("yue", "HK"));
            // Every onInit call resets pitch and rate to 1, overwriting any values set before it.
            tts.setPitch(1);
            tts.setSpeechRate(1);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                isInitYue = true;
            }

            int resultCH = ttsCH.setLanguage(Locale.TRADITIONAL_CHINESE);
            ttsCH.setPitch(1);
            ttsCH.setSpeechRate(1);
            if (resultCH == TextToSpeech.LANG_MISSING_DATA || resultCH == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                isInitCN = true;
            }

            int res = ttsEng.setLanguage(Locale.US);
            ttsEng.setPitch(1);
            ttsEng.setSpeechRate(1);
            if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                isInitEng = true;
            }
        }
    }

    /**
     * Speaks word through the US English engine, replacing whatever that engine had queued.
     */
    private void speakEng() {

        if (ttsEng != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // TextToSpeech limits the length of one utterance, so longer text is queued in
                // pieces: the first flushes what is still queued, the rest follow with QUEUE_ADD.
                if (word.length() >= 3900) {
                    // Long text is split into 3900-character chunks and queued one after another
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    // size is the ceiling of length / 3900: for 5000 characters, 5000 % 3900 =
                    // 1100, so size = 1 + 1 = 2. The loop runs size + 1 passes, and the first two
                    // take characters 0–3900 and 3900–5000.
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        // Clamping end to the length keeps substring from throwing
                        // StringIndexOutOfBoundsException on the last piece.
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    // Only the first piece uses QUEUE_FLUSH; the rest are appended in order, so
                    // they play back to back.
                    for (int i = 0; i < texts.size(); i++) {
                        ttsEng.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
                    }
                } else {
                    // Text under 3900 characters goes out in a single call that flushes earlier
                    // speech.
                    ttsEng.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }else{
                // Below API 21 the text is split in the same way, using the three-argument speak.
                if (word.length() >= 3900) {
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    for (int i = 0; i < texts.size(); i++) {
                        ttsEng.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
                    }
                } else {
                    ttsEng.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    }

    /**
     * Works like speakEng, but on the yue-HK engine; it is called only for the "yue" code.
     */
    private void speak() {

        if (tts != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // word must be non-null; a null here throws, and the exception is swallowed by
                // onStartCommand's outer catch.
                if (word.length() >= 3900) {
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    for (int i = 0; i < texts.size(); i++) {
                        tts.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
                    }
                } else {
                    tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }else{
                if (word.length() >= 3900) {
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    for (int i = 0; i < texts.size(); i++) {
                        tts.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
                    }
                } else {
                    tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }
    }

    /**
     * Works like speakEng, but on the Traditional Chinese engine; it is called only for "zh-TW".
     */
    private void speakCH() {

        if (ttsCH != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                if (word.length() >= 3900) {
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    for (int i = 0; i < texts.size(); i++) {
                        ttsCH.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
                    }
                } else {
                    ttsCH.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }else{
                if (word.length() >= 3900) {
                    int size = word.length() % 3900 == 0 ? (word.length() / 3900) : (word.length() / 3900 + 1);
                    List<String> texts = new ArrayList<>();
                    int start = 0;
                    int end = 3900;
                    for (int i = 0; i <= size; i++) {
                        texts.add(word.substring(start, end));
                        start = end;
                        end += 3900;
                        if (end >= word.length()) {
                            end = word.length();
                        }
                    }
                    for (int i = 0; i < texts.size(); i++) {
                        ttsCH.speak(texts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
                    }
                } else {
                    ttsCH.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }
    }
}
