/*
 * A screen that reads no database rows and skips the background refresh. As soon as its views are
 * registered it opens the picker for the id passed in the arguments, and the translated "choose
 * existing photo" text view opens the picker again when tapped.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.fragments.base.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The AR camera screen: opens the image picker through MainActivity.pickImage with the node id as
 * camera id, and offers a button to pick again after a cancelled pick.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int layoutId() {
        return R.layout.camera_fragment;
    }

    @Override
    protected boolean refreshData() {
        // Turns off RefreshTask and the reload in BaseFragment.
        return false;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        TextView pickImageTv = (TextView) content.findViewById(R.id.camera_pick_image_tv);
        pickImageTv.setText(getStringTranslation(R.string.translation_choose_existing_photo));
        pickImageTv.setOnClickListener(this);
        // Opens the picker at once each time a fresh view is built, before the user taps anything.
        pickImage();
    }

    private void pickImage() {
        // MainActivity keeps the camera id and hands it on to the crop screen with the result.
        ((MainActivity) getActivity()).pickImage(getExtraString());
    }

    @Override
    public void onClick(View v) {
        // Only the pick text view is wired to this listener, but the id check keeps other views
        // from triggering it.
        if (v.getId() == R.id.camera_pick_image_tv) {
            pickImage();
        }
    }
}
