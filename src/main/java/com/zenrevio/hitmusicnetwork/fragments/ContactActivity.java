/*
 * A contact form that checks that the name and message are not empty and that a connection exists,
 * hides the keyboard, then sends both through Webservice.SEND_MAIL. The server's JSON "status"
 * decides between a success and a retry snackbar. The menu icon returns to the home fragment.
 * onPause records "contact" in Webservice's static screen names, so HomeFragment's menu button can
 * reopen this form later.
 */
package com.zenrevio.hitmusicnetwork.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.zenrevio.hitmusicnetwork.HomeActivity;
import com.zenrevio.hitmusicnetwork.InternetConnection;
import com.zenrevio.hitmusicnetwork.R;
import com.zenrevio.hitmusicnetwork.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends Fragment implements View.OnClickListener {

    private EditText edtname,edtmessage;
    private Button btnsubmit;

    private ImageView menu;
    private static final int NOTIFICATION_ID =1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.activity_contact,null,false);

        initView(v);
        return v;
    }

    private void initView(View v) {
        edtname=v.findViewById(R.id.edtname);
        edtmessage=v.findViewById(R.id.edtmessage);

        btnsubmit=v.findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);

        menu=v.findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.homeActivity.FireHomeFragment();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnsubmit:
            strname=edtname.getText().toString();
            strmessage=edtmessage.getText().toString();
            // Only an exactly empty string is rejected. A name or message of spaces passes and is
            // sent.
            if(strname.equals(""))
            {
                Webservice.getInstance().showmessage(getActivity(),R.string.enetr_name);
            }
            else if(strmessage.equals(""))
            {
                Webservice.getInstance().showmessage(getActivity(),R.string.enter_message);
            }
                else
            {
                if(!InternetConnection.checkConnection(getActivity()))
                {
                    Webservice.getInstance().showmessage(getActivity(),R.string.internet_connection);
                }
                else
                {
                    // The keyboard is hidden only when some view holds focus, because the window
                    // token comes from that view.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                                InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // The values read into the fields are passed on, so the request uses the text
                    // as it was when the button was pressed.
                    sendemail(strname, strmessage);
                }
            }
            break;

        }
    }

    String strname, strmessage;

   private void sendemail(String strname,String strmessage)
    {
        Webservice.getInstance().SEND_MAIL(getActivity(), strname, strmessage, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jobject=new JSONObject(response);
                    // Only status "1" counts as sent. A missing "status" or a non-JSON body throws
                    // JSONException, which is caught and shows the retry message.
                    String status=jobject.getString("status");
                    if(status.equals("1"))
                    {
                        Webservice.getInstance().showmessage(getActivity(),R.string.send_email);
                    }
                    else
                    {
                        Webservice.getInstance().showmessage(getActivity(),R.string.please_try_again);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Webservice.getInstance().showmessage(getActivity(),R.string.please_try_again);
                }
                Log.d("response",response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts show the same retry message as a failed status.
                Webservice.getInstance().showmessage(getActivity(), R.string.please_try_again);
            }
        });


    }



    @Override
    public void onPause() {
        // Runs whenever the form is left, so the menu on the home screen can come back here.
        Webservice.getInstance().activity="contact";
        Webservice.getInstance().SwitchFragmentName="contact";
        super.onPause();
    }
}
