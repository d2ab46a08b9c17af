/*
 * Shows one numbered entry, picked by the "Position" extra, from four parallel string arrays, and
 * lets the user switch the main text among the entry's original content, its meaning and its
 * English version. A single Intent to TTSService is built at the end of onCreate and reused: each
 * button refreshes its "word", "langType", speed and pitch extras and then calls startService
 * again. Speed, pitch and language are stored under "myPrefsKey" in SharedPreferences, and speed
 * and pitch are also mirrored into the Variables application object. Most user actions go through
 * checkAd, which bumps a shared click counter in Variables and shows an interstitial once the
 * counter passes a threshold that grows with the number of ads already shown.
 */
package ihl.sunzi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen state is held in fields because the anonymous click listeners built in onCreate, in the
 * three view-switching methods and in the menu dialogs all read and write the same values.
 */
public class Detail extends AppCompatActivity {
    /**
     * The one Intent sent to TTSService for every request, assigned near the end of onCreate.
     * Extras are overwritten in place, so a key that a handler does not set again keeps the value
     * from the last request; the settings dialog's "no" button, for example, changes only "word".
     */
    Intent myIntent;
    private Button buttonOrigin, buttonBack, buttonMean, buttonEng, buttonSound;
    private TextView textView, textViewName, textViewEng;
    private TextView textViewOrigin;
    private String selectedValue;
    /**
     * "A" while the original or meaning text is shown and "B" while the English text is shown.
     * Speech handlers send languageToLoad as "langType" for "A" and the literal "EN" for "B".
     */
    private String selectedType = "A";
    /**
     * Local copies of counters whose shared values live in Variables; checkAd reads them back from
     * Variables on every call, so these copies matter only inside that call.
     */
    private Integer clickCount = 0, adShown = 0;
    private InterstitialAd interstitial;
    /**
     * Defaults of 1 are used when no value has been stored; the dialog buttons keep both values
     * between 0.2 and 5.
     */
    private float speed = 1;
    private float pitch = 1;
    Integer chiEng = 0;
    /**
     * languageToLoad has no initializer and is filled by loadLanguage ("zh-TW" when nothing is
     * stored) or by the language dialog, which writes only "yue" or "zh-TW".
     */
    private String languageToLoad,playing="Y";
    /**
     * Application-wide holder for the click counter, the ad counters and the current pitch and
     * speed, shared with other screens that use the same application object.
     */
    Variables variables;
    private final Handler refreshHandler= new Handler();
    private int REFRESH_RATE_IN_SECONDS = 5;
    CountDownTimer countDownTimer;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * onCreate builds its banner request in a local variable of the same name, so this field is
     * not assigned by the code here.
     */
    AdRequest adRequest;
    AdView adView;
    /**
     * The interstitial that checkAd shows; it is created and first loaded in onCreate and reloaded
     * by its own close listener.
     */
    InterstitialAd mInterstitialAd;
    boolean mTryAgain=true;
    /**
     * Order matters here: the layout is set before any findViewById, the language is loaded before
     * the sound intent is built, and pitch and speed are loaded before they are copied into that
     * intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        // SCREEN_ORIENTATION_LOCKED exists only from API 18, so older devices skip the lock and
        // keep the default orientation behaviour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        // The completion callback is empty and the banner load below does not wait for it; the
        // banner is requested straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        // This local request shadows the adRequest field and is used only for the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Each banner callback is empty, so banner load failures and clicks have no effect on this
        // screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        // The interstitial unit id comes from resources, and loading starts here so an ad may
        // already be ready by the time checkAd first asks for one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Once a shown interstitial is closed, a new one is requested at once so the next
        // threshold crossing in checkAd can find isLoaded() true.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The application context is cast to Variables, so the manifest's application class must
        // be Variables or this line throws ClassCastException.
        variables = (Variables)getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        textView = findViewById(R.id.textView);
        textViewName = findViewById(R.id.textViewName);
        textViewEng = findViewById(R.id.textViewEng);
        textViewOrigin = findViewById(R.id.textViewOrigin);
        TextView textViewMean = findViewById(R.id.textViewMean);
        TextView textViewHint = findViewById(R.id.textViewHint);
        buttonOrigin = findViewById(R.id.buttonOrigin);
        buttonBack = findViewById(R.id.buttonBack);
        buttonMean = findViewById(R.id.buttonMean);
        buttonEng = findViewById(R.id.buttonEng);
        buttonSound = findViewById(R.id.buttonSound);
        LinearLayout linearLayout1 = findViewById(R.id.linearLayout1);
        LinearLayout linearLayout2 = findViewById(R.id.linearLayout2);
        LinearLayout linearLayout3 = findViewById(R.id.linearLayout3);
        // Button labels and the section header come from string resources, which lets the locale
        // resources pick their text; the header starts on the original-text label.
        buttonOrigin.setText(getResources().getText(R.string.origin));
        buttonEng.setText(getResources().getText(R.string.eng));
        buttonBack.setText(getResources().getText(R.string.back));
        buttonMean.setText(getResources().getText(R.string.mean));
        textView.setText(getResources().getText(R.string.origin));

        // Any exception from loadLanguage is swallowed, so languageToLoad can stay null on a fresh
        // activity and later be sent as a null "langType".
        try {
            loadLanguage();
        }catch (Exception e){
        }
        // The caller passes the entry index as a string under "Position"; it is kept in
        // selectedValue because all three view-switching listeners switch on it again later.
        Bundle extras = getIntent().getExtras();
        selectedValue = extras.getString("Position");
        if (extras != null) {
            // Each case from "0" to "12" uses the same index into mainList, engMainList, content
            // and mean, so all four arrays need at least 13 entries. For "3", index 3 of each
            // array fills the name, English name, body and meaning views. Any other value matches
            // no case and leaves the views with their layout text.
            switch (selectedValue) {
                case "0":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[0]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[0]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[0]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[0]);
                    break;
                case "1":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[1]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[1]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[1]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[1]);
                    break;
                case "2":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[2]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[2]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[2]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[2]);
                    break;
                case "3":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[3]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[3]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[3]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[3]);
                    break;
                case "4":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[4]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[4]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[4]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[4]);
                    break;
                case "5":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[5]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[5]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[5]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[5]);
                    break;
                case "6":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[6]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[6]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[6]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[6]);
                    break;
                case "7":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[7]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[7]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[7]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[7]);
                    break;
                case "8":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[8]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[8]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[8]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[8]);
                    break;
                case "9":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[9]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[9]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[9]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[9]);
                    break;
                case "10":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[10]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[10]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[10]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[10]);
                    break;
                case "11":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[11]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[11]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[11]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[11]);
                    break;
                case "12":
                    textViewName.setText(getResources().getStringArray(R.array.mainList)[12]);
                    textViewEng.setText(getResources().getStringArray(R.array.engMainList)[12]);
                    textViewOrigin.setText(getResources().getStringArray(R.array.content)[12]);
                    textViewMean.setText(getResources().getStringArray(R.array.mean)[12]);
                    break;
            }
        }
        // Listeners are attached only after the text has been filled, and the original-text button
        // is highlighted to match the content shown first.
        buttonOriginText(buttonOrigin);
        buttonMeanText(buttonMean);
        buttonEng(buttonEng);
        buttonBacktoMain(buttonBack);
        btnClicked(buttonOrigin);
        // Resets the speech mode to match the original text shown at start.
        selectedType="A";
        buttonSound.setText(getResources().getString(R.string.play));
        // The sound button keeps its own state in its label: if the text equals the "play" string,
        // a press speaks and switches the label to "stop"; otherwise it sends an empty word and
        // switches back. myIntent is created later in onCreate, but clicks can only arrive after
        // onCreate returns, so it is set by then.
        buttonSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press logs a SELECT_CONTENT analytics event with fixed id, name and type
                // values, whatever text is spoken.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id2");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name2");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                if (buttonSound.getText().toString().equals(getResources().getString(R.string.play))) {
                    if(selectedType.equals("A")){
                        // textViewOrigin holds whichever of content, meaning or English text is on
                        // screen, so the spoken text follows the current view; in "B" mode it is
                        // sent with "EN" instead of the saved language.
                        myIntent.putExtra("word",textViewOrigin.getText().toString());
                        myIntent.putExtra("langType",languageToLoad);
                        startService(myIntent);
                    }else{
                        myIntent.putExtra("word",textViewOrigin.getText().toString());
                        myIntent.putExtra("langType","EN");
                        startService(myIntent);
                    }
                    buttonSound.setText(getResources().getString(R.string.stop));
                } else {
                    // The stop branch sends the same request shape but with an empty "word" and
                    // the language that matches the current mode.
                    if(selectedType.equals("A")){
                        myIntent.putExtra("word","");
                        myIntent.putExtra("langType",languageToLoad);
                        startService(myIntent);
                    }else{
                        myIntent.putExtra("word","");
                        myIntent.putExtra("langType","EN");
                        startService(myIntent);
                    }
                    buttonSound.setText(getResources().getString(R.string.play));
                }

                // Every sound press, play or stop, counts as one click toward the interstitial
                // threshold.
                checkAd(1);
            }
        });
        // Layouts 1 and 3 share the same left-to-right animation object and layout 2 slides the
        // other way, so they enter from opposite sides.
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideltr);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidertl);
        linearLayout1.startAnimation(animation1);
        linearLayout2.startAnimation(animation2);
        linearLayout3.startAnimation(animation1);
        // If reading the stored pitch fails, the catch also skips setMyPitch, so Variables keeps
        // whatever pitch it already held while this field stays at 1.
        try{
            loadPitch();
            variables.setMyPitch(pitch);
        }catch (Exception ex){
        }
        try{
            loadSpeed();
            variables.setMySpeed(speed);
        }catch (Exception ex){
        }
        // Built only after pitch, speed and language are loaded so the first request already
        // carries the stored settings.
        myIntent= new Intent(this, TTSService.class);
        // Speed and pitch travel as strings, and every later refresh of the intent uses the same
        // keys.
        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
        // The first request has an empty word, so the service is started and given the settings
        // without speaking any text.
        myIntent.putExtra("word","");
        myIntent.putExtra("langType",languageToLoad);
        startService(myIntent);
        // Opening the screen counts as one click, so simply moving between entries also moves the
        // shared counter toward an interstitial.
        checkAd(1);
    }
    /**
     * The parameter has the same name as the field and is the same button passed from onCreate.
     * Each tap shows the original content again: black text, this button highlighted, the other
     * three reset, and mode "A".
     */
    private void buttonOriginText(Button buttonOrigin) {
       buttonOrigin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedType = "A";
                textView.setText(getResources().getText(R.string.origin));
                textViewOrigin.setTextColor(Color.parseColor("#000000"));
                btnClicked(buttonOrigin);
                btnOriginal(buttonEng);
                btnOriginal(buttonMean);
                btnOriginal(buttonBack);
                // Same index mapping as in onCreate, but only name, English name and content are
                // refreshed; the meaning view filled in onCreate is left as it is.
                switch (selectedValue) {
                    case "0":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[0]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[0]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[0]);
                        break;
                    case "1":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[1]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[1]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[1]);
                        break;
                    case "2":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[2]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[2]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[2]);
                        break;
                    case "3":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[3]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[3]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[3]);
                        break;
                    case "4":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[4]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[4]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[4]);
                        break;
                    case "5":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[5]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[5]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[5]);
                        break;
                    case "6":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[6]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[6]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[6]);
                        break;
                    case "7":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[7]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[7]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[7]);
                        break;
                    case "8":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[8]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[8]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[8]);
                        break;
                    case "9":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[9]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[9]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[9]);
                        break;
                    case "10":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[10]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[10]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[10]);
                        break;
                    case "11":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[11]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[11]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[11]);
                        break;
                    case "12":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[12]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[12]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.content)[12]);
                        break;
                }
                // Switching views counts as a click, the same as a sound press.
                checkAd(1);
            }
        });
    }

    /**
     * Puts the meaning text into the main text view and colours it blue. The mode stays "A", so a
     * later play speaks the meaning with the saved Chinese language rather than "EN".
     */
    private void buttonMeanText(Button buttonMean) {
        buttonMean.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedType = "A";
                textView.setText(getResources().getText(R.string.mean));
                // The colour string is in ARGB form with a fully opaque alpha, which
                // Color.parseColor accepts.
                textViewOrigin.setTextColor(Color.parseColor("#FF053F8A"));
                btnClicked(buttonMean);
                btnOriginal(buttonEng);
                btnOriginal(buttonOrigin);
                btnOriginal(buttonBack);
                switch (selectedValue) {
                    case "0":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[0]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[0]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[0]);
                        break;
                    case "1":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[1]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[1]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[1]);
                        break;
                    case "2":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[2]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[2]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[2]);
                        break;
                    case "3":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[3]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[3]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[3]);
                        break;
                    case "4":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[4]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[4]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[4]);
                        break;
                    case "5":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[5]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[5]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[5]);
                        break;
                    case "6":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[6]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[6]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[6]);
                        break;
                    case "7":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[7]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[7]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[7]);
                        break;
                    case "8":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[8]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[8]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[8]);
                        break;
                    case "9":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[9]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[9]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[9]);
                        break;
                    case "10":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[10]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[10]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[10]);
                        break;
                    case "11":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[11]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[11]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[11]);
                        break;
                    case "12":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[12]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[12]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.mean)[12]);
                        break;
                }
                checkAd(1);
            }
        });
    }

    /**
     * Puts the English text into the main text view and sets mode "B", so the sound button then
     * sends "EN" as the language.
     */
    private void buttonEng(Button buttonEng) {
        buttonEng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedType = "B";
                textView.setText(getResources().getText(R.string.eng));
                textViewOrigin.setTextColor(Color.parseColor("#FF0B0B0B"));
                btnClicked(buttonEng);
                btnOriginal(buttonMean);
                btnOriginal(buttonOrigin);
                btnOriginal(buttonBack);
                switch (selectedValue) {
                    case "0":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[0]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[0]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[0]);
                        break;
                    case "1":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[1]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[1]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[1]);
                        break;
                    case "2":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[2]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[2]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[2]);
                        break;
                    case "3":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[3]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[3]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[3]);
                        break;
                    case "4":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[4]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[4]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[4]);
                        break;
                    case "5":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[5]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[5]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[5]);
                        break;
                    case "6":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[6]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[6]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[6]);
                        break;
                    case "7":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[7]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[7]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[7]);
                        break;
                    case "8":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[8]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[8]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[8]);
                        break;
                    case "9":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[9]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[9]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[9]);
                        break;
                    case "10":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[10]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[10]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[10]);
                        break;
                    case "11":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[11]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[11]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[11]);
                        break;
                    case "12":
                        textViewName.setText(getResources().getStringArray(R.array.mainList)[12]);
                        textViewEng.setText(getResources().getStringArray(R.array.engMainList)[12]);
                        textViewOrigin.setText(getResources().getStringArray(R.array.eng)[12]);
                        break;
                }
                checkAd(1);
            }
        });
    }

    /**
     * Adds value to the shared click counter in Variables without the threshold check or ad
     * display that checkAd performs.
     */
    private void addClick(int value) {
        clickCount = variables.getGlobalVarValue() + value;
        variables.setGlobalVarValue(clickCount);
    }

    /**
     * Adds value to the shared counter and shows the interstitial once the counter exceeds adShown
     * * adInterval + 3. With adShown 2 and an interval of 5, the threshold is 13, so the ad
     * appears on the 14th counted click. With adShown 0, the 4th click is enough.
     */
    private void checkAd(int value) {
        clickCount = variables.getGlobalVarValue() + value;
        variables.setGlobalVarValue(clickCount);
        adShown = variables.getAdShown();
        Integer adInterval = variables.getAdInterval();
        if (clickCount > ((adShown * adInterval) + 3)) {
            // If no ad is ready, the counter is not reset, so every later click tests again and
            // starts a load when none is running. The ad then shows on the first click after it
            // finishes loading.
            if(mInterstitialAd.isLoaded()){
                // The reset is written back to Variables so other screens using the same counter
                // also start again from zero.
                clickCount = 0;
                variables.setGlobalVarValue(clickCount);
                // adShown runs 1 through 5 and then wraps to 1, so the gap between ads grows for
                // five ads and then starts short again; from 5 the next value is 1.
                if (adShown > 4) {
                    adShown = 1;
                    variables.setAdShown(adShown);
                } else {
                    adShown = adShown + 1;
                    variables.setAdShown(adShown);
                }
                mInterstitialAd.show();
            }else{
                if (!mInterstitialAd.isLoading()) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }
    /**
     * Stored as a float under "pitchFloat"; apply() writes in the background, so the value is read
     * back by loadPitch on the next onCreate.
     */
    private void savePitch(Float value) {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putFloat("pitchFloat", value);
        editor.apply();
    }

    /**
     * Stored as a float under "speedFloat", the key that loadSpeed reads.
     */
    private void saveSpeed(Float value) {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putFloat("speedFloat", value);
        editor.apply();
    }

    /**
     * Falls back to 1 when "speedFloat" has never been written.
     */
    private void loadSpeed() {
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        if (prefs != null) {
            speed = prefs.getFloat("speedFloat", 1);
        }
    }
    /**
     * Falls back to 1 when "pitchFloat" has never been written.
     */
    private void loadPitch() {
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        if (prefs != null) {
            pitch = prefs.getFloat("pitchFloat", 1);
        }
    }

    /**
     * Marks the active section button: selected background and blue text. Each view switch calls
     * this for one button and btnOriginal for the other three.
     */
    private void btnClicked(Button button) {
        button.setBackgroundResource(R.drawable.bth2);
        button.setTextColor(Color.BLUE);
    }

    /**
     * Restores the default background and black text for buttons that are not the active section.
     */
    private void btnOriginal(Button button) {
        button.setBackgroundResource(R.drawable.btn);
        button.setTextColor(Color.BLACK);
    }

    /**
     * Returns to MainActivity and passes the current index back under "Position", plus an "adv"
     * extra. The click is counted before finish(), so an interstitial may be shown as this screen
     * closes, and finish() keeps Detail off the back stack.
     */
    private void buttonBacktoMain(Button buttonBack) {
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Detail.this, MainActivity.class);
                intent.putExtra("Position", selectedValue);
                intent.putExtra("adv", "adv");
                startActivity(intent);
                checkAd(1);
                finish();
            }
        });
    }

    /**
     * Defaults to "zh-TW" when no language is stored; the dialog that writes this key stores only
     * "yue" or "zh-TW".
     */
    private void loadLanguage() {
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        if (prefs != null) {
            languageToLoad = prefs.getString("language", "zh-TW");
        }
    }

    /**
     * Writes the language under "language", the key loadLanguage reads.
     */
    private void saveLanguage(String myLanguage) {
        // Callers set languageToLoad before calling this, so later sound requests use the new
        // language at once; the stored copy is read only on the next onCreate.
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putString("language", myLanguage);
        editor.apply();
    }
    /**
     * Tries the vnd.youtube scheme first so an installed video app opens the clip; if no activity
     * handles it, the catch opens the same id as a web page instead.
     */
    private void watchYoutubeVideo(String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }
    /**
     * Inflates the detail menu, whose item ids are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }
    /**
     * Returns true for every item handled here and passes unknown ids to the superclass. Dialog
     * buttons act later, after this method has already returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                // Simple about box built from two string resources; show() creates and displays
                // the dialog itself.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(getResources().getString(R.string.about));
                builder1.setMessage(getResources().getString(R.string.aboutMsg));
                builder1.create();
                builder1.show();
                return true;
            // Positive chooses "yue" and negative chooses "zh-TW"; each saves the choice and
            // updates languageToLoad, which affects the next sound request in mode "A".
            case R.id.lang:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lang);
                builder.setPositiveButton(R.string.cant, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        languageToLoad="yue";
                        saveLanguage(languageToLoad);
                    }
                });
                builder.setNegativeButton(R.string.pth, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        languageToLoad="zh-TW";
                        saveLanguage(languageToLoad);
                    }
                });
                builder.create().show();
                return true;
            // Offers three actions: open the system TTS data installer, watch a help video whose
            // id is a string resource, or close, which only dismisses the dialog.
            case R.id.langFile:
                AlertDialog.Builder builderlang = new AlertDialog.Builder(this);
                builderlang.setTitle(R.string.langFile);
                builderlang.setMessage(getResources().getString(R.string.langFileMsg));
                builderlang.setPositiveButton(R.string.langFileOpen, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent ttsIntent = new Intent();
                        // This action string asks the installed speech engine to offer its voice
                        // data download.
                        ttsIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                        startActivity(ttsIntent);
                    }
                });
                builderlang.setNegativeButton(R.string.langFileInto, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        watchYoutubeVideo(getString(R.string.youtube_id));
                    }
                });
                builderlang.setNeutralButton(R.string.langFileClose, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builderlang.create().show();
                return true;
            // Opens the store page through the market scheme; nothing here catches the case where
            // no store app can handle it.
            case R.id.rating:
                Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("market://details?id=ihl.sunzi"));
                startActivity(goMarket);
                return true;
            // Shares the app name and a store link as plain text through the system chooser, with
            // the app name also as the subject.
            case R.id.share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                share.putExtra(
                        Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name)
                                + "\n"
                                + "https://play.google.com/store/apps/details?id=ihl.sunzi"
                );
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                return true;
            // Opens the voice settings dialog and wires its buttons after show(), so its views
            // already exist when they are accessed. Current values come from Variables rather than
            // from preferences.
            case R.id.ttxSettingg:
                final MessageSound msgboxVoice = new MessageSound(Detail.this);
                msgboxVoice.setCancelable(true);
                msgboxVoice.show();
                pitch = variables.getMyPitch();
                speed = variables.getMySpeed();
                // "%.1f" uses the default locale, so the decimal separator can be a comma on some
                // devices.
                msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));
                msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));
                msgboxVoice.pitchA.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Raises pitch by 0.1 and caps it at 5; for example 4.95 becomes 5.05 and
                        // is clamped to 5. Repeated float steps can drift slightly, so the value
                        // sent may have extra digits while the dialog rounds to one decimal.
                        if (pitch < 5) {
                            pitch = Math.min(pitch + 0.1f, 5f);
                        } else {
                            pitch = 5f;
                        }
                        variables.setMyPitch(pitch);
                        // Each change is mirrored to Variables, saved to preferences and sent with
                        // an empty word, so the new pitch reaches the service without speaking
                        // anything.
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));
                        myIntent.putExtra("word","");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });
                msgboxVoice.pitchM.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Lowers pitch by 0.1 with a floor of 0.2; for example 0.25 becomes 0.15,
                        // and Math.max then returns 0.2.
                        if (pitch > 0.2f) {
                            pitch = Math.max(pitch - 0.1f, 0.2f);
                        } else {
                            pitch = 0.2f;
                        }
                        variables.setMyPitch(pitch);
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));
                        myIntent.putExtra("word","");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });
                // Same stepping as pitch: plus 0.1 up to 5, then saved, mirrored and sent with an
                // empty word.
                msgboxVoice.speedA.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (speed < 5) {
                            speed = Math.min(speed + 0.1f, 5f);
                        } else {
                            speed = 5f;
                        }
                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));
                        myIntent.putExtra("word","");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });
                // Lowers speed by 0.1 with a floor of 0.2, like the pitch button.
                msgboxVoice.speedM.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (speed > 0.2f) {
                            speed = Math.max(speed - 0.1f, 0.2f);
                        } else {
                            speed = 0.2f;
                        }
                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));
                        myIntent.putExtra("word","");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });
                // Test playback: speaks the entry title rather than the body. In mode "A" it sends
                // textViewName with the saved language, and in mode "B" it sends textViewEng with
                // "EN".
                msgboxVoice.yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        playing = "Y";
                        if(selectedType.equals("A")){
                            // Only "yue" and "zh-TW" have cases, and both build the same request;
                            // any other value matches no case, so no request is sent.
                            switch(languageToLoad){
                                case "yue":
                                    myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                                    myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                                    myIntent.putExtra("langType",languageToLoad);
                                    myIntent.putExtra("word",textViewName.getText().toString());
                                    startService(myIntent);
                                    break;
                                case "zh-TW":
                                    myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                                    myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                                    myIntent.putExtra("langType",languageToLoad);
                                    myIntent.putExtra("word",textViewName.getText().toString());
                                    startService(myIntent);
                                    break;
                            }
                        }else{
                            // Language is forced to "EN" to match the English title that is
                            // spoken.
                            myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                            myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                            myIntent.putExtra("langType","EN");
                            myIntent.putExtra("word",textViewEng.getText().toString());
                            startService(myIntent);
                        }
                    }
                });
                // Only "word" is cleared; speed, pitch and language keep the values from the last
                // request.
                msgboxVoice.no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myIntent.putExtra("word","");
                        startService(myIntent);
                    }
                });
                // Resets both values to 1, then saves, mirrors and displays them, and sends an
                // empty-word request so the service gets the defaults.
                msgboxVoice.original.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pitch = 1f;
                        speed = 1f;
                        variables.setMyPitch(pitch);
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));
                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));
                        myIntent.putExtra("word","");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });
                // The dialog stays open after this returns; its button listeners keep updating
                // pitch, speed and myIntent while it is shown.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
