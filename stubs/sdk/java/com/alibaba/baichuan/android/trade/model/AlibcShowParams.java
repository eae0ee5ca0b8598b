// Stand-in for the Alibaba Baichuan trade SDK's show parameters.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    /**
     * The stand-in shows every page in the given WebView, so neither value is read.
     */
    public AlibcShowParams(OpenType openType, boolean flag) {
    }
}
