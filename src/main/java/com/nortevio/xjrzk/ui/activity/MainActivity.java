/*
 * Main screen with three tabbed fragments. It registers a receiver for download-complete
 * broadcasts for the life of the activity and starts the update check through UpdateLoader.
 * Pressing back twice within two seconds ends the app.
 */
package com.nortevio.xjrzk.ui.activity;

import android.app.Fragment;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.nortevio.framework.ui.BaseTabActivity;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.UpdateBroadcastReceiver;
import com.nortevio.xjrzk.ui.fragment.main.CheapFragment;
import com.nortevio.xjrzk.ui.fragment.main.HomeFragment;
import com.nortevio.xjrzk.ui.fragment.main.MeFragment;
import com.nortevio.xjrzk.ui.loader.other.UpdateLoader;

public class MainActivity extends BaseTabActivity {
	private UpdateBroadcastReceiver updateBroadcastReceiver;//更新的广播
	private long exitTime = 0;

	@Override
	public Fragment[] initFragments() {
		// Tab order here must match the order of the icon arrays in onCreate, since both are
		// indexed by tab position.
		Fragment[] fragments = new Fragment[] {
				new HomeFragment(),
				new CheapFragment(),
				new MeFragment(),
		};
		return fragments;
	}
	@Override
	protected void OnTabClick(int index) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Holder h = findViewHolder(Holder.class);

		int[] defaultIcon = {
				R.mipmap.icon_home,
				R.mipmap.icon_cheap,
				R.mipmap.icon_me,
		};
		int[] activeIcon = {
				R.mipmap.icon_home_a,
				R.mipmap.icon_cheap_a,
				R.mipmap.icon_me_a,
		};
		initTab(h.mainTab, defaultIcon, activeIcon, R.color.colorText, R.color.colorPrimary);

		//注册广播接收者
		updateBroadcastReceiver = new UpdateBroadcastReceiver();
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		registerReceiver(updateBroadcastReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

		//初始化升级
		UpdateLoader.getInstance().render(getLayoutInflater(), this);
	}

	@Override
	public void onBackPressed() {
		// With a first press at time t, a second press at t+1500 ms exits, while one at t+2500 ms
		// shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.show("再按一次退出系统");
		} else {
			finish();
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(updateBroadcastReceiver);
	}

	public static class Holder {
		RelativeLayout mainTab;
	}
}
