/*
 * Runs the workshop building screen: it shows the workshop's hitpoints and its capacity and wall
 * levels, lets the player pick a raw resource and then an item made from it, and sends orders and
 * upgrades through BuildingsWorker. Two string fields drive the selection: `selected` holds the
 * resource key and `subSelected` holds the item key. changeSelected finds the player's warehouse,
 * clears the item choice and shows the stock for the resource. changeSubSelected shows the current
 * order amount and per-item cost, or hides the order controls when no item is chosen. A static
 * reference to the newest instance is handed to each worker so that the worker can call back into
 * this screen, for example reloadLevels.
 */
package de.melsatro.necromancy.Fragments.Buildings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.melsatro.necromancy.DatabaseWorker.BuildingsWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Warehouse;
import de.melsatro.necromancy.Map.Buildings.Workshop;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;
import de.melsatro.necromancy.Utilities.KeyboardUtil;

public class WorkshopFragment extends BuildingFragment {

    TextView
            txtHeader, txtRessourceInStockText, txtRessourceInStockValue, txtRessourcePerItemText,
            txtRessourcePerItemValue, txtHitpointsText, txtCapacityLevel, txtCapacityCost,
            txtWallLevel, txtWallCost;

    Button
            btnOrder, btnUpgradeCapacity, btnUpgradeWall;

    EditText
            etxtOrderValue;

    RelativeLayout
            rlIron, rlSilver, rlGold, rlWood, rlStone;

    ImageButton
        btnSelectIron, btnSelectIronSword, btnSelectIronPlateArmor, btnSelectSilver, btnSelectSilverSilverCoin,
        btnSelectGold, btnSelectGoldGoldCoin, btnSelectWood, btnSelectWoodShield, btnSelectStone;

    /**
     * Comes from setWorkshop or, if that was not called before the view is built, from the
     * inherited `building` cast to Workshop.
     */
    Workshop workshop;
    /**
     * The player's warehouse; changeSelected re-resolves it on each call and reads resource stock
     * from it.
     */
    Warehouse warehouse;
    /**
     * Display name of the chosen resource, such as "Iron"; it is used as a prefix in the stock and
     * per-item labels.
     */
    String ressource = "";
    /**
     * ressourceCost holds the produce cost of the last item chosen with a valid id;
     * ressourceAvailable holds the warehouse stock of the current resource.
     */
    int ressourceCost = 0, ressourceAvailable = 0;
    /**
     * Starts as "iron" so the first changeSelected call at the end of onCreateView shows the iron
     * item group.
     */
    String selected = "iron";
    /**
     * An empty string means no item is chosen; changeSubSelected then falls to its default branch
     * and hides the order controls.
     */
    String subSelected = "";

    ProgressBar pbHitpoints;

    Button btnDestroyWorkshop;

    /**
     * Set by the first click on the destroy button so that only a second click actually destroys
     * the workshop.
     */
    boolean destroy = false;

