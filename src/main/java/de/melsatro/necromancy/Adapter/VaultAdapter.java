/*
 * Renders vault Items as list_vault rows and lets callers change an item's amount by position;
 * each change mutates the Item in the backing list and calls notifyDataSetChanged so rows redraw.
 * Binding depends on VaultFragment's static instance, and each bind copies that fragment's current
 * item into selectedItem.
 */
package de.melsatro.necromancy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Fragments.Buildings.VaultFragment;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class VaultAdapter extends ArrayAdapter<Item> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = VaultAdapter.class.getSimpleName();
    private TextView txtAmount;
    /**
     * Holds the row returned by the latest getView call, whatever its position; getListItemView
     * returns this row.
     */
    private View listItemView;
    private Item selectedItem;
    private Item adapterItem;

    public VaultAdapter(Activity context, ArrayList<Item> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listItemView = convertView;

        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_vault, parent, false);
        }

        // Without a VaultFragment instance the row comes back unbound, so a recycled view keeps
        // what it showed before.
        if (VaultFragment.getVaultFragment() != null) {
            selectedItem = VaultFragment.getVaultFragment().getCurrentItem();
            adapterItem = getItem(position);

            TextView nameTextView = (TextView) listItemView.findViewById(R.id.vaultName);
            nameTextView.setText(Item.getName(adapterItem.getItemId()));

            txtAmount = (TextView) listItemView.findViewById(R.id.txtVaultAmount);
            txtAmount.setText(String.valueOf(adapterItem.getAmount()));

            TextView txtVaultDescription = (TextView) listItemView.findViewById(R.id.txtVaultDescription);
            txtVaultDescription.setText(Item.getDescription(adapterItem.getItemId()));

            ImageView iconView = (ImageView) listItemView.findViewById(R.id.list_vault_item_icon);
            iconView.setImageResource(adapterItem.getIcon());
        }

        return listItemView;
    }

    /**
     * For an amount of 5, increaseItemAmount(3, i) gives 8 and decreaseItemAmount(3, i) gives 2;
     * the value is applied as given, with no floor at zero.
     */
    public void increaseItemAmount(int amount, int position) {
        Item tmpItem = getItem(position);
        tmpItem.setAmount(tmpItem.getAmount() + amount);
        notifyDataSetChanged();
    }

    public void decreaseItemAmount(int amount, int position) {
        Item tmpItem = getItem(position);
        tmpItem.setAmount(tmpItem.getAmount() - amount);
        notifyDataSetChanged();
    }

    public View getListItemView() {
        return listItemView;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    /**
     * Replaces the amount with the parsed string; text that is not a whole number throws
     * NumberFormatException before anything changes.
     */
    public void setTxtAmountText(String amount, int position) {
        Item tmpItem = getItem(position);
        tmpItem.setAmount(Integer.parseInt(amount));
        notifyDataSetChanged();
    }
}
