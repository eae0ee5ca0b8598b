/*
 * Launch screen that chooses between a first-run banner walkthrough and a timed splash, using the
 * cached "lastLoadUpdateTime". On the first run it shows four image banners, and the handler given
 * to the banner view opens MainActivity and stores the current time, so later launches take the
 * splash path. The splash path runs InitData.init and opens MainActivity after 2000 ms.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.BannerView;
import com.nortevio.framework.util.Banner;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.ui.UITimer;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.InitData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadActivity extends BaseActivity
{

	UITimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		long lastUpdateTime = DataSave.getLongCacheValue("lastLoadUpdateTime"); // 最后更新时间
		// Any positive stored time means the walkthrough has been finished once before.
		if (lastUpdateTime > 0) {
			toLoad();
		} else {
			toBannerLoad();
		}
	}

	protected void toBannerLoad() {
		setContentView(R.layout.activity_load_banner);
		setStatusBarColor("#f3f5e8");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏

		List<Banner> lst = new ArrayList<>();

		int[] ids = {
				R.mipmap.m1,
				R.mipmap.m2,
				R.mipmap.m3,
				R.mipmap.m4,
		};
		BannerView bannerView = (BannerView) findViewById(R.id.bannerView);

		for (int i=0; i<ids.length; i++) {
			Banner banner = new Banner();
			// The banner thumb carries the drawable resource id as a decimal string.
			banner.setThumb(ids[i]+"");
			lst.add(banner);
		}

		bannerView.setLastAllowClick(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(LoadActivity.this, MainActivity.class);
				LoadActivity.this.startActivity(intent);
				Date date = new Date();
				// Storing the time marks the walkthrough as done, so the next launch goes to
				// toLoad.
				DataSave.setCacheValue("lastLoadUpdateTime", date.getTime() + "");
				finish();
			}
		});

		bannerView.fillData(lst, true);
	}

	protected void toLoad() {
		setContentView(R.layout.activity_load);
		setStatusBarColor("#f3f5e8");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
		// The timer must exist before onLoadData schedules on it.
		timer = new UITimer(this);
		onLoadData();
	}

	protected void onLoadData() {
		InitData.init(this);

		timer.schedue(new UITimer.OnUITimerListener() {
			@Override
			public void run(Object tag) {
				Intent intent = new Intent(LoadActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

}
