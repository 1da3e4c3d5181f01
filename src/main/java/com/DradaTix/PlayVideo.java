/*
 * Shows the title, release date and description passed in by DradaTixActivity. It plays the
 * YouTube embed for the passed id in a WebView with JavaScript, plugins and DOM storage enabled.
 * Lifecycle and focus callbacks call the WebView's onResume or onPause through reflection and
 * resume or pause its timers, so playback stops when the screen stops. The Done button pauses the
 * view and closes the screen. Links load inside the view, and Back steps through the view's
 * history before leaving.
 */
package com.DradaTix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;

public class PlayVideo extends Activity 
{	
	
    private static final String TAG = "hello web view 2";
	public WebView engine;
	public Button mbtnDone;
	/**
	 * Placeholder value; onCreate replaces it with the id from the intent.
	 */
	public String youtubeid="12";	
	 TextView txtTitle;
	 TextView txtReleaseDate;
	 TextView txtDescription;
	    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.webview);        
        
        mbtnDone = (Button) findViewById(R.id.btnDone);
        txtTitle =(TextView) findViewById(R.id.Title);
        txtReleaseDate  =(TextView) findViewById(R.id.ReleaseDate);
        txtDescription=(TextView) findViewById(R.id.Description);
        
        
        
        mbtnDone .setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v)
			{
				onDoneButtonClicked();
			}
		});
		
		 // Reads the extras DradaTixActivity puts; a missing key gives null, which the labels
		 // below show as "null".
		 youtubeid=getIntent().getExtras().getString("youtubeid");
		 
		 txtTitle.setText("Title : "+getIntent().getExtras().getString("title"));
		 txtReleaseDate.setText("Release Date : "+getIntent().getExtras().getString("releasedate"));
		 txtDescription.setText("Description : "+getIntent().getExtras().getString("description"));

        engine = (WebView) findViewById(R.id.webview);        
        
        engine.getSettings().setJavaScriptEnabled(true);
        engine.getSettings().setSupportZoom(true);
        engine.getSettings().setBuiltInZoomControls(true);
        engine.getSettings().setPluginsEnabled(true);
        engine.getSettings().setLoadWithOverviewMode(true);
        engine.getSettings().setUseWideViewPort(true);
        engine.getSettings().setPluginState(WebSettings.PluginState.ON);

        engine.getSettings().setDomStorageEnabled(true);

        engine.getSettings().setUseWideViewPort(true);
        // A scale of 1 together with the wide viewport and overview mode makes the page open
        // zoomed out to fit the width.
        engine.setInitialScale(1);

        // autoplay=1 asks the embed page to start playing as soon as it loads.
        engine.loadUrl("http://www.youtube.com/embed/"+youtubeid+"?autoplay=1");
        
        engine.setWebViewClient( new playVideoWVClient() );

    }
    
    
	private class playVideoWVClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the URL here and returning true keeps every link inside this view instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	

	private void onDoneButtonClicked() 
	{
		// Pauses the web view so playback stops before the activity finishes.
		super.onPause();
		callHiddenWebViewMethod("onPause");
		finish();
	}  	
	
	 
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);

	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		     Display display = getWindowManager().getDefaultDisplay(); 
		     // The scale is a percentage; e.g. an 800-pixel-wide display gives 800 / 9.7 = 82.47,
		     // which is cast to 82.
		     final double scale = display.getWidth() / 9.7; 
		     engine.setInitialScale((int) scale);
		     engine.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    } 
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	        engine.setInitialScale(1);
	    }
	}
	 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back moves through the web view's history first; only at its start does the default Back
        // action close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && engine.canGoBack()) 
        {
        	engine.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() 
    {
	  super.onResume();  
	  WebView webView = (WebView)findViewById(R.id.webview);
	    try {
	      // WebView.onResume is looked up by name at runtime; any failure is ignored, and the
	      // timers still resume below.
	      Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
	    }
	    catch(Exception ignored) {
	    }
	    webView.resumeTimers();
	    // Runs a JavaScript function named setflashfocus in the loaded page, if the page defines
	    // one.
	    webView.loadUrl("javascript:setflashfocus()");
	  
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();

	  }

	  @Override
	  protected void onStart() {
	    super.onStart();
	    
	  }

	  @Override
	  protected void onRestart() {
	    super.onRestart();
	  }

	  @Override
	  protected void onDestroy() 
	  {
		  super.onDestroy();
	  }
	  @Override
	  protected void onStop() 
	  {
	    super.onStop();
	    try 
	    {
	      // Pauses the view's content through reflection, with errors ignored.
	      Class.forName("android.webkit.WebView").getMethod("onPause").invoke(engine);
	    }
	    catch(Exception e)
	    {
	    	
	    }
	    // pauseTimers stops JavaScript timers, layout and parsing for every WebView in the
	    // process; onResume and onWindowFocusChanged turn them back on.
	    engine.pauseTimers();
	  }
	     

	  public void onWindowFocusChanged(boolean hasFocus) {

	  WebView webView = (WebView)findViewById(R.id.webview);
	  // Whether focus is gained or lost, both branches resume the view and its timers and call
	  // setflashfocus again.
	  if (hasFocus){
	    try {
	      Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
	    }
	    catch(Exception ignored) {

	    }
	    webView.resumeTimers();
	    webView.loadUrl("javascript:setflashfocus()");
	  }else{
	    try {
	      Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
	    }
	    catch(Exception ignored) {

	    }
	    webView.resumeTimers();
	    webView.loadUrl("javascript:setflashfocus()");
	  }
	  super.onWindowFocusChanged(hasFocus);
	}
	  
	 
		
		/**
		 * Calls WebView.onPause through reflection; a missing class is ignored silently, and other
		 * reflection errors are printed.
		 */
		private void callHiddenWebViewMethod(String name) {
		    if (engine != null) {
		        try {
		            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(engine);
		        } 
		        catch (ClassNotFoundException e) {

		        } catch (NoSuchMethodException e) {

		            e.printStackTrace();
		        } catch (IllegalAccessException e) {

		            e.printStackTrace();
		        } catch (InvocationTargetException e) {

		            e.printStackTrace();
		        }
		    }
		}


}
