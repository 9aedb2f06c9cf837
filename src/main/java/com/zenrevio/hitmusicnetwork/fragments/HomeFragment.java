/*
 * A home screen of five tiles. Each tile calls the matching HomeActivity method through its static
 * homeActivity reference. The menu icon reopens whichever screen was left last, read from
 * Webservice.SwitchFragmentName, which other fragments set in their onPause. Leaving this fragment
 * sets that name to "home".
 */
package com.zenrevio.hitmusicnetwork.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrevio.hitmusicnetwork.HomeActivity;
import com.zenrevio.hitmusicnetwork.R;
import com.zenrevio.hitmusicnetwork.Webservice;

public class HomeFragment  extends Fragment implements View.OnClickListener
{
   public static HomeFragment homeFragment;

    private LinearLayout linearlisten;
    private LinearLayout linearwebsite;
    private LinearLayout linearfacebook;
    private LinearLayout linertwitter;
    private LinearLayout linearcontact;
    private ImageView menu;

    private static final int NOTIFICATION_ID =1;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      // The layout is inflated without a parent, and the listeners are attached after initView has
      // looked up every view.
      View v= inflater.inflate(R.layout.activity_home,null,false);
        initView(v);
        linearlisten.setOnClickListener(this);
        linearwebsite.setOnClickListener(this);
        linearfacebook.setOnClickListener(this);
        linertwitter.setOnClickListener(this);
        linearcontact.setOnClickListener(this);
        menu.setOnClickListener(this);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View v) {
    linearlisten=v.findViewById(R.id.linearlisten);
    linearwebsite=v.findViewById(R.id.linearwebsite);
    linearfacebook=v.findViewById(R.id.linearfacebook);
    linertwitter=v.findViewById(R.id.linertwitter);
    linearcontact=v.findViewById(R.id.linearcontact);
        menu=v.findViewById(R.id.menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.linearlisten:
                HomeActivity.homeActivity.FireListennow();

             break;

            case R.id.linearwebsite:
                HomeActivity.homeActivity.FireWebSite();
                break;

            case R.id.linearfacebook:
                HomeActivity.homeActivity.FireWebSite_Facebook();
                break;

            case R.id.linertwitter:
                HomeActivity.homeActivity.FireWebSite_Twitter();
                break;

            case R.id.linearcontact:
                HomeActivity.homeActivity.FireContact();
                break;

            // SwitchFragmentName holds the screen left before home. For example, after the contact
            // form is paused it is "contact", and this branch calls FireContact.
            case R.id.menu:

                // Return to the fragment that was shown last
                if(Webservice.getInstance().SwitchFragmentName.equals("radio"))
                {
                    HomeActivity.homeActivity.FireListennow();
                }
                else if(Webservice.getInstance().SwitchFragmentName.equals("web"))
                {
                    HomeActivity.homeActivity.FireWebSite();
                }
                else if(Webservice.getInstance().SwitchFragmentName.equals("web_fac"))
                {
                    HomeActivity.homeActivity.FireWebSite_Facebook();
                }
                else if(Webservice.getInstance().SwitchFragmentName.equals("web_twi"))
                {
                    HomeActivity.homeActivity.FireWebSite_Twitter();
                }
                else if(Webservice.getInstance().SwitchFragmentName.equals("contact"))
                {
                    HomeActivity.homeActivity.FireContact();
                }

                break;



        }

    }



    @Override
    public void onPause() {
        // Set on leaving home, so the menu branch above ignores it until another screen records
        // its own name.
        Webservice.getInstance().activity="home";
        Webservice.getInstance().SwitchFragmentName="home";
        super.onPause();
    }
}
