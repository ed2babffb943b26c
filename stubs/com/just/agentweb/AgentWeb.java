// Stand-in for com.just.agentweb.AgentWeb (AgentWeb library, not served by any registry): a small replacement on
// Android's own WebView with just the builder chain and accessors MainWebActivity uses.
// with(activity).setAgentWebParent(...)...createAgentWeb().ready().go(url) adds the WebView (or the IWebLayout's
// layout) to the parent, applies the settings and loads the url.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

public class AgentWeb {

    /**
     * Only STRICT_CHECK exists here, unlike the library, whose SecurityType also offers
     * DEFAULT_CHECK. When no type is set, addJavaObject checks nothing and registers any object.
     */
    public enum SecurityType {
        /** Only objects exposing @JavascriptInterface methods may be handed to the page. */
        STRICT_CHECK
    }

    /** Gives access to the WebView in use. */
    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    /** Registers Java objects the page can call through window.<name>. */
    public class JsInterfaceHolder {
        @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                throw new IllegalArgumentException(object.getClass().getName() + " has no @JavascriptInterface method");
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private boolean useIndicator;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    private int errorLayout = -1;
    private int errorClickId = -1;
    private SecurityType securityType;
    private IWebLayout webLayout;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    boolean interceptUnknownUrl;
    private WebView webView;
    private FrameLayout container;
    private View errorView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the AgentWeb itself, and every setter here returns it too, unlike the library, where
     * with() gives a builder and only go() gives the AgentWeb. Nothing here enforces the call
     * order. createAgentWeb() still needs setAgentWebParent() first, and it must run before
     * ready() and go(), which use the WebView it makes.
     */
    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    /** A thin progress bar over the top of the page while it loads. */
    public AgentWeb useDefaultIndicator() {
        useIndicator = true;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        webViewClient = client;
        return this;
    }

    /** Layout shown over the page when the main frame fails to load; tapping clickId (-1: the whole layout) reloads. */
    public AgentWeb setMainFrameErrorView(int layoutRes, int clickId) {
        errorLayout = layoutRes;
        errorClickId = clickId;
        return this;
    }

    public AgentWeb setSecurityType(SecurityType type) {
        securityType = type;
        return this;
    }

    public AgentWeb setWebLayout(IWebLayout layout) {
        webLayout = layout;
        return this;
    }

    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
        openOtherPageWays = ways;
        return this;
    }

    /** Links with a scheme no app handles are swallowed instead of loaded. */
    public AgentWeb interceptUnkownUrl() {
        interceptUnknownUrl = true;
        return this;
    }

    /** Builds the WebView and adds it to the parent. */
    public AgentWeb createAgentWeb() {
        container = new FrameLayout(activity);
        View content;
        if (webLayout != null) {
            webView = webLayout.getWebView();
            content = webLayout.getLayout();
        } else {
            webView = new WebView(activity);
            content = webView;
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebChromeClient chrome = webChromeClient != null ? webChromeClient : new WebChromeClient();
        if (useIndicator) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            container.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * activity.getResources().getDisplayMetrics().density)));
            chrome.indicator = bar;
        }
        WebViewClient client = webViewClient != null ? webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebChromeClient(chrome);
        webView.setWebViewClient(client);
        parent.addView(container, layoutParams != null ? layoutParams : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Applies the WebSettings the pages need. */
    @SuppressLint("SetJavaScriptEnabled")
    public AgentWeb ready() {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        return this;
    }

    public AgentWeb go(String url) {
        hideErrorView();
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    void showErrorView() {
        if (errorLayout == -1) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, container, false);
            View click = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            if (click != null) {
                click.setOnClickListener(v -> {
                    hideErrorView();
                    webView.reload();
                });
            }
            container.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method m : object.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
