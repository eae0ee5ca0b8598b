/*
 * Checks the server for a newer app version and downloads it. load sends the installed version
 * code to "version.newVersion". fillData treats a null reply, or one without a download URL, as up
 * to date. Otherwise it either asks for confirmation or starts the download at once, depending on
 * update_type. toUpdate hands the file to the system DownloadManager and stores the returned id in
 * the static UpdateBroadcastReceiver.downloadId.
 */
package com.nortevio.xjrzk.ui.loader.other;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.webkit.MimeTypeMap;

import com.nortevio.framework.util.AppVertion;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Device;
import com.nortevio.quickui.lib.Func;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.UpdateBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

public class UpdateLoader extends Loader {
    /**
     * When true, fillData shows an already-latest toast if no update is found; when false, the
     * no-update case stays silent.
     */
    boolean isToast = false;

    public static UpdateLoader getInstance(boolean isToast) {
        UpdateLoader loader = getInstance(UpdateLoader.class);
        loader.isToast = isToast;
        return loader;
    }

    /**
     * The no-argument form runs a silent check.
     */
    public static UpdateLoader getInstance() {
        return getInstance(false);
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = new HashMap<>();

        // The installed version code is sent as old_version.
        mData.put("old_version", Func.getVersionCode());

        request(context, "version.newVersion", mData);
    }


    private void toUpdate(String downLoadUrl) {
        // Without storage permission nothing is queued, and the user only sees a toast asking them
        // to grant the permission in settings.
        if (!Device.hasExternalStoragePermission(getActivity())) {
            Toast.show("应用没有存储权限,请在\"设置\"中开放权限");
        } else {
            Uri uri = Uri.parse(downLoadUrl);
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Both mobile and Wi-Fi networks are allowed, but roaming is excluded by the next
            // line.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);


            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's extension, for example "apk" from ".../app.apk";
            // an unknown extension yields null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downLoadUrl));
            request.setMimeType(mimeString);


            //notificationVisibility(int) 设置在通知，栏的可视性。
            //Request.VISIBILITY_VISIBLE:下载过程中可见，下载完后自动消失（默认）
            //Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED:下载过程中和下载完成后均可见
            //Request.VISIBILITY_HIDDEN：一直不显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


            //给下载的文件指定标题
            request.setTitle("下载中…");

            //在系统下载管理界面中可见
            request.setVisibleInDownloadsUi(true);

            // Splitting gives paths[0] = "Download" as the public directory and paths[1] =
            // "jrzk.apk" as the file name.
            String[] paths = "Download/jrzk.apk".split("/");

            //指定下载到外部公共目录
            request.setDestinationInExternalPublicDir(paths[0], paths[1]);

            //enqueue(DownloadManager.Request request)
            //在系统下载队列中添加一个新的下载。enqueue返回一个long型的id，通过该id可以唯一标识该下载项
            UpdateBroadcastReceiver.downloadId = downloadManager.enqueue(request);
        }
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        if (null == json) {
            if (isToast) Toast.show("此版本已经是最新版");
        } else {
            final AppVertion vertion = Json2Bean.parseJson(json, AppVertion.class);
            // A null version object or an empty download_url counts as no update.
            if (!(null != vertion && !ValidateType.isEmpty(vertion.getDownload_url()))) {
                if (isToast) Toast.show("此版本已经是最新版");
            } else {

                // Only update_type 2 asks first; every other value starts the download without a
                // dialog.
                if (2 == vertion.getUpdate_type()) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.APPAlertDailogStyle)
                            .setIcon(R.mipmap.logo_v1)
                            .setTitle("系统升级")
                            .setMessage("\n发现新的版本,现在立即升级\n(升级包将在后台下载)")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming starts the download and then dismisses the
                                    // dialog, while cancelling only dismisses it.
                                    toUpdate(vertion.getDownload_url());
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    dialog.show();
                } else {
                    toUpdate(vertion.getDownload_url());
                }

            }
        }
    }
}
