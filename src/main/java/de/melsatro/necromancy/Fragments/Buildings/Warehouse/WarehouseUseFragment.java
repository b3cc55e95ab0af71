/*
 * Lets the player take a chosen resource out of a warehouse or lay it back. The warehouse and a
 * resource key are set before the view is created; onCreateView turns the key into an item for the
 * name, icon and description and reads the stored amount of that resource. Both buttons pass the
 * key and the raw text of the amount field to the warehouse, report through Necromancy.output and
 * hide the keyboard.
 */
package de.melsatro.necromancy.Fragments.Buildings.Warehouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Fragments.Buildings.BuildingFragment;
import de.melsatro.necromancy.Map.Buildings.Warehouse;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;
import de.melsatro.necromancy.Utilities.KeyboardUtil;

public class WarehouseUseFragment extends BuildingFragment {
    /*-----variables-----*/
    //objects
    Warehouse warehouse;
    private static WarehouseUseFragment warehouseUseFragment;
    //components
    ImageView ivImage;
    TextView txtName,txtDescription;
    EditText etxtAmount;
    Button btnTake,btnLayBack;
    //strings
    String ressource="";
    //int
    int amount;
    //objects
    Item item;


    boolean destroy = false;

    /**
     * This creates the view of WarehouseUseFragment
     * @param inflater LayoutInflater
     *                 Inflater used to connect xml layout file with java file
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return the inflated view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building_warehouse_use, container, false);
        warehouseUseFragment = this;
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        UserChar.setVisible(false);
        // A warehouse set through setWarehouse takes precedence; otherwise the inherited building
        // must be a Warehouse or the cast throws ClassCastException.
        if(warehouse == null){
            warehouse = (Warehouse) building;
        }
        // setRessource must be called before the view is created. Its key selects both the item id
        // given to Item.create and the stored amount to show. Without one, as when the system
        // recreates the fragment, the view stays empty.
        switch(ressource){
            case "wood":
                // Each case pairs an item id for Item.create with the getter for the same
                // resource's stored amount, so a new resource needs both added together.
                item=Item.create(2);
                amount=warehouse.getWood();
                break;
            case "stone":
                item=Item.create(3);
                amount=warehouse.getStone();
                break;
            case "iron":
                item=Item.create(10);
                amount=warehouse.getIron();
                break;
            case "silver":
                item=Item.create(5);
                amount=warehouse.getSilver();
                break;
            case "gold":
                item=Item.create(9);
                amount=warehouse.getGold();
                break;
            default:
                return view;
        }
        txtName = (TextView) view.findViewById(R.id.txtStockUseName);
        // Name and description are looked up by the created item's id, while the icon comes from
        // the item itself.
        txtName.setText(Item.getName(item.getItemId()));
        ivImage = (ImageView) view.findViewById(R.id.ivStockUseImage);
        ivImage.setImageResource(item.getIcon());
        txtDescription = (TextView) view.findViewById(R.id.txtStockUseDescription);
        txtDescription.setText(Item.getDescription(item.getItemId()));
        etxtAmount = (EditText) view.findViewById(R.id.etxtStockUseAmount);
        // The field starts at the whole stored amount, e.g. 40 stored wood shows 40, so taking
        // without editing asks for all of it.
        etxtAmount.setText(String.valueOf(amount));
        btnTake = (Button) view.findViewById(R.id.btnStockUseTake);
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking is skipped only for an empty field; the text is not parsed here, so the
                // warehouse receives it unchanged.
                if(!etxtAmount.getText().toString().equals("")) {
                    warehouse.take(ressource, etxtAmount.getText().toString());
                    Necromancy.output(getResources().getString(R.string.stock_takeing), "s");
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });
        btnLayBack = (Button) view.findViewById(R.id.btnStockUseLayBack);
        btnLayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Laying back is skipped only when the text is exactly "0"; any other text,
                // including an empty field, goes to the warehouse as it stands.
                if(!etxtAmount.getText().toString().equals("0")) {
                    warehouse.layBack(ressource, etxtAmount.getText().toString());
                    Necromancy.output(getResources().getString(R.string.stock_layingback), "s");
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });

        return view;
    }

    /**
     * sets the warehouse object
     * @param warehouse Warehouse
     */
    public void setWarehouse(Warehouse warehouse){
        this.warehouse = warehouse;
    }

    /**
     * sets the ressource string
     * @param ressource String
     */
    public void setRessource(String ressource){
        this.ressource = ressource;
    }
}
