/*
 * Shared integer codes: a request code, the platform type, API data status codes and negative
 * operation-result codes.
 */
package com.nortevio.quickui.var;

public class Constant {

    public final static int REQUEST_CODE = 201;
    /**
     * Config.PLATFORM starts from this value.
     */
    public static final int platformType = 3;
    /************************************Data参数*****************************************/
    public static final int API_DATA_SUCCESS = 0;//数据正常请求状态码
    public static final int API_DATA_NOLOGIN = 101;//数据获取未登录
    public static final int API_DATA_NOJSON = 500;//数据获取错误




    /************************************操作结果*****************************************/
    public static final int FIND_PWD_OK = -100;//找回密码成功
    /**
     * Result codes are negative, so none of them equals any API status code listed above.
     */
    public static final int OK_REFRESH = -101;
    public static final int OK_LOGIN = -102;

}
