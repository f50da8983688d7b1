package app.util;

/**
 * Listener notified with the index of a section item.
 */
public interface SectionSelectListener {

	/**
	 * makes the selection happen of the given index
	 * @param item section item index
	 */
	void onSelected(int item);
}
