/*
 * Hosts the radio app's main screen: it swaps fragments into one container, listens to a shared
 * RadioManager and turns its state callbacks into "Update" broadcasts. When stream metadata
 * arrives, the title is split into artist and song, saved to the "MyPref" preferences and used to
 * ask Webservice for artist info. The returned image URL is saved too, then an AsyncTask loads
 * that image and rebuilds the player notification. At start-up it also downloads a comma-separated
 * stream list into TextClass's static arrays. The preferences pass data between these steps, so
 * each write is committed before the next step reads it.
 */
package com.zenrevio.hitmusicnetwork;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import co.mobiwise.library.radio.RadioListener;
import co.mobiwise.library.radio.RadioManager;
import co.mobiwise.library.radio.RadioPlayerService;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrevio.hitmusicnetwork.fragments.ContactActivity;
import com.zenrevio.hitmusicnetwork.fragments.HomeFragment;
import com.zenrevio.hitmusicnetwork.fragments.ListennowActivity;
import com.zenrevio.hitmusicnetwork.fragments.WebviewActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as RadioListener in onCreate and unregistered in onDestroy; the callbacks post their
 * work to the main thread with runOnUiThread before broadcasting or touching the UI.
 */
public class HomeActivity extends AppCompatActivity implements RadioListener {
    /**
     * Set in onCreate to the current instance so other code can reach this activity statically.
     */
    public static HomeActivity homeActivity;
    private static final int NOTIFICATION_ID = 1;

    //Declare RadioManager variable
    public static RadioManager mRadioManager;
    /**
     * Used only by onKeyDown to change the music stream volume.
     */
    AudioManager audioManager;
    /**
     * Opened in onCreate; carries "artistname", "songname" and "image_url" from one metadata step
     * to the next.
     */
    SharedPreferences pref;

    //Stream link
    private final String[] RADIO_URL = {"http://apps.stream-host.example/apps/streams/hitmusic80s/hitmusic80s_aac.pls"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // Subscribes this install to the topic so pushed messages sent to it reach the app.
        FirebaseMessaging.getInstance().subscribeToTopic("treehousesongs");
        // Notification channels exist only from Android O, so older versions skip this;
        // IMPORTANCE_LOW keeps the channel's notifications silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        homeActivity = HomeActivity.this;
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);


        // The application context is passed so the manager is not tied to this activity's
        // lifetime.
        mRadioManager = RadioManager.with(getApplicationContext());
        mRadioManager.registerListener(this);
        mRadioManager.setLogging(true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Webservice.SwitchFragmentName picks the first fragment; a value matching no branch
        // leaves the container empty until a Fire method runs.
        if(Webservice.SwitchFragmentName.equals("home")){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment(), "HomeFragment")
                    .commit();
        }else if(Webservice.SwitchFragmentName.equals("radio")) {
            FireListennow();
        }else if(Webservice.SwitchFragmentName.equals("contact")){
            FireContact();

        }
        else if(Webservice.SwitchFragmentName.equals("web")){
            FireWebSite();

        }
        else if(Webservice.SwitchFragmentName.equals("web_fac")){
            FireWebSite_Facebook();

        }

