/*
 * Renders each inventory Item as a list_inventory row with the amount plus an "x " suffix, the
 * name Item.getName gives for its id, and its icon.
 */
package de.melsatro.necromancy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class InventoryAdapter extends ArrayAdapter<Item> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = InventoryAdapter.class.getSimpleName();

    public InventoryAdapter(Activity context, ArrayList<Item> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_inventory, parent, false);
        }

        Item currentItem = getItem(position);

        TextView amountTextView = (TextView) listItemView.findViewById(R.id.version_name);
        // An amount of 3 gives "3x ", with a trailing space before the name view; the int is
        // turned into text so setText does not read it as a resource id.
        amountTextView.setText(String.valueOf(currentItem.getAmount()) + "x ");

        TextView nameTextView = (TextView) listItemView.findViewById(R.id.version_number);
        nameTextView.setText(Item.getName(currentItem.getItemId()));

        ImageView iconView = (ImageView) listItemView.findViewById(R.id.list_item_icon);
        // getIcon is used as a drawable resource id.
        iconView.setImageResource(currentItem.getIcon());

        return listItemView;
    }
}
