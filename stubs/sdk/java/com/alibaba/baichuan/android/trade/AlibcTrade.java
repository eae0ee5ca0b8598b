// Stand-in for the Alibaba Baichuan trade SDK's AlibcTrade: shows a page in the given WebView, completes no trade.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    /**
     * Sets the clients on the WebView and loads the page's address into it. No trade is ever
     * completed, so the callback is never called. Answers 0 (the page was shown).
     */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
        return 0;
    }
}
