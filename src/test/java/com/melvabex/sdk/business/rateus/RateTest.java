/*
 * Checks the rate-us entry points: showDirectRate opens the store details page for the app, and
 * RateUsTriggerManager records whether the guide was chosen and when it was last shown. The time
 * rule is tested by setting the static day interval to zero and restoring it afterwards.
 */
package com.melvabex.sdk.business.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.app;
import static testsupport.Host.nextActivity;

import android.content.Context;
import android.content.Intent;

import com.melvabex.sdk.business.rateus.domestic.RateUsTriggerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private final Context context = app();

    @Test
    public void directRateOpensTheStorePage() {
        RateUsAPI.showDirectRate(context);
        Intent intent = nextActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=yyhd.com.iplayalipay", intent.getData().toString());

        // no store app on the device
        shadowOf(app()).checkActivities(true);
        RateUsAPI.showDirectRate(context);
        assertNull(nextActivity());
    }

    @Test
    public void guideRules() {
        assertFalse(RateUsTriggerManager.isSelectedRateGuide(context));
        RateUsTriggerManager.selectedShowRateGuide(context);
        assertTrue(RateUsTriggerManager.isSelectedRateGuide(context));

        assertTrue(RateUsTriggerManager.isShowRateGuideForTime(context));
        // Once a show has been recorded, the guide is not due again until day has passed.
        RateUsTriggerManager.showRateGuideTime(context);
        assertFalse(RateUsTriggerManager.isShowRateGuideForTime(context));
        long day = RateUsTriggerManager.day;
        // With day at 0, the show just recorded already counts as old enough. day is static, so it
        // is restored in finally even if the assertion fails.
        RateUsTriggerManager.day = 0;
        try {
            assertTrue(RateUsTriggerManager.isShowRateGuideForTime(context));
        } finally {
            RateUsTriggerManager.day = day;
        }
    }
}
