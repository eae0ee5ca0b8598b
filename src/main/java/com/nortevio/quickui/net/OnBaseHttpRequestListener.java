package com.nortevio.quickui.net;

import android.content.Context;

/**
 * http请求监听
 */
public interface OnBaseHttpRequestListener {
        /**
         * 数据返回
         */
        public void execute(Context context, String json);

        /**
         * 请求异常
         */
        public void error(int code, String msg);
}
