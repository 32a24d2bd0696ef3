/*
 * Shows a web page inside the activity through AgentWeb. initData takes the URL from the intent
 * extra under AppConfig.INTENT_URI_KEY, builds an AgentWeb inside the fl_main container and loads
 * the URL. It then tunes the underlying WebView's settings and installs a BackKeyListener on it.
 * initView sets the toolbar title from the "activity_action_title" extra. The agentWeb field is
 * shared with onPause, onResume and onDestroy, which forward to its lifecycle only when a page was
 * built, so without a URL those become plain super calls.
 */
package com.dradanor.orunningplus.function.web;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.ViewIds;
import app.constants.AppConfig;
import web.view.BackKeyListener;
import web.view.WebViewUrlClient;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebCreator;
import com.dradanor.orunningplus.base.BaseActivity;

import java.util.HashMap;

public final class WebViewActivity extends BaseActivity {
    /**
     * Null until initData finds a URL extra; every reader checks it before use.
     */
    public AgentWeb agentWeb;
    public HashMap viewCache;

    @Override
    public void initData() {
        AppLog.LogWriter logger = AppLog.logger;
        logger.log("initData " + getIntent());
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no URL extra, nothing is built and the screen holds only the
            // toolbar.
            String stringExtra = intent.getStringExtra(AppConfig.INTENT_URI_KEY);
            if (stringExtra != null) {
                WebViewUrlClient webViewUrlClient = new WebViewUrlClient(this);
                // The web view fills its container (-1, -1 is MATCH_PARENT for width and height),
                // main-frame errors show layout_webview_error, and WebViewUrlClient receives the
                // page client callbacks.
                this.agentWeb = AgentWeb.with(this).setAgentWebParent((FrameLayout) findView(ViewIds.fl_main), new LinearLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebViewClient(webViewUrlClient).setMainFrameErrorView(R.layout.layout_webview_error, -1).createAgentWeb().ready().go(stringExtra);
                logger.log("访问  " + stringExtra);
                AgentWeb currentWeb = this.agentWeb;
                WebCreator webCreator;
                WebView webView;
                WebSettings webSettings;
                // Walks agentWeb, its WebCreator and its WebView, leaving webSettings null if any
                // link is missing, so the settings block is skipped instead of throwing.
                if (currentWeb != null && (webCreator = currentWeb.getWebCreator()) != null && (webView = webCreator.getWebView()) != null) {
                    webSettings = webView.getSettings();
                } else {
                    webSettings = null;
                }
                if (webSettings != null) {
                    // -1 is LOAD_DEFAULT. JavaScript and DOM storage are turned on, and zoom works
                    // by gesture without on-screen controls. File access is allowed, while file
                    // URLs are kept from reading other files or other origins.
                    webSettings.setCacheMode(-1);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webSettings.setLoadsImagesAutomatically(true);
                    webSettings.setNeedInitialFocus(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                AgentWeb loadedWeb = this.agentWeb;
                if (loadedWeb != null) {
                    WebCreator creator = loadedWeb.getWebCreator();
                    if (creator != null) {
                        WebView loadedView = creator.getWebView();
                        if (loadedView != null) {
                            // Attached only after the page exists, since it needs the WebView; key
                            // events on the page then go to BackKeyListener.
                            loadedView.setOnKeyListener(new BackKeyListener(this));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        String title;
        Intent intent = getIntent();
        // Falls back to an empty title when there is no intent or no title extra.
        if (intent == null || (title = intent.getStringExtra("activity_action_title")) == null) {
            title = "";
        }
        setToolbar(title, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onPause() {
        AgentWeb currentWeb = this.agentWeb;
        if (currentWeb != null) {
            // The web view is paused before super runs; onResume and onDestroy keep the same
            // order, forwarding first and calling super after.
            currentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        AgentWeb currentWeb = this.agentWeb;
        if (currentWeb != null) {
            currentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        AgentWeb currentWeb = this.agentWeb;
        if (currentWeb != null) {
            currentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the page, and super still runs after finish.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void initListeners() {
    }
}
