/*
 * Receives whether an asynchronous base data load succeeded.
 */
package adidas.app3.interfaces;

public interface BaseDataAsynListener {
	public void onBaseDataAsynFinish(boolean result);
}
