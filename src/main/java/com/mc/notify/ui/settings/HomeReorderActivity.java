/*
 * A screen that takes all its behaviour from SortableBaseActivity and adds nothing in onCreate.
 */
package com.mc.notify.ui.settings;

import android.os.Bundle;

import com.mc.notify.ui.helper.SortableBaseActivity;

public class HomeReorderActivity extends SortableBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