    /**
     * Points at the instance created most recently by onCreateView; the order and upgrade workers
     * receive this reference.
     */
    private static WorkshopFragment workshopFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building_workshop, container, false);
        // Stored before any listener can fire, because the order and upgrade handlers pass this
        // static reference to their workers.
        workshopFragment = this;
        // Keeps a workshop given through setWorkshop and only falls back to the generic building
        // when none was set.
        if(workshop == null)
            workshop = (Workshop)building;
        // Hides the shared map buttons and the player character while the building screen is open.
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        rlIron = (RelativeLayout)view.findViewById(R.id.rlBuildingWorkshopSelectIron);
        rlSilver = (RelativeLayout)view.findViewById(R.id.rlBuildingWorkshopSelectSilver);
        rlGold = (RelativeLayout)view.findViewById(R.id.rlBuildingWorkshopSelectGold);
        rlWood = (RelativeLayout)view.findViewById(R.id.rlBuildingWorkshopSelectWood);
        rlStone = (RelativeLayout)view.findViewById(R.id.rlBuildingWorkshopSelectStone);
        txtRessourceInStockText = (TextView)view.findViewById(R.id.txtBuildingWorkshopRessourceInStockText);
        txtRessourceInStockValue = (TextView)view.findViewById(R.id.txtBuildingWorkshopRessourceInStockValue);
        txtRessourcePerItemText = (TextView)view.findViewById(R.id.txtBuildingWorkshopRessourcePerItemText);
        txtRessourcePerItemValue = (TextView)view.findViewById(R.id.txtBuildingWorkshopRessourcePerItemValue);
        etxtOrderValue = (EditText)view.findViewById(R.id.etxtBuildingWorkshopOrderValue);
        btnOrder = (Button)view.findViewById(R.id.btnBuildingWorkshopOrder);
        txtBuildingHeader = (TextView)view.findViewById(R.id.txtBuildingWorkshopHeader);
        txtBuildingHeader.setText(workshop.toString());

        pbHitpoints = (ProgressBar)
                view.findViewById(R.id.pbBuildingWorkshopHitpoints);
        // The same percentage value drives both the progress bar and the text label below it, such
        // as 75 giving a bar at 75 and the text "75%".
        pbHitpoints.setProgress(workshop.getHitpointsInPercent());
        txtHitpointsText = (TextView)
                view.findViewById(R.id.txtBuildingWorkshopHitpointsText);
        txtHitpointsText.setText(String.valueOf(workshop.getHitpointsInPercent()) + "%");

        // capacity and wall levels with their upgrade buttons
        txtCapacityLevel = (TextView)view.findViewById(R.id.txtBuildingWorkshopCapacityLevel);
        txtCapacityCost = (TextView)view.findViewById(R.id.txtBuildingWorkshopCapacityCost);
        txtWallLevel = (TextView)view.findViewById(R.id.txtBuildingWorkshopWallLevel);
        txtWallCost = (TextView)view.findViewById(R.id.txtBuildingWorkshopWallCost);
        // Must run after the four level and cost TextViews above are bound, since reloadLevels
        // writes to all four.
        reloadLevels();
        btnUpgradeCapacity = (Button)view.findViewById(R.id.btnBuildingWorkshopUpgradeCapacity);
        btnUpgradeCapacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "building" is the part key that upgrade sends for the capacity level.
                upgrade("building");
            }
        });
        btnUpgradeWall = (Button)view.findViewById(R.id.btnBuildingWorkshopUpgradeWall);
        btnUpgradeWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade("wall");
            }
        });

        // select buttons
        btnSelectIron = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectIron);
        btnSelectIron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a resource resets the item choice through changeSelected, so a
                // previously chosen item is never ordered under a different resource.
                selected = "iron";
                changeSelected();
            }
        });

        btnSelectIronSword = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectIronSword);
        btnSelectIronSword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item buttons only change subSelected; the resource and warehouse stock stay as
                // set by the last resource click.
                subSelected = "sword";
                changeSubSelected();
            }
        });

        btnSelectIronPlateArmor = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectIronPlateArmor);
        btnSelectIronPlateArmor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSelected = "platearmor";
                changeSubSelected();
            }
        });

        btnSelectSilver = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectSilver);
        btnSelectSilver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = "silver";
                changeSelected();
            }
        });

        btnSelectSilverSilverCoin = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectSilverSilverCoin);
        btnSelectSilverSilverCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSelected = "silvercoin";
                changeSubSelected();
            }
        });

        btnSelectGold = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectGold);
        btnSelectGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = "gold";
                changeSelected();
            }
        });

        btnSelectGoldGoldCoin = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectGoldGoldCoin);
        btnSelectGoldGoldCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSelected = "goldcoin";
                changeSubSelected();
            }
        });

        btnSelectWood = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectWood);
        btnSelectWood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = "wood";
                changeSelected();
            }
        });

        btnSelectWoodShield = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectWoodShield);
        btnSelectWoodShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSelected = "shield";
                changeSubSelected();
            }
        });

        btnSelectStone = (ImageButton)view.findViewById(R.id.btnBuildingWorkshopSelectStone);
        btnSelectStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = "stone";
                changeSelected();
            }
        });

        // order button
        btnOrder = (Button)view.findViewById(R.id.btnBuildingWorkshopOrder);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new worker is created per click; it gets the fragment and the workshop so it
                // can report results back to this screen.
                BuildingsWorker buildingsWorker
                        = new BuildingsWorker(getActivity());
                buildingsWorker.setWorkshopFragment(workshopFragment);
                buildingsWorker.setWorkshop(workshop);
                // Sends the item key and the raw text of the amount field; if no item is chosen,
                // subSelected is empty, but the order button is hidden in that case.
                buildingsWorker.execute("workshop", "order", subSelected, etxtOrderValue.getText().toString());
            }
        });

        // destroy workshop button
        btnDestroyWorkshop = (Button)view.findViewById(R.id.btnBuildingWorkshopDestroy);
        btnDestroyWorkshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second click destroys through the inherited destroy(), marks the player as
                // no longer inside a building and returns to the map.
                if(destroy) {
                    destroy();
                    Building.inBuilding(false);
                    MapFragment.go();
                }
                else {
                    // The first click only warns and arms the flag.
                    Toast.makeText(getActivity(),
                            "You are about to destroy your workshop, click again to destroy.", Toast.LENGTH_LONG).show();
                    destroy = true;
                }
            }
        });

        // etxt's key listener for "Enter"===(keyCode == 23||keyCode == 66)
        etxtOrderValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean keyHandled = false;
                // Treats both the D-pad center key and Enter as submitting the amount field.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The down event is consumed without action, so that one press fires the order
                    // only once, on key up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Reuses the order button's click handler, so Enter and a tap send the
                        // same request, then hides the soft keyboard.
                        btnOrder.performClick();
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    // Returning true for both down and up keeps the EditText from handling these
                    // keys itself; all other keys pass through unhandled.
                    keyHandled = true;
                }
                return keyHandled;
            }
        });

        // Builds the initial view state for the default resource, which also hides the order
        // controls because subSelected is empty.
        changeSelected();

        return view;
    }

    private void changeSelected() {
        // Reset so a resource key matching no case shows 0 in stock.
        ressourceAvailable = 0;
        // Scans all known buildings for one that belongs to the current user and has building id
        // 2, and casts it to Warehouse. If several match, the last one iterated wins; if none
        // matches, the previous warehouse value is kept.
        for (Building building: Building.getBuildings().values()) {
            if(building.getUser_id() == UserChar.getId()
                    && building.getBuilding_id() == 2) {
                warehouse = ((Warehouse)building);
            }
        }
        // Clearing the item and calling changeSubSelected here hides the order controls and the
        // per-item label before the new resource is applied. That label gets the updated resource
        // name on the next item click.
        subSelected = "";
        changeSubSelected();

        // Each case shows only the one item group belonging to the chosen resource and hides the
        // other four. For example, "wood" shows the shield button group and reads the warehouse's
        // wood stock.
        switch (selected) {
            case "iron":
                ressource = "Iron";
                ressourceAvailable = warehouse.getIron();
                rlIron.setVisibility(View.VISIBLE);
                rlSilver.setVisibility(View.INVISIBLE);
                rlGold.setVisibility(View.INVISIBLE);
                rlWood.setVisibility(View.INVISIBLE);
                rlStone.setVisibility(View.INVISIBLE);
                break;
            case "silver":
                ressource = "Silver";
                ressourceAvailable = warehouse.getSilver();
                rlIron.setVisibility(View.INVISIBLE);
                rlSilver.setVisibility(View.VISIBLE);
                rlGold.setVisibility(View.INVISIBLE);
                rlWood.setVisibility(View.INVISIBLE);
                rlStone.setVisibility(View.INVISIBLE);
                break;
            case "gold":
                ressource = "Gold";
                ressourceAvailable = warehouse.getGold();
                rlIron.setVisibility(View.INVISIBLE);
                rlSilver.setVisibility(View.INVISIBLE);
                rlGold.setVisibility(View.VISIBLE);
                rlWood.setVisibility(View.INVISIBLE);
                rlStone.setVisibility(View.INVISIBLE);
                break;
            case "wood":
                ressource = "Wood";
                ressourceAvailable = warehouse.getWood();
                rlIron.setVisibility(View.INVISIBLE);
                rlSilver.setVisibility(View.INVISIBLE);
                rlGold.setVisibility(View.INVISIBLE);
                rlWood.setVisibility(View.VISIBLE);
                rlStone.setVisibility(View.INVISIBLE);
                break;
            case "stone":
                ressource = "Stone";
                ressourceAvailable = warehouse.getStone();
                rlIron.setVisibility(View.INVISIBLE);
                rlSilver.setVisibility(View.INVISIBLE);
                rlGold.setVisibility(View.INVISIBLE);
                rlWood.setVisibility(View.INVISIBLE);
                rlStone.setVisibility(View.VISIBLE);
                break;
            default:
                //TODO: error handling
                break;
        }

        txtRessourceInStockText.setText(ressource + " in Warehouse: ");
        txtRessourceInStockValue.setText(String.valueOf(ressourceAvailable));
    }

    private void changeSubSelected() {
        // Shows the order controls first; the default branch hides them again when subSelected
        // matches no item.
        setSubSelectVisible(true);
        // itemId 0 marks "no item", so the cost lookup below is skipped and ressourceCost keeps
        // its earlier value.
        int itemId = 0, orderAmount = 0;

        switch (subSelected) {
            case "sword":
                // Each item key maps to a fixed id used to look up its info in
                // Information.getItem_info(), and to the workshop's current order count for that
                // item.
                itemId = 13;
                orderAmount = workshop.getOrderSword();
                break;
            case "platearmor":
                itemId = 14;
                orderAmount = workshop.getOrderPlateArmor();
                break;
            case "shield":
                itemId = 15;
                orderAmount = workshop.getOrderShield();
                break;
            case "silvercoin":
                itemId = 11;
                orderAmount = workshop.getOrderSilverCoin();
                break;
            case "goldcoin":
                itemId = 12;
                orderAmount = workshop.getOrderGoldCoin();
                break;
            default:
                setSubSelectVisible(false);
                break;
        }

        // The label uses the current `ressource` value, so it reads correctly only after
        // changeSelected has set the resource.
        txtRessourcePerItemText.setText(ressource + " per Item: ");
        // Prefills the amount field with the workshop's existing order for the item, or 0 when no
        // item is chosen.
        etxtOrderValue.setText(String.valueOf(orderAmount));

        if(itemId != 0) {
            // The produce cost comes from the shared item info table keyed by itemId.
            ressourceCost = Information.getItem_info().get(itemId).getProduce_cost();
            txtRessourcePerItemValue.setText(String.valueOf(ressourceCost));
        }
    }

    /**
     * Toggles the per-item cost text and value, the amount field and the order button together, so
     * they are always all visible or all invisible.
     */
    private void setSubSelectVisible(boolean setVisible) {
        int visibility = View.INVISIBLE;
        if(setVisible)
            visibility = View.VISIBLE;

        txtRessourcePerItemText.setVisibility(visibility);
        txtRessourcePerItemValue.setVisibility(visibility);
        etxtOrderValue.setVisibility(visibility);
        btnOrder.setVisibility(visibility);
    }

    /**
     * Should be called before the view is created for it to take effect there, since onCreateView
     * only falls back to `building` when workshop is null.
     */
    public void setWorkshop(Workshop workshop) {
        this.workshop = workshop;
    }

    /**
     * Any warehouse set here is replaced on the next changeSelected call if a matching warehouse
     * is found among the buildings.
     */
    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Returns the current resource key, such as "iron", for callers outside this fragment.
     */
    public String getSelected() {
        return selected;
    }

    /**
     * Asks the server to upgrade the workshop's "building" (capacity) or "wall"; the worker
     * reloads the levels shown here.
     */
    private void upgrade(String what) {
        BuildingsWorker buildingsWorker = new BuildingsWorker(getActivity());
        buildingsWorker.setWorkshopFragment(workshopFragment);
        buildingsWorker.setWorkshop(workshop);
        // Sends the action, the workshop id as a string and the part key as the worker's three
        // arguments.
        buildingsWorker.execute("upgrade", String.valueOf(workshop.getId()), what);
    }

    /**
     * Public so the worker can refresh the labels after an upgrade; it reads the levels and costs
     * straight from the workshop object, so that object must already hold the new values. Capacity
     * upgrades are labeled as costing wood, and wall upgrades as costing stone.
     */
    public void reloadLevels() {
        txtCapacityLevel.setText("Capacity " + String.valueOf(workshop.getCapacityLevel()));
        txtCapacityCost.setText("Next upgrade " + String.valueOf(workshop.getCapacityCost()) + "x Wood");
        txtWallLevel.setText("Wall " + String.valueOf(workshop.getWallLevel()));
        txtWallCost.setText("Next upgrade " + String.valueOf(workshop.getWallCost()) + "x Stone");
    }

}
