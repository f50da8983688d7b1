package app.strings5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewDialogsTest {

    @Test
    public void secondsShownAsClockText() {
        ViewDialogs d = ViewDialogs.getInstance();
        assertEquals("1:02:05", d.formatSeconds(3725));
        assertEquals("1:05", d.formatSeconds(65));
        assertEquals("0:00", d.formatSeconds(0));
    }

    @Test
    public void choiceListFindsStoredType() {
        ViewDialogs d = ViewDialogs.getInstance();
        java.util.List<ActionItem> list = Arrays.<ActionItem>asList(new ActionEntry(5, "five", ""), new ActionEntry(9, "nine", ""));
        assertEquals(1, d.findIndexOfType(list, 9));
        assertEquals(0, d.findIndexOfType(list, 7));
        assertEquals("nine", d.toCharSequences(list)[1].toString());
    }
}
