/*
 * Shows a url in a full-screen dialog whose whole content is a WebView built by
 * WebViewControllerFragment.newWebView.
 */
package com.mobile.bnperks.youtube;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mobile.bnperks.fragments.WebViewControllerFragment;

// The video dialog: a WebView loading the url it is given
public class YoutubeFragment extends DialogFragment {
    public WebView webView;

    public static YoutubeFragment newInstance(String url) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; without them getArguments is null and this
        // line throws.
        webView = WebViewControllerFragment.newWebView(getActivity(), getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the window already exists and this
        // full-screen size overrides the dialog's default.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
