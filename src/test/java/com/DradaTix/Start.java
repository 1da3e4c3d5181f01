/*
 * The run walks the app's three screens in order: splash, movie grid, and video. Each next screen
 * is built from the intent the previous one started, so the extras flow through as on a device.
 * The elapsed time printed for the grid counts from just before the splash was set up, so it
 * includes the splash delay and the feed load. The first movie's cell is tapped, and the video
 * screen's texts and web view URL are printed after create, before the rest of its lifecycle runs.
 */
package com.DradaTix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import com.sun.net.httpserver.HttpServer;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stubs.FeedServer;

/**
 * The start (mvn -q test -Dtest=Start): runs the app in Robolectric as a device would, from the
 * splash screen on, against the stub feed, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp")
public class Start
{
	@Test
	public void start() throws Exception
	{
		// Server and network are both ready before the splash starts, since the main screen reads
		// the feed as it is created.
		HttpServer feed = FeedServer.start(RuntimeEnvironment.getApplication().getString(R.string.feed_url));
		Host.setNetwork(true);
		long shown = System.currentTimeMillis();
		ActivityController<?> screen = Robolectric.buildActivity(LauncherActivity.class).setup();
		System.out.println("Splash screen: the splash image");

		// Waits for the splash's own intent, after its delay, rather than starting the main screen
		// directly.
		screen = next(screen.get()).setup();
		DradaTixActivity main = (DradaTixActivity) screen.get();
		Host.idleUntilLoaded(main);
		GridView grid = main.findViewById(R.id.GridView01);
		System.out.println("Movie grid, after " + (System.currentTimeMillis() - shown) + " ms: "
				+ grid.getAdapter().getCount() + " cells");
		for (HashMap<String, String> movie : main.mylist)
		{
			System.out.println("  " + movie.get("name"));
		}

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Only create runs here, so the texts and URL are read before start and resume.
		screen = next(main).create();
		PlayVideo video = (PlayVideo) screen.get();
		System.out.println("Video screen:\n  " + video.txtTitle.getText() + "\n  "
				+ video.txtReleaseDate.getText() + "\n  " + video.txtDescription.getText()
				+ "\n  WebView: " + shadowOf(video.engine).getLastLoadedUrl());
		screen.start().resume().visible();
		// The server is stopped last, after the video screen has reached visible.
		feed.stop(0);
	}

	/** Runs the main looper until the screen starts an intent, then builds the activity it names. */
	private static ActivityController<? extends Activity> next(Activity from) throws Exception
	{
		ShadowActivity shadow = shadowOf(from);
		// Host.idleUntil gives up after 10 s. If no intent came by then, getNextStartedActivity
		// returns null and the next line fails.
		Host.idleUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		// The class comes from the intent's component name, and the intent is passed on so the new
		// activity receives its extras.
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}
}
