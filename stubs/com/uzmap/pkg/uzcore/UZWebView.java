// Stand-in for the app engine's web view, which no registry serves: it gives the app's Context.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
    }
}
