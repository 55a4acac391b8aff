/*
 * Sets up process-wide state when the application starts: it stores a static Context, initializes
 * the database, configures the shared image loader and initializes the Facebook SDK. The static
 * context is assigned only while it is null, and the database is initialized in that same branch.
 * Until onCreate has run, getBaseApplicationContext returns null.
 */
package adidas.app3;

import adidas.app3.db.DbInitializer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdidasApplication extends Application {

    /**
     * Shared through the static getter; it stays null until onCreate assigns it.
     */
    private static Context baseAplicationContext;

    public static Context getBaseApplicationContext(){
        return baseAplicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The null check keeps initDatabase from running again while a context is already stored.
        if(baseAplicationContext == null) {
            baseAplicationContext = getBaseContext();
            DbInitializer.getInstance(baseAplicationContext).initDatabase();
        }

        configureImageLoader(baseAplicationContext);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Configure the image loader to display images.
     */
    public void configureImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The disc cache of 52428800 bytes is 50 MB, and five threads load images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(52428800)
                .memoryCacheSize(getMemorySize())
                .build();
        // Other code reaches this configuration through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }

    /**
     * Compute the memory dimension that can be allocate for the image cache.
     * @return a seventh of the maximum heap size, in bytes as memoryCacheSize expects.
     */
    private int getMemorySize(){
        // maxMemory() is in bytes. A 256 MB heap gives 268435456 / 7 = 38347922.
        long maxMemory = Runtime.getRuntime().maxMemory();
        return (int) (maxMemory / 7);
    }
}
