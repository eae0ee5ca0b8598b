/*
 * Checks the settings screen's avatar flow, logout, and the photo picker that the avatar uses. A
 * fake media store provider answers the app's image queries from the static rows list, which a
 * @Before method fills with nine small PNG files written to disk, each filled with a colour
 * derived from its name. Tests can then identify the photo the avatar shows by reading one pixel
 * and comparing it with that colour. The picker tests walk the grid, the album sheet and the
 * preview through their views, and pass a screen's result back to the one that asked for it with
 * receiveResult.
 */
package com.nortevio.xjrzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.lib.LoginManager;
import com.nortevio.xjrzk.ui.activity.ImageGridActivity;
import com.nortevio.xjrzk.ui.activity.MeLoginActivity;
import com.nortevio.xjrzk.ui.activity.PreviewActivity;
import com.nortevio.xjrzk.ui.activity.SettingActivity;
import com.nortevio.xjrzk.ui.dialog.AlbumDialog;
import com.nortevio.xjrzk.util.Album;
import com.nortevio.xjrzk.util.Picture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsTest extends JobTestBase {
    /**
     * The list is static because Robolectric builds the provider from its class, so the provider
     * cannot reach a test instance and reads the shared rows instead.
     */
    static final List<Object[]> rows = new ArrayList<>();

    /** Stands in for the device's media store: image rows in an in-memory table, queried with the app's own selection and order. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A new in-memory database is built from rows on every query, so rows changed during a
            // test, such as cleared, show up in the next query.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_display_name TEXT, _size INTEGER, date_added INTEGER)");
            for (Object[] row : rows) db.execSQL("INSERT INTO images VALUES (?, ?, ?, ?)", row);
            // The app's own projection, selection, arguments and sort order go straight to SQLite,
            // so size filtering and date order are the app's doing, not the fake's.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        // Rows are cleared first because the static list would otherwise keep images from an
        // earlier test.
        rows.clear();
        // name, album, size, date_added: rows stored out of date order; Tiny holds only a small image
        Object[][] images = {{"c1", "Camera", 20000, 100}, {"s1", "Screenshots", 50000, 150}, {"c2", "Camera", 30000, 300},
                {"s3", "Screenshots", 3000, 260}, {"c3", "Camera", 10240, 200}, {"s2", "Screenshots", 12000, 250},
                {"c5", "Camera", 10241, 350}, {"c4", "Camera", 4000, 400}, {"t1", "Tiny", 1000, 50}};
        for (Object[] image : images) {
            // Each image is a 4 by 4 bitmap filled with one colour, written as a PNG so the app
            // can load it by path like a real photo.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color(image[0]));
            try (FileOutputStream out = new FileOutputStream(path(image[0]))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Rows are kept in the table's column order: path, album, size in bytes, date added.
            rows.add(new Object[]{path(image[0]), image[1], image[2], image[3]});
        }
        // Registering under the media authority routes the app's MediaStore content URIs to this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private String path(Object name) {
        return new File(app.getFilesDir(), name + ".png").getPath();
    }

    private static int color(Object name) {
        // The & binds before the |, so the colour is the name's hash cut to 24 bits with alpha
        // forced to opaque, which keeps it intact through the PNG round trip.
        return 0xff000000 | name.hashCode() & 0xffffff;
    }

    private static int shownColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A missing or non-bitmap drawable gives 0, which can never equal an opaque colour, so
        // waits on this value keep waiting.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    private List<String> paths(String... names) {
        List<String> paths = new ArrayList<>();
        for (String name : names) paths.add(path(name));
        return paths;
    }

    private static List<String> shown(Activity grid) {
        GridView view = grid.findViewById(R.id.gridView);
        List<String> paths = new ArrayList<>();
        // The grid's items are the image paths themselves, so they can be compared with paths()
        // directly.
        for (int i = 0; i < view.getCount(); i++) paths.add((String) view.getItemAtPosition(i));
        return paths;
    }

    private static View cell(Activity grid, int position) {
        // Idling first lets the grid rebind after the last click, so the child read reflects its
        // current state.
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) grid.findViewById(R.id.gridView)).getChildAt(position);
    }

    private static ListView albumList(Activity grid) {
        grid.findViewById(R.id.folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The album list lives in the dialog the folder button just opened, the latest one shown.
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void takePhotoStartsTheCameraOnTheFileShownInTheAvatarAndCancelCloses() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        ImageView avatar = setting.findViewById(R.id.ID_ME_AVATOR);
        avatar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without starting anything for a result.
        assertNull(shadowOf(setting).getNextStartedActivityForResult());

        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started with request code 1 and told to write into a content Uri, not a
        // file path.
        assertEquals(1, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(avatar) == null);
        // Robolectric decodes the still empty capture file into a blank bitmap, which a device would not cache.
        ImageLoader.getInstance().clearMemoryCache();
        // The camera writes its picture through the Uri it was handed.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color("camera"));
        // The picture is written through the content resolver, as a camera would write to the Uri
        // it was given.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK with no data works because the app already knows where the picture
        // went.
        shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idleUntil(() -> shownColor(avatar) == color("camera"));
    }

    @Test
    public void selectPicksAPhotoFromAnAlbumAndShowsItInTheAvatar() {
        SettingActivity setting = start(SettingActivity.class);
        ImageView avatar = setting.findViewById(R.id.ID_ME_AVATOR);
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        // The picker uses request code 2 and asks for one picture only.
        assertEquals(2, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra("count", 0));

        ImageGridActivity grid = start(ImageGridActivity.class, pick.intent);
        idleUntil(() -> !text(grid, R.id.folder).isEmpty());
        assertEquals("Camera", text(grid, R.id.folder));
        // The grid opens on the first album, Camera, listing only its images larger than 10 KB
        // with the newest first.
        assertEquals(paths("c5", "c2", "c1"), shown(grid));
        assertEquals("完成(0/1)", text(grid, R.id.done));
        assertEquals(View.GONE, grid.findViewById(R.id.preview).getVisibility());

        ListView albums = albumList(grid);
        assertEquals("Screenshots", row(albums, 1, R.id.name));
        // Choosing the second row switches to Screenshots and closes the sheet.
        shadowOf(albums).performItemClick(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Screenshots", text(grid, R.id.folder));
        assertEquals(paths("s2", "s1"), shown(grid));

        // Cell 1 in Screenshots is s1, since s2 is newer.
        cell(grid, 1).findViewById(R.id.img).performClick();
        assertEquals("完成(1/1)", text(grid, R.id.done));
        grid.findViewById(R.id.preview).performClick();
        // The preview screen's title gives the selected count against the limit.
        assertEquals("1/1", start(PreviewActivity.class, nextStarted()).getTitle().toString());
        grid.findViewById(R.id.done).performClick();
        assertTrue(grid.isFinishing());
        // The grid's own result code and intent are handed back to the settings screen as its
        // activity result.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The avatar shows s1 once its pixel colour matches the one written for s1.
        idleUntil(() -> shownColor(avatar) == color("s1"));
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheScreen() throws Exception {
        // A member is added to the fake server data so the login below has an account to match.
        server.data().getJSONArray("members").put(new JSONObject().put("user_id", 1).put("mobile", "13800138000")
                .put("password", "secret1").put("favorites", new JSONArray()));
        MeLoginActivity login = start(MeLoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.ID_BTN_LOGIN).performClick();
        // Logging in through the screen stores a token, which the logout call must then send.
        idleUntil(() -> LoginManager.getToken() != null);
        String token = LoginManager.getToken();

        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.ID_SAFE_LOGOUT).performClick();
        idleUntil(setting::isFinishing);
        assertNull(LoginManager.getToken());
        // The server log must show a logout call with that exact token and result 0.
        assertTrue(server.log().contains("API member.logout token=" + token + " -> 0"));
    }

    @Test
    public void selectionStopsAtTheCountAndDoneReturnsThePicksInOrder() {
        // A limit of two is passed directly in the start intent.
        ImageGridActivity grid = start(ImageGridActivity.class, new Intent(app, ImageGridActivity.class).putExtra("count", 2));
        idleUntil(() -> shown(grid).size() == 3);
        cell(grid, 1).findViewById(R.id.img).performClick();
        cell(grid, 0).findViewById(R.id.img).performClick();
        // A third pick beyond the limit is refused: the count stays at 2/2 and cell 2 gets no
        // check mark.
        cell(grid, 2).findViewById(R.id.img).performClick();
        assertEquals("完成(2/2)", text(grid, R.id.done));
        assertEquals(View.GONE, cell(grid, 2).findViewById(R.id.check).getVisibility());
        // Tapping a picked cell again unpicks it, which frees a place for cell 2.
        cell(grid, 1).findViewById(R.id.img).performClick();
        assertEquals("完成(1/2)", text(grid, R.id.done));
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.check).getVisibility());
        cell(grid, 2).findViewById(R.id.img).performClick();
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.check).getVisibility());

        grid.findViewById(R.id.preview).performClick();
        // With one picture chosen out of two allowed, the preview title reads 1/2.
        assertEquals("1/2", start(PreviewActivity.class, nextStarted()).getTitle().toString());
        grid.findViewById(R.id.done).performClick();
        List<String> picked = new ArrayList<>();
        for (Parcelable picture : shadowOf(grid).getResultIntent().getParcelableArrayListExtra("pics")) {
            assertTrue(((Picture) picture).isLocal);
            picked.add(((Picture) picture).path);
        }
        // c2 was unpicked, so the result holds only c5 and c1, all marked as local files.
        assertEquals(paths("c5", "c1"), picked);
    }

    @Test
    public void albumsGroupByBucketAndLeaveOutImagesOf10KbAndLess() {
        ImageGridActivity grid = start(ImageGridActivity.class);
        idleUntil(() -> !text(grid, R.id.folder).isEmpty());
        // newest first; c3 of exactly 10240 bytes and c4 are left out
        assertEquals(paths("c5", "c2", "c1"), shown(grid));
        ListView albums = albumList(grid);
        // Tiny's only image is 1000 bytes, so it yields no album, leaving two.
        assertEquals(2, albums.getCount());
        assertEquals("Camera", row(albums, 0, R.id.name));
        assertEquals("Screenshots", row(albums, 1, R.id.name));
        // Screenshots counts 2 because s3 at 3000 bytes is filtered out.
        assertEquals("2 张", row(albums, 1, R.id.count));
        shadowOf(albums).performItemClick(1);
        // Reopening the sheet and choosing the first row brings back the Camera list.
        shadowOf(albumList(grid)).performItemClick(0);
        assertEquals("Camera", text(grid, R.id.folder));
        assertEquals(paths("c5", "c2", "c1"), shown(grid));
        // the same sheet shown again with another list lists that one
        AlbumDialog sheet = (AlbumDialog) ShadowDialog.getLatestDialog();
        // Showing the same dialog with a new list replaces the rows of the list view already read
        // above.
        sheet.show(Collections.singletonList(new Album("Downloads", "d1", 1)), album -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, albums.getCount());
        assertEquals("Downloads", row(albums, 0, R.id.name));

        // With rows cleared the query finds no images, and the grid reports that with a toast.
        rows.clear();
        start(ImageGridActivity.class);
        idleUntil(() -> "在您手机上没找到照片！".equals(lastToast()));
    }
}
