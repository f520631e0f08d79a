/*
 * Lazily created singleton holding one set of display options that every displayImage call reuses.
 * The library's ImageLoader must be given a configuration through init before the first display,
 * or the library throws.
 */
package cn.ar365.artime.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through Universal Image Loader, cached in memory and on disk.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils instance;
    private DisplayImageOptions options;

    private ImageLoaderUtils() {
        // Built once per instance; only the memory and disk caches are switched on, and every
        // other option keeps the library default.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static ImageLoaderUtils getInstance() {
        if (instance == null)
            instance = new ImageLoaderUtils();
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
