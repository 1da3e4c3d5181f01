package com.DradaTix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** What the device does for the app under Robolectric: runs the main looper while work is due. */
final class Host
{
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
}
