/*
 * Shows one unit's details and lets the player command, upgrade, rename or destroy it. A caller
 * first hands over the unit through setUnit; onCreateView then binds the views, fills the header
 * and wires every button, and onViewCreated fills the stat rows through loadUnitStats. Command
 * buttons either switch the map into a unit mode keyed by the unit id or save the action on the
 * unit directly, then return to the map. Upgrades and renames each go through a new UnitWorker
 * that receives the unit and the static unitFragment reference.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.UnitWorker;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class UnitFragment extends Fragment{

    /**
     * Points to the instance whose view was created last. It is null until the first onCreateView,
     * and it is what getUnitFragment returns and what each UnitWorker receives.
     */
    public static UnitFragment unitFragment;
    /**
     * Must be set through setUnit before the view is created, because onCreateView, loadUnitStats
     * and toString dereference it without a null check.
     */
    private Unit unit;
    private TextView txtUnitHeader, txtExpierience, txtUnitHitpointValue, txtUnitAttackValue, txtUnitDefenseValue, txtUnitSpeedValue, txtUnitCarryValue, txtUnitFedValue, txtUnitCurrentAction;
    private ImageView ivUnitEditName, ivUnitAvatar;
    private ConstraintLayout clUnitHeader;
    private Button btnUnitGoto, btnUnitFollow, btnUnitAttack, btnUnitGuard, btnUnitStay, btnUnitUse, btnTransfer, btnUnitDestroy, btnHelp, btnExpUpgradeHp, btnExpUpgradeAttack, btnExpUpgradeDefense, btnExpUpgradeSpeed, btnExpUpgradeCarry;
    ProgressBar pbHitpoints;
    private LatLng position;
    /**
     * Arms the two-step destroy. It is false until the first click on the destroy button.
     */
    private boolean destroyUnit = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_unit, container, false);
        // Set before the listeners are built, because every upgrade and rename click passes this
        // static reference, not a local one, to its worker.
        unitFragment = this;

        Necromancy.setButtonsInvisible(true);

        ivUnitEditName = (ImageView) view.findViewById(R.id.ivUnitEditName);
        clUnitHeader = (ConstraintLayout) view.findViewById(R.id.clUnitHeader);
        ivUnitAvatar = (ImageView) view.findViewById(R.id.ivUnitAvatar);
        ivUnitAvatar.setImageResource(unit.getPortrait());
        txtUnitHeader = (TextView) view.findViewById(R.id.txtHeaderUnit);
        txtUnitHeader.setText(unit.getName());
        txtExpierience = (TextView) view.findViewById(R.id.txtUnitExpierienceValue);
        txtExpierience.setText(String.valueOf(unit.getExp()));
        pbHitpoints = (ProgressBar) view.findViewById(R.id.pbUnitHitpoints);
        txtUnitHitpointValue = (TextView) view.findViewById(R.id.txtUnitHitpointsValue);
        txtUnitAttackValue = (TextView) view.findViewById(R.id.txtUnitAttackValue);
        txtUnitDefenseValue = (TextView) view.findViewById(R.id.txtUnitDefenseValue);
        txtUnitSpeedValue = (TextView) view.findViewById(R.id.txtUnitSpeedValue);
        txtUnitCarryValue = (TextView) view.findViewById(R.id.txtUnitCarryValue);
        txtUnitFedValue = (TextView) view.findViewById(R.id.txtUnitFedValue);
        txtUnitCurrentAction = (TextView) view.findViewById(R.id.txtUnitCurrentAction);

        btnUnitGoto = (Button) view.findViewById(R.id.btnUnitGoto);
        btnUnitFollow = (Button) view.findViewById(R.id.btnUnitFollow);
        btnUnitAttack = (Button) view.findViewById(R.id.btnUnitAttack);
        btnUnitGuard = (Button) view.findViewById(R.id.btnUnitGuard);
        btnUnitStay = (Button) view.findViewById(R.id.btnUnitStay);
        btnUnitUse = (Button) view.findViewById(R.id.btnUnitUse);
        btnTransfer = (Button) view.findViewById(R.id.btnUnitTransfer);
        btnUnitDestroy = (Button) view.findViewById(R.id.btnUnitDestroy);

        // Units that cannot work keep the work button in the layout but hidden. INVISIBLE keeps
        // its space, so the other buttons do not shift.
        if(!unit.canWork()) {
            btnUnitUse.setVisibility(View.INVISIBLE);

        }

        ivUnitEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditNameDialog();
            }
        });

        // The header text, the header layout and the experience value all forward their clicks to
        // the edit icon, so any of the four opens the same rename dialog.
        txtUnitHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivUnitEditName.performClick();
            }
        });

        clUnitHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivUnitEditName.performClick();
            }
        });

        txtExpierience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivUnitEditName.performClick();
            }
        });

        // Unit mode GOTO
        btnUnitGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goto, attack, guard, work and transfer only enable the matching map mode for
                // this unit id and then switch to the map, where the target is picked.
                MapFragment.getMapFragment().enableUnitModeGoto(unit.getId());
                MapFragment.go();
            }
        });

        // Unit mode FOLLOW
        btnUnitFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow needs no map target. It is saved directly with target type "player" and
                // the owning user's id.
                unit.saveAction("follow", "player", unit.getUser_id());
                MapFragment.go();
            }

        });

        // Unit mode ATTACK
        btnUnitAttack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment.getMapFragment().enableUnitModeAttack(unit.getId());
                MapFragment.go();
            }

        });

        // Unit mode GUARD
        btnUnitGuard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment.getMapFragment().enableUnitModeGuard(unit.getId());
                MapFragment.go();
            }
        });

        // Unit mode WORK
        btnUnitUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment.getMapFragment().enableUnitModeWork(unit.getId());
                MapFragment.go();
            }
        });

        // Unit mode STAY
        btnUnitStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stay carries no target, so it is saved with an empty target type and id 0.
                unit.saveAction("stay", "", 0);
                MapFragment.go();
            }
        });

        // Unit mode TRANSFER
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment.getMapFragment().enableUnitModeTransfer(unit.getId());
                MapFragment.go();
            }
        });


        // Destroy Unit
        btnUnitDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click only sets the flag and shows a toast with the btnUnitDestroy
                // string. A later click on this instance calls unit.destroy and returns to the
                // map.
                if(destroyUnit) {
                    unit.destroy();
                    MapFragment.go();
                } else {
                    destroyUnit = true;
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.btnUnitDestroy), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnExpUpgradeHp = (Button) view.findViewById(R.id.btnUnitExpUpgradeHp);
        btnExpUpgradeHp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each upgrade click builds a new worker and sends "expunitupgrade", the unit id
                // as a string, and a stat key. The five upgrade buttons differ only in that key
                // (maxhp, attack, defense, speed, carry) and in the toast text. The toast shows at
                // once, without waiting for the worker.
                UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnit(unit);
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.execute("expunitupgrade", String.valueOf(unit.getId()), "maxhp");
                Toast.makeText(getActivity(), "Try upgrading maximum hitpoints ...", Toast.LENGTH_SHORT).show();
            }
        });

        btnExpUpgradeAttack = (Button) view.findViewById(R.id.btnUnitExpUpgradeAttack);
        btnExpUpgradeAttack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnit(unit);
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.execute("expunitupgrade", String.valueOf(unit.getId()), "attack");
                Toast.makeText(getActivity(), "Try upgrading attack ...", Toast.LENGTH_SHORT).show();
            }
        });

        btnExpUpgradeDefense = (Button) view.findViewById(R.id.btnUnitExpUpgradeDefense);
        btnExpUpgradeDefense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnit(unit);
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.execute("expunitupgrade", String.valueOf(unit.getId()), "defense");
                Toast.makeText(getActivity(), "Try upgrading defense ...", Toast.LENGTH_SHORT).show();
            }
        });

        btnExpUpgradeSpeed = (Button) view.findViewById(R.id.btnUnitExpUpgradeSpeed);
        btnExpUpgradeSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnit(unit);
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.execute("expunitupgrade", String.valueOf(unit.getId()), "speed");
                Toast.makeText(getActivity(), "Try upgrading speed ...", Toast.LENGTH_SHORT).show();
            }
        });

        btnExpUpgradeCarry = (Button) view.findViewById(R.id.btnUnitExpUpgradeCarry);
        btnExpUpgradeCarry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnit(unit);
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.execute("expunitupgrade", String.valueOf(unit.getId()), "carry");
                Toast.makeText(getActivity(), "Try upgrading carry ...", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    // function to show a dialog to rename your unit
    public void showEditNameDialog() {
        // The dialog is built on the activity returned by Necromancy.getNecromancy rather than on
        // getActivity.
        final Dialog dialog = new Dialog(Necromancy.getNecromancy());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unit_rename);
        final EditText etxtUnitEnterName = (EditText) dialog.findViewById(R.id.etxtDialogUnitEnterName);
        Button btnOK = (Button) dialog.findViewById(R.id.btnUnitRenameOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UnitWorker unitWorker = new UnitWorker(getActivity());
                unitWorker.setUnitFragment(unitFragment);
                unitWorker.setUnit(unit);
                // The rename worker gets the entered text as its second argument, not a unit id.
                // The unit itself travels through setUnit.
                unitWorker.execute("rename", etxtUnitEnterName.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound every stat view, which loadUnitStats writes to without
        // null checks.
        loadUnitStats();
    }

    // loads the stats of the unit and displays it on the view
    public void loadUnitStats() {
        // calculate the hitpoint % for the progressbar
        int hitpointsInPercent = 0;
        // Both checks keep the bar at 0 for a unit with no hitpoints and avoid dividing by a zero
        // maximum. The division is done in double and then truncated: 30 of 120 hitpoints gives
        // 0.25 * 100 = 25, and 1 of 3 gives 33.
        if(unit.getHitpoints()>0 && unit.getMaxhp()>0) {
            hitpointsInPercent = (int)((double)(unit.getHitpoints()) / (unit.getMaxhp()) * 100);
        }

        pbHitpoints.setProgress(hitpointsInPercent);
        txtUnitHitpointValue.setText(unit.getHitpoints() + " / " + unit.getMaxhp());
        txtUnitAttackValue.setText(String.valueOf(unit.getAttack()));
        txtUnitDefenseValue.setText(String.valueOf(unit.getDefense()));
        txtUnitSpeedValue.setText(String.valueOf(unit.getSpeed()));
        // The carry row shows the sum of maxcarry and carry, not the two values separately.
        txtUnitCarryValue.setText(String.valueOf(unit.getMaxcarry() + unit.getCarry()));
        txtUnitFedValue.setText(String.valueOf(unit.getFed()));
        // Experience is written here as well as in onCreateView, so every later call to
        // loadUnitStats refreshes it too.
        txtExpierience.setText(String.valueOf(unit.getExp()));
        txtUnitCurrentAction.setText(getCurrentActionText(unit));
    }

    /**
     * Returns the static reference. It is null until some UnitFragment has created its view; after
     * that it is the latest such instance, even if another screen is showing.
     */
    public static UnitFragment getUnitFragment() {
        return unitFragment;
    }

    @Override
    public String toString() {
        // Returns the unit's name and throws if no unit was set.
        return unit.getName();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Stores the reference itself, so later changes to the same Unit object appear on the next
     * loadUnitStats.
     */
    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    /**
     * Expects "action:info", with info split further on '#'. For example, "work:building#12" looks
     * up building 12. An unknown action, a null action, or a missing or empty part after ':'
     * produces an empty string. String.split drops trailing empty parts, so "stay:" also fails.
     */
    public static String getCurrentActionText(Unit unit) {

        String actionText = "";
        try {
            String[] currentAction = unit.getCurrentAction().split(":");
            // Only the work action reads infoArray. For every other action its content is ignored,
            // though index 1 is still read here first.
            String[] infoArray = currentAction[1].split("#");

            int actionCode = -1;
            // Maps the action word to a numeric code. Any other word leaves -1, which matches no
            // case below, so actionText stays empty.
            switch(currentAction[0]) {
                case "stay":            actionCode = 0; break;
                case "follow":          actionCode = 1; break;
                case "work":            actionCode = 2; break;
                case "attack":          actionCode = 3; break;
                case "guard":           actionCode = 4; break;
                case "goto":            actionCode = 5; break;
            }

            switch (actionCode) {
                case 0:
                    actionText = "Is staying around.";
                break;
                case 1:
                    actionText = "Is following you.";
                break;
                case 2:
                    // For work, the first info part is the target type. Any type other than
                    // "building" is shown as raw text; for example, "work:field" gives the working
                    // label followed by ": field".
                    switch(infoArray[0]) {
                        case "building":
                            // An id that is not loaded falls back to the generic building text.
                            if (Building.getBuildings().containsKey(Integer.parseInt(infoArray[1]))) {
                                Building b = Building.getBuildings().get(Integer.parseInt(infoArray[1]));
                                actionText = b.getName();
                            } else {
                                actionText = Necromancy.getContext().getResources().getString(R.string.a_building);
                            }
                            break;
                        default:
                            actionText = infoArray[0];
                            break;
                    }
                    // Both work branches end here by putting the unit_action_working string and ":
                    // " before the target text.
                    actionText = Necromancy.getContext().getResources().getString(R.string.unit_action_working) + ": " + actionText;
                    break;
                case 3:
                    actionText = Necromancy.getContext().getResources().getString(R.string.unit_action_fighting);
                    break;
                case 4:
                    // Guard shows the whole info part without splitting it. For example,
                    // "guard:building#12" appends "building#12" after the guarding label and then
                    // a period.
                    actionText = Necromancy.getContext().getResources().getString(R.string.unit_action_guarding) +" " +  currentAction[1] + ".";
                    break;
                case 5:
                    actionText = Necromancy.getContext().getResources().getString(R.string.unit_action_going);
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown above is logged, such as a missing part, a non-numeric building
            // id in parseInt or a null action. The method then returns the text built so far.
            Log.e("Necromancy", "Error in UnitFragment at getCurrentActionText: " + e.toString());
        }

        return actionText;
    }

    /**
     * Writes straight to the header view, so it must only be called after onCreateView has run.
     */
    public void setTxtUnitHeaderText(String s) {
        txtUnitHeader.setText(s);
    }

    /**
     * These getters return the bound stat views, which stay null until onCreateView runs for this
     * instance.
     */
    public TextView getTxtExpierience() {
        return txtExpierience;
    }

    public TextView getTxtUnitHitpointValue() {
        return txtUnitHitpointValue;
    }

    public TextView getTxtUnitAttackValue() {
        return txtUnitAttackValue;
    }

    public TextView getTxtUnitDefenseValue() {
        return txtUnitDefenseValue;
    }

    public TextView getTxtUnitSpeedValue() {
        return txtUnitSpeedValue;
    }

    public TextView getTxtUnitCarryValue() {
        return txtUnitCarryValue;
    }

    public TextView getTxtUnitFedValue() {
        return txtUnitFedValue;
    }

    public TextView getTxtUnitCurrentAction() {
        return txtUnitCurrentAction;
    }
}
