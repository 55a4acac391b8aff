/*
 * Callback that receives the new 1-based rating each time a star is tapped or touched.
 */
package adidas.app3.widget.ratingbar;

public interface RatingBarListener {
	public void onRateChange(int rate);
}
