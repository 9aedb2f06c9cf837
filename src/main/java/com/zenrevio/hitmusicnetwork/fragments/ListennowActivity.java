/*
 * Fragment for a radio player screen that mirrors the playback state of the shared
 * HomeActivity.mRadioManager in its play button, status text, artist name and artwork. The user
 * can toggle playback, pick a stream from a spinner and set the music volume. On creation it
 * fetches a comma-separated remote config whose fields decide whether the Amazon search icon and a
 * banner ad appear. While resumed, it listens for "Update" broadcasts whose extras keys drive the
 * UI, and SetData reads the artist name and image URL from the "MyPref" preferences. initView must
 * run before initControls and the listeners, because they use the views it looks up.
 */
package com.zenrevio.hitmusicnetwork.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenrevio.hitmusicnetwork.HomeActivity;
import com.zenrevio.hitmusicnetwork.InternetConnection;
import com.zenrevio.hitmusicnetwork.R;
import com.zenrevio.hitmusicnetwork.TextClass;
import com.zenrevio.hitmusicnetwork.Webservice;

public class ListennowActivity extends Fragment
{


	private static final int NOTIFICATION_ID = 1;
	private ImageView play, imageartist, menu;
	private TextView tvartistname, tvplaystatus;
	public static ListennowActivity listennowActivity;
	private ImageView AmazonIcon, itunesIcon;
	/**
	 * Static, so it keeps the value from the last config response across fragment instances until
	 * another response replaces it.
	 */
	public static boolean is_AmazonIconVisible = false;
	/**
	 * Config field 4, sent as the tag parameter of the Amazon search URL; it stays null until a
	 * config response arrives.
	 */
	String filter_link;
	private final String[] RADIO_URL = {
			"http://media-host.example/apps/streams/hitmusic80s/hitmusic80s_aac.pls"
	};
	Spinner StreamSpinner;
	private AdView mAdView;
	LinearLayout Adlayout;
	/**
	 * Counts spinner selection callbacks so that the first one, fired by the initial layout, is
	 * ignored.
	 */
	int check = 0;
	/**
	 * Index into TextClass.Urls; it stays 0 until the user picks another spinner entry.
	 */
	int SelectedStream = 0;


