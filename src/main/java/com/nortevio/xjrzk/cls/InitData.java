/*
 * Exposes one static init(Context) method whose call performs no work.
 */
package com.nortevio.xjrzk.cls;

import android.content.Context;

public class InitData {
    /**
     * 初始化数据
     */
    public static void init(Context context) {
    }
}
