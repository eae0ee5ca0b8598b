/*
 * Covers the launch flow, the main tabs, the back-press exit and the in-app update path. Each test
 * builds activities through JobTestBase against its ApiServer and edits the server's version data
 * before starting where needed. The update tests follow UpdateBroadcastReceiver.downloadId and
 * drive Robolectric's DownloadManager shadow with completion broadcasts until the installer intent
 * appears. The dialog, tab and pager helpers run the main looper after each action, so posted work
 * has run before the asserts.
 */
package com.nortevio.xjrzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.xjrzk.cls.UpdateBroadcastReceiver;
import com.nortevio.xjrzk.ui.activity.LoadActivity;
import com.nortevio.xjrzk.ui.activity.MainActivity;
import com.nortevio.xjrzk.ui.fragment.main.CheapFragment;
import com.nortevio.xjrzk.ui.fragment.main.HomeFragment;
import com.nortevio.xjrzk.ui.fragment.main.MeFragment;
import com.nortevio.xjrzk.ui.loader.other.UpdateLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class LaunchTabsUpdateTest extends JobTestBase {
    private static final String LATEST = "此版本已经是最新版";
    private static final String NO_STORAGE = "应用没有存储权限,请在\"设置\"中开放权限";

    @Before
    public void forgetDownload() {
        // The id is static and outlives a test in the same JVM.
        UpdateBroadcastReceiver.downloadId = 0;
    }

    @Test
    public void launchShowsGuideFirstThenSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity guide = start(LoadActivity.class, launch);
        ViewPager pager = guide.findViewById(R.id.bannerViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // No tap on the first guide pages starts anything. Jumping to page 3 without animation
        // lays out the last page, whose image showing m4 is the one that listens.
        tapPages(pager);
        assertNull(nextStarted());
        pager.setCurrentItem(3, false);
        ImageView last = tapPages(pager);
        assertEquals(R.mipmap.m4, shadowOf(last.getDrawable()).getCreatedFromResId());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Leaving the guide stores the current time, and the second launch then shows the splash
        // without a banner.
        long stored = DataSave.getLongCacheValue("lastLoadUpdateTime");
        assertTrue(stored > 0 && stored <= System.currentTimeMillis());

        long begin = System.currentTimeMillis();
        LoadActivity splash = start(LoadActivity.class, launch);
        assertNull(splash.findViewById(R.id.bannerView));
        assertNull(nextStarted());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The splash opens MainActivity only after at least 2 s.
        assertTrue(System.currentTimeMillis() - begin >= 2000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainTabsSwitchFragmentsIconsAndColours() {
        MainActivity main = start(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.mainTab);
        assertTab(main, 0, HomeFragment.class);
        tabs.getChildAt(1).performClick();
        assertTab(main, 1, CheapFragment.class);
        tabs.getChildAt(2).performClick();
        assertTab(main, 2, MeFragment.class);
        tabs.getChildAt(0).performClick();
        assertTab(main, 0, HomeFragment.class);
    }

    @Test
    public void backPressExitsOnlyWithinTwoSeconds() throws Exception {
        MainActivity main = start(MainActivity.class);
        int toasts = ShadowToast.shownToastCount();
        // MainActivity exits by System.exit(0): a security manager turns that into an exception here.
        int[] exit = {-1};
        // checkPermission is left empty so that other permission checks pass while this manager is
        // installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            assertEquals("再按一次退出系统", lastToast());
            assertFalse(main.isFinishing());
            Thread.sleep(2100);
            main.onBackPressed();
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            assertThrows(SecurityException.class, main::onBackPressed);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        // Version code 2 makes the server's version newer. Storage permission lets the positive
        // button enqueue the download.
        server.data().getJSONObject("version").put("version_code", 2).put("version_name", "1.1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(MainActivity.class);
        AlertDialog dialog = awaitDialog(null);
        assertEquals("系统升级", shadowOf(dialog).getTitle());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        long id = UpdateBroadcastReceiver.downloadId;
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(server.baseUrl() + "/download/app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/jrzk.apk"));

        // A completion broadcast starts the installer only when its id matches and the download is
        // successful. The first broadcast fails on status, the second on id, and only the third
        // opens ACTION_VIEW with the package-archive type.
        downloadComplete(id);
        assertNull(nextStarted());
        long other = downloads.enqueue(new DownloadManager.Request(Uri.parse(server.baseUrl() + "/img/1.png")));
        shadowOf(shadowOf(downloads).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloadComplete(other);
        assertNull(nextStarted());
        downloadComplete(id);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
    }

    @Test
    public void noNewerVersionIsSilentAtStartAndLatestFromMe() {
        MainActivity main = start(MainActivity.class);
        // Waits for the update check at start to finish, which must show no latest-version toast.
        idleUntil(() -> Loader.getInstance(UpdateLoader.class).isLoaded());
        assertFalse(ShadowToast.showedToast(LATEST));
        ((ViewGroup) main.findViewById(R.id.mainTab)).getChildAt(2).performClick();
        main.findViewById(R.id.versionCheck).performClick();
        idleUntil(() -> ShadowToast.showedToast(LATEST));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionWithoutStoragePermissionOnlyToasts() throws Exception {
        // The storage permission is not granted here, so the positive button only toasts and
        // enqueues nothing.
        server.data().getJSONObject("version").put("version_code", 2);
        MainActivity main = start(MainActivity.class);
        AlertDialog atStart = awaitDialog(null);
        click(atStart, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(atStart.isShowing());
        ((ViewGroup) main.findViewById(R.id.mainTab)).getChildAt(2).performClick();
        main.findViewById(R.id.versionCheck).performClick();
        // Passing the first dialog makes the wait hold out for a new one.
        click(awaitDialog(atStart), DialogInterface.BUTTON_POSITIVE);
        assertEquals(NO_STORAGE, lastToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void otherUpdateTypeDownloadsWithoutDialog() throws Exception {
        // Update type 1 skips the dialog and downloads at once.
        server.data().getJSONObject("version").put("version_code", 2).put("update_type", 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(MainActivity.class);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        assertNotNull(shadowOf(downloads).getRequest(UpdateBroadcastReceiver.downloadId));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps every page the pager shows; returns the one that listens. */
    private ImageView tapPages(ViewPager pager) {
        ImageView tapped = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // performClick returns true only for a child with a click listener; the last such
            // child is returned, or null if none has one.
            if (pager.getChildAt(i).performClick()) tapped = (ImageView) pager.getChildAt(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return tapped;
    }

    private AlertDialog awaitDialog(AlertDialog before) {
        // A null before accepts the first dialog, and the dialog must also be showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void downloadComplete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTab(MainActivity main, int index, Class<? extends Fragment> shown) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] icons = {R.mipmap.icon_home, R.mipmap.icon_cheap, R.mipmap.icon_me};
        int[] active = {R.mipmap.icon_home_a, R.mipmap.icon_cheap_a, R.mipmap.icon_me_a};
        ViewGroup tabs = main.findViewById(R.id.mainTab);
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // The selected tab shows the active icon in the primary colour; the others show the
            // plain icon in the text colour.
            assertEquals(i == index ? active[i] : icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(main.getColor(i == index ? R.color.colorPrimary : R.color.colorText), tab.getCurrentTextColor());
        }
        // Exactly three tab fragments must exist, and only the one of the expected class may be
        // visible.
        int tabFragments = 0;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (!(fragment instanceof HomeFragment || fragment instanceof CheapFragment || fragment instanceof MeFragment)) continue;
            assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), fragment.isVisible());
            tabFragments++;
        }
        assertEquals(3, tabFragments);
    }
}
