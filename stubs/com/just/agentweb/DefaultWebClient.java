// Stand-in for AgentWeb's DefaultWebClient: holds the OpenOtherPageWays type the app's builder call names.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {}
}
