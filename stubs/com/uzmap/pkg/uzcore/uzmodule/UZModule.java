// Stand-in for the app engine's module base class, which no registry serves.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context getContext() {
        return webView.getContext();
    }

    public void runOnUiThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
