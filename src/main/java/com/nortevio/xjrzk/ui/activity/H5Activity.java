/*
 * Generic web screen that loads the "url" intent extra into a WebView. JavaScript is on, zoom is
 * off, and file access from file URLs is off on API 16+. Links using the other:, window: or
 * detail: scheme with a non-empty remainder open a new H5Activity on that remainder; anything else
 * loads in place. Each page start schedules a 3-second timer that posts to WebViewTimeoutHandle,
 * which stops loading if progress is still below 100. Page titles go to the title bar, and
 * setBarColor tints the status bar on API 21+.
 */
package com.nortevio.xjrzk.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.xjrzk.R;

import java.util.Timer;
import java.util.TimerTask;

public class H5Activity extends BaseActivity {

    private String url;
    private TextView titleView;
    private WebView webView;
    private WebViewTimeoutHandle handle;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_h5);

        titleView = (TextView)findViewById(R.id.BRA_TITLE);
        webView = (WebView)findViewById(R.id.webview);
        url = getIntent().getStringExtra("url");
        handle = new WebViewTimeoutHandle();

        initLocalSetting();
    }

    protected String getUrl() {
        return url;
    }

    protected void initLocalSetting() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webSettings.setAllowFileAccessFromFileURLs(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For "detail:page.html", pos is 6, the scheme is "detail" and the target is
                // "page.html". A URL with no colon, or one ending at the colon such as "detail:",
                // returns false so the WebView loads it.
                int pos = url.indexOf(":");

                // The do/while(false) lets each break skip to the shared return false.
                do {

                    if (-1 == pos)
                        break;

                    String protocal = url.substring(0, pos);

                    // Each of the three schemes starts H5Activity with the text after the colon.
                    if (protocal.equals("other")) {

                        if (pos + 1 < url.length()) {
                            String target = url.substring(pos + 1);
                            H5Activity.this.startWebActivity(H5Activity.class, target);
                            return true;
                        } else
                            break;
                    } else if (protocal.equals("window")) {

                        if (pos + 1 < url.length()) {
                            String target = url.substring(pos + 1);
                            H5Activity.this.startWebActivity(H5Activity.class, target);
                            return true;
                        } else
                            break;
                    } else if (protocal.equals("detail")) {
                        if (pos + 1 < url.length()) {
                            String target = url.substring(pos + 1);
                            H5Activity.this.startWebActivity(H5Activity.class, target);
                            return true;
                        } else
                            break;
                    }

                } while(false);

                return false;
            }

            // 页面开始加载后 3 秒仍未完成则停止加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // A new page ends the previous page's timer; each task cancels only its own timer.
                if (null != timer)
                    timer.cancel();
                timer = new Timer();
                // The task captures its own timer, so it cancels the timer it was scheduled on
                // even after a later page has replaced the field.
                final Timer pageTimer = timer;

                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        // The task runs on the timer's thread, so it posts to the handler. The
                        // handler was created in onCreate and runs on the main thread, where
                        // WebView calls belong.
                        Message msg = new Message();
                        handle.sendMessage(msg);

                        // Cancel and purge end this timer's thread after its single task.
                        pageTimer.cancel();
                        pageTimer.purge();
                    }
                };

                timer.schedule(timerTask, 3000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The String overload below is chosen over Activity.setTitle(CharSequence), so the
                // title reaches titleView.
                setTitle(title);
            }
        });

        webView.loadUrl(getUrl());
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException. Below API 21 the call does nothing.
     */
    public void setBarColor(String color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Handles the timeout message on the thread that created it.
     */
    class WebViewTimeoutHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Progress below 100 means the page has not finished loading.
            if(webView.getProgress() < 100) {

                webView.stopLoading();
            }
        }
    }
}
