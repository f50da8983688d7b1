package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SectionPagerAdapterTest {

    @Test
    public void hiddenSectionsShiftLaterPages() {
        SectionItem a = new SectionItem("A", 1);
        SectionItem b = new SectionItem("B", 2);
        SectionItem c = new SectionItem("C", 3);
        b.hidden = true;
        SectionItem[] all = {a, b, c};
        SectionPagerAdapter skipping = new SectionPagerAdapter(all, true);
        assertEquals(2, skipping.getCount());
        assertEquals("C", skipping.getPageTitle(1));
        assertEquals(3, new SectionPagerAdapter(all, false).getCount());
    }
}
