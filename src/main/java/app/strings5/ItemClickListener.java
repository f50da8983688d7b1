package app.strings5;

/**
 * Receives a pair of values, such as a clicked position and its item, or a reply and its success.
 */
public interface ItemClickListener<A, B> {
    void onItemClick(A first, B second);
}
