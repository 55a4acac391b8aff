/*
 * Reports the outcome of a send, with a message for success or error.
 */
package adidas.app3.interfaces;

public interface OnStatusListener {
	public void onSuccessSend(String message);
	public void onErrorSend(String message);
}
