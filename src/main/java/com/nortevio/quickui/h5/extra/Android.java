/*
 * Lets the page in an H5Activity's WebView call into the app through @JavascriptInterface: close
 * the activity, read the API address, set the bar color and show a toast. The lifecycle methods
 * look up JavaScript source kept in the event map under a fixed key and send it back into the same
 * WebView as a javascript: URL, so a page handler runs only when code is stored under that key.
 */
package com.nortevio.quickui.h5.extra;

import android.location.LocationManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nortevio.quickui.h5.H5Activity;
import com.nortevio.quickui.net.Url;
import com.nortevio.quickui.ui.Toast;

import java.util.HashMap;
import java.util.Map;

public class Android extends BaseInterface {

    /**
     * Maps an event name ("onStart", "onResume" or "onActivityResult") to the JavaScript source
     * that runs for it.
     */
    private Map<String, String> event = new HashMap<String, String>();
    private LocationManager lm;

    public Android(H5Activity activity) {
        super(activity);
    }

    protected void runJS(String js) {
        WebView webView = activity.getWebView();
        if (webView != null) {
            // Wrapping the code in a function that is called at once keeps its variables out of
            // the page's global scope. Nothing runs while the activity has no WebView.
            webView.loadUrl("javascript:((function(){" + js + "})());");
        }
    }

    @JavascriptInterface
    public void back() {
        activity.finish();
    }

    @JavascriptInterface
    public String getApi() {
        return Url.getApi();
    }

    @JavascriptInterface
    public void barColor(final String color) {
        // Bridge methods are called on a WebView thread rather than the UI thread, so the bar
        // change is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setBarColor(color);
            }
        });
    }

    @JavascriptInterface
    public void msg(String msg) {
        Toast.show(msg);
    }

    @JavascriptInterface
    public void onStart() {
        String onStart = event.get("onStart");
        final WebView webView = activity.getWebView();
        if (onStart != null) {
            // Runs the stored text as a plain statement, whereas onResume and onActivityResult
            // treat it as a function expression and call it.
            webView.loadUrl("javascript:" + onStart.toString());
        }
    }

    @JavascriptInterface
    public void onResume() {
        String onResume = event.get("onResume");
        final WebView webView = activity.getWebView();
        if (onResume != null) {
            webView.loadUrl("javascript:(" + onResume + ")()");
        }
    }

    /**
     * 启动需要返回值的Activity的回调此处
     */
    @JavascriptInterface
    public void onActivityResult(int requestCode, int resultCode) {
        String onActivityResult = event.get("onActivityResult");
        final WebView webView = activity.getWebView();
        if (onActivityResult != null) {
            Log.i("event", "javascript:(" + onActivityResult + ")(" + requestCode + "," + resultCode + ")");
            // Calls the stored function with both codes. For example, requestCode 3 and resultCode
            // -1 give javascript:(f)(3,-1).
            webView.loadUrl("javascript:(" + onActivityResult + ")(" + requestCode + "," + resultCode + ")");
        }
    }

}
