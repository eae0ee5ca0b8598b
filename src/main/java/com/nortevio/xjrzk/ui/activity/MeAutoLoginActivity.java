/*
 * Binds a WeChat login to a phone number. The openid and access token come in through the intent
 * and are sent with the mobile, SMS code and SMS token to member.wxBind. Text watchers recolor the
 * submit button as the user types. The SMS button calls sms.send and keeps the returned token. A
 * successful bind stores the session id, sets result 100 and closes. The SMS token is a field
 * shared between the send callback and the submit handler, so submitting is refused until a code
 * has been requested.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.nortevio.framework.lib.LoginManager;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.event.OnTextChange;
import com.nortevio.framework.util.UserOnline;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.view.adapter.SendSMSButtonView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.NetPage;

import java.util.HashMap;
import java.util.Map;

public class MeAutoLoginActivity extends BaseActivity{

    private Holder holder;

    /**
     * openid and apiToken are read from the launching intent; token holds the sms.send response
     * and stays null until a code is sent.
     */
    private String openid;
    private String token;
    private String apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);
        Intent intent = getIntent();
        openid = intent.getStringExtra("openid");
        apiToken = intent.getStringExtra("token");
        holder  = findViewHolder(Holder.class);
        // Editing either field re-evaluates the submit button's appearance.
        holder.input_moible.addTextChangedListener(new OnTextChange() {
            public void afterTextChanged(Editable s) {
                onCheckMobileEnable();
                onCheckRegisterEnable();
            }
        });
        holder.input_smscode.addTextChangedListener(new OnTextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                onCheckRegisterEnable();
            }
        });
        bindClick();
    }

    /**
     * Shows the enabled drawable only when the mobile passes ValidateType.isMobile and the code
     * has at least 4 characters, e.g. "1234"; otherwise it shows the disabled drawable and returns
     * false. Only the look changes: the click listener still fires and runs its own checks.
     */
    boolean onCheckRegisterEnable() {
        if(onCheckMobileEnable()) {
            if(holder.input_smscode.getText().toString().length()>=4) {
                holder.btn_register.setBackgroundResource(R.drawable.btn);
                return true;
            }
        }
        holder.btn_register.setBackgroundResource(R.drawable.btn_disable);
        return false;
    }

    /**
     * Reads the current mobile text and validates it; it has no side effects.
     */
    boolean onCheckMobileEnable() {
        String mobile = holder.input_moible.getText().toString();
        return ValidateType.isMobile(mobile);
    }

    void bindClick() {
        // Opens NetPageActivity with a NetPage for the service terms, passed as a Serializable
        // under "item".
        holder.btn_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetPage netPage = new NetPage();
                netPage.setLabel("service_rule");
                netPage.setName("今日折扣服务条款");
                Intent intent = new Intent(getActivity(), NetPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", netPage);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // Sends an SMS only for a valid mobile. The string passed to parse is stored as the token
        // the bind request requires, and a later send replaces it.
        holder.btn_getsms.setOnSendListener(new SendSMSButtonView.OnSendListener() {
            @Override
            public void onSend() {
                String mobile = holder.input_moible.getText().toString();
                if(!ValidateType.isMobile(mobile)) {
                    Toast.show("手机号输入不正确");
                } else {
                    Map<String, Object> mData =new HashMap<String, Object>();
                    mData.put("mobile",mobile);
                    Api.request(MeAutoLoginActivity.this, "sms.send", mData, new OnHttpRequestListener() {
                        @Override
                        public void parse(String _token) {
                            token = _token;
                        }

                        @Override
                        public void parseList(String listJson, long page, long totals) {

                        }
                    });
                }
            }
        });
        // Checks run in order and stop at the first failure: the mobile must be exactly 11
        // characters, the code at least 4, and an SMS token must exist.
        holder.btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = holder.input_moible.getText().toString();
                String smscode = holder.input_smscode.getText().toString();
                if(mobile.length()!=11) {
                    Toast.show("手机号输入不正确");
                } else if(smscode.length()<4) {
                    Toast.show("验证码不正确");
                } else if(ValidateType.isEmpty(token)){
                    Toast.show("请获取验证码");
                } else {
                    Map<String, Object> mData =new HashMap<String, Object>();
                    mData.put("mobile",mobile);
                    mData.put("smscode",smscode);
                    mData.put("token",token);
                    // openid and access_token are the intent extras that
                    // WXEntryActivity.toRegister supplies.
                    mData.put("openid",openid);
                    mData.put("access_token",apiToken);
                    Api.request(MeAutoLoginActivity.this.getActivity(), "member.wxBind", mData, new OnHttpRequestListener() {
                        @Override
                        public void parse(String json) {
                            // The bind response is parsed as UserOnline. Its session id becomes
                            // the login token, and result code 100 is set before finishing.
                            UserOnline online = Json2Bean.parseJson(json, UserOnline.class);
                            LoginManager.setToken(online.getSession_id());
                            getActivity().setResult(100);
                            finish();
                        }

                        @Override
                        public void parseList(String listJson, long page, long totals) {

                        }
                    });
                }
            }


        });
    }

    /**
     * View references filled by findViewHolder(Holder.class) in onCreate.
     */
    public static class Holder {
        /** 手机号码*/
        public EditText input_moible;
        /** 发送验证码*/
        public SendSMSButtonView btn_getsms;
        /** 手机验证码*/
        public EditText input_smscode;
        /** 注册*/
        public View btn_register;
        /** 服务协议*/
        public View btn_protocal;
    }
}