        else if(Webservice.SwitchFragmentName.equals("web_twi")){
            FireWebSite_Twitter();

        }
        //check internet connection
        if (InternetConnection.checkConnection(HomeActivity.this)) {
            //call getDat File method check .dat files - for multiple stream
            GetDatFileForStreaming();
        } else {
            // Without a connection the stream list is not fetched, so TextClass's arrays keep
            // their previous values, or null on a first run.
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
            alertdialog.setTitle("No Internet");
            alertdialog.setIcon(R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp);
            alertdialog.setMessage("Cannot reach server, please check your connection");
            alertdialog.setPositiveButton("OK", null);
            alertdialog.show();
        }
    }

    @Override
    public void onRadioLoading() {
        // Each radio state goes out as an "Update" broadcast whose extra key names the state; the
        // extra's value is always empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("Update");
                intent.putExtra("loading", "");
                HomeActivity.this.sendBroadcast(intent); // fired an update broadcast
                }
        });

    }

    /**
     * No broadcast is sent here; only loading, start and stop are reported.
     */
    @Override
    public void onRadioConnected() {

    }

    @Override
    public void onRadioStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("Update");
                intent.putExtra("start", "");
                HomeActivity.this.sendBroadcast(intent); // fired an update broadcast

            }
        });

    }

    @Override
    public void onRadioStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("Update");
                intent.putExtra("stop", "");
                HomeActivity.this.sendBroadcast(intent); // fired an update broadcast
            }
        });
    }

    @Override
    public void onMetaDataReceived(String key, final String strartistname) {
        // Only metadata keyed "StreamTitle" is used; its value is the "artist - song" text handed
        // to getinfo on the main thread.
        if (key != null) {
            if (key.equals("StreamTitle")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getinfo(strartistname);
                    }

                });

            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    protected void onResume() {
        // Connects RadioManager on every resume, while the listener itself is registered only
        // once, in onCreate.
        super.onResume();
        //Connect to RadioManager
        mRadioManager.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records "listen" in Webservice's static state each time this activity is paused.
        Webservice.activity = "listen";

    }

    /**
     * Splits the title at dashes, saves the full title and the song part, then requests artist
     * info with the first part. Example: "Band - Track" gives artistname "Band " and song "
     * Track", spaces kept. With no connection, nothing is saved and a message is shown instead.
     */
    private void getinfo(String strartistname) {

        if (!InternetConnection.checkConnection(HomeActivity.this)) {
            Webservice.getInstance().showmessage(HomeActivity.this, R.string.internet_connection);
        } else {
            Log.d("strartistname", strartistname);
            // A title without a dash is replaced by a fixed text that has one, so arr[1] below
            // always exists.
            if (!strartistname.contains("-")) {
                strartistname = "More music - Coming soon...";

            }

            // keep empty parts so a title with a dash always yields artist and song
            String arr[] = strartistname.split("-", -1);
            // Only the first two parts are used: "A-B-C" yields artist "A" and song "B", and "C"
            // is dropped.
            String artistname = arr[0];
            String song = arr[1];

            SharedPreferences.Editor editor = pref.edit();
            // The "artistname" key holds the whole title, not just the artist part.
            editor.putString("artistname", strartistname);
            editor.putString("songname", song);
            // commit writes synchronously, so later reads of these keys in the chain see the new
            // values.
            editor.commit();

            Webservice.artistname = strartistname;
            // Only the text before the first dash is sent as the artist.
            getartistinfo(artistname, song);
        }

    }

    /**
     * Downloads the stream list and unpacks it into TextClass; the code expects a count followed
     * by label,url pairs, all separated by commas.
     */
    public void GetDatFileForStreaming() {
        Webservice.getInstance().GetDATFile(this, "http://apps.stream-host.example/apps/public/radiostation/streams/streaming.dat",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DAT FIle", response);
                        // Example: "2,Pop,u1,Rock,u2" splits into five tokens, with the count
                        // first.
                        TextClass.Streams = response.split(",");

                        int count;
                        try {
                            // A non-numeric first token counts as zero streams, which gives empty
                            // arrays instead of an exception.
                            count = Integer.parseInt(TextClass.Streams[0]);
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        // each stream takes a label and a url after the leading count
                        count = Math.max(0, Math.min(count, (TextClass.Streams.length - 1) / 2));

                        // The count was clamped to the pairs actually present: for five tokens (5
                        // - 1) / 2 = 2, so a header claiming 9 still gives 2, and a negative
                        // header gives 0.
                        TextClass.Urls = new String[count];
                        TextClass.StreamLbl = new String[count];
                        for (int i = 0; i < count; i++) {
                            // Pair i sits at tokens 2i+1 (label) and 2i+2 (url); in the example, i
                            // = 1 gives "Rock" and "u2".
                            TextClass.Urls[i] = TextClass.Streams[i * 2 + 2];
                            TextClass.StreamLbl[i] = TextClass.Streams[i * 2 + 1];
                        }
                    }
                }, new Response.ErrorListener() {
                    // A failed download is ignored, so TextClass's arrays keep their previous
                    // values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Fetches the saved artist image off the main thread, then rebuilds the player service's
     * notification and sends an "update" broadcast.
     */
    class ArtworkTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap myBitmap = null;
            // Reads the URL that getartistinfo committed just before starting this task, or an
            // empty string if none was saved.
            String image_url = pref.getString("image_url", "");
            try {
                // get() blocks until Glide has loaded the image at 300x300, which is allowed here
                // because doInBackground runs on a worker thread.
                myBitmap = Glide.with(HomeActivity.this).load(image_url).asBitmap().

                        into(300, 300).get();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } catch (InterruptedException e) {
                // On interruption or a failed load the bitmap stays null, and onPostExecute still
                // runs.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Both branches pass the same arguments, so a null bitmap reaches buildNotification
            // unchanged.
            if (bitmap != null) {
                RadioPlayerService.radioPlayerService.buildNotification(pref.getString("songname", ""), pref.getString("artistname", ""),
                        bitmap, pref.getString("image_url", ""));
            }
            else {
                RadioPlayerService.radioPlayerService.buildNotification(pref.getString("songname", ""), pref.getString("artistname", ""),
                        bitmap, pref.getString("image_url", ""));
            }

            // Sent after the notification is rebuilt, so receivers can refresh with the new song
            // and image.
            Intent intent = new Intent("Update");
            intent.putExtra("update", "");
            HomeActivity.this.sendBroadcast(intent);

        }
    }

    /**
     * Asks Webservice for artist info and takes the third entry of artist.image, its "#text"
     * field, as the picture URL. A JSON error is logged and skips the image step; a network error
     * shows a retry message.
     */
    private void getartistinfo(final String artistname, String song) {
        Webservice.getInstance().GET_ARTISTINFO(HomeActivity.this, artistname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The body runs once per top-level key of the response, each pass doing the
                    // same lookup and starting another image task.
                    for (int i = 0; i < jsonObject.length(); i++) {
                        String image = jsonObject.getJSONObject("artist").getJSONArray("image").getJSONObject(2).getString("#text");
                        Log.d("image", image);
                        Webservice.pic = image;

                        if (!image.equals("")) {
                        }
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("image_url", image);
                        // Committed before the task starts, because ArtworkTask reads "image_url"
                        // back from the preferences.
                        editor.commit();

                        new ArtworkTask().execute();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Webservice.getInstance().showmessage(HomeActivity.this, R.string.please_try_again);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        // Clears this app's notifications before teardown; the listener is removed afterwards so
        // no more callbacks reach this activity.
        nMgr.cancelAll();
        super.onDestroy();
        mRadioManager.unregisterListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The volume keys always act on the music stream, and FLAG_REMOVE_SOUND_AND_VIBRATE stops
        // the change from playing a sound or vibrating.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                break;


            default:
                // Unhandled keys return false, so the system processes them as usual.
                handled = false;
                break;
        }
        return handled;
    }

    private void initControls() {

    }

    /**
     * Each Fire method replaces the container's content without adding to the back stack, so
     * onBackPressed handles the back key.
     */
    public void FireListennow() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ListennowActivity(), "ListennowActivity")
                .commit();

    }

    public void FireHomeFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new HomeFragment(), "HomeFragment")
                .commit();

    }


    /**
     * The web methods pass the page type and URL to WebviewActivity through its arguments bundle,
     * and all three use the same fragment tag.
     */
    public void FireWebSite() {
        String website = "http://www.radio-station.example";
        Bundle bundle = new Bundle();
        bundle.putString("type", "web");
        bundle.putString("url", website);
        WebviewActivity webviewActivity = new WebviewActivity();
        webviewActivity.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, webviewActivity, "WebviewActivity")
                .commit();

    }

    public void FireWebSite_Facebook() {
        String website = "http://www.facebook.com/radiostation";
        Bundle bundle = new Bundle();
        bundle.putString("type", "facebook");
        bundle.putString("url", website);
        WebviewActivity webviewActivity = new WebviewActivity();
        webviewActivity.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, webviewActivity, "WebviewActivity")
                .commit();

    }

    public void FireWebSite_Twitter() {
        String website = "http://www.twitter.com/radio_station";
        Bundle bundle = new Bundle();
        bundle.putString("type", "twitter");
        bundle.putString("url", website);
        WebviewActivity webviewActivity = new WebviewActivity();
        webviewActivity.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, webviewActivity, "WebviewActivity")
                .commit();

    }

    public void FireContact() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ContactActivity(), "ContactActivity")
                .commit();
    }


    @Override
    public void onBackPressed() {
        // The tags set by the Fire methods decide the action: on the home fragment an exit dialog
        // is shown, and anywhere else, an empty container too, back returns to home.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment != null && currentFragment.getTag().equals("HomeFragment")) {
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_app_dialog);

            Button btnyes = dialog.findViewById(R.id.btnyes);
            Button btnno = dialog.findViewById(R.id.btnno);
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes removes the player notification and stops playback through the service's
                    // static instance, then closes the activity.
                    RadioPlayerService.radioPlayerService.cancelnotification();
                    RadioPlayerService.radioPlayerService.stop();
                    finish();
                }

            });

            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment(), "HomeFragment")
                    .commit();
        }
    }

    public void StartRadio() {
    }


}
