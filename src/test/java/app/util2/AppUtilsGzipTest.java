package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsGzipTest {

    @Test
    public void gzipRoundTrip() {
        byte[] packed = AppUtils.gzipCompress("{\"a\":\"äöü\"}");
        assertEquals("{\"a\":\"äöü\"}", AppUtils.gunzipToText(packed));
        assertEquals("{\"a\":\"äöü\"}", AppUtils.gunzipOrNull(packed));
    }

    @Test
    public void plainDataIsNotGzip() {
        byte[] plain = "plain text".getBytes();
        assertEquals("plain text", AppUtils.gunzipToText(plain));
        assertNull(AppUtils.gunzipOrNull(plain));
    }
}
