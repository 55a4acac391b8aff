/*
 * Reports download progress as a maximum element count and the current position against it.
 */
package adidas.app3.interfaces;

public interface ApiDownloaderProgressListener {

	public void onProgressUpdate(int position);

	public void onMaxElements(int maxElements);

}
