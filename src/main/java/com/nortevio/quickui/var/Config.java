/*
 * Static, mutable debug and cache switches, the platform code, and a connection timeout in
 * milliseconds.
 */
package com.nortevio.quickui.var;

/**
 * 配置信息，基本调试使用
 */
public class Config {
    public static boolean isDevelop = false;

    public static boolean isDebug = true;

    public static boolean openMemoryCache = true;



    public static int PLATFORM = Constant.platformType;
    //链接超时时间
    public static int connectionTime = 5000;
}
