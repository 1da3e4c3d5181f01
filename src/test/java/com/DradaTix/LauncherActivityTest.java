/*
 * Each test gets a new instance, so the fields build a fresh splash screen per test. The start
 * time is taken before setup, so the elapsed time measured in a test is never shorter than the
 * splash was actually up. The tests cover the delayed launch of the main screen, an early launch
 * on tap with no second launch later, and cancelling the delay when the splash is destroyed.
 */
package com.DradaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
	private final long start = System.currentTimeMillis();
	private final ActivityController<LauncherActivity> controller =
			Robolectric.buildActivity(LauncherActivity.class).setup();
	private final LauncherActivity splash = controller.get();
	private final ShadowActivity shadow = shadowOf(splash);

	@Test
	public void opensMainScreenAfterTheDelayAndFinishes() throws Exception
	{
		Host.idleUntil(() -> shadow.peekNextStartedActivity() != null);
		// splash_screen_time is compared with elapsed milliseconds.
		assertTrue(System.currentTimeMillis() - start
				>= splash.getResources().getInteger(R.integer.splash_screen_time));
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(DradaTixActivity.class.getName(), intent.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tapOpensMainScreenAtOnceAndOnlyOnce() throws Exception
	{
		// The task is held before the tap so its status can still be checked after the activity
		// finishes.
		LauncherActivity.GoHomeAfterDelay delay = splash.mDelayTask;
		splash.findViewById(R.id.splash_image).performClick();
		assertEquals(DradaTixActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// getNextStartedActivity already consumed the tap's intent. A null after the task finishes
		// therefore means the delay launched nothing more.
		Host.idleUntil(() -> delay.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void leavingTheSplashCancelsTheDelay() throws Exception
	{
		LauncherActivity.GoHomeAfterDelay delay = splash.mDelayTask;
		// Destroying the activity is expected to cancel the delay task, so it ends with no intent.
		controller.pause().stop().destroy();
		Host.idleUntil(() -> delay.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(delay.isCancelled());
		assertNull(shadow.getNextStartedActivity());
	}
}
