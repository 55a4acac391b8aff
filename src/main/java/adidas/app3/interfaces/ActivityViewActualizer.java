/*
 * Callbacks for switching fragments by instance or by name, with optional arguments and back-stack
 * choice, plus login, connectivity, password-recovery and start-up data outcomes.
 */
package adidas.app3.interfaces;

import adidas.app3.fragments.MenuFragment;

import android.os.Bundle;

public interface ActivityViewActualizer {
	public void onFragmentChange(MenuFragment fragment);
	/**
	 * Lets the caller decide whether the change joins the back stack.
	 */
	public void onFragmentChange(MenuFragment fragment, Bundle args, boolean isAddToBackStack);
	public void onFragmentChange(MenuFragment fragment, Bundle args);
	public void onFailedLogin();
	public void onNoInternetConnection();
	public void onRecoverPassword();
	public void onFailedLogin(String message);
	public void onSuccessLogin();
	public void onDataUpdateOnStartFinish();
	public void onFragmentChange(String fragmentName, Bundle args);
	public void goBackToPreviousFragment();
	
}
