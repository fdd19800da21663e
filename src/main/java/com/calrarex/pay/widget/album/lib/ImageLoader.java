/*
 * Loads local image files into ImageViews off the main thread. loadImage tags the view with the
 * path, then either serves a cached bitmap at once or queues a decode task. Each queued task is
 * paired with one thread-pool work item, which pops the newest pending task, decodes the file
 * subsampled to the view's size, caches the result and posts it to the main thread. Delivery
 * checks the view's tag, so a recycled view shows only its latest path. The process-wide singleton
 * shares one cache and one pool among all callers.
 */
package com.calrarex.pay.widget.album.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrarex.pay.R;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册网格用的本地图片加载: 按 ImageView 的大小采样解码, 在后台线程池里执行,
 * 任务队列按 LIFO 取 (先加载最新滑到的格子), 解码结果放进 LruCache.
 */
public class ImageLoader {

    public enum Type {
        LIFO
    }

    /**
     * getInstance creates this once, and it is then kept for the life of the process.
     */
    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount) {
        // The cache holds one eighth of the heap limit in bytes, so a 256 MB limit gives a 32 MB
        // cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are measured in bytes to match the byte-based max size, so a 200x200
                // ARGB_8888 bitmap counts 800 * 200 = 160000.
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Math.max guards against a zero or negative thread count, which newFixedThreadPool would
        // reject with an exception.
        mThreadPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    /**
     * 第一次调用的线程数生效
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two loaders.
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount);
                }
            }
        }
        return mInstance;
    }

    /**
     * 把 path 指向的本地图片显示到 imageView; 格子被复用时只显示最后一次请求的图片
     */
    public void loadImage(final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set before any lookup, so even a cache hit supersedes an earlier pending
        // request for this view.
        imageView.setTag(R.id.album_image_path, path);
        Bitmap bm = mLruCache.get(path);
        if (bm != null) {
            // Even a cache hit goes through a posted message, so the bitmap appears on a later
            // main-loop pass rather than inside this call.
            deliver(path, imageView, bm);
            return;
        }
        // The size is read here on the calling thread, so the worker thread never reads the view's
        // dimensions.
        final int[] size = getImageViewSize(imageView);
        addTask(new Runnable() {
            @Override
            public void run() {
                // The cache is checked again because another task for the same path may have
                // filled it while this task waited.
                Bitmap bitmap = mLruCache.get(path);
                if (bitmap == null) {
                    bitmap = decodeSampledBitmapFromPath(path, size[0], size[1]);
                    // A missing or undecodable file yields null, so nothing is cached or delivered
                    // and the view keeps its current image.
                    if (bitmap == null) {
                        return;
                    }
                    mLruCache.put(path, bitmap);
                }
                deliver(path, imageView, bitmap);
            }
        });
    }

    private void deliver(final String path, final ImageView imageView, final Bitmap bm) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the main thread, so the tag read here reflects the latest loadImage
                // call for this view.
                if (path.equals(imageView.getTag(R.id.album_image_path))) {
                    imageView.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * 每个任务配一个线程池工作项, 工作项开始时才从队尾取任务, 所以先做最新的
     */
    private void addTask(Runnable task) {
        // The queue is locked on both add and poll because UI callers and pool threads use it at
        // the same time.
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    // For example, if tasks A, B and C are queued while every thread is busy, the
                    // freed work items run C, then B, then A. Because each add also queues one
                    // work item, every task gets a turn.
                    next = mTaskQueue.pollLast();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * 目标大小: 实际宽高, 否则布局参数, 否则最大宽高, 否则屏幕大小
     */
    private int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0 && lp != null) width = lp.width;
        if (width <= 0) width = imageView.getMaxWidth();
        // getMaxWidth returns Integer.MAX_VALUE when no maximum is set, so that case falls through
        // to the screen width. A MATCH_PARENT or WRAP_CONTENT lp.width is negative and falls
        // through as well.
        if (width <= 0 || width == Integer.MAX_VALUE) width = dm.widthPixels;
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) height = lp.height;
        if (height <= 0) height = imageView.getMaxHeight();
        if (height <= 0 || height == Integer.MAX_VALUE) height = dm.heightPixels;
        return new int[]{width, height};
    }

    private Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive bounds mean the file could not be decoded, so the full decode is skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // For example, a 4000x3000 photo for a 200x200 cell gives ratios 20 and 15, so
        // inSampleSize is 20, which the decoder rounds down to the power of two 16.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int widthRatio = Math.round((float) options.outWidth / reqWidth);
            int heightRatio = Math.round((float) options.outHeight / reqHeight);
            // Taking the larger ratio shrinks the image until both dimensions are roughly within
            // the request.
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        return inSampleSize;
    }
}
