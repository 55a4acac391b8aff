package adidas.app3.interfaces;

import android.view.View;

/**
 * Click, back-press and return-to-main callbacks. Each click carries the id of the fragment it
 * came from.
 */
public interface ActivityActionListener {
	public boolean activityOnClick(View v, int fragmentId);
	public void onReturnToMainScreen();
	public boolean onBackPress();
}
