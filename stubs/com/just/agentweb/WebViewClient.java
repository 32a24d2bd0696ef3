// Stand-in for AgentWeb: the WebViewClient an AgentWeb is given (Android's own, under AgentWeb's name).
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
