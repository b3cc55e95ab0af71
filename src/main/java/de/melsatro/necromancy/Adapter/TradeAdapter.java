/*
 * Renders tradeable Items as list_trade rows with name, description, icon, and a silver and a gold
 * price. Prices come from Information.getItem_info() for the item's id, and the tradeType field
 * picks the sell or buy price pair for every row alike.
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
import de.melsatro.necromancy.Info.item_info_table;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class TradeAdapter extends ArrayAdapter<Item> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = TradeAdapter.class.getSimpleName();
    private String tradeType = "buy";

    public TradeAdapter(Activity context, ArrayList<Item> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_trade, parent, false);
        }

        Item currentItem = getItem(position);

        // Looked up once per row and read for both price pairs; the item id must have an entry, or
        // the price reads fail.
        item_info_table itemInfo = Information.getItem_info().get(currentItem.getItemId());

        TextView nameTextView = (TextView) listItemView.findViewById(R.id.tradeName);
        nameTextView.setText(Item.getName(currentItem.getItemId()));

        TextView txtPriceSilver = (TextView) listItemView.findViewById(R.id.tradePriceSilver);
        TextView txtPriceGold = (TextView) listItemView.findViewById(R.id.tradePriceGold);

        // Only "sell", ignoring case, selects sell prices; "buy" and any other string show buy
        // prices, and a null type throws here.
        if (tradeType.equalsIgnoreCase("sell")) {
            txtPriceSilver.setText(String.valueOf(itemInfo.getPrice_sell_silver()));
            txtPriceGold.setText(String.valueOf(itemInfo.getPrice_sell_gold()));
        } else {
            txtPriceSilver.setText(String.valueOf(itemInfo.getPrice_buy_silver()));
            txtPriceGold.setText(String.valueOf(itemInfo.getPrice_buy_gold()));
        }

        TextView txtTradeDescription = (TextView) listItemView.findViewById(R.id.txtTradeDescription);
        txtTradeDescription.setText(Item.getDescription(currentItem.getItemId()));

        ImageView iconView = (ImageView) listItemView.findViewById(R.id.list_trade_item_icon);
        iconView.setImageResource(currentItem.getIcon());

        return listItemView;
    }

    /**
     * Affects rows bound from now on; rows already on screen keep their prices until the list
     * redraws them.
     */
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
