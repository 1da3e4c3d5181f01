/*
 * Each test starts the feed server at the host and port of R.string.feed_url, with the device's
 * networks marked connected, and stops it afterwards, so every test sees a fresh server. Most
 * tests open the main screen and run the main looper until the grid has cells and no dialog is
 * still showing. They then check the grid, the poster cache in the cache folder and the intent a
 * tap sends to PlayVideo. The remaining tests cover the failure paths: a refused poster fetch, no
 * network, and a feed that is not XML.
 */
package com.DradaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.FeedServer;

/** The main screen as the app joins it, against the stub feed (three movies, 60x90 posters). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp")
public class DradaTixActivityTest
{
	private HttpServer feed;

	/**
	 * The network is set first, so the screen built by the test finds a connected network.
	 */
	@Before
	public void startFeed() throws Exception
	{
		Host.setNetwork(true);
		feed = FeedServer.start(RuntimeEnvironment.getApplication().getString(R.string.feed_url));
	}

	@After
	public void stopFeed()
	{
		feed.stop(0);
	}

	/**
	 * setup() runs create, start, resume and visible, so the grid is laid out before the wait
	 * begins.
	 */
	private static DradaTixActivity openAndLoad() throws Exception
	{
		DradaTixActivity main = Robolectric.buildActivity(DradaTixActivity.class).setup().get();
		Host.idleUntilLoaded(main);
		return main;
	}

	/**
	 * Expects each grid cell to be an ImageView holding a BitmapDrawable.
	 */
	private static Bitmap thumbnail(DradaTixActivity main, int position)
	{
		GridView grid = main.findViewById(R.id.GridView01);
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap();
	}

	@Test
	public void gridHasOneCellPerMovieOfTheFeed() throws Exception
	{
		DradaTixActivity main = openAndLoad();
		GridView grid = main.findViewById(R.id.GridView01);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(3, grid.getChildCount());
		assertEquals("Yellow Field", main.mylist.get(2).get("name"));
	}

	@Test
	public void thumbnailsAreFetchedCachedAndThenReadFromTheCache() throws Exception
	{
		DradaTixActivity main = openAndLoad();
		// Three dialogs, one per movie of the feed, are expected to have been shown during the
		// load.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		String[] posters = { "red.png", "blue.png", "yellow.png" };
		int[] colours = { 0xFFD32F2F, 0xFF1565C0, 0xFFFBC02D };
		for (int i = 0; i < 3; i++)
		{
			assertTrue(new File(main.getCacheDir(), posters[i]).isFile());
			assertEquals(60, thumbnail(main, i).getWidth());
			// (30, 45) is the centre of a 60x90 poster, and each colour is that poster's fill in
			// ARGB.
			assertEquals(colours[i], thumbnail(main, i).getPixel(30, 45));
		}

		// The cached blue.png is overwritten with a 7x7 image. A second screen then reports width
		// 7 for cell 1, not 60, which shows the cached file is read instead of fetching the poster
		// again.
		try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "blue.png")))
		{
			Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		assertEquals(7, thumbnail(openAndLoad(), 1).getWidth());
	}

	@Test
	public void posterThatCannotBeFetchedIsReportedAndNotCached() throws Exception
	{
		// Only create runs before the server stops. So the list is expected to be read during
		// create, and the poster fetches that follow find the connection refused.
		ActivityController<DradaTixActivity> controller =
				Robolectric.buildActivity(DradaTixActivity.class).create();
		feed.stop(0);
		DradaTixActivity main = controller.start().resume().visible().get();
		Host.idleUntilLoaded(main);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertFalse(new File(main.getCacheDir(), "red.png").exists());
	}

	@Test
	public void tapOnACellOpensThatMovie() throws Exception
	{
		DradaTixActivity main = openAndLoad();
		GridView grid = main.findViewById(R.id.GridView01);
		// Position 1, the second cell, is Blue Mile in the feed's order.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), intent.getComponent().getClassName());
		assertEquals("blueMile22", intent.getStringExtra("youtubeid"));
		assertEquals("Blue Mile", intent.getStringExtra("title"));
		assertEquals("2012-04-13", intent.getStringExtra("releasedate"));
		assertEquals("Two runners train for one race.", intent.getStringExtra("description"));
	}

	@Test
	public void noConnectedNetworkShowsAToastAndFinishes()
	{
		// With the network disconnected, create alone is expected to toast and finish.
		Host.setNetwork(false);
		DradaTixActivity main = Robolectric.buildActivity(DradaTixActivity.class).create().get();
		assertEquals("No network connection available please check the network connection first",
				ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedThatIsNoXmlFinishes()
	{
		// The root handler is swapped for one that answers "no xml". A length of 0 makes the
		// server send the body chunked, of any length.
		feed.removeContext("/");
		feed.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("no xml".getBytes());
			exchange.close();
		});
		DradaTixActivity main = Robolectric.buildActivity(DradaTixActivity.class).create().get();
		assertTrue(main.isFinishing());
		assertTrue(main.mylist.isEmpty());
	}
}
