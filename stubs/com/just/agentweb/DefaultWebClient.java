// Stand-in for com.just.agentweb.DefaultWebClient (AgentWeb library, not served by any registry): only its
// OpenOtherPageWays setting, which tells how links for other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * Only ASK is defined here, unlike the library's enum, which also has ways to open the other
     * app directly or to disallow it.
     */
    public enum OpenOtherPageWays {
        /** Ask the user before leaving for the app that handles the link. */
        ASK
    }

    private DefaultWebClient() {
    }
}
