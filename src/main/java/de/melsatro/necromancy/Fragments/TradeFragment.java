/*
 * Shows a buy or sell list for one shop, lets the player choose a quantity of an item in a dialog,
 * and passes the trade to a TradeWorker. setTrade must run before the view is created, because
 * onViewCreated reads the trade and shop type to pick the header, the item list and the adapter
 * mode. Tapping a row opens showNumberDialog, which stores the item and the dialog's two price
 * labels. Each picker change then goes to onValueChange, which recomputes the silver and gold
 * totals from the per-unit prices in Information.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.melsatro.necromancy.Adapter.TradeAdapter;
import de.melsatro.necromancy.DatabaseWorker.TradeWorker;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.item_info_table;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own NumberPicker listener, so every quantity change in the dialog lands in
 * onValueChange on this instance.
 */
public class TradeFragment extends Fragment implements NumberPicker.OnValueChangeListener {
    /**
     * Compared case-insensitively against "sell"; any other value, the default included, is
     * handled as buying.
     */
    private String tradeType = "buy";
    /**
     * The default matches no case in getBuyItems or getSellItems, so without setTrade the list
     * shows no items.
     */
    private String shopType = "none";
    /**
     * Instance whose view was created last; showNumberDialog writes the chosen item and the price
     * labels onto it.
     */
    private static TradeFragment tradeFragment;
    private Item tradeItem;
    private TextView txtPriceSilver;
    private TextView txtPriceGold;
    private AdView mAdView;
    private ListView lvTrade;
    /**
     * Last quantity passed to onValueChange; showNumberDialog returns it.
     */
    private int numberDialogValue = 0;
    private Context context;


    /**
     * Android needs a public no-argument constructor to re-create the fragment; the trade and shop
     * type come through setTrade instead.
     */
    public TradeFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        // Recorded here because showNumberDialog stores its dialog state through this static
        // reference.
        tradeFragment = this;

        Necromancy.setButtonsInvisible(true);

        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView header1 = (TextView) view.findViewById(R.id.txtFragmentTradeH1);

        //Wenn es ein Verkaufsdialog ist...
        if(tradeType.equalsIgnoreCase("sell")){
            header1.setText(getResources().getString(R.string.sell));
        } else {
            header1.setText(getResources().getString(R.string.buy));
        }


