// Stand-in for AgentWeb: a WebView holder. AgentWeb.with(activity)... builds a WebView inside the
// given parent, with a progress bar along its top while a page loads (the default indicator) and,
// when the main page fails, the given error layout over it (a tap on it, or on its view clickId,
// reloads). go(url) loads the page. A link of a scheme that isn't the web's, which the given client
// leaves to the web view, is handed to the system (ACTION_VIEW), so the app that handles it opens.
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private android.webkit.WebViewClient client = new android.webkit.WebViewClient();
        private int errorLayout, errorClickId = -1;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutResId, int clickViewId) {
            errorLayout = layoutResId;
            errorClickId = clickViewId;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    private AgentWeb(AgentBuilder builder) {
        FrameLayout frame = new FrameLayout(builder.activity);
        webView = new WebView(builder.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar progress = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleHorizontal);
        if (builder.indicator) frame.addView(progress, new FrameLayout.LayoutParams(-1, (int) (3 * builder.activity.getResources().getDisplayMetrics().density)));
        View error = builder.errorLayout == 0 ? null : LayoutInflater.from(builder.activity).inflate(builder.errorLayout, frame, false);
        if (error != null) {
            error.setVisibility(View.GONE);
            frame.addView(error);
            View reload = builder.errorClickId == -1 ? error : error.findViewById(builder.errorClickId);
            reload.setOnClickListener(v -> {
                error.setVisibility(View.GONE);
                webView.reload();
            });
        }
        android.webkit.WebViewClient client = builder.client;
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (client.shouldOverrideUrlLoading(view, request)) return true;
                String scheme = String.valueOf(request.getUrl().getScheme());
                if (scheme.matches("https?|file|about|data|javascript|blob")) return false;
                try {
                    builder.activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    // nothing on the phone handles it: the link goes nowhere, as in a browser
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                client.onReceivedError(view, request, e);
                if (error != null && request.isForMainFrame()) error.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        builder.parent.addView(frame, builder.layoutParams);
        webCreator = new WebCreator(webView);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }
}
