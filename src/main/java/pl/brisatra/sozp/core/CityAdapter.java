/*
 * Backs a list with a map's entries, copied once into a list so each position follows the map's
 * iteration order at construction; rows show each entry's value, while getItem hands back the
 * whole entry so a click handler can also read its key.
 */
package pl.brisatra.sozp.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * List adapter over a map's entries in the map's own order; each row shows the entry's value.
 */
public class CityAdapter extends BaseAdapter {

    ArrayList<Map.Entry<String, String>> entries;

    public CityAdapter(Map<String, String> map) {
        entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getValue());
        return convertView;
    }
}
