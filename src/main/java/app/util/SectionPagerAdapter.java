package app.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over an array of SectionItems whose pages are views already present in the container.
 * Hidden sections can optionally be left out.
 */
public class SectionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public final SectionItem[] sections;
    public final boolean skipHidden;

    /**
     * @param sections the sections
     * @param skipHidden whether to skip hidden sections or not.
     */
    public SectionPagerAdapter(final SectionItem[] sections, final boolean skipHidden) {
        this.sections = sections;
        this.skipHidden = skipHidden;
    }


    /**
     * Returns the page for the given position, looked up in the container by the section's view id.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return the page View
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Pages are not created here. A view with the section's id must already exist in the
        // container, or null is returned.
        return container.findViewById(visibleSections()[position].getViewId());
    }

    /**
     * Pages stay in their container, so nothing is removed.
     *
     * @param container The containing View from which the page would be removed.
     * @param position  The page position.
     * @param object    The object returned by {@link #instantiateItem(ViewGroup, int)}.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {

    }

    /**
     * Return the number of views available.
     *
     * @return Amount of visible sections.
     */
    @Override
    public int getCount() {
        // Count and positions both come from visibleSections(), so hiding a section shifts every
        // later position.
        return visibleSections().length;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself, so identity is the right test.
        return view == object;
    }

    /**
     * Returns the title of the section at the given position.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(final int position) {
        return visibleSections()[position].getTitle();
    }

    /**
     * Helper method for retrieving visible sections.
     *
     * @return an array of visible sections.
     */
    public final SectionItem[] visibleSections() {
        // Without skipping, the live array is returned rather than a copy.
        if (!skipHidden) {
            return sections;
        }

        // With skipping, a new array is built on every call. Example: A, hidden B, C gives
        // positions 0=A and 1=C.
        final List<SectionItem> visible = new ArrayList<>();
        for (final SectionItem item : sections) {
            if (!item.isHidden()) {
                visible.add(item);
            }
        }

        return visible.toArray(new SectionItem[visible.size()]);
    }
}
