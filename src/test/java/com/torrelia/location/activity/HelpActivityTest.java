/*
 * Starts the help screen alone, without sign-in, clicks its call button and checks that the next
 * started activity is a dial intent carrying the fixed support number.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrelia.locaenterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the help screen's button opens the dialer with the support number. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void buttonDialsSupportNumber() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.id_help_location_tel_btn).performClick();
		// The shadow only records the dial intent; no dialer is launched.
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
