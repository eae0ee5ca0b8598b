/*
 * Search entry screen. The user types a keyword or taps a hot keyword, and in both cases toSearch
 * opens SearchResultActivity with it under "keywords". A watcher shows the clear button only while
 * the input is non-empty, and the clear button empties the input and hides itself. Hot keywords
 * are fetched from "keywords.hot" in onStart, so they reload each time the screen becomes visible.
 * The list handler replaces the FlowLayout's children with one inflated TextView per keyword.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.FlowLayout;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.LogKeywords;

import java.util.List;

public class SearchActivity extends BaseActivity {
    EditText keywordInput;
    TextView btnSearch;
    View btn_clear;
    FlowLayout hotKeyView;
    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        mInflater = LayoutInflater.from(this);
        keywordInput = (EditText)findViewById(R.id.keywordInput);
        btnSearch = (TextView)findViewById(R.id.btn_search);
        hotKeyView = (FlowLayout)findViewById(R.id.ID_HOT_KEY);
        btn_clear = findViewById(R.id.btn_clear);
        
        // Hidden at first because the input starts empty; the text watcher controls it afterwards.
        btn_clear.setVisibility(View.GONE);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordInput.setText("");
                btn_clear.setVisibility(View.GONE);
            }
        });
        hotKeyView.setOnItemClick(new FlowLayout.OnItemClick() {
            @Override
            public void onClick(int position, View v) {
                // Only TextView children carry a keyword, so taps on any other kind of child are
                // ignored.
                if(v instanceof TextView){
                    toSearch(((TextView)v).getText().toString());
                }
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing to do.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Nothing to do.
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!keywordInput.getText().toString().equals("")){
                    btn_clear.setVisibility(View.VISIBLE);
                }else{
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = keywordInput.getText().toString();

                // Only the empty string is rejected; input made only of spaces, such as " ",
                // passes both tests and is searched as typed.
                if(keywords.equals("") || keywords.length() < 1){
                    Toast.show("请填写关键词");
                    return;
                }

                toSearch(keywordInput.getText().toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        fillHotKey();
    }

    /**
     * The "keywords" extra key must match the one SearchResultActivity reads.
     */
    protected void toSearch(String keywords){
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keywords", keywords);
        startActivity(intent);
    }

    protected void fillHotKey() {
        //获取热门关键字
        Api.request(this, "keywords.hot", null, new OnHttpRequestListener() {
            @Override
            public void parse(String json) {
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
                // Clearing first stops repeated onStart calls from adding a second copy of each
                // keyword.
                hotKeyView.removeAllViews();
                List<LogKeywords> hotKeys = Json2Bean.parseJsonList(listJson, LogKeywords.class);
                for(int i = 0; i < hotKeys.size(); i++){
                    // Inflating with the parent but attachToRoot false gives the item FlowLayout
                    // layout params without attaching it, so addView then adds it exactly once.
                    TextView v = (TextView)mInflater.inflate(R.layout.item_flowlayout_item, hotKeyView, false);
                    v.setText(hotKeys.get(i).getKeywords());
                    hotKeyView.addView(v);
                }
            }
        });
    }
}
