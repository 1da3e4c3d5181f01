/*
 * Every test builds PlayVideo from one intent carrying the four extras that the main screen sends
 * for Blue Mile. The tests check the labelled texts, the embed URL loaded into the web view, and
 * that links stay in that view. They also check the Done button, back navigation inside the web
 * view before leaving, the landscape change, and the pause and resume of the web view along with
 * the activity.
 */
package com.DradaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest
{
	/**
	 * Only the controller is built here; each test chooses how far to drive the lifecycle.
	 */
	private final ActivityController<PlayVideo> controller = Robolectric.buildActivity(PlayVideo.class,
			new Intent().putExtra("youtubeid", "blueMile22").putExtra("title", "Blue Mile")
					.putExtra("releasedate", "2012-04-13").putExtra("description", "Two runners."));

	@Test
	public void showsTheMovieAndLoadsItsVideoKeepingLinksInTheWebView()
	{
		PlayVideo video = controller.create().get();
		// Each text is its extra behind a label such as "Title : ".
		assertEquals("Title : Blue Mile", video.txtTitle.getText().toString());
		assertEquals("Release Date : 2012-04-13", video.txtReleaseDate.getText().toString());
		assertEquals("Description : Two runners.", video.txtDescription.getText().toString());
		ShadowWebView web = shadowOf(video.engine);
		// The URL is the embed address for the youtubeid extra, with autoplay=1 appended.
		assertEquals("http://www.youtube.com/embed/blueMile22?autoplay=1", web.getLastLoadedUrl());
		// Returning true and then showing the link as the last loaded URL means the client loads
		// the link in the same web view.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(video.engine, "http://example.com/"));
		assertEquals("http://example.com/", web.getLastLoadedUrl());
	}

	@Test
	public void donePausesTheWebViewAndFinishes()
	{
		PlayVideo video = controller.setup().get();
		video.mbtnDone.performClick();
		assertTrue(shadowOf(video.engine).wasOnPauseCalled());
		assertTrue(video.isFinishing());
	}

	@Test
	public void backStepsBackInTheWebViewBeforeLeaving()
	{
		PlayVideo video = controller.setup().get();
		shadowOf(video.engine).setCanGoBack(true);
		// With a page to go back to, back should step the web view back once and keep the activity
		// open.
		pressBack(video);
		assertEquals(1, shadowOf(video.engine).getGoBackInvocations());
		assertFalse(video.isFinishing());
		shadowOf(video.engine).setCanGoBack(false);
		pressBack(video);
		assertTrue(video.isFinishing());
	}

	private static void pressBack(PlayVideo video)
	{
		// A down and then an up event are sent, as a real key press sends them, so the test holds
		// whichever of the two the activity acts on.
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void landscapeIsHandledInPlaceAndSetsTheFarZoom()
	{
		PlayVideo video = controller.setup().get();
		// "+land" switches the orientation only. assertSame then shows the change was handled in
		// the same activity instance, without recreating it.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(video, controller.get());
		assertEquals(WebSettings.ZoomDensity.FAR, video.engine.getSettings().getDefaultZoom());
	}

	@Test
	public void resumeResumesTheWebViewAndStopPausesIt()
	{
		PlayVideo video = controller.setup().get();
		// setup() alone resumes the web view but must not pause it.
		assertTrue(shadowOf(video.engine).wasOnResumeCalled());
		assertFalse(shadowOf(video.engine).wasOnPauseCalled());
		controller.pause().stop();
		assertTrue(shadowOf(video.engine).wasOnPauseCalled());
	}
}
