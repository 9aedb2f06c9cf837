/*
 * Looks up artist artwork for the radio stream and holds the small shared state the screens read.
 * A new "StreamTitle" reaches OnMetaDataChange, and getinfo splits it into artist and song and
 * saves both to the "MyPref" preferences. getartistinfo then queries Last.fm's artist.getinfo. The
 * returned image URL is saved to preferences, and ArtworkTask loads it with Glide off the main
 * thread, then passes the bitmap to RadioPlayerService to rebuild its notification. Preferences
 * carry the values between these steps, so each write must be committed before the next step reads
 * it. Snackbar messages cast the passed Context to Activity, so callers must pass an Activity.
 */
package com.zenrevio.hitmusicnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import co.mobiwise.library.radio.RadioPlayerService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.bumptech.glide.Glide;
import com.talravan.snackbar.SnackBarItem;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webservice {


    /**
     * Created lazily by getInstance. Every caller shares it, along with the static fields below.
     */
    private static Webservice apiRequests=null;
    /**
     * Fragments write a screen name here in onPause.
     */
    public static String activity="";
    public static String Activity="home";
    /**
     * Set by ArtworkTask.onPostExecute and read through GetArtistImage; null until a lookup
     * succeeds or when Glide fails.
     */
    public static Bitmap ArtistImage;
    /**
     * Reassigned on each request to the queue RequestManager returns for the given context.
     */
    public static RequestQueue mRequestQueue;
    public static String artistname="";


    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static Webservice getInstance() {

        if (apiRequests == null) {
            apiRequests = new Webservice();
        }
        return apiRequests;
    }


    public void GET_ARTISTINFO(Context mContext, String artistname, Response.Listener<String> Listener, Response.ErrorListener error_liston) {

       // Quotes are stripped and a bare "Unknown" becomes "Unknown Artist" before the name is
       // percent-encoded into the query.
       artistname=artistname.replace("\"","");
         if(artistname.trim().equals("Unknown"))
             artistname="Unknown Artist";

        // The name is URL-encoded so spaces, ampersands and other reserved characters stay inside
        // the artist parameter. The listener receives the raw JSON string.
        SimpleMultiPartRequest strReq = new SimpleMultiPartRequest(Request.Method.GET,"http://ws.audioscrobbler.com/2.0/?method=artist.getinfo&api_key=YOUR_LASTFM_API_KEY&format=json&artist=" + Uri.encode(artistname), Listener, error_liston);

        mRequestQueue = RequestManager.getInstance(mContext);
        strReq.setFixedStreamingMode(true);
        int socketTimeout = 5000;//5 seconds
        // A 5-second timeout with zero retries, so the backoff multiplier of 1.0 never applies.
        // One slow or failed attempt goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);

    }


    public void SEND_MAIL(Context
                                  mContext, String
                                  strname, String strmessage,
                          Response.Listener<String> Listener, Response.ErrorListener error_liston) {

        // Sends the name and message as two text parts named "name" and "body". Parsing the reply
        // is left to the caller's listener.
        SimpleMultiPartRequest strReq = new SimpleMultiPartRequest(Request.Method.POST, "http://mail.example/email.php", Listener, error_liston);

        mRequestQueue = RequestManager.getInstance(mContext);
        strReq.addMultipartParam("name", "text", strname);
        strReq.addMultipartParam("body", "text", strmessage);
        strReq.setFixedStreamingMode(true);
        int socketTimeout = 5000;//5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);

    }

    public void GetDATFile(Context
                                   mContext, String
                                   url,
                           Response.Listener<String> Listener, Response.ErrorListener error_liston) {
        // Posts no parameters to the given URL with the same 5-second, no-retry policy, and hands
        // the response body to the caller unparsed.
        SimpleMultiPartRequest strReq = new SimpleMultiPartRequest(Request.Method.POST, url,
                Listener, error_liston);
        mRequestQueue = RequestManager.getInstance(mContext);
        strReq.setFixedStreamingMode(true);
        int socketTimeout = 5000;//5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }
    /**
     * Shows a string resource as a 3-second snackbar on the given activity.
     */
    public  void showmessage(Activity context, int message)
    {
        new SnackBarItem.Builder(context)

                .setMessageResource(message)
                .setSnackBarMessageColorResource(R.color.colorTextPrimary)
                .setSnackBarBackgroundColorResource(R.color.colorgray)
                .setDuration(3000)
                .show();



    }
    /**
     * The image URL from the most recent successful Last.fm lookup.
     */
    public static String pic="";


    /**
     * Only the "StreamTitle" key starts a lookup. A null key or any other key is ignored.
     */
    public void OnMetaDataChange(String key, String strartistname,Context mContext) {

        if (key != null && key.equals("StreamTitle")) {

            getinfo(strartistname,mContext);
        }

    }
    public static String
            check_status="0";

    public Bitmap GetArtistImage()
    {
        return ArtistImage;
    }

    public static String SwitchFragmentName="home";


    private void getinfo(String strartistname, Context mContext) {



        // Offline, nothing is saved and no request is made, so the previous artwork and
        // notification stay in place.
        if (!InternetConnection.checkConnection(mContext)) {

            Webservice.getInstance().showmessage((Activity) mContext, R.string.internet_connection);

        } else {

            // Stream titles come as "artist-song"
            String[] separated = strartistname.split("-");
            // For example, "Artist-Song" gives "Artist" and "Song", and a title with no hyphen
            // gives the whole title and an empty song. In "A-B-C" everything after the second
            // hyphen is dropped. Spaces around the hyphen are kept.
            String artistname = separated[0];
            String song = separated.length > 1 ? separated[1] : "";



            SharedPreferences preferences = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // The full stream title, not the split artist part, is stored as "artistname" and
            // later shown in the notification.
            editor.putString("artistname", strartistname);
            editor.putString("songname", song);

            // commit writes synchronously, so ArtworkTask sees these values when it later reads
            // them.
            editor.commit();

            Webservice.getInstance().artistname=strartistname;

            getartistinfo(artistname,song,mContext);
        }
    }

    private void getartistinfo(String artistname, String song,final Context mContext) {


        Webservice.getInstance().GET_ARTISTINFO(mContext, artistname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jobject = new JSONObject(response);

                    for (int i = 0; i < jobject.length(); i++) {

                        // The image URL is taken from entry 2 of artist.image. A missing "artist"
                        // object or fewer than three images throws JSONException, which is caught
                        // below, so the artwork is not updated.
                        JSONObject artist = jobject.getJSONObject("artist");
                        JSONArray array = artist.getJSONArray("image");

                        JSONObject jimage = array.getJSONObject(2);

                        String image = jimage.getString("#text");
                        Log.d("image", image);
                        Webservice.getInstance().pic = image;

                        SharedPreferences preferences = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // ArtworkTask reads the URL back from preferences instead of receiving it
                        // as an argument.
                        editor.putString("image_url", image);
                        editor.commit();

                        new ArtworkTask(mContext).execute();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or HTTP failure shows a retry message and leaves the saved URL as it
                // was.
                Webservice.getInstance().showmessage((Activity) mContext, R.string.please_try_again);
            }
        });

    }


    class ArtworkTask extends AsyncTask<Void, Void, Bitmap> {
        Context context;

        public ArtworkTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            com.bumptech.glide.request.FutureTarget<Bitmap> futureTarget;
            Bitmap bitmap = null;

            SharedPreferences preferences=context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String image_url=preferences.getString("image_url","");


            try {
                // A FutureTarget sized 300×300 is used, and get() blocks until the bitmap is
                // decoded, which is allowed because doInBackground runs off the main thread.
                futureTarget =    Glide.with(context)
                        .load(image_url).asBitmap()
                        .into(300,300);


                bitmap = futureTarget.get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // onPostExecute runs on the main thread, so GetArtistImage callers see the new bitmap
            // only after this point.
            ArtistImage = bitmap;


            SharedPreferences preferences=context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String artistname=preferences.getString("artistname","");
            String songname=preferences.getString("songname","");
            String image_url=preferences.getString("image_url","");

            if (bitmap != null) {
                // RadioPlayerService.radioPlayerService must already be set when the task
                // finishes. The notification receives song, full title, bitmap (possibly null) and
                // URL.
                RadioPlayerService.radioPlayerService.buildNotification(songname, artistname, bitmap,image_url);
            } else {
                RadioPlayerService.radioPlayerService.buildNotification(songname,artistname,bitmap,image_url);
            }


            }


    }

}
