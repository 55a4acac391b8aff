/*
 * Builds and shows a progress dialog whose title and message are translated downloading and
 * please-wait texts. It returns the dialog so the caller can dismiss it when the download ends.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;
import adidas.app3.model.TranslationHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class DownloadingDialogCreator {

    private DownloadingDialogCreator() {
    }

    /**
     * Tworzy i pokazuje dialog z napisem downloading
     */
    public final static ProgressDialog createAndShowDialog(final Context context, final TranslationHelper helper) {

        // The ContextThemeWrapper applies the Holo dialog theme without changing the caller's
        // context.
        return ProgressDialog.show(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth),
            helper.getString(R.string.translation_downloading),
            helper.getString(R.string.please_wait)
            );
    }
}
