/*
 * Password reset by mobile number: the user asks for an SMS code, then sends the code with a new
 * password. The "sms.send" reply is kept in token, and the reset request is refused locally until
 * it is set. The text watchers only swap the submit button's background; the click handler checks
 * the inputs again and sends "member.findPasswd".
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.event.OnTextChange;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.view.adapter.SendSMSButtonView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.NetPage;

import java.util.HashMap;
import java.util.Map;

public class MeFindPasswordActivity extends BaseActivity {
	private Holder holder;
	/**
	 * Set from the "sms.send" reply and empty until one arrives; a later send replaces it.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_find_password);

		holder = findViewHolder(Holder.class);

		holder.input_moible.addTextChangedListener(new OnTextChange() {
			@Override
			public void afterTextChanged(Editable s) {
				// Its result is unused here; onCheckRegisterEnable repeats the mobile check
				// anyway.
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
	 * 检查按钮状态
	 */
	boolean onCheckRegisterEnable() {
		// The enabled look needs a valid mobile, a code of at least 4 characters and a password of
		// at least 6; with the code "123" the button gets btn_disable, but it stays clickable.
		if (
			onCheckMobileEnable()
			&& holder.input_smscode.getText().toString().length() >= 4
			&& holder.input_password.getText().toString().length() >= 6 ) {

			holder.btn_register.setBackgroundResource(R.drawable.btn);
		} else {
			holder.btn_register.setBackgroundResource(R.drawable.btn_disable);
		}

		// Always returns true, and no caller uses the value.
		return true;
	}

	/**
	 * 检查手机号码输入
	 */
	boolean onCheckMobileEnable() {
		String mobile = holder.input_moible.getText().toString();
		return ValidateType.isMobile(mobile);
	}

	void bindClick() {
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

		holder.btn_getsms.setOnSendListener(new SendSMSButtonView.OnSendListener() {
			@Override
			public void onSend() {
				String mobile = holder.input_moible.getText().toString();
				// An invalid number shows a toast and sends nothing.
				if (!ValidateType.isMobile(mobile)) {
					Toast.show("手机号输入不正确");
				} else {
					Map<String, Object> mData = new HashMap<>();
					mData.put("mobile", mobile);

					Api.request(MeFindPasswordActivity.this, "sms.send", mData, new OnHttpRequestListener() {
						@Override
						public void parse(String _token) {
							// The whole reply body is stored as the token sent with the reset
							// request.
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
				String input_password = holder.input_password.getText().toString();

				// The click tests only for 11 characters, not isMobile as the watcher does, and
				// the first failing check shows its toast.
				if (mobile.length() != 11) {
					Toast.show("手机号输入不正确");
				} else if (smscode.length() < 4) {
					Toast.show("验证码不正确");
				} else if (input_password.length() < 6) {
					Toast.show("密码不能小于6位");
				} else if (ValidateType.isEmpty(token)) {
					Toast.show("请获取验证码");
				} else {
					Map<String, Object> mData = new HashMap<>();
					mData.put("mobile", mobile);
					mData.put("smscode", smscode);
					mData.put("password", input_password);
					mData.put("token", token);

					Api.request(getActivity(), "member.findPasswd", mData, new OnHttpRequestListener() {
						@Override
						public void parse(String json) {
							Toast.show("密码重置成功");
							// No result is set. MeLoginActivity, which starts this for a result,
							// stays open for the login with the new password.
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


	public static class Holder {
		public EditText input_smscode;
		public EditText input_moible;
		public EditText input_password;
		public SendSMSButtonView btn_getsms;
		public View btn_protocal;
		public View btn_register;
	}
}
