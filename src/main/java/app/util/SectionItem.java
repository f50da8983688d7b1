package app.util;

/**
 * One page of a SectionPagerAdapter: its tab title and the id of the view that holds the page.
 */
public class SectionItem {
    public final String title;
    public final int viewId;
    public boolean hidden;

    public SectionItem(String title, int viewId) {
        this.title = title;
        this.viewId = viewId;
    }

    public String getTitle() {
        return title;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isHidden() {
        return hidden;
    }
}
