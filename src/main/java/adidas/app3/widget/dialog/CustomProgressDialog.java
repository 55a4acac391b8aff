/*
 * Modal dialog with a progress bar that starts at zero and cannot be cancelled, so it closes only
 * when the caller dismisses it; setMax and setProgress pass straight to the bar.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CustomProgressDialog extends Dialog {

    private ProgressBar bar;

    public CustomProgressDialog(Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setContentView(R.layout.progress_dialog);
        bar = (ProgressBar) findViewById(R.id.progress_dialog_pb);
        bar.setProgress(0);
        // Back presses and taps outside do not close it.
        setCancelable(false);
    }

    public void setMax(int maxProgress){
        bar.setMax(maxProgress);

    }
    public void setProgress(int progress){
        bar.setProgress(progress);

    }

}
