/*
 * Receives WeChat SDK callbacks and turns an authorization code into an app login. onResp
 * continues only on a successful response that carries a code. toRequest then runs an
 * OnMoreHttpRequestListener whose request() exchanges the code for an access token, validates or
 * refreshes it and fetches the user info. Its execute() hands the result to checkRegister, which
 * calls member.wxLogin. A recognised user gets a session token and result 100. An unknown user is
 * sent to MeAutoLoginActivity with the openid and token.
 */
package com.nortevio.xjrzk.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortevio.framework.lib.LoginManager;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.util.UserOnline;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.net.OnMoreHttpRequestListener;
import com.nortevio.quickui.net.RequestException;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.plugin.weixin.GetRequest;
import com.nortevio.xjrzk.plugin.weixin.Weixin;
import com.nortevio.xjrzk.ui.activity.MeAutoLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches the incoming intent to onReq or onResp on this activity.
		IWXAPI iwxapi = Weixin.getApi();
		iwxapi.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Incoming requests are not handled; the activity just closes.
		System.out.println("onReq");
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		String result;
		// Maps the error code to a toast text. The text is shown only when login does not
		// continue; for example, ERR_USER_CANCEL shows the cancel message and closes.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "您已拒绝授权";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "您已退出授权";
				break;
			case BaseResp.ErrCode.ERR_OK:
				result = "授权成功";
				break;
			default:
				result = "您已关闭授权";
				break;
		}
		SendAuth.Resp resp = (SendAuth.Resp) baseResp;
		// Proceeds only with ERR_OK and a non-null code, because the code is substituted into the
		// token-exchange URL.
		if(baseResp.errCode == BaseResp.ErrCode.ERR_OK &&resp.code!=null) {
			toRequest(resp);
		} else {
			Toast.show(result);
			finish();
		}
	}

	/**
	 * Opens the phone-binding screen, passing the openid and access token under the extra names
	 * MeAutoLoginActivity reads.
	 */
	private void toRegister(String openid,String token) {
		Intent intent = new Intent(this,MeAutoLoginActivity.class);
		intent.putExtra("openid", openid);
		intent.putExtra("token",token);
		startActivity(intent);
	}

	/**
	 * json is the userinfo response: if it carries errcode, errmsg is shown and the activity
	 * closes. Otherwise openid and token go to member.wxLogin. A null UserOnline there means no
	 * linked account, so the user is sent to bind a phone.
	 */
	private void checkRegister(String json,final String _openid,final String _token) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			//出错了
			if (jsonObject.has("errcode")) {
				Toast.show(jsonObject.getString("errmsg"));
				finish();
			} else {
				Map<String,Object> mData = new HashMap<String,Object>();
				mData.put("openid",_openid);
				mData.put("access_token",_token);
				Api.request(this, "member.wxLogin", mData, new OnHttpRequestListener() {
					@Override
					public void parse(String json) {
						UserOnline online = Json2Bean.parseJson(json, UserOnline.class);
						if(online==null) {
							toRegister(_openid,_token);
							finish();
						} else {
							LoginManager.setToken(online.getSession_id());
							Taobao.toLogin();
							setResult(100);
							finish();
						}
					}

					@Override
					public void parseList(String listJson, long page, long totals) {
						finish();
					}

					@Override
					public void error(int code, String msg) {
						Toast.show(msg);
						finish();
					}
				});
			}
		} catch (JSONException e) {
			Toast.show(e.getMessage());
			finish();
		}
	}

	private void toRequest(final SendAuth.Resp resp) {
		GetRequest request = new GetRequest();
		request.get(this, new OnMoreHttpRequestListener() {
			@Override
			public void execute(Context context, Object object) {
				// request() yields either a map or null; anything that is not a map counts as a
				// login failure.
				if(object==null||!(object instanceof Map)) {
					Toast.show("登录异常");
					finish();
				} else {
					Map<String,Object> map = (Map<String,Object>)object;
					String json = (String)map.get("json");
					String openid = (String)map.get("openid");
					String access_token = (String)map.get("access_token");
					checkRegister(json,openid,access_token);
				}
			}

			@Override
			public void error(int code, String msg) {
				Toast.show(msg + "(code:"+code+")");
				finish();
			}

			// Exchanges the authorization code for a token, then checks it with sns/auth. An
			// errcode other than 0 there triggers a refresh, and the refresh response replaces the
			// returned JSON. The caller reads access_token and openid from whichever JSON comes
			// back.
			private String getToken() throws RequestException,JSONException {
				String url  ="https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
				url = url.replace("APPID","YOUR_WX_APP_ID");
				url = url.replace("SECRET","YOUR_WX_APP_SECRET");
				url = url.replace("CODE",resp.code);
				String json = get(url);
				JSONObject jsonObject = new JSONObject(json);
				// An errcode in the exchange response aborts with that code and message.
				if(jsonObject.has("errcode")) {
					throw new RequestException(jsonObject.getInt("errcode"),jsonObject.getString("errmsg"));
				}
				String access_token = jsonObject.getString("access_token");
				String openid = jsonObject.getString("openid");
				String refresh_token= jsonObject.getString("refresh_token");
				//判断ACCESS_TOKEN是否失效
				url ="https://api.weixin.qq.com/sns/auth?access_token=ACCESS_TOKEN&openid=OPENID";
				url = url.replace("ACCESS_TOKEN",access_token);
				url = url.replace("OPENID",openid);
				String check_token = get(url);
				JSONObject checkJson = new JSONObject(check_token);
				if(checkJson.has("errcode")&&checkJson.getInt("errcode")!=0) {
					//如果ACCESS_TOKEN为失效则进行REFRESH_TOKEN
					url  ="https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN";
					url = url.replace("APPID","YOUR_WX_APP_ID");
					url = url.replace("REFRESH_TOKEN",refresh_token);
					json =  get(url);
				}
				return json;
			}

			// Fetches the user profile for the openid; the raw JSON is logged and returned.
			private String getUserInfo(String openid,String access_token) throws RequestException {
				String url  ="https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
				url = url.replace("ACCESS_TOKEN",access_token);
				url = url.replace("OPENID",openid);
				String json = get(url);
				Console.log(json);
				return json;
			}

			@Override
			public Object request() throws RequestException {
				try {
					String json  =getToken();
					JSONObject jsonObject = new JSONObject(json);
					String access_token = jsonObject.getString("access_token");
					String openid = jsonObject.getString("openid");
					if(access_token!=null&&openid!=null) {
						json = getUserInfo(openid,access_token);
						Map<String,Object> retData = new HashMap<String,Object>();
						retData.put("json",json);
						retData.put("openid",openid);
						retData.put("access_token",access_token);
						return retData;
					} else {
						return null;
					}
				} catch (JSONException e) {
					throw new RequestException(500,e.getMessage());
				}
			}
		});
	}
}
