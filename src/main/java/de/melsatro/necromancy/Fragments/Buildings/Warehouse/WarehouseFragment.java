/*
 * Shows one warehouse building: its hitpoints as a bar and a percentage, its capacity and wall
 * levels with the cost of each next upgrade, and the stored amount of five resources against one
 * shared maximum capacity. onCreateView takes the warehouse from setWarehouse or, failing that,
 * from the inherited building, fills every view from it and wires the buttons. The upgrade buttons
 * hand the work to the warehouse along with the last created fragment, and reloadLevels rewrites
 * the level and cost texts in the same format as the first fill. Tapping a resource icon opens a
 * WarehouseUseFragment for that resource, and the owner can destroy the building with two clicks.
 */
package de.melsatro.necromancy.Fragments.Buildings.Warehouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.melsatro.necromancy.Fragments.Buildings.BuildingFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Warehouse;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class WarehouseFragment extends BuildingFragment{
    /*-----variables-----*/
    //objects
    Warehouse warehouse;
    /**
     * Set to the most recently created instance in onCreateView; go() and every click listener
     * below read it, so with several instances they all refer to the last one created.
     */
    private static WarehouseFragment warehouseFragment;
    /**
     * Replaced by a new instance on each resource icon click; only the latest one is kept.
     */
    private WarehouseUseFragment warehouseUseFragment;
    //components
    TextView txtCapacityLevel,txtCapacityCost,txtWallLevel,txtWallCost;
    ProgressBar pbHitpoints;
    ImageView ivGoldInWarehouse,ivSilverInWarehouse,ivIronInWarehouse,ivWoodInWarehouse,ivStoneInWarehouse;
    Button btnUpgradeCapacity,btnUpgradeWall;
    TextView txtBuildingWarehouseHitpointsText,txtGoldInWarehouseValue,txtSilverInWarehouseValue,txtIronInWarehouseValue,txtWoodInWarehouseValue,txtStoneInWarehouseValue;
    //booleans
    boolean destroy = false;

    /**
     * This creates the view of WarehouseFragment
     * @param inflater LayoutInflater
     *                 Inflater used to connect xml layout file with java file
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return the inflated view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building_warehouse, container, false);
        warehouseFragment = this;
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        UserChar.setVisible(false);
        // A warehouse set through setWarehouse takes precedence; otherwise the inherited building
        // must be a Warehouse or the cast throws ClassCastException.
        if(warehouse == null){
            warehouse = (Warehouse) building;
        }
        txtBuildingHeader = (TextView) view.findViewById(R.id.txtBuildingWarehouseHeader);
        txtBuildingHeader.setText(warehouse.toString());
        pbHitpoints = (ProgressBar) view.findViewById(R.id.pbBuildingWarehouseHitpoints);
        // The bar and the label show the same percentage, e.g. 75 sets the progress to 75 and the
        // label to "75%".
        pbHitpoints.setProgress(warehouse.getHitpointsInPercent());
        txtBuildingWarehouseHitpointsText = (TextView) view.findViewById(R.id.txtBuildingWarehouseHitpointsText);
        txtBuildingWarehouseHitpointsText.setText(String.valueOf(warehouse.getHitpointsInPercent())+"%");
        //capacity
        txtCapacityLevel = (TextView) view.findViewById(R.id.txtBuildingWarehouseCapacityLevel);
        txtCapacityLevel.setText("Capacity "+String.valueOf(warehouse.getCapacityLevel()));
        txtCapacityCost = (TextView) view.findViewById(R.id.txtBuildingWarehouseCapacityCost);
        txtCapacityCost.setText("Next upgrade "+String.valueOf(warehouse.getCapacityCost())+"x Wood");
        btnUpgradeCapacity = (Button) view.findViewById(R.id.btnBuildingWarehouseUpgradeCapacity);
        btnUpgradeCapacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast below is shown right after this call whatever its outcome, since
                // nothing here checks a result.
                warehouse.upgradeCapacity(warehouseFragment);
                Toast.makeText(getActivity(),"Upgrading capacity...",Toast.LENGTH_SHORT).show();
            }
        });
        //wall
        txtWallLevel = (TextView) view.findViewById(R.id.txtBuildingWarehouseWallLevel);
        txtWallLevel.setText("Wall "+String.valueOf(warehouse.getWallLevel()));
        txtWallCost = (TextView) view.findViewById(R.id.txtBuildingWarehouseWallCost);
        txtWallCost.setText("Next upgrade "+String.valueOf(warehouse.getWallCost())+"x Stone");
        btnUpgradeWall = (Button) view.findViewById(R.id.btnBuildingWarehouseUpgradeWall);
        btnUpgradeWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouse.upgradeWall(warehouseFragment);
                Toast.makeText(getActivity(),"Upgrading wall...",Toast.LENGTH_SHORT).show();
            }
        });
        //ressources
        ivGoldInWarehouse = (ImageView) view.findViewById(R.id.ivGoldInWarehouse);
        ivSilverInWarehouse = (ImageView) view.findViewById(R.id.ivSilverInWarehouse);
        ivIronInWarehouse = (ImageView) view.findViewById(R.id.ivIronInWarehouse);
        ivWoodInWarehouse = (ImageView) view.findViewById(R.id.ivWoodInWarehouse);
        ivStoneInWarehouse = (ImageView) view.findViewById(R.id.ivStoneInWarehouse);
        txtGoldInWarehouseValue = (TextView) view.findViewById(R.id.txtGoldInWarehouseValue);
        txtSilverInWarehouseValue = (TextView) view.findViewById(R.id.txtSilverInWarehouseValue);
        txtIronInWarehouseValue = (TextView) view.findViewById(R.id.txtIronInWarehouseValue);
        txtWoodInWarehouseValue = (TextView) view.findViewById(R.id.txtWoodInWarehouseValue);
        txtStoneInWarehouseValue = (TextView) view.findViewById(R.id.txtStoneInWarehouseValue);
        // All five resource lines divide by the same maximum, so 40 gold with a maximum of 100
        // reads "40 / 100", and the other four follow the same pattern.
        txtGoldInWarehouseValue.setText(String.valueOf(warehouse.getGold())+" / "+String.valueOf(warehouse.getWarehouseMaxCapacity()));
        txtSilverInWarehouseValue.setText(String.valueOf(warehouse.getSilver())+" / "+String.valueOf(warehouse.getWarehouseMaxCapacity()));
        txtIronInWarehouseValue.setText(String.valueOf(warehouse.getIron())+" / "+String.valueOf(warehouse.getWarehouseMaxCapacity()));
        txtWoodInWarehouseValue.setText(String.valueOf(warehouse.getWood())+" / "+String.valueOf(warehouse.getWarehouseMaxCapacity()));
        txtStoneInWarehouseValue.setText(String.valueOf(warehouse.getStone())+" / "+String.valueOf(warehouse.getWarehouseMaxCapacity()));
        // Each icon opens a fresh WarehouseUseFragment with the same warehouse; the key string
        // must match a case in that fragment's switch, otherwise it shows an empty view.
        ivGoldInWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouseUseFragment = new WarehouseUseFragment();
                warehouseUseFragment.setWarehouse(warehouse);
                warehouseUseFragment.setRessource("gold");
                Necromancy.startFragment(warehouseUseFragment,warehouseFragment);
            }
        });
        ivSilverInWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouseUseFragment = new WarehouseUseFragment();
                warehouseUseFragment.setWarehouse(warehouse);
                warehouseUseFragment.setRessource("silver");
                Necromancy.startFragment(warehouseUseFragment,warehouseFragment);
            }
        });
        ivIronInWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouseUseFragment = new WarehouseUseFragment();
                warehouseUseFragment.setWarehouse(warehouse);
                warehouseUseFragment.setRessource("iron");
                Necromancy.startFragment(warehouseUseFragment,warehouseFragment);
            }
        });
        ivWoodInWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouseUseFragment = new WarehouseUseFragment();
                warehouseUseFragment.setWarehouse(warehouse);
                warehouseUseFragment.setRessource("wood");
                Necromancy.startFragment(warehouseUseFragment,warehouseFragment);
            }
        });
        ivStoneInWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warehouseUseFragment = new WarehouseUseFragment();
                warehouseUseFragment.setWarehouse(warehouse);
                warehouseUseFragment.setRessource("stone");
                Necromancy.startFragment(warehouseUseFragment,warehouseFragment);
            }
        });
        //-------------------------
        btnDestroyBuilding = (Button) view.findViewById(R.id.btnBuildingWarehouseDestroy);
        // Ownership is decided by comparing the user id with the warehouse's owner id. For anyone
        // else the button is hidden with INVISIBLE, so it still takes up its space in the layout.
        if(UserChar.getId() == warehouse.getUser_id()) {
            btnDestroyBuilding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two-click confirmation: the first click only warns and sets the flag, the
                    // second destroys, leaves the building and returns to the map. The flag is
                    // never reset here, so after the first warning any later click destroys; a new
                    // fragment instance starts at false again.
                    if (destroy) {
                        destroy();
                        Building.inBuilding(false);
                        MapFragment.go();
                    } else {
                        Toast.makeText(getActivity(),"You are about to destroy your warehouse, click again to destroy.",Toast.LENGTH_LONG).show();
                        destroy=true;
                    }
                }
            });
        } else {
            btnDestroyBuilding.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * sets the warehouse object
     * @param warehouse
     */
    public void setWarehouse(Warehouse warehouse){
        this.warehouse = warehouse;
    }

    /**
     * calls Necromancy.startFragment with the last created warehouse fragment
     */
    public static void go(){
        // Starts the static instance rather than a new one, so it reopens the fragment last
        // created in onCreateView; before any instance has been created the argument is null.
        Necromancy.startFragment(warehouseFragment);
    }

    /**
     * reloads the level and cost texts of the upgradeable capacity and wall
     */
    public void reloadLevels(){
        // Needs onCreateView to have run, since the text views are only looked up there; the
        // strings match the ones built there, e.g. capacity level 3 with cost 50 gives "Capacity
        // 3" and "Next upgrade 50x Wood".
        txtCapacityLevel.setText("Capacity "+String.valueOf(warehouse.getCapacityLevel()));
        txtCapacityCost.setText("Next upgrade "+String.valueOf(warehouse.getCapacityCost())+"x Wood");
        txtWallLevel.setText("Wall "+String.valueOf(warehouse.getWallLevel()));
        txtWallCost.setText("Next upgrade "+String.valueOf(warehouse.getWallCost())+"x Stone");
    }
}
