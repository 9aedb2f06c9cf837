package com.zenrevio.hitmusicnetwork.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrevio.hitmusicnetwork.R;
import com.zenrevio.hitmusicnetwork.Webservice;

/**
 * Shows the page of its "url" argument; its "type" argument ("web", "facebook" or "twitter") names
 * the screen that onPause records.
 */
public class WebviewActivity extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_webview, null, false);
        WebView webView = v.findViewById(R.id.webview);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return v;
    }

    @Override
    public void onPause() {
        // Records this screen so the home menu button and the next start can return to it.
        String type = getArguments().getString("type");
        String screen = type.equals("facebook") ? "web_fac" : type.equals("twitter") ? "web_twi" : "web";
        Webservice.getInstance().activity = screen;
        Webservice.getInstance().SwitchFragmentName = screen;
        super.onPause();
    }
}
