/*
 * Splash screen shown at launch. After splash_screen_time milliseconds a background task opens
 * DradaTixActivity and closes the splash. Tapping the splash image does the same at once and
 * cancels the timer. onDestroy cancels the task and clears its activity reference, so a late
 * result does not open the grid.
 */
package com.DradaTix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class LauncherActivity extends Activity implements View.OnClickListener
{
  protected GoHomeAfterDelay mDelayTask = null;

  public void goHome(boolean doFinish)
  {
    Intent intent = new Intent(this, DradaTixActivity.class);
    // CLEAR_TOP reuses an existing DradaTixActivity in the task and closes any activities above
    // it.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    if (doFinish)
    {
      finish();
    }
  }

  public void onClick(View v)
  {
    if (mDelayTask != null)
    {
      // A cancelled task gets onCancelled instead of onPostExecute, so the grid is not opened a
      // second time.
      mDelayTask.cancel(true);
    }
    goHome(true);
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.launcher);

    ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
    if (splashImage != null)
    {
      splashImage.setOnClickListener(this);
    }

    int delay = getResources().getInteger(R.integer.splash_screen_time);
    mDelayTask = new GoHomeAfterDelay(this);
    mDelayTask.execute(delay);
  }

  @Override
  protected void onDestroy()
  {
    if (mDelayTask != null)
    {
      mDelayTask.cancel(true);
      mDelayTask.disconnect();
    }
    mDelayTask = null;
    super.onDestroy();
  }

  public class GoHomeAfterDelay extends AsyncTask<Integer, Integer, Integer>
  {
    private boolean mCancelled = false;
    private LauncherActivity mActivity = null;

    public GoHomeAfterDelay(LauncherActivity context)
    {
      mActivity = context;
    }

    public void disconnect()
    {
      mActivity = null;
    }

    @Override
    protected Integer doInBackground(Integer... delayValues)
    {
      int delay = delayValues[0];
      try
      {
        // The delay is in milliseconds; cancel(true) interrupts the sleep, and the caught
        // exception ends it early.
        Thread.sleep(delay);
      }
      catch (InterruptedException e)
      {
      }
      return (isCancelled() ? 0 : 1);
    }

    @Override
    protected void onCancelled()
    {
      mCancelled = true;
    }

    @Override
    protected void onPostExecute(Integer moveCount)
    {
      // mCancelled is set by onCancelled, so a cancelled task never navigates.
      if (!mCancelled)
      {
        if (mActivity != null)
        {
          mActivity.goHome(true);
        }
      }
      mActivity.mDelayTask = null;
    }
  }
}
