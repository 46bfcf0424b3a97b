/*
 * Shows a web page below an optional bold title. The factory methods pack url, title, flag and
 * host url into the arguments through withPage. onCreateView later reads url and title back,
 * builds the titled page with BaseFragment.newPage and fills the rest with a WebView from
 * newWebView, which YoutubeFragment also uses.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// A web page under its title; the url, title, flag and host url come in the arguments
public class WebViewControllerFragment extends BaseFragment {
    /**
     * Set again on each onCreateView and null until the view is first built.
     */
    public WebView webView;

    public static WebViewControllerFragment newInstance(String url, String title, boolean b, String hostUrl) {
        return new WebViewControllerFragment().withPage(url, title, b, hostUrl);
    }

    // the same page, marked as an event page
    public static WebViewControllerFragment newEventInstance(String url, String title, boolean b, String hostUrl) {
        WebViewControllerFragment fragment = newInstance(url, title, b, hostUrl);
        // getArguments returns the bundle withPage has just set, so the event mark goes into those
        // same arguments.
        fragment.getArguments().putBoolean("event", true);
        return fragment;
    }

    /**
     * Replaces any earlier arguments as a whole and returns this, so the factories can chain it.
     */
    public final WebViewControllerFragment withPage(String url, String title, boolean b, String hostUrl) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("flag", b);
        args.putString("hostUrl", hostUrl);
        setArguments(args);
        return this;
    }

    // a WebView that keeps its pages inside and loads the url when one is given
    public static WebView newWebView(Context context, String url) {
        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        Log.d("webView", "loading " + url);
        // A null or empty url leaves the WebView blank.
        if (url != null && !url.isEmpty()) {
            web.loadUrl(url);
        }
        return web;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments both lookups give null, which means no title row and a blank page.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = newPage(args.getString("title"));
        webView = newWebView(getActivity(), args.getString("url"));
        // A height of 0 with weight 1 lets the WebView take all the height left under the title.
        page.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }
}
