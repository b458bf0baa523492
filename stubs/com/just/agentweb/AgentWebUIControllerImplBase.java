// Stand-in for AgentWeb's AgentWebUIControllerImplBase: the type the app's builder call names (it always passes null).
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
}
