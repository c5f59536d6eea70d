// Stand-in for AgentWeb (com.just.agentweb) DefaultWebClient: holds how links to other apps are
// treated.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
