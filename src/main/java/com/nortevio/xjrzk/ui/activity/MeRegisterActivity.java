/*
 * Registration screen that collects a mobile number, an SMS code and a password. It requests a
 * code from "sms.send" and keeps whatever string that call returns as a token, then submits all
 * four values to "member.register". Text watchers on the three inputs recolour the register button
 * as the user types, but the button stays clickable either way, and its click handler runs its own
 * checks. Registration is refused until the SMS request has answered, because the token is empty
 * before then. On success the returned session id goes to LoginManager, result 100 is set and the
 * activity finishes.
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

public class MeRegisterActivity extends BaseActivity {
    /**
     * View slots filled by findViewHolder in onCreate; the watchers and bindClick dereference
     * every field, so each must be found in the layout.
     */
    public static class Holder {
        public EditText input_moible;
        public EditText input_smscode;
        public EditText input_password;
        public View btn_protocal;
        public View btn_register;
        public SendSMSButtonView btn_getsms;
    }

    private Holder holder;
    /**
     * String received from the sms.send request. It stays null until that request answers, and a
     * second send overwrites it with the newer reply.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_me_register);

        holder = findViewHolder(Holder.class);
        // A change to the mobile number also changes the register state, so this watcher
        // re-evaluates the button; the other two inputs only need the register check.
        holder.input_moible.addTextChangedListener(new OnTextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                onCheckMobileEnable();
                onCheckRegisterEnable();
            }
        });
        holder.input_password.addTextChangedListener(new OnTextChange() {
            @Override
            public void afterTextChanged(Editable s) {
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
     * Uses the enabled drawable only when the number passes ValidateType.isMobile, the code has at
     * least 4 characters and the password at least 6. For example, code "123" keeps it disabled.
     * The return value is always true and only the background changes.
     */
    boolean onCheckRegisterEnable() {
        if (onCheckMobileEnable() && holder.input_smscode.getText().toString().length() >= 4 && holder.input_password.getText().toString().length() >= 6) {
            holder.btn_register.setBackgroundResource(R.drawable.btn);
        } else {
            holder.btn_register.setBackgroundResource(R.drawable.btn_disable);
        }
        return true;
    }

    boolean onCheckMobileEnable() {
        String mobile = holder.input_moible.getText().toString();
        return ValidateType.isMobile(mobile);
    }

    void bindClick() {
        // Opens NetPageActivity with a NetPage labelled "service_rule". NetPageActivity reads it
        // back from the "item" extra, so the key used here must match.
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
        // Checks the number locally before any request; only a valid number is sent, and the reply
        // string passed to parse becomes the token.
        holder.btn_getsms.setOnSendListener(new SendSMSButtonView.OnSendListener() {
            @Override
            public void onSend() {
                String mobile = holder.input_moible.getText().toString();
                if (!ValidateType.isMobile(mobile)) {
                    Toast.show("手机号输入不正确");
                } else {
                    Map<String, Object> mData = new HashMap<>();
                    mData.put("mobile", mobile);
                    Api.request(MeRegisterActivity.this, "sms.send", mData, new OnHttpRequestListener() {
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
        holder.btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = holder.input_moible.getText().toString();
                String smscode = holder.input_smscode.getText().toString();
                String password = holder.input_password.getText().toString();

                // Checks run in order and stop at the first failure. Here the mobile number is
                // only checked for a length of 11, not with the isMobile test used for the button
                // colour.
                if (mobile.length() != 11) {
                    Toast.show("手机号输入不正确");
                } else if (smscode.length() < 4) {
                    Toast.show("验证码不正确");
                } else if (password.length() < 6) {
                    Toast.show("密码不能小于6位");
                } else if (ValidateType.isEmpty(token)) {
                    Toast.show("请获取验证码");
                } else {
                    Map<String, Object> mData = new HashMap<>();
                    mData.put("mobile", mobile);
                    mData.put("smscode", smscode);
                    mData.put("password", password);
                    mData.put("token", token);

                    Api.request(getActivity(), "member.register", mData, new OnHttpRequestListener() {
                        @Override
                        public void parse(String json) {
                            // The reply is mapped to UserOnline and its session id becomes the
                            // login token. Result 100 lets the calling activity recognise a
                            // completed registration.
                            UserOnline item = Json2Bean.parseJson(json, UserOnline.class);
                            LoginManager.setToken(item.getSession_id());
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
}
