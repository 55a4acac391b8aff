/*
 * Built on the platform android.app.Fragment rather than the support fragment used by
 * BaseFragment. onCreateView builds the layout anew each time and keeps listView and doneButton
 * only until onDestroyView. Subclasses fill listView and call notifySelectionChanged and
 * notifyError; the button calls the done listener directly. Listeners and the button text are held
 * in fields, so they can be set before or after the view exists.
 */
package adidas.app3.fragments.fbplacepicker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;

/**
 * A list to pick one item from, with a done button under it; the view is built in code. Subclasses
 * fill the list and keep the selection. The listeners set here hear about selection changes,
 * loading errors and the done button.
 */
public abstract class PickerFragment extends Fragment {

    /**
     * Protected so subclasses can set the adapter and item clicks; it is null whenever there is no
     * view.
     */
    protected ListView listView;
    private Button doneButton;
    /**
     * Kept apart from the button so the text survives the view being rebuilt.
     */
    private String doneButtonText;
    private OnSelectionChangedListener onSelectionChangedListener;
    private OnErrorListener onErrorListener;
    private OnDoneButtonClickedListener onDoneButtonClickedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        // A height of 0 with weight 1 makes the list fill all the space the button leaves.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        doneButton = new Button(context);
        // Null when setDoneButtonText has not been called yet.
        doneButton.setText(doneButtonText);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener is optional; with none set, the event is dropped.
                if (onDoneButtonClickedListener != null) {
                    onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
                }
            }
        });
        layout.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the views lets setDoneButtonText tell that no view is shown and keeps
        // destroyed views from being held.
        listView = null;
        doneButton = null;
    }

    /**
     * May be called before the view exists; the text is kept for it.
     */
    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
        if (doneButton != null) {
            doneButton.setText(doneButtonText);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener onDoneButtonClickedListener) {
        this.onDoneButtonClickedListener = onDoneButtonClickedListener;
    }

    protected void notifySelectionChanged() {
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(this);
        }
    }

    protected void notifyError(FacebookException error) {
        if (onErrorListener != null) {
            onErrorListener.onError(this, error);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(PickerFragment fragment);
    }

    public interface OnErrorListener {
        void onError(PickerFragment fragment, FacebookException error);
    }

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment fragment);
    }
}