	SharedPreferences pref;
	SeekBar volumeSeekbar;
	AudioManager audioManager;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.activity_listennow, null, false);
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		initView(v);
		initControls();
		// The radio can still be playing when the fragment is recreated, so the UI is synced to
		// the manager rather than assumed stopped.
		if (HomeActivity.mRadioManager.isPlaying()) {
			tvplaystatus.setText("Now Playing");
			play.setImageResource(R.drawable.stop);
			if(is_AmazonIconVisible)
			{
				AmazonIcon.setVisibility(View.VISIBLE);
			}
			SetData();
		}
		else
		{
			tvplaystatus.setText("");
			play.setImageResource(R.drawable.play);
			if(is_AmazonIconVisible) {
				AmazonIcon.setVisibility(View.GONE);
			}
			imageartist.setImageResource(R.drawable.radio);
		}
		play.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			// The connection check guards both directions of the toggle. check_status becomes "1"
			// after a start and "2" after a stop.
			if(InternetConnection.checkConnection(getActivity())) {
				if (!HomeActivity.mRadioManager.isPlaying()) {
					HomeActivity.mRadioManager.startRadio(TextClass.Urls[SelectedStream]);
					play.setImageResource(R.drawable.stop);
					Webservice.check_status = "1";
				} else {
					imageartist.setImageResource(R.drawable.radio);
					play.setImageResource(R.drawable.play);
					HomeActivity.mRadioManager.stopRadio();
					tvartistname.setText("");
					tvplaystatus.setText("");
					Webservice.check_status = "2";

				}
			}
			else {
				final AlertDialog.Builder alInternet = new AlertDialog.Builder(getActivity());
				alInternet.setTitle("No Internet");
				alInternet.setIcon(R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp);
				alInternet.setMessage("Cannot reach server, please check your connection");
				alInternet.setPositiveButton("OK", null);
				alInternet.show();
			}

			}
		});
		// Without a connection no config is loaded, so is_AmazonIconVisible keeps its previous
		// value and filter_link stays null.
		if(InternetConnection.checkConnection(getActivity())) {
			GetDatFileForConfig();
		}
		else
		{
			final AlertDialog.Builder alInternet = new AlertDialog.Builder(getActivity());
			alInternet.setTitle("No Internet");
			alInternet.setIcon(R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp);
			alInternet.setMessage("Cannot reach server, please check your connection");
			alInternet.setPositiveButton("OK", null);
			alInternet.show();

		}
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause, so broadcasts sent while paused are missed; the
		// state check below re-reads the manager to catch up.
		HomeActivity.homeActivity.registerReceiver(broadcastReceiver, new IntentFilter("Update"));
		if (HomeActivity.mRadioManager.isPlaying()) {
			tvplaystatus.setText("Now Playing");
			play.setImageResource(R.drawable.stop);
			SetData();
		}
		else
		{
			tvplaystatus.setText("");
			play.setImageResource(R.drawable.play);
			imageartist.setImageResource(R.drawable.radio);
			tvartistname.setText("");
		}

	}

	@Override
	public void onPause()
	{
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so the exception is swallowed here.
		try
		{
			HomeActivity.homeActivity.unregisterReceiver(broadcastReceiver);
		}
		catch (Exception ex)
		{

		}

		Webservice.getInstance().activity = "listen";
		Webservice.getInstance().SwitchFragmentName = "radio";
		super.onPause();
	}

	private void initControls() {
		try {
			// The seek bar range equals the STREAM_MUSIC range, so progress maps one to one onto
			// the volume index; with a maximum of 15, progress 7 sets index 7.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
					// Flags 0 change the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing preferences yield empty strings, so an empty URL makes Glide fall back to the radio
	 * drawable through error().
	 */
	public void SetData()
	{

		tvartistname.setText(pref.getString("artistname",""));
		Glide.with(getActivity()).load(pref.getString("image_url","")).error(R.drawable.radio).into(imageartist);

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The keys are tested in order and only the first present key is handled, so an intent
			// carrying both "start" and "update" only updates the status and button.
			Bundle extras = intent.getExtras();
			if(extras.containsKey("loading"))
			{
				tvplaystatus.setText("Loading...");
			}
			else
			if(extras.containsKey("start"))
			{
				tvplaystatus.setText("Now Playing");
				play.setImageResource(R.drawable.stop);
				if (is_AmazonIconVisible)
				{
					AmazonIcon.setVisibility(View.VISIBLE);
				}
			}
			else
			if(extras.containsKey("stop"))
			{
				tvplaystatus.setText("");
				tvartistname.setText("");
				imageartist.setImageResource(R.drawable.radio);
				play.setImageResource(R.drawable.play);
				if(is_AmazonIconVisible) {
					// A stop hides the icon with INVISIBLE, keeping its layout space, while
					// onCreateView and the config handler use GONE.
					AmazonIcon.setVisibility(View.INVISIBLE);
				}
			}
			else
			if(extras.containsKey("update"))
			{
				SetData();
			}
		}

	};

	private void initView(View v)
	{
		play					= v.findViewById(R.id.play);
		tvartistname			= v.findViewById(R.id.tvartistname);
		tvartistname.setSelected(true);
		tvplaystatus			= v.findViewById(R.id.tvplaystatus);
		imageartist				= v.findViewById(R.id.imageartist);
		StreamSpinner			= v.findViewById(R.id.StreamSpinner);
		Adlayout				= v.findViewById(R.id.Adlayout);
		itunesIcon				= v.findViewById(R.id.itunesIcon);
		AmazonIcon				= v.findViewById(R.id.AmazonIcon);
		volumeSeekbar			= v.findViewById(R.id.seekBar);
		menu					= v.findViewById(R.id.menu);

		menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HomeActivity.homeActivity.FireHomeFragment();
			}
		});
		// The spinner is only wired when stream labels exist; otherwise SelectedStream stays 0 and
		// the play button always uses the first URL.
		if(TextClass.StreamLbl != null && TextClass.StreamLbl.length != 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_string, TextClass.StreamLbl);

			StreamSpinner.setAdapter(adapter);
			StreamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
					// the first call comes from the initial layout, not from the user
					check++;
					if (check > 1) {
						SelectedStream = position;
						// A play click toggles playback. When a stream is playing, this click
						// stops it and the delayed click one second later starts the stream at the
						// new SelectedStream; when stopped, this click alone starts it.
						final boolean wasPlaying = HomeActivity.mRadioManager.isPlaying();
						play.performClick();
						if (wasPlaying) new Handler().postDelayed(new Runnable() {

							@Override
							public void run()
							{
								play.performClick();
							}
						}, 1000);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		AmazonIcon.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  // The artist name is trimmed and its spaces and double quotes become
					  // underscores, so " The Band " becomes "The_Band" in field-keywords.
					  String title = pref.getString("songname","");
					  String title1 = title.trim().replace(" ", "_");
					  String title2 = title1.replace("\"", "_");
					  String artistname = pref.getString("artistname","");
					  String artistname1 = artistname.trim().replace(" ", "_");
					  String artistname2 = artistname1.replace("\"", "_");
					  String url = "https://www.amazon.com/s/ref=nb_sb_noss_1?url=search-alias%3Ddigital-music&tag="
							  + filter_link+"&field-keywords=" + artistname2;
					  Intent i = new Intent(Intent.ACTION_VIEW);
					  i.setData(Uri.parse(url));
					  // The search opens in whichever app handles ACTION_VIEW for the URL.
					  startActivity(i);
				  }
			  });


	}
	public void GetDatFileForConfig() {
		// The response is split on commas. Field 1 "Yes" enables the banner ad, field 3 "Yes"
		// enables the Amazon icon, field 4 is the Amazon tag and field 7 is the ad unit ID. A
		// response with fewer than eight fields throws ArrayIndexOutOfBoundsException at the first
		// split.
		Webservice.getInstance().GetDATFile(getActivity(), "http://media-host.example/apps/public/treehousesongs/config/treehousesongs_config.dat",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("DAT FIle", response);
						TextClass.ADMOB_ID = response.split(",")[7];
						if (response.split(",")[3].equals("Yes")) {
							is_AmazonIconVisible = true;
							// The icon shows only while playing, matching how the broadcast
							// receiver reveals and hides it on start and stop.
							if (HomeActivity.mRadioManager.isPlaying()) {
								AmazonIcon.setVisibility(View.VISIBLE);
							} else {
								AmazonIcon.setVisibility(View.GONE);
							}
							itunesIcon.setVisibility(View.GONE);
						} else {
							is_AmazonIconVisible = false;
							AmazonIcon.setVisibility(View.GONE);
							itunesIcon.setVisibility(View.GONE);
						}

						filter_link = response.split(",")[4];
						if (response.split(",")[1].equals("Yes"))
						{
							// Each response with field 1 "Yes" appends a new AdView to Adlayout;
							// the emulator is registered as a test device so it receives test ads.
							AdView adView = new AdView(getActivity());
							adView.setAdSize(AdSize.SMART_BANNER);
							adView.setAdUnitId(TextClass.ADMOB_ID);

							AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
							adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
							Adlayout.addView(adView);
							adView.loadAd(adRequestBuilder.build());

						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the Amazon and ad settings keep whatever state they
					// had before the request.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

}
