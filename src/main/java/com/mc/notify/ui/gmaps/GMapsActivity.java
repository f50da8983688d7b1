/*
 * Hosts GMapsFragment in the shared fragment wrapper; init sets the Google Maps title, sets the
 * hidden and more-options view ids to 0, and creates the fragment.
 */
package com.mc.notify.ui.gmaps;

import com.mc.notify.R;
import com.mc.notify.ui.FragmentWrapperActivity;

public class GMapsActivity extends FragmentWrapperActivity implements GMapsFragment.GMapsFragmentListener {

    @Override
    public void init() {
        toolbarTitle =  getString(R.string.google_maps);
        this.hiddenViewId = 0;
        this.moreOptionsViewId = 0;
        fragment = GMapsFragment.newInstance();

    }
}
