/*
 * Shows a grid of movie posters read from an XML feed and opens a player screen for the tapped
 * movie. When no Wi-Fi or mobile network is connected it shows a toast and closes. Otherwise,
 * creating the adapter downloads and parses the feed into mylist, one map per movie. For each grid
 * position, getView creates one ImageView, stores it in views and starts a LoadImage task; the
 * task reads the poster from the cache directory or downloads and caches it, then sets it on that
 * view. Grid position is the index into both mylist and views, so the two must stay aligned.
 */
package com.DradaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DradaTixActivity extends Activity  
	{
	GridView grid_main;
	ArrayList<String> arl=new ArrayList<String>();	
	/**
	 * One map per "movie" element, in feed order, with keys movieid, name, imageUrl, youtubeid,
	 * releasedate and description; the index is the grid position.
	 */
	ArrayList<HashMap<String,String>> mylist=new ArrayList<HashMap<String,String>>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);

	    // The check comes before the adapter is built, because building the adapter fetches the
	    // feed.
	    if(haveNetworkConnection() == false)
        {
        	Toast.makeText(this,"No network connection available please check the network connection first",Toast.LENGTH_LONG).show();
        	finish();
        	// finish() does not end onCreate, so the return stops the grid setup from running on a
        	// closing activity.
        	return;
        }

	    grid_main=(GridView) findViewById(R.id.GridView01);
	    grid_main.setBackgroundColor(Color.MAGENTA);	    
	    // The constructor fetches and parses the feed before returning, so mylist is full before
	    // the grid first asks for its count.
	    grid_main.setAdapter(new ImageAdapterAsync(this, "folder"));
	    grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	                {

	        	// getCount returns mylist.size() and getView indexes mylist by position, so the
	        	// tapped position always names an existing entry.
	        	HashMap<String,String> o =mylist.get(position);

	        	Intent i=new Intent(DradaTixActivity.this,PlayVideo.class);

	        	// These keys must match what PlayVideo reads; the movie's "name" is sent as
	        	// "title".
	        	i.putExtra("youtubeid",o.get("youtubeid"));
	        	i.putExtra("title",o.get("name"));
	        	i.putExtra("releasedate",o.get("releasedate"));
	        	i.putExtra("description",o.get("description"));
	        	
	               startActivity(i);
	            }          
	        } );      
	
	}
	
	//This Method Checks to see if there is an active network connection.
	private boolean haveNetworkConnection() 
	{
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Only networks named WIFI or MOBILE count, so a device connected only through another
	    // network type gets false.
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo)
	    {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    
	    
	    
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
	
	
/**
 * Non-static inner class, so it uses the activity's mylist and finish() directly.
 */
public class ImageAdapterAsync extends BaseAdapter 
{
	/**
	 * One task per grid cell: the input Bundle carries "file" (the image URL) and "pos"; the
	 * result carries the decoded bitmap "bm", the same "pos" and "file".
	 */
	private class LoadImage extends AsyncTask<Bundle, Void, Bundle>
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute()
		{
			// Each task opens its own dialog and closes it in onPostExecute, so one appears for
			// every image being loaded.
			progress = ProgressDialog.show(DradaTixActivity.this, "","Please wait while loading...");            
		}

		@Override
		protected Bundle doInBackground(Bundle... b)
		{
			String file=b[0].getString("file");
			Bitmap bm = null;
			// The cache name is the last path segment, e.g. ".../posters/x.jpg" gives "x.jpg";
			// URLs that end in the same name share one cache file.
			String fileName = file.substring(file.lastIndexOf('/') + 1, file.length());	

			if (new File(mContext.getCacheDir(), fileName).exists())
			{
				bm = BitmapFactory.decodeFile(new File(mContext.getCacheDir(), fileName).getPath());	
			}
			else 
			{
				bm = fetchPhoto(file);
				// A failed download leaves bm null, and then nothing is cached.
				if (bm != null)
				{
					FileOutputStream fos = null;
					try 
					{
						fos = new FileOutputStream (new File(mContext.getCacheDir(), fileName));
					} catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}

					// The bitmap is re-encoded as JPEG at full quality, whatever format it was
					// downloaded in.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					try 
					{
						fos.flush();
					} catch (IOException e1)
					{
						e1.printStackTrace();
					}
					try 
					{
						fos.close();
					} catch (IOException e) 
					{                         
						e.printStackTrace();
					}	
				}
			}	
		
			 Bundle bundle = new Bundle();
			 bundle.putParcelable("bm", bm);
			 bundle.putInt("pos", b[0].getInt("pos"));
			 bundle.putString("file",file);
			
			return bundle;
		}

		protected void onPostExecute(Bundle result)
		{
			super.onPostExecute(result);

			// getView starts the task before putting the view into views, but this method runs
			// later on the UI thread, after getView has returned, so the entry is present.
			ImageView view = views.get(result.getInt("pos"));
			view.setImageBitmap((Bitmap) result.getParcelable("bm"));
			progress.dismiss();        
		}

		private Bitmap fetchPhoto(String file)
		{
			HttpEntity entity;
			Bitmap bm = null;
			try 
			{
				HttpParams httpParameters = new BasicHttpParams();
		    	// Gives up after 7 s when connecting and after 10 s with no data while reading.
		    	HttpConnectionParams.setConnectionTimeout(httpParameters, 7000);
		    	HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		    	// A new client is created and shut down for every image.
		    	HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response = client.execute(new HttpGet(file));
				entity = response.getEntity();
				InputStream imageContentInputStream = entity.getContent();
				bm = BitmapFactory.decodeStream(new  FlushedInputStream(imageContentInputStream));
				imageContentInputStream.close();
				client.getConnectionManager().shutdown();
			}
			catch (final Exception e) 
			{
				// Toasts only from the UI thread: this runs on the task's worker thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(DradaTixActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}	

			// Null after any exception, which leaves the cell on its placeholder and writes
			// nothing to the cache.
			return bm;
		}
	}
	
    public static final int ACTIVITY_CREATE = 10;
    Context mContext;
    private String folder;    
    /**
     * One ImageView per position, created once and then reused; convertView is ignored, so each
     * poster is requested once for the life of the adapter.
     */
    private HashMap <Integer,ImageView> views ;

public ImageAdapterAsync(Context c,String f) 
    {
    	mContext = c;
		 folder=f;  
		 views = new HashMap <Integer,ImageView> ();          
		 getXML(); 
    }
   
    public void getXML()
	{
    	// The feed address comes from the feed_url string resource.
    	String xml=XMLFunction.getXML(mContext.getString(R.string.feed_url));
    	
		Document doc = XMLFunction.XMLfromString(xml);
		// With no document the activity closes and mylist stays empty, so the grid shows no cells.
		if(doc==null)
		{
			finish();
			return;
		}
		NodeList nodes = doc.getElementsByTagName("movie");
		for (int i = 0; i < nodes.getLength(); i++) 
		{
			HashMap<String,String> map=new HashMap<String,String>();
			Element e=(Element)nodes.item(i);
			map.put("movieid",XMLFunction.getValue(e,"movieid"));
			map.put("name",XMLFunction.getValue(e,"name"));
			// String concatenation turns a null value into the text "null" instead of storing
			// null.
			map.put("imageUrl",""+XMLFunction.getValue(e,"imageUrl"));
			// Feed tags youTubeId and releaseDate are stored under lowercase keys, which the click
			// handler reads.
			map.put("youtubeid",XMLFunction.getValue(e,"youTubeId"));
			map.put("releasedate",XMLFunction.getValue(e,"releaseDate"));
			map.put("description",XMLFunction.getValue(e,"description"));
			mylist.add(map);
			 
		}	      
		
	}    
    
    public int getCount() 
    {
		return mylist.size();
    }        
    
    
    /**
     * Returns the position itself, not the movie map; callers use mylist for the data.
     */
    public Object getItem(int position) 
    {
        return position;
    }
    
    public long getItemId(int position) 
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
    
    	ImageView v=views.get(position);
    	if(v == null)
    	{
    		v = new ImageView(mContext);
			// Each cell is a fixed 210 by 210 pixels.
			v.setLayoutParams(new GridView.LayoutParams(210, 210));
			v.setPadding(3, 3, 3, 3); 
			
			//might need this when file is corrupt or there is no file
			v.setImageResource(android.R.drawable.ic_menu_gallery);
			
			String file =mylist.get(position).get("imageUrl");			

			Bundle b= new Bundle();
			b.putString("file", file);
			b.putInt("pos", position);
			// The task replaces the placeholder once it finishes.
			new LoadImage().execute(b);
			views.put(position, v);
		}
			return v;	
    }
    
}

}
