package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mc.notify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryAdapterTest {

    @Test
    public void languageListShowsNamesAndKeepsCodes() {
        CountryAdapter adapter = new CountryAdapter(RuntimeEnvironment.getApplication(),
                new String[]{"English,en", "Português,pt-BR", "System"});
        assertEquals("pt-BR", adapter.getLabel(1));
        assertEquals("", adapter.getLabel(2));
        assertEquals("", adapter.getLabel(3));
        assertEquals(1, adapter.indexOfItem("pt-BR"));
        assertEquals(-1, adapter.indexOfItem("Português,pt-BR"));
        TextView name = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.txtViewCountryName);
        assertEquals("Português", name.getText().toString());
    }
}
