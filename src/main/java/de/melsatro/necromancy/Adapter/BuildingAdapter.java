/*
 * Builds one list row per building with its finished-marker image, name, a count, a description
 * and a cost list. The count and the cost items come from Information.getBuilding_info(), looked
 * up by the building's id, and the description from Building.getDescription. A row is inflated
 * from list_buildings only when no recycled view is passed in.
 */
package de.melsatro.necromancy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class BuildingAdapter extends ArrayAdapter<Building> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = BuildingAdapter.class.getSimpleName();
    /**
     * These view and item fields are overwritten on every getView call, so they only ever describe
     * the row bound last.
     */
    private Building adapterItem;
    private ImageView ivImage;
    private TextView txtName;
    private TextView txtAmount;
    private TextView txtCost;
    private TextView txtDescription;

    public BuildingAdapter(Activity context, ArrayList<Building> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_buildings, parent, false);
        }

        adapterItem = getItem(position);

        ivImage = (ImageView) listItemView.findViewById(R.id.list_building_item_icon);
        txtName = (TextView) listItemView.findViewById(R.id.txtBuildingName);
        txtAmount = (TextView) listItemView.findViewById(R.id.txtBuildingAmount);
        txtDescription = (TextView) listItemView.findViewById(R.id.txtBuildingDescription);
        txtCost = (TextView) listItemView.findViewById(R.id.txtBuildingCost);

        ivImage.setImageResource(adapterItem.getMarkerFinished());
        txtName.setText(adapterItem.getName());
        int multiple = Information.getBuilding_info().get(adapterItem.getBuilding_id()).getMultiple();
        String amountText = "-";
        // A multiple of 0 or less shows "-": multiple 3 shows "3", while multiple 0 shows "-".
        if (multiple > 0) {
            amountText = String.valueOf(multiple);
        }

        txtAmount.setText(amountText);
        String description = Building.getDescription(adapterItem.getBuilding_id());
        txtDescription.setText(description);
        String cost = listItemView.getResources().getString(R.string.cost) + ":\n";

        // Get Cost items
        ArrayList<Item> priceItems = Information.getBuilding_info().get(adapterItem.getBuilding_id()).getCostItems();
        // The text starts with the cost label, a colon and a newline; with no cost items it gets a
        // space and the free label, otherwise one line per item such as "2x " plus the item name,
        // each ending in a newline.
        if (priceItems.isEmpty()) {
            cost += " " + listItemView.getResources().getString(R.string.free);
        } else {
            for (Item item  : priceItems) {
                cost += String.valueOf(item.getAmount()) + "x " + Item.getName(item.getItemId()) + "\n";
            }
        }
        txtCost.setText(cost);

        return listItemView;
    }
}
