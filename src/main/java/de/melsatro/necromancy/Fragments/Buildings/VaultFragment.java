/*
 * Shows the items of one vault of a building, or the user's inventory, in a single list, switching
 * between the two by button press or by a left or right swipe. The current mode is held in
 * vaultType, which changeBackground flips between "vault" and "inventory" while restyling the
 * header, background and switch button. changeAdapter then rebuilds the list for that mode,
 * dropping items with an amount of zero or less and writing the pruned list back to the vault or
 * to the inventory. Tapping a row opens an amount dialog whose OK button hands the transfer to a
 * VaultWorker. The building and vault number must be set before the view is created, because
 * onViewCreated reads them.
 */
package de.melsatro.necromancy.Fragments.Buildings;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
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

import com.google.android.gms.ads.MobileAds;

import de.melsatro.necromancy.Adapter.VaultAdapter;
import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.DatabaseWorker.VaultWorker;
import de.melsatro.necromancy.Listeners.OnSwipeTouchListener;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Vault;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the value listener of the amount picker in showNumberDialog, so onValueChange records
 * each picked amount.
 */
public class VaultFragment extends Fragment implements NumberPicker.OnValueChangeListener{

    private TextView txtAmount;
    /**
     * Last amount reported by the picker; stays 0 until the picker's value changes.
     */
    private int numberDialogValue = 0;
    Item currentItem;
    private ListView lvVault;
    private TextView header1;
    private Button btnInventory;

    private Button btnVault;
    /**
     * Holds either "vault" or "inventory", compared ignoring case. It starts as "vault", but
     * onViewCreated flips it twice before the first list is shown.
     */
    private String vaultType = "vault";

    private Button btnSwitch;

    private Item vaultItem;
    ConstraintLayout clFragmentVaultBackground;

    /**
     * Passed to building.getVault in onViewCreated, and sent as the target vault of the "add"
     * command.
     */
    int vaultNumber;
    Vault vault;
    /**
     * Refilled on each row click from the source the adapter was built from.
     */
    ArrayList<Item> itemList;

    VaultAdapter adapter;

    /**
     * Latest instance whose view was created; set in both onCreateView and onViewCreated and
     * returned by getVaultFragment.
     */
    private static VaultFragment vaultFragment;

