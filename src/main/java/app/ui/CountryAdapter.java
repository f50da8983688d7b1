/*
 * Fills a list or spinner from entries written as "name,code": each row shows the name as text and
 * an icon drawable looked up from the code. The constructor splits every entry once and keeps the
 * codes in labels by position, which getLabel and indexOfItem use to map between a position and a
 * code. getView and getDropDownView both build their rows through createItemView, so the closed
 * spinner and its drop-down look the same.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mc.notify.R;

import java.util.ArrayList;

/** Adapter que mostra o nome e a bandeira de cada item no formato "nome,código". */
public class CountryAdapter extends ArrayAdapter<String> {
    public final String[] items;
    public final ArrayList<String> labels;

    public CountryAdapter(Context context, String[] items) {
        super(context, R.layout.country_list_item, items);
        this.items = items;
        // labels holds the second comma-separated part of each entry, or "" when there is none, at
        // the same index as the entry in items; for "Brasil,pt-BR" it stores "pt-BR".
        labels = new ArrayList<>(items.length);
        for (String it : items) {
            String[] parts = it.split(",");
            String k = parts[0];
            String v = parts.length > 1 ? parts[1] : "";
            labels.add(v);
        }
    }

    public final View createItemView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.country_list_item, parent, false);
        else
            view = convertView;

        // Any exception while binding is caught, and the inflated or recycled view is still
        // returned with whatever was set before the failure.
        try {
            TextView label = (TextView) view.findViewById(R.id.txtViewCountryName);

           String text = items[position];
           String[] parts = text.split(",");
           String k = parts[0];
           String v = parts.length > 1 ? parts[1] : "";
           SpannableString ss = new SpannableString(k);
            ss.setSpan(new RelativeSizeSpan(1.0f), 0, k.length(), 0);
            label.setText(ss);


            // The code becomes a drawable name by lowercasing it and dropping hyphens, so "pt-BR"
            // gives "lang_ptbr"; getIdentifier returns 0 when no such drawable exists, and 0 sets
            // no left icon.
            String codeIso = v;
            codeIso = codeIso.toLowerCase();
            codeIso = codeIso.replace("-", "");

            String imageName = "lang_"+codeIso;
            label.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getIdentifier("drawable/"+imageName, null, getContext().getPackageName()), 0, 0, 0);

        } catch (Exception e) {
        }

        return view;
    }
    @Override
    public View getDropDownView(
            int position,
            View convertView,
            ViewGroup parent
    ) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent
    ) {
        return createItemView(position, convertView, parent);
    }
    /**
     * Out-of-range positions, including the -1 that indexOfItem returns on no match, give ""
     * instead of throwing.
     */
    public String getLabel(int position) {
        if( position<0 || position>=labels.size())
            return "";

       return labels.get(position);
    }

    /**
     * Matches against codes, not names, and returns the first matching position or -1; with
     * entries "A,x" and "B,x" a search for "x" gives 0.
     */
    public int indexOfItem( String value)
    {
        return  labels.indexOf(value);
    }
}
