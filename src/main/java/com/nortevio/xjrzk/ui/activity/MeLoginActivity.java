/*
 * Login screen for mobile number and password. Text watchers only recolor the login button; the
 * click checks the inputs again, sends "member.login", stores the returned session id with
 * LoginManager, starts the Taobao login and closes the screen. Register and password reset open
 * for a result with request code 0, and onActivityResult closes this screen only when the result
 * code is 100.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.framework.lib.LoginManager;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.event.OnTextChange;
import com.nortevio.framework.util.UserOnline;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;

import java.util.HashMap;
import java.util.Map;

public class MeLoginActivity extends BaseActivity {

	/**
	 * Filled by hand with findViewById in onCreate, and every listener reads its views.
	 */
	Holder holder;
	private TextView registerBtn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a register that logged in (result 100) closes the login screen too; back from
		// register, or a password reset, returns to it.
		if (requestCode == 0 && 100 == resultCode) {
			finish();
		}
	}

	protected void toAuthTaobao() {
		Taobao.toLogin();
	}

	/**
	 * 检查按钮状态
	 */
	boolean onCheckLoginEnable() {
		// Uses the same rule as the login click: a valid mobile and a password of at least 6
		// characters.
		if (
				ValidateType.isMobile(holder.mobile.getText().toString())
				&& holder.password.getText().toString().length() >= 6 ) {

			holder.btnLogin.setBackgroundResource(R.drawable.btn);
		} else {
			holder.btnLogin.setBackgroundResource(R.drawable.btn_disable);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_login);

		holder = new Holder();
		holder.mobile = (EditText) findViewById(R.id.mobile);
		holder.password = (EditText) findViewById(R.id.password);
		holder.btnLogin = findViewById(R.id.ID_BTN_LOGIN);
		holder.btn_findpass = findViewById(R.id.btn_findpass);
		holder.avator = (ImageView) findViewById(R.id.avator);

		holder.mobile.addTextChangedListener(new OnTextChange() {
			@Override
			public void afterTextChanged(Editable s) {
				onCheckLoginEnable();
			}
		});

		holder.password.addTextChangedListener(new OnTextChange() {
			@Override
			public void afterTextChanged(Editable s) {
				onCheckLoginEnable();
			}
		});

		holder.btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String mobile = holder.mobile.getText().toString();
				if (!ValidateType.isMobile(mobile)) {
					Toast.show("手机号码不正确");
				} else {
					String password = holder.password.getText().toString();
					if (password.length() < 6) {
						Toast.show("密码不正确");
					} else {
						Map<String, Object> mData = new HashMap<>();
						mData.put("mobile", mobile);
						mData.put("password", password);

						Api.request(getActivity(), "member.login", mData, new OnHttpRequestListener() {
							@Override
							public void parse(String json) {
								// The reply is parsed into UserOnline, and its session id becomes
								// the stored login token.
								UserOnline online = Json2Bean.parseJson(json, UserOnline.class);
								LoginManager.setToken(online.getSession_id());

								// The Taobao login starts before this screen finishes.
								toAuthTaobao();
								finish();
							}

							@Override
							public void parseList(String listJson, long page, long totals) {

							}
						});
					}
				}
			}
		});

		registerBtn = (TextView) findViewById(R.id.btn_register);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调到注册首页
				Intent intent = new Intent(MeLoginActivity.this, MeRegisterActivity.class);
				// Register and reset share request code 0, so onActivityResult tells them apart
				// only by the result code.
				startActivityForResult(intent, 0);
			}
		});

		holder.btn_findpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调到密码重置
				Intent intent = new Intent(MeLoginActivity.this, MeFindPasswordActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	class Holder {
		EditText mobile, password;
		View btnLogin;
		View btn_findpass;
		ImageView avator;
	}
}
