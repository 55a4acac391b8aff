/*
 * Called when the user confirms logging out.
 */
package adidas.app3.interfaces;

public interface LogOutConfirmListener {
	public void onLogOutConfirm();
}
