/*
 * Holds process-wide values in memory: a counter, a list position, ad display counts and interval,
 * the interstitial ad, and speech speed and pitch. onCreate fills in the defaults before any
 * activity runs, and other components read and change them through the accessors. Nothing is
 * saved, so a new process starts again from the defaults.
 */
package ihl.sunzi;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Variables extends Application {

    /**
     * Boxed Integer and Float, so the setters accept null and the getters can then return it.
     */
    private Integer mGlobalVarValue;
    private Integer listPosition;
    private InterstitialAd interstitial;
    private Integer adShown;
    private Integer adInterval;
    private Float mySpeed;
    private Float myPitch;

    @Override
    public void onCreate() {
        super.onCreate();
        mGlobalVarValue = 0;
        listPosition = 0;
        adShown = 0;
        // Defaults: speed and pitch of 1, an ad interval of 2, and all other counters at 0.
        adInterval = 2;
        mySpeed = 1f;
        myPitch = 1f;
    }

    public void setMySpeed(Float s) {
        mySpeed = s;
    }

    public Float getMySpeed() {
        return mySpeed;
    }

    public void setMyPitch(Float p) {
        myPitch = p;
    }

    public Float getMyPitch() {
        return myPitch;
    }

    // The passed ad is ignored; a fresh interstitial is loaded instead
    public void setInterstitial(InterstitialAd interstitial) {

        loadInterstitial();
    }

    /**
     * Returns null until setInterstitial has been called at least once.
     */
    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    /**
     * Each call builds a new ad that replaces the previous one. loadAd runs asynchronously, so the
     * ad may not be ready when this returns.
     */
    private void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial = new InterstitialAd(this);
        // The ad unit id is read from a string resource.
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
    }

    public Integer getGlobalVarValue() {
        return mGlobalVarValue;
    }

    public void setGlobalVarValue(Integer mGlobalVarValue) {
        this.mGlobalVarValue = mGlobalVarValue;
    }

    public Integer getListPosition() {
        return listPosition;
    }

    public void setListPosition(Integer listPosition) {
        this.listPosition = listPosition;
    }

    public Integer getAdShown() {
        return adShown;
    }

    public void setAdShown(Integer adShown) {
        this.adShown = adShown;
    }

    public Integer getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(Integer adInterval) {
        this.adInterval = adInterval;
    }
}
