/*
 * Loads images from URLs into ImageViews off the UI thread. showImage tags the view with its URL,
 * shows an optional placeholder and queues a Task through loadImage. The worker runnable takes
 * tasks in order, reads each image from the file cache or downloads and caches it, decodes it with
 * ZIP.toZip at the task width, and posts the task to handler, whose callback sets the bitmap if
 * the view still carries that URL. Decoded bitmaps also go into a static LruCache, and
 * completeHandle, when given, receives a running completion count.
 */
package com.nortevio.quickui.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.nortevio.quickui.var.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageBuilder_BACK {

    /**
     * Receives complateNums as msg.obj after each completion. It is null from the no-argument
     * constructor, and then nothing is sent.
     */
    private Handler completeHandle;
    /**
     * Static, so every instance shares it. Keys are the MD5 of the path and sizes are in
     * kilobytes.
     */
    private static LruCache<String, Bitmap> systemCaches;
    private static ImageBuilder_BACK instance;
    /**
     * Pending tasks in arrival order. loadImage finds duplicates through Task.equals, so it never
     * adds a path that is already waiting.
     */
    private List<Task> taskQueue;
    private boolean isRunning = false;
    private ExecutorService imgThreadPool;
    /**
     * Counts completions for the whole instance, failed loads included, across all views, and is
     * never reset.
     */
    private int complateNums;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so callbacks run on that thread. Views can be changed only when that thread is the
     * UI thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            task.callback.loadImage(task.path, task.bitmap);
        }
    };
    protected final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The worker drains the queue, then waits until loadImage notifies it of new work. The
            // queue is only touched while holding this runnable's monitor.
            while (isRunning) {

                while (taskQueue.size() > 0) {
                    Task task;
                    synchronized (this) {
                        task = taskQueue.remove(0);
                    }
                    if (task == null) {
                        Console.log("任务Task为空");
                        continue;
                    }
                    // Bitmaps are cached in memory under the path's hash, the same hash AppCache
                    // uses for the file name.
                    String cacheKey = Md5.encode(task.path);
                    InputStream in = null;
                    try {
                        // The file cache is read only when Config.openMemoryCache is on. Otherwise
                        // every load downloads again and overwrites the file.
                        if (Config.openMemoryCache && AppCache.isExists(task.context, task.path)) {
                            task.bitmap = ZIP.toZip(AppCache.getCachePath(task.context, task.path), task.width);
                        } else {
                            URL url = new URL(task.path);
                            URLConnection conn = url.openConnection();
                            conn.connect();
                            in = conn.getInputStream();
                            // The raw download is written to the cache file first so that it can
                            // be decoded from its path. The decoded bitmap is then written back
                            // over that file, in the format saveCache reads from the file's
                            // header.
                            AppCache.saveCache(task.context, task.path, in);
                            task.bitmap = ZIP.toZip(AppCache.getCachePath(task.context, task.path), task.width);
                            AppCache.saveCache(task.context, task.path, task.bitmap);
                        }
                        if (task.bitmap != null) {
                            systemCaches.put(cacheKey, task.bitmap);
                        }
                    } catch (SocketTimeoutException e) {
                        task.bitmap = null;
                    } catch (IOException e) {
                        task.bitmap = null;
                        Console.log(e);
                    } finally {
                        CloseableHandle.close(in);
                    }
                    // Hands the finished task to the handler's thread, where task.callback runs
                    // with the path and bitmap.
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }

                }


                // Inside the anonymous Runnable, this is the runnable itself: the same monitor
                // loadImage notifies. A task queued since the drain is seen here, so no notify is
                // lost.
                synchronized (this) {
                    try {
                        if (taskQueue.isEmpty())
                            this.wait();
                    } catch (InterruptedException e) {
                        Console.log(e);
                    }
                }
            }

        }
    };

    /**
     * Each instance starts one worker on its own two-thread pool. Only one runnable is submitted,
     * so tasks run one after another.
     */
    public ImageBuilder_BACK() {
        initialize();
        this.completeHandle = null;
        taskQueue = new ArrayList<>();
        this.isRunning = true;
        initImgThreadPool();
        imgThreadPool.execute(runnable);
    }

    /**
     * Same as the no-argument constructor, but completion counts are also sent to completeHandle.
     */
    public ImageBuilder_BACK(Handler completeHandle) {
        initialize();
        this.completeHandle = completeHandle;
        taskQueue = new ArrayList<>();
        this.isRunning = true;
        initImgThreadPool();
        imgThreadPool.execute(runnable);
    }

    private void initialize() {
        if (systemCaches == null) {
            int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // The cache holds an eighth of the heap limit in KB. A 256 MB limit gives 262144 KB
            // and a cap of 32768 KB, and a 1000x1000 ARGB_8888 bitmap (4000 row bytes) counts as
            // 4000*1000/1024 = 3906 KB.
            int cacheSize = maxMemoryKb / 8;
            systemCaches = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        }
    }

    private void initImgThreadPool() {
        if (imgThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (imgThreadPool == null) {
                    imgThreadPool = Executors.newFixedThreadPool(2);
                }
            }
        }
    }

    /**
     * Builds the shared instance with the no-argument constructor on first call, so it has no
     * completeHandle, and returns that instance afterwards.
     */
    public static ImageBuilder_BACK getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ImageBuilder_BACK();
            return instance;
        }
    }

    public void showImage(int width, ImageView imageView, String url, int ResId) {
        if (url == null) return;
        // The tag is set before loading, so a callback from an earlier URL on a reused view finds
        // a different tag and leaves the view alone.
        imageView.setTag(url);
        Bitmap bitmap = loadImage(width, imageView.getContext(), url, getImageCallback(imageView, ResId));
        // loadImage returns null, so the placeholder is shown now, only for a positive ResId, and
        // the bitmap arrives later through the callback.
        if (bitmap == null) {
            if (ResId > 0) imageView.setImageResource(ResId);
        } else {
            imageView.setImageBitmap(bitmap);
            this.complateNums++;
            if (completeHandle != null) {
                Message msg = completeHandle.obtainMessage();
                msg.obj = complateNums;
                completeHandle.sendMessage(msg);
            }
        }
    }

    public void showImage(ImageView imageView, String url, int ResId) {
        // 400 is the decode width used when no width is given.
        showImage(400, imageView, url, ResId);
    }

    public void showImage(int width, ImageView imageView, String url) {
        showImage(width, imageView, url, 0);
    }

    public void showImage(ImageView imageView, String url) {
        showImage(400, imageView, url, 0);
    }


    protected Bitmap loadImage(int width, final Context context, final String path, final ImageCallback callback) {
        Task task = new Task();
        task.context = context;
        task.width = width;
        task.path = path;
        task.callback = callback;
        // Tasks are equal by path alone. A path already waiting is not queued again; the later
        // call's callback is run after the waiting task's one. The queue and notify hold the
        // runnable's monitor, which is the one the worker waits on.
        synchronized (runnable) {
            int waiting = taskQueue.indexOf(task);
            if (waiting < 0) {
                taskQueue.add(task);
                runnable.notify();
            } else {
                final ImageCallback earlier = taskQueue.get(waiting).callback;
                taskQueue.get(waiting).callback = new ImageCallback() {
                    @Override
                    public void loadImage(String path, Bitmap bitmap) {
                        earlier.loadImage(path, bitmap);
                        callback.loadImage(path, bitmap);
                    }
                };
            }
        }
        return null;
    }

    private ImageCallback getImageCallback(final ImageView imageView, final int resId) {
        return new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bitmap) {
                // Counts every delivery, even a failed one, before checking whether the view still
                // wants this path.
                complateNums++;
                if (completeHandle != null) {
                    Message msg = completeHandle.obtainMessage();
                    msg.obj = complateNums;
                    completeHandle.sendMessage(msg);
                }
                // Only a view still tagged with this path is changed: the bitmap, or a positive
                // resId when there is none.
                if (bitmap != null && path.equals(imageView.getTag().toString())) {
                    imageView.setImageBitmap(bitmap);
                } else if (resId > 0 && path.equals(imageView.getTag().toString())) {
                    imageView.setImageResource(resId);
                }
            }
        };
    }

    private ImageCallback getImageCallback(final ImageView imageView) {
        return new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bitmap) {
                if (path.equals(imageView.getTag().toString())) {
                    imageView.setImageBitmap(bitmap);
                    bitmap.recycle();
                    complateNums++;
                    if (completeHandle != null) {
                        Message msg = completeHandle.obtainMessage();
                        msg.obj = complateNums;
                        completeHandle.sendMessage(msg);
                    }
                }
            }
        };
    }

    /**
     * Called on the handler's thread with the requested path and the decoded bitmap, or null when
     * loading failed.
     */
    protected interface ImageCallback {
        void loadImage(String path, Bitmap bitmap);
    }

    /**
     * One load request. The worker fills in bitmap, and equals compares path alone, so loadImage's
     * indexOf treats two requests for the same URL as one.
     */
    protected class Task {
        Context context;
        String path;
        Bitmap bitmap;
        ImageCallback callback;
        int width;

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Task)) return false;
            Task otherTask = (Task) o;
            if (otherTask.path == null) return false;
            return otherTask.path.equals(this.path);
        }
    }

}
