/*
 * Shows a splash layout for about two seconds, then opens MainActivity and finishes. onCreate
 * starts Crashlytics crash reporting and asks for push registration when no registration id is
 * stored yet. It then launches SplashDelayTask, whose sleep runs off the UI thread; its
 * onPostExecute on the UI thread moves on to the next activity.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.gcm.GCMUtil;
import adidas.app3.util.Loger;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public class SplashActivity extends Activity {

    public static final Loger LOG = new Loger(SplashActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ustaw splash screen
        Crashlytics.start(this);
        setContentView(R.layout.splash);

        // zarejestruj device id w serwisie push
        getPushUDIDIfNeeded();

        new SplashDelayTask().execute();
    }

    private void goToNextActivity(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing takes the splash off the back stack, so back from MainActivity does not come
        // back here.
        finish();
    }

    class SplashDelayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
            // The two-second wait runs on the background thread, so the UI stays responsive; an
            // interrupt is only logged, and the task still goes on to open the next activity.
            Thread.sleep(2000);
            }
            catch (InterruptedException e){
                LOG.e(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A splash left with back is finishing, and then opens nothing.
            if (!isFinishing()) goToNextActivity();
        }
    }

    protected void getPushUDIDIfNeeded() {
        // Register with GCM only when no registration id is stored yet.
        GCMUtil gcmUtil = new GCMUtil(this);
            String regid = gcmUtil.getRegistrationId(this);

            if ("".equals(regid)) {
                gcmUtil.register(this);
            }
    }
}
