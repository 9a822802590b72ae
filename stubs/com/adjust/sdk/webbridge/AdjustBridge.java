/*
 * Stand-in for the Adjust web bridge, which no registry serves: it puts itself into the WebView as the page's
 * AdjustBridge JavaScript interface and takes itself out on unregister. Nothing is tracked or sent.
 */
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class AdjustBridge {
    private static AdjustBridge instance;
    private final WebView webView;

    private AdjustBridge(WebView webView) {
        this.webView = webView;
    }

    public static AdjustBridge registerAndGetInstance(Application application, WebView webView) {
        unregister();
        instance = new AdjustBridge(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(instance, "AdjustBridge");
        return instance;
    }

    public static void unregister() {
        if (instance != null) {
            instance.webView.removeJavascriptInterface("AdjustBridge");
            instance = null;
        }
    }
}
