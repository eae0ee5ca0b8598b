/*
 * Lets the user pick one album from a list shown as a bottom sheet. The caller passes the albums
 * and a listener to show, and a tap hands the chosen Album to the listener and closes the dialog.
 * Rows are built by the inner adapter, each showing the album's first image, its name and its
 * picture count.
 */
package com.nortevio.xjrzk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.ui.view.widget.ListView;
import com.nortevio.quickui.lib.Func;
import com.nortevio.quickui.view.adapter.BaseListAdapter;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.Album;

import java.util.List;

/**
 * Bottom sheet listing albums. show(items, listener) stores both; onCreate, or a later show, hands
 * the items to the adapter.
 */
public class AlbumDialog extends Dialog {
    private Context context;
    /**
     * Set by show(items, listener); a plain show() keeps whatever was stored before, which is null
     * the first time.
     */
    private List<Album> items;
    /**
     * Null until onCreate runs, which is how show tells whether the adapter already exists.
     */
    private AlbumAdapter adapter;
    private OnAlbumSelectListener listener;

    public AlbumDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.listview);
        // The sheet is full width, and its height is two thirds of the display width: a display
        // 1080 pixels wide gives a sheet 720 pixels tall.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, Func.getDisplayWidth(context) * 2 / 3);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setBackgroundDrawableResource(R.color.background);
        ListView listView = (ListView) this.findViewById(R.id.listView);
        adapter = new AlbumAdapter(context);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the click position is the adapter index.
                Album album = adapter.getItem(position);
                listener.onAlbumSelected(album);
                dismiss();
            }
        });
        // Dialog runs onCreate once, on first show; a later show(items, ...) hands its items to the
        // adapter itself.
        adapter.setItems(items, false);
        listView.setAdapter(adapter);
    }

    public void show(List<Album> items, OnAlbumSelectListener listener) {
        this.items = items;
        this.listener = listener;
        if (adapter != null) adapter.setItems(items, false);
        this.show();
    }

    class AlbumAdapter extends BaseListAdapter<Album> {

        class Holder {
            ImageView pic;
            TextView name;
            TextView count;
        }

        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder h;
            // Rows are recycled: a new row is inflated and its views are cached in a Holder stored
            // as the tag, and a reused row gets its Holder back from that tag.
            if (view == null) {
                view = View.inflate(context, R.layout.pic_row_album, null);
                h = new Holder();
                h.count = (TextView) view.findViewById(R.id.count);
                h.name = (TextView) view.findViewById(R.id.name);
                h.pic = (ImageView) view.findViewById(R.id.pic);
                view.setTag(h);
            } else {
                h = (Holder) view.getTag();
            }
            Album album = getItem(position);
            // The image loads asynchronously from firstImgPath, and the count is shown with the 张
            // suffix, so 12 becomes "12 张".
            ImageLoader.getInstance().displayImage(album.firstImgPath, h.pic);
            h.name.setText(album.name);
            h.count.setText(album.count + " 张");
            return view;
        }
    }

    /**
     * Implemented by the caller and passed to show; it is called once per tap, just before the
     * dialog dismisses.
     */
    public interface OnAlbumSelectListener {
        void onAlbumSelected(Album album);
    }
}
