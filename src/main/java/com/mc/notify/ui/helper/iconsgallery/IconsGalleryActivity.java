/*
 * Lets the user search for images on the app's server and returns the chosen one to the calling
 * activity. onCreate wires the search field and button to searchIcons and starts a first search
 * for "icon". searchIcons sends a GET request, parses the JSON reply with Gson, and on the main
 * looper rebuilds the results container with one Glide-loaded icon per item. Tapping an icon sets
 * an OK result carrying that item's URL and type and finishes the activity. Any failure along the
 * way shows the same short toast.
 */
package com.mc.notify.ui.helper.iconsgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mc.notify.R;

import java.util.List;

import cz.msebera.android.httpclient.Header;

import app.codec2.AppConstants;

import iconsearch.IconItem;
import iconsearch.IconSearchResponse;

public class IconsGalleryActivity extends AppCompatActivity {

    public FlexboxLayout resultsContainer;

    /**
     * Each call makes a new client, and every reply clears and refills the same container, so with
     * overlapping searches the last reply to arrive is the one left on screen.
     */
    public final void searchIcons(String search) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppConstants.getUserAgent());
        // Search endpoint on the app's server setting
        String url = AppConstants.getBaseUrl() + "iconsearch";
        // Asks for 30 image results. The search text goes in RequestParams, which encodes it.
        client.get(url + "?count=30&t=images&uiv=1", new RequestParams("q", search), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // Parsing happens before the switch to the main looper; a malformed body lands
                    // in the outer catch, which only shows a toast and leaves earlier results in
                    // place.
                    final IconSearchResponse response2 = new Gson().fromJson(new String(response), IconSearchResponse.class);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultsContainer.removeAllViews();
                            try {
                                // A missing result, images or items part throws inside this try;
                                // by then the container is already cleared, and icons added before
                                // the failure stay shown.
                                List<IconItem> results = response2.getResult().getImages().getItems();
                                for (final IconItem item : results) {
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // Inflated without a parent and then added to the
                                    // FlexboxLayout.
                                    View itemLayout = inflater.inflate(R.layout.icon_search_item, null);
                                    resultsContainer.addView(itemLayout);
                                    ImageView icon = itemLayout.findViewById(R.id.imageViewItem);
                                    Glide.with(IconsGalleryActivity.this).load(item.getImageUrl()).into(icon);
                                    icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent result = new Intent();
                                            // The caller receives the image URL under "image" and
                                            // its type under "imageType".
                                            result.putExtra("image", item.getImageUrl());
                                            result.putExtra("imageType", item.getImageType());
                                            setResult(Activity.RESULT_OK, result);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any error status or network failure ends here; the results already shown are
                // left unchanged.
                Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icons_gallery);

        resultsContainer = findViewById(R.id.containerResults);

        final EditText searchInput = findViewById(R.id.editTextSearch);
        // Prefills the field with the same term the first automatic search uses.
        searchInput.setText("icon");

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchIcons(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.imageViewSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchIcons(searchInput.getText().toString());
            }
        });

        // Posted to the field's queue, so the first search runs on a later pass of the main loop,
        // after onCreate has returned.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                searchIcons("icon");
            }
        });

    }

}
