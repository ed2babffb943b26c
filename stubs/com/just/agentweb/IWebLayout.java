// Stand-in for com.just.agentweb.IWebLayout (AgentWeb library, not served by any registry):
// a caller-supplied layout holding the WebView AgentWeb should use.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Not generic here, unlike the library's IWebLayout, which takes the WebView type and the layout
 * type as type parameters.
 */
public interface IWebLayout {
    /** The view added to the AgentWeb parent. */
    ViewGroup getLayout();

    /** The WebView inside getLayout() that pages load into. */
    WebView getWebView();
}
