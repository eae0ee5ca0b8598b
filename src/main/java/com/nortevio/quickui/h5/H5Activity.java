/*
 * An activity base that shows a page from the app's assets in a WebView, with a title bar and a
 * back button. Subclasses supply the layout, title and asset name, and the page gets a JavaScript
 * bridge named "activity". Links outside the assets open in another app, and a timer stops any
 * page still loading after three seconds. Activity results go to a listener, and onStart and
 * onResume go to the bridge.
 */
package com.nortevio.quickui.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortevio.quickui.R;
import com.nortevio.quickui.h5.extra.Android;
import com.nortevio.quickui.h5.extra.OnComplateListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class H5Activity extends Activity {
    private static final String LOCAL_PATH = "file:///android_asset/";
    private TextView titleView;
    private WebView webView;
    private View backBtn;
    private WebViewTimeoutHandle handle;
    protected OnComplateListener onComplateListener;
    protected Android androidJs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The layout must contain BRA_TITLE, ID_BACK and webview views, or the calls below fail on
	// null.
	setContentView(getLayoutRid());

	titleView = (TextView) findViewById(R.id.BRA_TITLE);
	backBtn = findViewById(R.id.ID_BACK);
	webView = (WebView) findViewById(R.id.webview);

	backBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	handle = new WebViewTimeoutHandle();
	// The bridge must exist before initLocalSetting, which registers it with the WebView.
	androidJs = getAndroid();
	titleView.setText(title());
	initLocalSetting(webView);
    }

    public void setOnComplateListener(OnComplateListener onComplateListener) {
	this.onComplateListener = onComplateListener;
    }

    protected abstract int getLayoutRid();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Results reach the listener only if one was set, and only after the base call.
	if (onComplateListener != null) {
	    onComplateListener.onComplate(requestCode, resultCode, data);
	}
    }

    /**
     * Opens the address with ACTION_VIEW so that another app handles it; throws
     * ActivityNotFoundException if no app can.
     */
    public void startActivity(String url) {
	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	super.startActivity(intent);
    }

    protected abstract String title();

    protected abstract String template();

    protected void initLocalSetting(WebView webView) {
	this.webView = webView;
	WebSettings webSettings = webView.getSettings();
	webSettings.setJavaScriptEnabled(true);
	webSettings.setUseWideViewPort(true);
	webSettings.setAllowFileAccess(true);
	// File access from file URLs can only be set on API 16 and up.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    webSettings.setAllowFileAccessFromFileURLs(true);
	webView.getSettings().setDomStorageEnabled(true);
	webView.addJavascriptInterface(androidJs, "activity");

	webView.setWebViewClient(new WebViewClient() {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the app's own pages load inside this WebView, which carries the "activity"
		// bridge; any other address opens outside the app.
		if (url.startsWith(LOCAL_PATH))
		    return false;
		startActivity(url);
		return true;
	    }

	    // 页面加载超过3秒仍未完成则停止加载
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The timer thread must not touch the WebView, so it only posts a message. The handler
		// runs on the main thread and does the progress check.
		// A new page ends the previous page's timer; each task cancels only its own timer.
		if (null != timer)
		    timer.cancel();
		timer = new Timer();
		final Timer pageTimer = timer;
		TimerTask timerTask = new TimerTask() {
		    @Override
		    public void run() {
			Message msg = new Message();
			handle.sendMessage(msg);
			pageTimer.cancel();
			pageTimer.purge();
		    }
		};
		timer.schedule(timerTask, 3000);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    }

	});
	webView.setWebChromeClient(new WebChromeClient() {
	    @Override
	    public void onReceivedTitle(WebView view, String title) {
		// Page titles go to the activity title, not to titleView, which keeps the text from
		// title().
		H5Activity.this.setTitle(title);
	    }
	});
	webView.loadUrl(LOCAL_PATH + template());
    }

    private Timer timer;

    public void setBarColor(String color) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    // parseColor accepts forms such as "#RRGGBB" or a color name and throws
	    // IllegalArgumentException otherwise. Below API 21 this method does nothing.
	    window.setStatusBarColor(Color.parseColor(color));
	}
    }

    @Override
    protected void onStart() {
	super.onStart();
	// getAndroid can be overridden to return null, so the bridge calls are guarded.
	if (null != androidJs)
	    androidJs.onStart();
    }

    @Override
    public void onResume() {
	super.onResume();
	if (null != androidJs)
	    androidJs.onResume();
    }

    /**
     * Created in onCreate, so it is bound to the main thread's looper and may touch the WebView.
     */
    class WebViewTimeoutHandle extends Handler {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int progress = webView.getProgress();

	    if (progress < 100) {
		webView.stopLoading();
	    }

	}
    }

    public WebView getWebView() {
	return webView;
    }

    public Android getAndroid() {
	return new Android(this);
    }
}
