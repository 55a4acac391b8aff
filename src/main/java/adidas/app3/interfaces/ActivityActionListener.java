package adidas.app3.interfaces;

import android.view.View;

/**
 * Click, back-press and return-to-main callbacks. Each click carries the id of the clicked view.
 */
public interface ActivityActionListener {
	public boolean activityOnClick(View v, int viewId);
	public void onReturnToMainScreen();
	public boolean onBackPress();
}
