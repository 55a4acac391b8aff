/*
 * Confirms a logout through the AlertDialog helper of this package. show reads the translated
 * logout text through TranslationHelper and passes it to showWithCancelButton with a click
 * listener. The listener forwards the click to the LogOutConfirmListener given at construction.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;
import adidas.app3.interfaces.LogOutConfirmListener;
import adidas.app3.model.TranslationHelper;

import android.content.Context;
import android.view.View;

/**
 * Asks to confirm logging out, with OK and cancel buttons; OK calls onLogOutConfirm.
 */
public class LogOutDialog {

    private Context context;
    private LogOutConfirmListener listener;

    public LogOutDialog(Context context, LogOutConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.showWithCancelButton(context, TranslationHelper.getInstance(context).getString(R.string.translation_logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLogOutConfirm();
                    }
                });
    }
}
