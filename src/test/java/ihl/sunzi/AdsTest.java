/*
 * Checks the ad counters that Detail keeps in the Variables application. The first assertion
 * expects opening Detail to bump globalVarValue to 1, and the tests expect each Origin press to
 * bump it by one more. Once the count reaches a threshold, it resets to 0, adShown grows, and a
 * fresh interstitial is loaded. The asserted numbers fit a threshold of 4 plus twice adShown: 4 at
 * adShown 0, 12 at 4, 14 at 5.
 */
package ihl.sunzi;

import static ihl.sunzi.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Robolectric's application object is the app's Variables, so these counters are the ones
     * Detail updates.
     */
    private final Variables variables = (Variables) RuntimeEnvironment.getApplication();

    /**
     * Presses the Origin view button the given number of times; in these tests each press is one
     * counter step.
     */
    private static void clickOrigin(Detail detail, int times) {
        for (int i = 0; i < times; i++) {
            detail.findViewById(R.id.buttonOrigin).performClick();
        }
    }

    @Test
    public void bannerLoadsAndInterstitialShowsPastTheThreshold() {
        // Opening counts once, and the banner logs one line under "AdView" when it loads.
        Detail detail = open("0");
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertEquals(1, (int) variables.getGlobalVarValue());

        // The counter goes 1, 2, 3; the next press reaches 4, the threshold when adShown is 0.
        clickOrigin(detail, 2);
        assertEquals(3, (int) variables.getGlobalVarValue());
        // Reaching the threshold resets the counter, raises adShown to 1 and leaves a newly loaded
        // interstitial.
        clickOrigin(detail, 1);
        assertEquals(0, (int) variables.getGlobalVarValue());
        assertEquals(1, (int) variables.getAdShown());
        assertTrue(detail.mInterstitialAd.isLoaded());
    }

    /**
     * Starts from counter 0 with adShown 4, so the threshold is 12: eleven presses only count, and
     * the twelfth shows the ad.
     */
    @Test
    public void thresholdGrowsWithAdShownAndWrapsAfterFive() {
        Detail detail = open("0");
        // Overwrites what open() just counted, so the press counts below start from zero.
        variables.setGlobalVarValue(0);
        variables.setAdShown(4);
        clickOrigin(detail, 11);
        assertEquals(11, (int) variables.getGlobalVarValue());
        clickOrigin(detail, 1);
        assertEquals(0, (int) variables.getGlobalVarValue());
        assertEquals(5, (int) variables.getAdShown());

        // At adShown 5 the threshold is 14; the ad shown there wraps adShown back to 1 instead of
        // 6.
        clickOrigin(detail, 14);
        assertEquals(1, (int) variables.getAdShown());
    }

    /**
     * If the threshold is reached while no ad is loaded, the test expects a load request, no reset
     * and no adShown change.
     */
    @Test
    public void notLoadedAdIsRequestedAndCounterKeepsClimbing() {
        Detail detail = open("0");
        // An empty listener is set first, so the show() below opens and closes the ad without
        // Detail's own listener hearing of it; the ad is then left not loaded.
        detail.mInterstitialAd.setAdListener(new AdListener() {
        });
        detail.mInterstitialAd.show();
        assertFalse(detail.mInterstitialAd.isLoaded());

        // Open counted 1, so three presses reach 4, the threshold, yet the counter stays at 4
        // because nothing could be shown.
        clickOrigin(detail, 3);
        assertEquals(4, (int) variables.getGlobalVarValue());
        assertEquals(0, (int) variables.getAdShown());
        assertTrue(detail.mInterstitialAd.isLoaded());
    }

    /**
     * setInterstitial ignores the ad it is given and stores a new, already loaded one with the
     * app's ad unit id.
     */
    @Test
    public void setInterstitialLeavesFreshLoadedAd() {
        // Even null is accepted.
        variables.setInterstitial(null);
        InterstitialAd ad = variables.getInterstitial();
        assertTrue(ad.isLoaded());
        assertEquals(variables.getString(R.string.admob_interstitial_id), ad.getAdUnitId());
        // Passing the current ad back in still replaces it with a different object.
        variables.setInterstitial(ad);
        assertTrue(variables.getInterstitial() != ad);
    }
}