    Building building;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault, container, false);
        vaultFragment = this;
        Necromancy.setButtonsInvisible(true);


        clFragmentVaultBackground = view.findViewById(R.id.clFragmentVaultBackground);
        header1 = view.findViewById(R.id.txtFragmentVaultH1);
        btnSwitch = view.findViewById(R.id.btnFragmentVaultSwitch);
        // A swipe in either direction clicks the switch button, so it toggles between vault and
        // inventory.
        view.setOnTouchListener(new OnSwipeTouchListener(Necromancy.getContext()) {
            @Override
            public void onSwipeLeft() {
                btnSwitch.performClick();
            }

            @Override
            public void onSwipeRight() {
                btnSwitch.performClick();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        vaultFragment = this;

        // Needs building to be set beforehand; a null building throws here.
        vault = building.getVault(vaultNumber);
        // Flips the starting "vault" to "inventory" and applies the inventory look.
        changeBackground();

        InventoryWorker inventoryWorker = new InventoryWorker(getActivity());
        inventoryWorker.setView(view);
        inventoryWorker.setVaultFragment(this);
        // Starts the worker with the "get" command and the user's id; the worker also gets this
        // fragment and the root view.
        inventoryWorker.execute("get", String.valueOf(UserChar.getId()));

        // vaultType is "inventory" here after the flip above, so this branch reapplies the
        // inventory look.
        if(vaultType.equalsIgnoreCase("inventory")) {
            header1.setText(getResources().getString(R.string.inventory));
            int sdk = Build.VERSION.SDK_INT;
            // setBackground exists only from Jelly Bean on, so older devices use
            // setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                clFragmentVaultBackground.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_inventory));
            } else {
                clFragmentVaultBackground.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_inventory));
            }
            btnSwitch.setText(getResources().getString(R.string.vault));
        } else {
            header1.setText(getResources().getString(R.string.vault));
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                clFragmentVaultBackground.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wood));
            } else {
                clFragmentVaultBackground.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wood));
            }
            btnSwitch.setText(getResources().getString(R.string.inventory));
        }

        //Load Google Advertisement

            MobileAds.initialize(getActivity(), Necromancy.getAdId("banner"));

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAdapter(view, true);
            }
        });

        // The full rebuild flips vaultType again, so with the default starting value the first
        // list shown is the vault: "vault" → "inventory" → "vault".
        changeAdapter(view, true);


    }

    /**
     * Toggles the mode and applies the look of the mode it switches to. The header names that
     * mode, while the switch button names the other one.
     */
    public void changeBackground() {
        if(vaultType.equalsIgnoreCase("vault")) {
            header1.setText(getResources().getString(R.string.inventory));
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                clFragmentVaultBackground.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_inventory));
            } else {
                clFragmentVaultBackground.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_inventory));
            }
            btnSwitch.setText(getResources().getString(R.string.vault));
            vaultType = "inventory";
        } else {
            header1.setText(getResources().getString(R.string.vault));
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                clFragmentVaultBackground.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wood));
            } else {
                clFragmentVaultBackground.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wood));
            }
            btnSwitch.setText(getResources().getString(R.string.inventory));
            vaultType = "vault";
        }
    }

    /**
     * The complete flag decides whether the mode is toggled before the list is rebuilt; false
     * rebuilds the list for the current mode.
     */
    public void changeAdapter(android.view.View view, boolean complete){
        try {

            if (complete) {
                changeBackground();
            }

            if (vaultType.equalsIgnoreCase("inventory")) {
                ArrayList<Item> inventory = new ArrayList<>();
                // getInventoryItems returns a new list, so filtering does not change the map while
                // it is iterated.
                for (Item item : getInventoryItems()) {
                    if (item.getAmount() > 0) {
                        inventory.add(item);
                    }
                }
                // Replaces the whole inventory map with the kept items, so entries with amount 0
                // or less are removed from Inventory itself.
                setInventoryItems(inventory);

                adapter = new VaultAdapter(getActivity(), inventory);
            } else {
                ArrayList<Item> vault = new ArrayList<>();
                for (Item item : building.getVault(this.vault.getNumber()).getItems()) {
                    if (item.getAmount() > 0) {
                        vault.add(item);
                    }
                }
                // Stores the pruned list in the vault, so the adapter below shows the vault's own
                // list.
                building.getVault(this.vault.getNumber()).setItems(vault);
                adapter = new VaultAdapter(getActivity(), building.getVault(this.vault.getNumber()).getItems());
            }
            // The list is looked up in the view passed in; the button listener passes the root
            // view captured in onViewCreated.
            lvVault = view.findViewById(R.id.lvVault);
            lvVault.setAdapter(adapter);
            lvVault.setOnTouchListener(new OnSwipeTouchListener(Necromancy.getContext()) {
                @Override
                public void onSwipeLeft() {
                    btnSwitch.performClick();
                }

                @Override
                public void onSwipeRight() {
                    btnSwitch.performClick();
                }
            });

            lvVault.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {

                    // Re-reads the source the adapter was built from; the clicked row's item is
                    // the adapter's own, as a rebuilt map may list the items in another order.
                    if (vaultType.equalsIgnoreCase("inventory")) {
                        itemList = getInventoryItems();
                    } else {
                        itemList = building.getVault(vault.getNumber()).getItems();
                    }
                    // The item is taken from the adapter, so it matches the row that was tapped.
                    currentItem = adapter.getItem(position);

                    showNumberDialog(currentItem, position);
                }
            });
        } catch (Exception e){
            // Any failure during the rebuild is only logged; the list keeps its previous adapter.
            Log.e("Necromancy Error", e.toString());
        }
    }

    /**
     * Sets up the picker and buttons, then shows the dialog. The transfer happens only when OK is
     * pressed.
     */
    public int showNumberDialog(final Item item, final int position){

        final Dialog dialog = new Dialog(Necromancy.getNecromancy());
        // Writes to the static instance, which may differ from this one if another VaultFragment
        // was created later.
        vaultFragment.currentItem = item;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vault);
        ImageView ivItemImage = dialog.findViewById(R.id.ivNumberDialogItemImage);
        ivItemImage.setImageResource(item.getIcon());
        Button btnOk = dialog.findViewById(R.id.btnVaultOk);
        Button btnAll = dialog.findViewById(R.id.btnVaultAbort);

        final NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);
        // Range is 1 to the item's amount. Listed items all have an amount above 0, so the maximum
        // is at least 1; for example, 5 items give choices 1 to 5.
        numberPicker.setMaxValue(item.getAmount());
        numberPicker.setMinValue(1);
        // Stops the wheel from wrapping from the maximum back to 1.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(this);

        btnOk.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View v){
                VaultWorker vaultWorker = new VaultWorker(getActivity());
                vaultWorker.setVaultFragment(vaultFragment);
                vaultWorker.setBuilding(building);
                vaultWorker.setView(getView());
                vaultWorker.setPosition(position);
                // When the inventory is shown, the picked amount goes into the vault numbered
                // vaultNumber ("add"). When the vault is shown, it comes out of that vault
                // ("remove").
                if(vaultType.equalsIgnoreCase("inventory")){
                    vaultWorker.execute("add", String.valueOf(vaultNumber), String.valueOf(numberPicker.getValue()));
                }else {
                    vaultWorker.execute("remove", String.valueOf(vault.getNumber()), String.valueOf(numberPicker.getValue()));
                }
                dialog.dismiss();
            }
        });

        btnAll.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View v){
                // Only moves the picker to the full amount; the transfer still needs OK.
                numberPicker.setValue(item.getAmount());
            }
        });
        dialog.show();

        // show() does not wait for the user, so this returns the value recorded by earlier picker
        // changes, or 0 if there were none.
        return numberDialogValue;
    }

    public String getVaultType() {
        return vaultType;
    }

    public int getNumberDialogValue() {
        return numberDialogValue;
    }

    public void setNumberDialogValue(int numberDialogValue) {
        this.numberDialogValue = numberDialogValue;
    }

    public TextView getTxtAmount() {
        return txtAmount;
    }

    public void setVault(Vault vault) {
        this.vault = vault;
    }

    public Item getVaultItem() {
        return vaultItem;
    }

    public void setVaultItem(Item vaultItem) {
        this.vaultItem = vaultItem;
    }

    public void setVaultType(String vaultType) {
        this.vaultType = vaultType;
    }

    /**
     * Returns a new list holding the same Item objects, so adding to or removing from it leaves
     * the vault's list unchanged.
     */
    public ArrayList<Item> getVaultItems(int number) {
        ArrayList<Item> itemList = new ArrayList<>();
        Vault vault = building.getVault(number);
        itemList.addAll(vault.getItems());
        return itemList;
    }

    /**
     * Order follows the iteration order of the map's values.
     */
    public ArrayList<Item> getInventoryItems(){
        ArrayList<Item> itemList = new ArrayList<>();
        ConcurrentHashMap<Integer, Item> inventory = Inventory.getInventory();
        itemList.addAll(inventory.values());
        return itemList;
    }

    /**
     * Keys the new map by item id, so if two items share an id, the later one in the list wins.
     */
    public void setInventoryItems(ArrayList<Item> inventoryItems){
        ConcurrentHashMap<Integer, Item> inventory = new ConcurrentHashMap<>();
        for (Item item : inventoryItems){
            inventory.put(item.getItemId(), item);
        }
        Inventory.setInventory(inventory);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal){
        // Records the picked amount for getNumberDialogValue and the return of showNumberDialog.
        numberDialogValue = newVal;
        if(txtAmount!=null && vaultItem != null){
            txtAmount.setText(vaultItem.getAmount() - newVal);
        }
        Log.i("value is", "" + newVal);
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    public VaultAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns null until the first VaultFragment has created its view.
     */
    public static VaultFragment getVaultFragment(){
        return vaultFragment;
    }

    public ArrayList<Item> getItemList() {
        return itemList;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    public Vault getVault() {
        return vault;
    }

    public void setVaultNumber(int vaultNumber) {
        this.vaultNumber = vaultNumber;
    }
}
