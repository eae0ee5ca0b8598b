/*
 * Opens a goods item page inside this activity's WebView through AlibcTrade.show, using the
 * ShopGoods passed in the intent under "goods". The page is identified by the goods id as a string
 * and shown with OpenType.Native and an extra isv_code parameter. Both trade callbacks are empty,
 * so success and failure leave the screen unchanged.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.ShopGoods;

import java.util.HashMap;
import java.util.Map;

public class GoodsActivity extends BaseActivity {

    private ShopGoods goods;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods);

        webView = (WebView)findViewById(R.id.webview);

        goods = (ShopGoods)getIntent().getSerializableExtra("goods");

        openTaobaoItemPage(goods);
    }

    protected void openTaobaoItemPage(ShopGoods goods) {

        Map<String, String> exParams = new HashMap<String, String>();

        exParams.put("isv_code", "appisvcode");

        // A missing "goods" extra leaves goods null, and getId() then throws NullPointerException
        // here.
        AlibcDetailPage detailPage = new AlibcDetailPage(goods.getId() + "");

        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);

        // Plain WebViewClient and WebChromeClient instances are passed to the SDK, with no custom
        // overrides.
        WebViewClient client = new WebViewClient();

        WebChromeClient chromeClient = new WebChromeClient();

        AlibcTrade.show(this, webView, client, chromeClient, detailPage, showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
