package com.DradaTix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the device does for the app under Robolectric: its network state, and its main looper. */
final class Host
{
	/**
	 * Robolectric's networks carry no type name: names them WIFI and MOBILE, and connects them or
	 * not.
	 */
	static void setNetwork(boolean connected)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
		{
			ReflectionHelpers.setField(ni, "mTypeName",
					ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(ni).setConnectionStatus(
					connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** Runs the main looper until done holds, for 10 s at the most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the main screen's grid is laid out and its thumbnails loaded. */
	static void idleUntilLoaded(Activity main) throws InterruptedException
	{
		GridView grid = main.findViewById(R.id.GridView01);
		idleUntil(() -> grid.getChildCount() > 0
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
