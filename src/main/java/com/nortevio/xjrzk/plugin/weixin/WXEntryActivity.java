/*
 * Drives WeChat OAuth login and receives the WeChat SDK's callbacks. When started with toWeChat
 * true, it sends an auth request, and WeChat's reply comes back through handleIntent to onResp. On
 * success a worker thread exchanges the returned code for an access token and openid, fetches the
 * user-info JSON, and starts WXLoginActivity with it for a result. The static SDK handle is shared
 * by every instance, and the static hasFinish flag lets the end of a flow close the instances that
 * are still open when they resume.
 */
package com.nortevio.xjrzk.plugin.weixin;

import android.content.Intent;
import android.os.Bundle;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    /**
     * Created in the first onCreate and reused by later instances and by onNewIntent.
     */
    public static IWXAPI WXapi;

    /**
     * APPID, SECRET and CODE are placeholders that toRequest swaps in with String.replace.
     */
    public static String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    public static String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /**
     * Static, so a flag set by one instance is read by every instance's onResume.
     */
    private static boolean hasFinish = false;

    private SendAuth.Resp resp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);

        if(WXapi == null) {
            WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            WXapi.registerApp("YOUR_WX_APP_ID");
        }

        Intent intent = getIntent();
        boolean toWeChat = intent.getBooleanExtra("toWeChat",false);
        if(toWeChat){//执行 请求获取授权码及用户数据接口
            // Resets the extra on this intent object, so later reads of it in this instance no
            // longer ask to start authorization.
            intent.putExtra("toWeChat",false);
            // A new flow: an earlier flow's end no longer finishes the screens of this one.
            hasFinish = false;
            // Dispatches any WeChat payload in the launching intent to onReq or onResp before the
            // new request is sent.
            WXapi.handleIntent(intent,this);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.state = "wechat_sdk_demo";
            WXapi.sendReq(req);
        } else{
            WXapi.handleIntent(intent, this);
        }
    }

    public void onResume() {
        super.onResume();
        if(hasFinish)
            finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        System.out.println("onReq");
        // Any request from WeChat just closes this screen.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches startActivityForResult in onResp. Only RESULT_OK passes the
        // result on and ends the flow; any other result leaves this screen open.
        if(requestCode==0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);

                hasFinish = true;
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = null;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "授权成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "退出授权";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权";
                break;
            default:
                result = "关闭授权";
                break;
        }

        // The cast requires the response to be a SendAuth.Resp; any other BaseResp type throws
        // ClassCastException.
        resp=(SendAuth.Resp)baseResp;
        if(resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {//正确返回码

            // Both HTTP requests run on their own thread; the login screen is started from the
            // main thread, and this screen stays for its result (onActivityResult).
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final String userInfo = toRequest();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // userInfo is null when either request in toRequest fails, and it is
                            // passed on as is.
                            Intent intent = new Intent(getActivity(), WXLoginActivity.class);
                            intent.putExtra("result", userInfo);
                            startActivityForResult(intent, 0);
                        }
                    });
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();

        }else {
            Toast.show(result);
            hasFinish = true;
            finish();
        }

    }

    /**
     * Runs on the worker thread. It POSTs the code to get access_token and openid, then GETs the
     * user info and returns its raw JSON, or null if the first request or its parsing fails.
     */
    private String toRequest() {
        String retData = null;
        String requestUrl = GetCodeRequest.replace("APPID", "YOUR_WX_APP_ID").replace("SECRET", "");// 换成AppID和AppSecret
        // replace is case-sensitive, so with code abc only CODE changes, giving
        // ...&code=abc&grant_type=authorization_code.
        requestUrl = requestUrl.replace("CODE", resp.code);
        GetRequest request = new GetRequest();
        retData = request.post(requestUrl);
        if (retData == null)
            return null;

        //解析
        String access_token = null;
        String openid = null;
        try {
            JSONObject jsonObject = new JSONObject(retData);

            // A reply without these keys, such as an error body, makes get throw JSONException,
            // and the method then returns null below.
            access_token = (String) jsonObject.get("access_token");
            openid = (String) jsonObject.get("openid");

            if(access_token == null || openid == null) {
                retData = null;
                return retData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            retData = null;
            return  retData;
        }

        requestUrl = GetUserInfo.replace("ACCESS_TOKEN", access_token).replace("OPENID", openid);
        // The user-info reply is returned unparsed for WXLoginActivity to read, and a failed GET
        // gives null.
        retData = request.get(requestUrl);
        return retData;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.onNewIntent(intent);

        this.setIntent(intent);
        // A WeChat reply delivered to an existing instance is dispatched to onResp, and then this
        // instance finishes.
        WXapi.handleIntent(intent, this);
        finish();
    }
}
