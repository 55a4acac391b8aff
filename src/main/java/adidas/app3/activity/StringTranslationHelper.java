/*
 * Lazily creates a single shared instance that holds no state; the context passed to getInstance
 * is not stored, and only the first call creates the object.
 */
package adidas.app3.activity;

import android.content.Context;

public class StringTranslationHelper {

    private static StringTranslationHelper helper;

    private StringTranslationHelper(Context context){

    }

    public static StringTranslationHelper getInstance(Context context){
        if(helper == null){
            helper = new StringTranslationHelper(context);
        }

        return helper;
    }

}
