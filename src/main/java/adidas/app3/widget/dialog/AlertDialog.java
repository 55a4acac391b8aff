/*
 * Shows message dialogs built from the alert_dialog layout: a one-button form, and a form with an
 * OK callback and a visible cancel button. Each call builds a fresh Dialog, stores it in the
 * static field, wires its buttons and shows it. The shorter overloads of show only fill in a null
 * message or a false link flag.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class AlertDialog {

    /**
     * Holds the dialog from the latest call. Each show or showWithCancelButton overwrites it, so a
     * dialog opened earlier stays on screen but is no longer referenced here.
     */
    private static Dialog dialog;

    private AlertDialog() {
    }

    public static void show(Context context, CharSequence message, boolean setMovementMethod) {
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.alert_dialog);

        // A null message leaves the message view as the layout defines it; show(context) relies on
        // this.
        if (message != null) {
            TextView messageTv = (TextView) dialog.findViewById(R.id.alert_dialog_tv);
            // LinkMovementMethod lets clickable spans in the message, such as links, respond to
            // taps; without it they are drawn but ignore touches.
            if (setMovementMethod) {
                messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            messageTv.setText(message);
        }

        // Each OK closes its own dialog, even after a later alert replaced the shared field.
        final Dialog shown = dialog;
        dialog.findViewById(R.id.alert_dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });

        dialog.show();
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, false);
    }

    public static void show(Context context) {
        show(context, null, false);
    }


    public static void showWithCancelButton(Context context, String message,final  View.OnClickListener onOkClickListener){
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.alert_dialog);

        if (message != null) {
            TextView messageTv = (TextView) dialog.findViewById(R.id.alert_dialog_tv);
            messageTv.setText(message);
        }

        // The caller's listener runs with the OK view before the dialog closes.
        dialog.findViewById(R.id.alert_dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClickListener.onClick(view);
                dialog.dismiss();
            }
        });
        // Only this variant makes the cancel view visible; the plain show leaves it as the layout
        // defines it.
        dialog.findViewById(R.id.alert_dialog_cancel_tv).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.alert_dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
