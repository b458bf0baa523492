// Stand-in for AgentWeb's PermissionInterceptor: the type the app's builder call names (it always passes null).
package com.just.agentweb;

public interface PermissionInterceptor {
}
