/*
 * Gives AgentWeb a custom container for its web view. It inflates fragment_twk_web once in the
 * constructor and returns that same root and the WebView inside it on every call.
 */
package com.order.pad.activity.web.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.IWebLayout;
import com.order.pad.R;

public class WebLayout implements IWebLayout {

    private AppCompatActivity mActivity = null;
    private WebView mWebView = null;
    private LinearLayout refreshLayout;


    public WebLayout(AppCompatActivity mActivity) {
        this.mActivity = mActivity;

        // Inflated with no parent, so the root is attached only when AgentWeb adds the returned
        // layout to its own container.
        refreshLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        mWebView = (WebView) refreshLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return refreshLayout;
    }



    /**
     * Returns null if the inflated layout has no view with id webView.
     */
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
