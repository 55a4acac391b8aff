// Stand-in for universal-image-loader's old DiscCacheUtils (the 1.9.5 jar has only DiskCacheUtils): delegates to DiskCacheUtils.
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public final class DiscCacheUtils {

    private DiscCacheUtils() {
    }

    /**
     * @return the cached file of the image, or null when it is not in the disk cache
     */
    public static File findInCache(String imageUri, DiskCache diskCache) {
        return DiskCacheUtils.findInCache(imageUri, diskCache);
    }
}
