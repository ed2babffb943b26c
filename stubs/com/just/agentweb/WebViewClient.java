// Stand-in for com.just.agentweb.WebViewClient (AgentWeb library, not served by any registry): Android's
// WebViewClient that applies AgentWeb's settings: links for other apps (ask first / intercept unknown schemes)
// and the main-frame error view.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    /** Set by AgentWeb when this client is handed to it. */
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (agentWeb == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("file") || scheme.equals("data") || scheme.equals("javascript")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(view.getContext().getPackageManager()) == null) {
            // No app handles this scheme: intercepted, the page stays as it is.
            return agentWeb.interceptUnknownUrl;
        }
        if (agentWeb.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(agentWeb.activity)
                    .setMessage("Leave this page to open the link in another app?")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> open(intent))
                    .show();
        } else {
            open(intent);
        }
        return true;
    }

    private void open(Intent intent) {
        try {
            agentWeb.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.showErrorView();
        }
    }
}
