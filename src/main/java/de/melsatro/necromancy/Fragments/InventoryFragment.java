/*
 * Lists the character's inventory and lets the player use or drop a chosen quantity of an item.
 * onCreateView and onActivityCreated each start an InventoryWorker "get" request for the user's
 * id, handing it the view and this fragment. showInventory fills the ListView from the shared
 * Inventory map, which is keyed by item id. Tapping a row opens showNumberDialog, where a
 * NumberPicker picks a quantity and the Use or Drop button sends an ItemWorker request, returns to
 * the map and closes the dialog. A static field keeps the last created instance for
 * getInventoryFragment.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Dialog;
import android.app.Fragment;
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

import de.melsatro.necromancy.Adapter.InventoryAdapter;
import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.DatabaseWorker.ItemWorker;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class InventoryFragment extends Fragment implements NumberPicker.OnValueChangeListener{
    ListView lvInventory;
    /**
     * Returned by showNumberDialog; the button handlers read the quantity straight from the
     * NumberPicker instead.
     */
    private int numberDialogValue = 0;
    /**
     * Snapshot of the map's values; its indexes match the ListView rows, so the click listener can
     * look up the tapped item by position.
     */
    ArrayList<Item> inventoryList = new ArrayList<>();

    /**
     * Set to whichever instance last created its view, or created lazily by getInventoryFragment
     * when none exists yet.
     */
    private static InventoryFragment inventoryFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory, container,false);

        inventoryFragment = this;
        lvInventory = view.findViewById(R.id.lvInventory);
        InventoryWorker inventoryWorker = new InventoryWorker(getActivity());
        inventoryWorker.setView(view);
        inventoryWorker.setInventoryFragment(this);
        // Arguments are the action and the user id as a string; the worker gets this view and
        // fragment so it can update them.
        inventoryWorker.execute("get", String.valueOf(UserChar.getId()));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        inventoryFragment = this;
        // The request is repeated here with getView(), which is the view onCreateView returned.
        InventoryWorker inventoryWorker = new InventoryWorker(getActivity());
        inventoryWorker.setView(getView());
        inventoryWorker.setInventoryFragment(this);
        inventoryWorker.execute("get", String.valueOf(UserChar.getId()));

    }

    public void showInventory(View view){
        // On a null or empty map the list, adapter and click listener are left untouched.
        if (Inventory.getInventory() != null && !Inventory.getInventory().isEmpty()){
            // A new list each time, so the adapter gets a fresh copy; row order follows the map's
            // iteration order, not item ids.
            inventoryList = new ArrayList<>();
            inventoryList.addAll(Inventory.getInventory().values());
            InventoryAdapter adapter = new InventoryAdapter(getActivity(), inventoryList);
            // Looked up in the passed view, so this works with whichever view the caller supplies.
            lvInventory = view.findViewById(R.id.lvInventory);
            lvInventory.setAdapter(adapter);
            lvInventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    showNumberDialog(inventoryList.get(position), position);
                }
            });
        }
    }


    public int showNumberDialog(Item item, int position){
        ConcurrentHashMap<Integer, Item> inventory = Inventory.getInventory();
        // Re-read from the map by item id, so the buttons act on the current entry; for example an
        // item with id 7 resolves to inventory.get(7).
        final Item inventoryItem = inventory.get(item.getItemId());

        final Dialog dialog = new Dialog(Necromancy.getNecromancy());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_inventory);
        ImageView ivItemImage = dialog.findViewById(R.id.ivNumberDialogItemImage);
        ivItemImage.setImageResource(item.getIcon());
        Button btnUse = dialog.findViewById(R.id.btnInventoryUse);
        Button btnDrop = dialog.findViewById(R.id.btnInventoryDrop);
        Button btnAll = dialog.findViewById(R.id.btnInventoryAll);
        if (inventoryItem.isUsable()){
            btnUse.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space, so the dialog layout stays the
            // same for unusable items.
            btnUse.setVisibility(View.INVISIBLE);
        }

        final NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);
        // The range runs from 1 to the item's amount, e.g. amount 5 allows 1 to 5; zero is never
        // offered.
        numberPicker.setMaxValue(item.getAmount());
        numberPicker.setMinValue(1);
        // With wrapping off, scrolling past the top value does not jump back to 1.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(this);

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemWorker itemWorker = new ItemWorker(getActivity());
                itemWorker.setItem(inventoryItem);
                // Arguments are action, user id, item id and the picked quantity; the worker also
                // receives the item object.
                itemWorker.execute("use", String.valueOf(UserChar.getId()), String.valueOf(inventoryItem.getItemId()), String.valueOf(numberPicker.getValue()));
                MapFragment.go();
                dialog.dismiss();
            }
        });

        btnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemWorker itemWorker = new ItemWorker(getActivity());
                // Dropping also sends the current latitude and longitude, so the drop is tied to
                // the character's map position.
                itemWorker.execute("drop", String.valueOf(UserChar.getId()), String.valueOf(inventoryItem.getItemId()), String.valueOf(numberPicker.getValue()), String.valueOf(UserChar.getCurrentPosition().latitude), String.valueOf(UserChar.getCurrentPosition().longitude));
                MapFragment.go();
                dialog.dismiss();
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only moves the picker to the full amount, e.g. 12 of 12; the player still has to
                // press Use or Drop.
                numberPicker.setValue(inventoryItem.getAmount());
            }
        });
        dialog.show();
        return numberDialogValue;
    }

    public static InventoryFragment getInventoryFragment(){
        if(inventoryFragment == null){
            inventoryFragment = new InventoryFragment();
        }
        return inventoryFragment;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Only logs the new value; nothing is stored.
        Log.i("value is",""+newVal);
    }
}
