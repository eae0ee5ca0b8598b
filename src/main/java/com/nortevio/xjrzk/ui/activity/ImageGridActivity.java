/*
 * Lets the user pick up to a caller-given number of device photos, browsing one album at a time,
 * and returns the picks as Picture objects. onCreate reads the limit, builds the grid adapter and
 * calls initAlbums, which scans the media store on a worker thread and then shows the first album
 * through a Handler on the main thread. Taps on grid cells add or remove paths in selectedImages,
 * which the adapter and the activity share, and each change calls setDone to refresh the counter
 * label and the preview button. The done button returns the list under "pics", and preview opens
 * PreviewActivity with the same list.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.lib.ImagesOptions;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.lib.Func;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.view.adapter.BaseListAdapter;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.dialog.AlbumDialog;
import com.nortevio.xjrzk.util.Album;
import com.nortevio.xjrzk.util.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of device photos grouped by album, for picking up to "count" images.
 */
public class ImageGridActivity extends BaseActivity
{
	private ContentResolver resolver;
	private TextView folder, preview, done;
	private List<Album> folders;
	private ImgAdapter adapter;
	/**
	 * count is the number of picked paths and moves in step with selectedImages in the cell click
	 * listener; total is the most the user may pick.
	 */
	private int count = 0, total;
	private ArrayList<String> selectedImages = new ArrayList<String>();
	/**
	 * Holds the counter text built by setDone so onPrepareOptionsMenu can copy it onto the menu
	 * item.
	 */
	private String title = "";
	private AlbumDialog albumDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_activity_grid);
		setTitle("选择照片");
		// With no "count" extra the user may pick a single photo.
		total = getIntent().getIntExtra("count", 1);
		resolver = getContentResolver();
		preview = (TextView) findViewById(R.id.preview);
		preview.setOnClickListener(this);
		done = (TextView) findViewById(R.id.done);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new ImgAdapter(this);
		gridView.setAdapter(adapter);
		// Runs before any pick, so with a limit of 3 the label reads "完成(0/3)" and preview starts
		// hidden.
		setDone();
		// Must come after the adapter exists, because the Handler built in initAlbums fills it.
		initAlbums();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_picture, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem done = menu.findItem(R.id.done);
		done.setTitle(title);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.folder:
			albumDialog.show(folders, new AlbumDialog.OnAlbumSelectListener()
			{
				@Override
				public void onAlbumSelected(Album album)
				{
					folder.setText(album.name);
					// Re-queries the media store on the main thread for the chosen album;
					// selectedImages is not cleared, so picks from other albums stay counted.
					adapter.setItems(getAlbumImgs(album.name), false);
				}
			});
			break;
		case R.id.done:
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("pics", convert());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.preview:
			intent = new Intent(this, PreviewActivity.class);
			// Preview opens at the first picked image and is not started for a result, so the user
			// comes back to this grid.
			intent.putExtra("index", 0);
			intent.putParcelableArrayListExtra("pics", convert());
			startActivity(intent);
			break;
		}
	}

	private void initAlbums()
	{
		folder = (TextView) findViewById(R.id.folder);
		folder.setOnClickListener(this);
		done.setOnClickListener(this);
		albumDialog = new AlbumDialog(this);
		// Created on the main thread, so handleMessage runs there and may touch views; the worker
		// sets folders before it sends the message.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (folders == null || folders.isEmpty())
				{
					Toast.show("在您手机上没找到照片！");
				} else
				{
					Album album = folders.get(0);
					folder.setText(album.name);
					adapter.setItems(getAlbumImgs(album.name), false);
				}
			}
		};
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The slow scan runs off the UI thread; the empty message only signals that
				// folders is ready.
				folders = getAlbums();
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}).start();
	}

	private ArrayList<Picture> convert()
	{
		ArrayList<Picture> list = new ArrayList<Picture>();
		for (String s : selectedImages)
		{
			Picture p = new Picture(s, true);
			list.add(p);
		}
		return list;
	}

	private void setDone()
	{
		// With 2 of 5 picked this gives "完成(2/5)", and preview shows because count is above zero.
		title = "完成(" + count + "/" + total + ")";
		done.setText(title);
		preview.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private List<Album> getAlbums()
	{
		List<Album> albums = new ArrayList<Album>();
		String columns[] =
		{ Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.SIZE };
		Map<String, Album> map = new HashMap<String, Album>();
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// moveToNext only tests for at least one row; the loop then walks from the last row back
		// to the first.
		if (cursor != null && cursor.moveToNext())
		{
			cursor.moveToLast();
			Album a;
			String name, path;
			int size;
			do
			{
				size = cursor.getInt(cursor.getColumnIndex(Media.SIZE));
				// Skips images under 10240 bytes; in a do-while, continue jumps to the
				// moveToPrevious test, so the cursor still advances.
				if (size < 1024 * 10)
				{
					continue;
				}

				name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
				// Albums are keyed by bucket display name, so two folders with the same name merge
				// into one album whose count sums both.
				if (map.keySet().contains(name))
				{
					map.get(name).count++;
				} else
				{
					// The first row seen for a bucket, counting from the end, supplies the album's
					// cover path, and the album keeps that place in the returned list.
					path = cursor.getString(cursor.getColumnIndex(Media.DATA));
					a = new Album(name, path, 1);
					map.put(name, a);
					albums.add(a);
				}
			} while (cursor.moveToPrevious());
			cursor.close();
		} else
		{
			if (cursor != null)
				cursor.close();
			albums = new ArrayList<Album>();
		}
		return albums;
	}

	private List<String> getAlbumImgs(String name)
	{
		String columns[] =
		{ Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.DATE_ADDED, Media.SIZE };
		// Rows are sorted by DATE_ADDED ascending and read from the end, so the grid lists the
		// newest photos first.
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, Media.BUCKET_DISPLAY_NAME + " = ?", new String[]
		{ name }, Media.DATE_ADDED);
		if (cursor != null && cursor.moveToNext())
		{
			List<String> photos = new ArrayList<String>();
			cursor.moveToLast();
			long size;
			do
			{
				size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
				// Drops images of 10240 bytes or less.
				if (size <= 1024 * 10)
				{
					continue;
				}

				photos.add(cursor.getString(cursor.getColumnIndex(Media.DATA)));
			} while (cursor.moveToPrevious());
			cursor.close();
			return photos;
		} else
		{
			if (cursor != null)
				cursor.close();
			return new ArrayList<String>();
		}
	}

	class ImgAdapter extends BaseListAdapter<String>
	{
		private FrameLayout.LayoutParams params;

		public ImgAdapter(Context context)
		{
			super(context);
			// Each cell is a square one third of the display width, e.g. 360 by 360 on a
			// 1080-pixel-wide screen.
			int w = Func.getDisplayWidth(context) / 3;
			params = new FrameLayout.LayoutParams(w, w);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder h;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.pic_row_grid, null);
				h = new Holder();
				h.check = (ImageView) convertView.findViewById(R.id.check);
				h.img = (ImageView) convertView.findViewById(R.id.img);
				h.img.setLayoutParams(params);
				convertView.setTag(h);
			} else
			{
				h = (Holder) convertView.getTag();
			}
			final String path = getItem(position);
			ImageLoader.getInstance().displayImage(path, h.img, ImagesOptions.getImageOptions());
			// Recycled rows may still show another path's state, so the overlay and check mark are
			// always reset from selectedImages.
			if (selectedImages.contains(path))
			{
				h.img.setColorFilter(Color.parseColor("#77000000"));
				h.check.setVisibility(View.VISIBLE);
			} else
			{
				h.img.setColorFilter(null);
				h.check.setVisibility(View.GONE);
			}
			final Holder holder = h;
			// The listener is set again on each bind so it captures the path now shown in this
			// cell.
			h.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (selectedImages.contains(path))
					{
						selectedImages.remove(path);
						count--;
						holder.img.setColorFilter(null);
						holder.check.setVisibility(View.GONE);
						setDone();
					} else
					{
						// At the limit a tap on an unpicked photo does nothing and shows no
						// message.
						if (count < total)
						{
							selectedImages.add(path);
							count++;
							holder.img.setColorFilter(Color.parseColor("#77000000"));
							holder.check.setVisibility(View.VISIBLE);
							setDone();
						}
					}
				}
			});
			return convertView;
		}

		class Holder
		{
			ImageView check, img;
		}
	}
}
