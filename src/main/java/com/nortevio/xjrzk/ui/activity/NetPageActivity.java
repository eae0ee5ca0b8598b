/*
 * Shows an HTML page supplied by the server. onCreate reads the NetPage passed in the "item" extra
 * and configures the WebView, then onLoadData posts that page's label to "content.page". The title
 * comes from the NetPage that was passed in, while the body is the content field of the response,
 * loaded as an inline HTML string.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.NetPage;

import java.util.HashMap;
import java.util.Map;

public class NetPageActivity extends BaseActivity {
    TextView titleBar;
    WebView webView;
    NetPage netPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_net_page);

        // The caller must supply a NetPage under "item"; onLoadData dereferences it with no null
        // check.
        netPage = (NetPage)getIntent().getSerializableExtra("item");
        titleBar = (TextView)findViewById(R.id.BRA_TITLE);
        webView = (WebView)findViewById(R.id.ID_WEB);
        // Settings are applied before the request, so JavaScript and file access are already in
        // effect when the content arrives.
        initLocalSetting(webView);

        onLoadData();
    }

    protected void onLoadData(){
        titleBar.setText(netPage.getName());

        Map<String, Object> mData = new HashMap<>();
        mData.put("label", netPage.getLabel());
        Api.request(this, "content.page", mData, new OnHttpRequestListener() {
            @Override
            public void parse(String json) {
                NetPage item = Json2Bean.parseJson(json, NetPage.class);
                // With a null base URL the HTML string is loaded directly; the single-column
                // layout is set after the content has been handed over.
                webView.loadDataWithBaseURL(null, item.getContent(), "text/html", "utf-8", null);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }
        });
    }

    /**
     * Also stores the given view in the webView field, so whichever WebView is passed becomes the
     * one later calls use.
     */
    protected void initLocalSetting(WebView v){
        this.webView = v;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
    }

    public WebView getWebView(){
        return webView;
    }

    private WebViewTimeoutHandle handle;

    // Stops a page that has not finished loading when a message arrives
    class WebViewTimeoutHandle extends Handler {
        public WebViewTimeoutHandle(){
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Progress below 100 means the page is still loading, so loading is cancelled only in
            // that case.
            if(webView.getProgress() < 100){
                webView.stopLoading();
            }
        }
    }
}
