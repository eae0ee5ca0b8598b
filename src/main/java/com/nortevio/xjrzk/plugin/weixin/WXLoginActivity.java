/*
 * Shows a phone and verification-code form for a user arriving from WeChat login. onCreate parses
 * the user-info JSON passed in the result extra into openid, nickname, sex and headicon, and binds
 * the form's views into a Holder. Clicks on the send and ok views go through onClick. CountDown
 * shows the seconds left on the send label and restores a resend label when done, and it is
 * cancelled in onDestroy.
 */
package com.nortevio.xjrzk.plugin.weixin;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.xjrzk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginActivity extends BaseActivity implements View.OnClickListener{

    private String openid;
    private String nickname;
    private int sex;
    private String headicon;

    /**
     * Null after a parse failure; otherwise it holds the parsed user info.
     */
    private JSONObject json;
    private Holder h;
    private CountDown countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);

        String result = getIntent().getStringExtra("result");
        // A missing result or field throws JSONException and leaves json null. The fields read
        // before it keep their values. sex must be a JSON integer, or the cast throws
        // ClassCastException.
        try {
            json = new JSONObject(result == null ? "" : result);
            openid = (String) json.get("openid");
            nickname = (String) json.get("nickname");
            sex = (Integer)json.get("sex");
            headicon = (String) json.get("headimgurl");
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        h = new Holder();
        h.phone = (EditText) findViewById(R.id.phone);
        h.code = (EditText) findViewById(R.id.code);
        h.send = (TextView) findViewById(R.id.send);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown is non-null only once a countdown has been created; cancelling it stops
        // further ticks from writing to the views.
        if(countDown!=null) {
            countDown.cancel();
        }
    }

    private void send() {
        String txt = h.send.getText().toString();
        // During a countdown the label shows digits, so only the two prompt texts pass this check.
        if("获取验证码".equals(txt) || "重发验证码".equals(txt)) {

        }
    }

    public void ok() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                send();
                break;
            case R.id.ok:
                ok();
                break;
        }
    }

    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            h.send.setText("重发验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows 59.
            h.send.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Caches the form's views, which are looked up once in onCreate.
     */
    public static class Holder {
        EditText phone;
        EditText code;
        TextView send;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
