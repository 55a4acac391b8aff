/*
 * Login screen where the user types a passcode one character per field. It also shows the version
 * name, an image from the Main table, and actions for login, password recovery and a no-passcode
 * hint. Each EditText in the passcode container gets a CustomTextWatcher that keeps one character
 * and moves focus, and pinFields holds the fields in container order so each watcher can find its
 * neighbours by index. On save, the non-blank field texts are joined and stored; on recreate,
 * character i goes back into field i. Login checks the remaining attempts and then runs
 * PassCodeAsynTask with the joined code.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.asyntask.PassCodeAsynTask;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Main;
import adidas.app3.model.MainTable;
import adidas.app3.util.Loger;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.dialog.AlertDialog;
import adidas.app3.widget.image.LoadingImage;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class EnterPassCodeFragment extends BaseFragment implements View.OnClickListener {

    public static final Loger LOG = new Loger(EnterPassCodeFragment.class);
    /**
     * Bundle key for the joined passcode; it is written only when the code is non-empty.
     */
    private static final String PASS_CODE_BUNDLE_SAVE_INSTANCE_KEY = "passcode_key";


    private TextView versionNumber;
    private LoadingImage image;

    /**
     * Replaced by a new task after each finished run, because one AsyncTask instance can execute
     * only once.
     */
    private PassCodeAsynTask passAsynTask;

    private TextView iDontHavePasscode;
    private TextView iDontHavePasscodeInfo;

    private ViewGroup passCodeContainer;

    /**
     * One entry per child of the passcode container, where the list index equals the position
     * given to that field's watcher.
     */
    private List<EditText> pinFields = new ArrayList<EditText>();


    @Override
    protected int layoutId() {
        return R.layout.enter_password_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {

        iDontHavePasscode = (TextView) content.findViewById(R.id.enter_password_i_dont_have_passcode);
        iDontHavePasscodeInfo = (TextView) content.findViewById(R.id.enter_password_i_dont_have_passcode_info);

        versionNumber = (TextView) content.findViewById(R.id.enter_password_version);
        // If the package info lookup fails, the version field keeps its layout text and the error
        // is only logged.
        try {
            versionNumber.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Nie udało się wczytac nazwy wersji: ", e);
        }

        image = (LoadingImage) content.findViewById(R.id.enter_password_image);

        setOnClicks(content);
        setPasswordEditText(content, savedInstanceState);

        passAsynTask = new PassCodeAsynTask(context, viewActualizer);
    }

    private void setOnClicks(View parent) {
        parent.findViewById(R.id.enter_password_login_tv).setOnClickListener(this);
        parent.findViewById(R.id.enter_password_recover_pass).setOnClickListener(this);
        iDontHavePasscode.setOnClickListener(this);
    }


    private void setPasswordEditText(View parent, Bundle savedInstanceState) {
        passCodeContainer = (ViewGroup) parent.findViewById(R.id.passcode_container);
        int size = passCodeContainer.getChildCount();
        String savedPassCode = getSavedInstancePassCode(savedInstanceState);
        // Entries from an earlier view are dropped so that indices 0..n-1 refer to the fields of
        // the current view; watchers navigate by these indices.
        if (!pinFields.isEmpty()) {
            pinFields.clear();
        }
        for (int i = 0; i < size; i++) {
            // Every child of the container must be an EditText, or this cast fails.
            EditText et = (EditText) passCodeContainer.getChildAt(i);
            // On a first setup the saved character is set before the watcher is attached, so
            // restoring text does not move focus.
            setEditTextPreviusInstanceIfNeed(et, savedPassCode, i);
            // The tag marks a field that already has a watcher, so a field never gets a second
            // one.
            if (et.getTag() == null) {
                CustomTextWatcher watcher = new CustomTextWatcher(i);
                et.setTag(watcher);
                et.addTextChangedListener(watcher);
            }
            pinFields.add(et);
        }
    }


    @Override
    protected boolean showHeaderButton() {
        return false;
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] returnedRows) {
        // With an empty Main table the image is not loaded.
        if (returnedRows != null && returnedRows.length > 0) {
            image.loadImageFrom(StringUtils.removeHashFromUrl(returnedRows[0].getValueString(Main.IMAGE)));
        }
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return MainTable.getInstance().findAll();
    }

    @Override
    protected void doInBackground() throws ApiException {
        // Media URLs are fetched before the Main table is refreshed. The table URL is the base_url
        // resource followed by "api/fetch/model/Main".
        ApiCommunicator.getInstance(context).getMediaUrls();
        ApiCommunicator.getInstance(context).updateDataBaseTable(MainTable.getInstance(), getString(R.string.base_url) + "api/fetch/model/Main", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_password_login_tv:
                checkIsEnteredPasscodeIsValid();
                break;
            case R.id.enter_password_recover_pass:
                viewActualizer.onRecoverPassword();
                break;
            case R.id.enter_password_i_dont_have_passcode:
                showIDontHavePasscodeInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Field i gets character i of the saved code. For example, saved "12" with four fields fills
     * fields 0 and 1 with '1' and '2' and leaves fields 2 and 3 untouched.
     */
    public void setEditTextPreviusInstanceIfNeed(EditText et, String savedPassCode, int indexToSet) {
        if (savedPassCode != null && indexToSet < savedPassCode.length()) {
            et.setText(String.valueOf(savedPassCode.charAt(indexToSet)));
        }
    }


    public String getSavedInstancePassCode(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(PASS_CODE_BUNDLE_SAVE_INSTANCE_KEY)) {
            return savedInstanceState.getString(PASS_CODE_BUNDLE_SAVE_INSTANCE_KEY);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The passcode is read from the fields themselves, so it survives recreation without a
        // separate field in this class.
        insertPasscodeToBundle(outState, getPasscodeFromEditTexts());
    }

    private void checkIfPassContainerNotNullAndSetIfNeed() {
        // Restores the container reference from the current view when it is null; it stays null if
        // there is no view.
        if (passCodeContainer == null && getView() != null) {
            passCodeContainer = (ViewGroup) getView().findViewById(R.id.passcode_container);
        }
    }

    private void insertPasscodeToBundle(Bundle outState, String passCode) {
        // A null or empty code is not stored, so getSavedInstancePassCode later returns null and
        // no field is filled.
        if (passCode != null && passCode.length() > 0) {
            outState.putString(PASS_CODE_BUNDLE_SAVE_INSTANCE_KEY, passCode);
        }
    }

    private String getPasscodeFromEditTexts() {
        checkIfPassContainerNotNullAndSetIfNeed();
        // A fragment kept on the back stack without a view has no code to save.
        if (passCodeContainer == null) {
            return null;
        }
        int size = passCodeContainer.getChildCount();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            EditText et = (EditText) passCodeContainer.getChildAt(i);
            String fieldText = et.getText().toString();
            // Blank fields are skipped, so gaps collapse: fields "1", "", "3", "4" give "134".
            if (StringUtils.isNotBlank(fieldText)) {
                builder.append(fieldText);
            }
        }
        return builder.toString();
    }


    private class CustomTextWatcher implements TextWatcher {
        private int position;

        public CustomTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Keeps one character per field and moves focus to the next or previous field.
        @Override
        public void afterTextChanged(Editable s) {
            // Keeps only the last character: typing "6" into a field holding "5" gives "56", which
            // is cut to "6". Focus then moves to the next field, except on the last one.
            if (s.length() > 1) {
                s.delete(0, s.length() - 1);
                if (position < pinFields.size() - 1) {
                    pinFields.get(position + 1).requestFocus();
                }
            } else if (s.length() == 1) {
                if (position < pinFields.size() - 1) {
                    pinFields.get(position + 1).requestFocus();
                }
            } else if (s.length() == 0) {
                if (position > 0) {
                    pinFields.get(position - 1).requestFocus();
                }
            }
        }
    }

    private void checkIsEnteredPasscodeIsValid() {
        // The allowed count is parsed from a string resource and the attempt count comes from the
        // hosting MainActivity. With 3 allowed and 3 made, 3 - 3 = 0, so the dialog is shown
        // instead of a login.
        if (Integer.parseInt(getString(R.string.allowed_login_attempts)) - ((MainActivity) getActivity()).getLoginAttempts() <= 0) {
            showMaxAttemptsExceededDialog();
        } else {
            String passCode = getPasscodeFromEditTexts();
            // A running task makes the click do nothing. A pending task is executed as it is, and
            // a finished task is replaced first.
            if (passAsynTask != null && passAsynTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (passAsynTask.getStatus() == AsyncTask.Status.FINISHED) {
                    passAsynTask = new PassCodeAsynTask(context, viewActualizer);
                }
                passAsynTask.execute(passCode);
            }
        }
    }


    private void showMaxAttemptsExceededDialog() {
        AlertDialog.show(context, Html.fromHtml(getString(R.string.exceeded_max_attempts_number)), true);
    }

    /**
     * Swaps the link for its explanation text; nothing shown here restores the link.
     */
    private void showIDontHavePasscodeInfo() {
        iDontHavePasscode.setVisibility(View.GONE);
        iDontHavePasscodeInfo.setVisibility(View.VISIBLE);
    }


}