        // Add Google
        MobileAds.initialize(getActivity(), Necromancy.getAdId("banner"));
        // The ad SDK is initialised just above with the id returned for "banner", before this
        // banner requests its ad.
        mAdView = (AdView) view.findViewById(R.id.adViewTrade);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        Button btnFragmentTradeBack = (Button) view.findViewById(R.id.btnFragmentTradeBack);
        btnFragmentTradeBack.setText(R.string.back);
        btnFragmentTradeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Necromancy.goBack(MapFragment.getMapFragment());
            }
        });


        // Buy and sell use the same shop type to choose their list; the adapter is also told the
        // mode so its rows match the header.
        lvTrade = (ListView) view.findViewById(R.id.lvTrade);

        //Kaufen oder Verkaufen?
        TradeAdapter adapter;

        //Wenn es ein Verkaufsdialog ist...
        if(tradeType.equalsIgnoreCase("sell")){

            adapter = new TradeAdapter(getActivity(),
                    getSellItems(shopType));

            adapter.setTradeType("sell");
        }
        else{

            //wenn es ein Ankaufsdialog ist...
            adapter = new TradeAdapter(getActivity(),
                    getBuyItems(shopType));

            adapter.setTradeType("buy");
        }

        lvTrade.setAdapter(adapter);
        lvTrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is rebuilt with the same shop type instead of being read from the
                // adapter; both builders add items in a fixed order, so position still points at
                // the tapped item.
                ArrayList<Item> itemList;

                //Verkaufen!
                if(tradeType.equalsIgnoreCase("sell")){
                    itemList = getSellItems(shopType);
                }

                //Kaufen
                else{
                    itemList = getBuyItems(shopType);
                }

                showNumberDialog(itemList.get(position));
            }
        });
    }

    /**
     * Builds and shows the quantity dialog for one item, with the picker ranging from 0 to
     * 1,000,000 and not wrapping. Dialog.show() does not wait for input, so the returned number is
     * whatever the most recent onValueChange stored, not the quantity about to be chosen.
     */
    public int showNumberDialog(final Item item){
        // Map keyed by item id, read by the All button to find the largest possible quantity.
        final ConcurrentHashMap<Integer, Item> inventory = Inventory.getInventory();
        final Dialog dialog = new Dialog(Necromancy.getNecromancy());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trade);

        ImageView ivItemImage = (ImageView) dialog.findViewById(R.id.ivNumberDialogItemImage);
        ivItemImage.setImageResource(item.getIcon());

        // The item and both price labels must be set before the picker is used, because
        // onValueChange skips the price update while any of them is null.
        tradeFragment.setTradeItem(item);

        tradeFragment.setTxtPriceSilver((TextView) dialog.findViewById(R.id.txtPriceSilver));
        tradeFragment.setTxtPriceGold((TextView) dialog.findViewById(R.id.txtPriceGold));

        final Button btnOk = (Button) dialog.findViewById(R.id.btnTradeOk);
        final Button btnAll = (Button) dialog.findViewById(R.id.btnTradeAll);
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);

        numberPicker.setMaxValue(1000000);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(this);

        //Ja, diesen Parameter will ich kaufen
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new worker on every click; it receives the trade type, the item id and the
                // picked quantity as strings.
                TradeWorker tradeWorker = new TradeWorker(getActivity());

                //Wenn es ein Verkaufsdialog ist...
                if(tradeType.equalsIgnoreCase("sell")){
                    tradeWorker.execute("sell", String.valueOf(tradeFragment.getTradeItem().getItemId()), String.valueOf(numberPicker.getValue()));
                }

                //Wenn es ein Kaufdialog ist...
                else {
                    tradeWorker.execute("buy", String.valueOf(tradeFragment.getTradeItem().getItemId()), String.valueOf(numberPicker.getValue()));
                }

                dialog.dismiss();
            }
        });

        //So viel wie möglich...
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Schaue mal nach, wie viel das User-Silber reicht...
                if(tradeType.equalsIgnoreCase("buy")){
                    int amount = 0;

                    // Without inventory entry 11 the maximum stays 0.
                    if(inventory.containsKey(11)) {
                        Item inventoryItem = Inventory.getInventory().get(11);
                        item_info_table itemInfoTable = Information.getItem_info().get(item.getItemId());
                        int silverprice = itemInfoTable.getPrice_buy_silver();

                        // Integer division happens before rounding: an amount of 25 in entry 11 at
                        // a buy price of 10 silver gives 2, and Math.round leaves that whole
                        // number unchanged.
                        amount = Math.round(inventoryItem.getAmount() / silverprice);
                    }

                    //Hier wird der Preis erneut gesetzt
                    onValueChange(numberPicker, numberPicker.getValue(), amount);
                    // setValue does not notify the change listener, so onValueChange is called by
                    // hand just above to refresh the prices and numberDialogValue. setValue also
                    // clamps the amount to the picker's 0 to 1,000,000 range.
                    numberPicker.setValue(amount);
                }
                else {
                    //Wenn das Item nicht im Inventar ist, kannst Du keines Verkaufen
                    int amount = 0;

                    // Selling is capped at the amount held of this item, or 0 if it is not in the
                    // inventory.
                    if(inventory.containsKey(item.getItemId())){
                        Item inventoryItem = inventory.get(item.getItemId());
                        amount = inventoryItem.getAmount();
                    }
                    //Hier wird der Preis erneut gesetzt
                    onValueChange(numberPicker, numberPicker.getValue(), amount);
                    // Same order as in the buy branch: prices are refreshed by hand, then the
                    // picker is set.
                    numberPicker.setValue(amount);
                }
            }
        });

        dialog.show();
        return this.numberDialogValue;
    }

    public int getNumberDialogValue() {
        return numberDialogValue;
    }

    public void setNumberDialogValue(int numberDialogValue) {
        this.numberDialogValue = numberDialogValue;
    }

    public TextView getTxtPriceSilver() {
        return txtPriceSilver;
    }

    public void setTxtPriceSilver(TextView txtPriceSilver) {
        this.txtPriceSilver = txtPriceSilver;
    }

    public TextView getTxtPriceGold() {
        return txtPriceGold;
    }

    public void setTxtPriceGold(TextView txtPriceGold) {
        this.txtPriceGold = txtPriceGold;
    }

    public Item getTradeItem() {
        return tradeItem;
    }

    public void setTradeItem(Item tradeItem) {
        this.tradeItem = tradeItem;
    }

    /**
     * Must be called before the view is created; onViewCreated and both click handlers read these
     * two values.
     */
    public void setTrade(String tradeType, String shopType) {
        this.tradeType = tradeType;
        this.shopType = shopType;
    }

    /**
     * Fixed buy catalogue of item ids per shop: seven at the market, two at the veterinary, three
     * at the hospital, and an empty list for any other shop type. Every call builds a new list of
     * new Item objects.
     */
    private ArrayList<Item> getBuyItems(String shopType) {
        ArrayList<Item> itemList = new ArrayList<>();

        switch (shopType) {
            case "market":
                itemList.add(Item.create(20));
                itemList.add(Item.create(7));
                itemList.add(Item.create(19));
                itemList.add(Item.create(16));
                itemList.add(Item.create(18));
                itemList.add(Item.create(2));
                itemList.add(Item.create(3));
                break;
            case "veterinary":
                itemList.add(Item.create(16));
                itemList.add(Item.create(18));
                break;
            case "hospital":
                itemList.add(Item.create(8));
                itemList.add(Item.create(16));
                itemList.add(Item.create(18));
                break;
        }

        return itemList;
    }

    /**
     * Sell catalogue built the same way: eight ids at the market, one at the hospital, and an
     * empty list at the veterinary or for an unknown shop type.
     */
    private ArrayList<Item> getSellItems(String shopType) {
        ArrayList<Item> itemList = new ArrayList<>();

        switch (shopType) {
            case "market":
                itemList.add(Item.create(20));
                itemList.add(Item.create(2));
                itemList.add(Item.create(3));
                itemList.add(Item.create(7));
                itemList.add(Item.create(18));
                itemList.add(Item.create(13));
                itemList.add(Item.create(14));
                itemList.add(Item.create(15));
                break;
            case "veterinary":
                break;
            case "hospital":
                itemList.add(Item.create(18));
                break;
        }

        return itemList;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int countForCalculation = newVal;

        this.numberDialogValue = newVal;

        //Hier wird der Preis gesetzt
        if(this.txtPriceSilver != null && this.txtPriceGold != null && this.tradeItem != null) {
            if(this.tradeType.equalsIgnoreCase("sell")) {
                this.txtPriceSilver.setText(String.valueOf(countForCalculation * Information.getItem_info().get(this.tradeItem.getItemId()).getPrice_sell_silver()));
                this.txtPriceGold.setText(String.valueOf(countForCalculation * Information.getItem_info().get(this.tradeItem.getItemId()).getPrice_sell_gold()));
            } else {
                this.txtPriceSilver.setText(String.valueOf(countForCalculation * Information.getItem_info().get(this.tradeItem.getItemId()).getPrice_buy_silver()));
                this.txtPriceGold.setText(String.valueOf(countForCalculation * Information.getItem_info().get(this.tradeItem.getItemId()).getPrice_buy_gold()));
            }
        }

        Log.i("value is",""+newVal);
    }
}
