package web.view;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.support.StringFormat;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;

import com.just.agentweb.WebViewClient;
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity;
import com.dradanor.orunningplus.function.help.suggestion.GiveSuggestionActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;

import s.u.c.h;
import s.z.g;

public final class WebViewUrlClient extends WebViewClient {
    public final WebViewActivity activity;

    public WebViewUrlClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // com.just.agentweb.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A null request is left to the web view to load.
        if (webResourceRequest == null) {
            return false;
        }
        AppLog.LogWriter logWriter = AppLog.logger;
        // The requested URL is logged twice: once appended to this builder, and once through
        // logConcat below.
        StringBuilder builder = StringFormat.builderOf("拦截网页加载位置 it.url  ");
        builder.append(webResourceRequest.getUrl());
        logWriter.log(builder.toString());
        String uri = webResourceRequest.getUrl().toString();
        h.d(uri, "it.url.toString()");
        StringFormat.logConcat("拦截网页加载位置  ", uri, logWriter);
        // The links are tested in this order. The first match opens its screen and returns true,
        // which stops the web view from loading the custom link itself.
        if (g.a(uri, "oplayer://feedback", false, 2)) {
            this.activity.navigateTo(GiveSuggestionActivity.class);
            return true;
        } else if (g.a(uri, "oplayer://reportproblem", false, 2)) {
            this.activity.navigateTo(FeedBackActivity.class);
            return true;
        } else if (!g.a(uri, "oplayer://rate", false, 2)) {
            return false;
        } else {
            // The app store is opened with the shared application context instead of the activity.
            AppHelper.utils.openAppStore(AppContext.INSTANCE.getContext());
            return true;
        }
    }
}
