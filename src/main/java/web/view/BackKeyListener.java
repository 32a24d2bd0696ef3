/*
 * Key listener for the web page screen. It makes the hardware back key step back through the web
 * view's history and closes the activity once there is no earlier page.
 */
package web.view;

import android.view.KeyEvent;
import android.view.View;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebCreator;
import com.dradanor.orunningplus.function.web.WebViewActivity;

import s.u.c.h;

public final class BackKeyListener implements View.OnKeyListener {
    public final WebViewActivity activity;

    public BackKeyListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        h.d(keyEvent, "event");
        // Only key-down events (action 0) are handled; key-up events fall through and return
        // false.
        if (keyEvent.getAction() == 0) {
            // Key code 4 is the Android back key.
            if (i == 4) {
                WebViewActivity webViewActivity = this.activity;
                AgentWeb agentWeb = webViewActivity.agentWeb;
                // agentWeb is read from the activity on every key press, so the activity must have
                // created it before this listener receives a back press.
                h.c(agentWeb);
                WebCreator webCreator = agentWeb.getWebCreator();
                h.d(webCreator, "mAgentWeb!!.webCreator");
                // When the web view has history, back moves one page back and returns true, so the
                // activity does not close.
                if (webCreator.getWebView().canGoBack()) {
                    AgentWeb agentWeb2 = this.activity.agentWeb;
                    WebCreator webCreator2 = agentWeb2 != null ? agentWeb2.getWebCreator() : null;
                    h.c(webCreator2);
                    webCreator2.getWebView().goBack();
                    return true;
                }
            }
            // Reached when back is pressed with no history left. The activity finishes, but false
            // is still returned, so the event is not marked as consumed.
            if (i == 4) {
                this.activity.finish();
            }
        }
        return false;
    }
}
