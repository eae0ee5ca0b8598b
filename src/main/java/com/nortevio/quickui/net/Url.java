/*
 * Chooses the API endpoint. The "xjrzk.api" system property takes priority when it is set.
 * Otherwise Config.isDevelop picks the test address or the production one.
 */
package com.nortevio.quickui.net;

import com.nortevio.quickui.var.Config;

public class Url
{
    private static String apiPath = "https://api.service.example/app/index.html";
    private static String apiTest = "http://192.168.31.160:8080/api/app/index.html";

    public static String getApi(){
        String url = System.getProperty("xjrzk.api");
        if (url != null) return url;

        if(Config.isDevelop){
            url = apiTest;
        }else{
            url = apiPath;
        }

        return url;
    }
}
