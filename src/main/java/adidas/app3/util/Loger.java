/*
 * Thin wrapper over android.util.Log that tags every message with the simple name of the class
 * given at construction.
 */
package adidas.app3.util;

import android.util.Log;

public final class Loger {

    private Class<?> clazz;

    public Loger(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * When there are no extra arguments, Java picks the one-argument overload, so a plain message
     * containing % is logged as it is rather than formatted.
     */
    public void d(String message, Object... args) {
        d(String.format(message, args));
    }

    public void d(String message) {
        Log.d(clazz.getSimpleName(), message);
    }

    public void e(String message, Object... args) {
        e(String.format(message, args));
    }

    public void e(String message) {
        Log.e(clazz.getSimpleName(), message);
    }

    public void e(Exception e) {
        Log.e(clazz.getSimpleName(), Log.getStackTraceString(e));
    }

    public void e(String message, Exception e) {
        Log.e(clazz.getSimpleName(), message + "\n" + Log.getStackTraceString(e));
    }
}
