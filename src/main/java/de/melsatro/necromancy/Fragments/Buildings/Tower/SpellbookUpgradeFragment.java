/*
 * Android fragment that pages through five unit types, shows how much each stat of the current one
 * would grow per upgrade, and sends one chosen stat upgrade to a UnitUpgradeWorker. The page
 * number can change by swipe or by spinner. Each change clamps the number in setPage, builds the
 * page's unit, redraws the views in changeText and moves the spinner to match. The static
 * selectedSpell and pageUnit hold the current page, and unitStat holds the stat picked with the
 * radio buttons. Every page change runs resetButtons first, so a stat chosen on one page is never
 * carried over to the next.
 */
package de.melsatro.necromancy.Fragments.Buildings.Tower;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melsatro.necromancy.DatabaseWorker.UnitUpgradeWorker;
import de.melsatro.necromancy.Listeners.OnSwipeTouchListener;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Units.Mumie;
import de.melsatro.necromancy.Map.Units.SkeletalDog;
import de.melsatro.necromancy.Map.Units.SkeletalKnight;
import de.melsatro.necromancy.Map.Units.Skeleton;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.Units.Zombie;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class SpellbookUpgradeFragment extends Fragment
{
    /**
     * Static, so every instance of this fragment shares the page's unit and it outlives a
     * recreated view. It stays null when Unit.createUnit gives nothing, and changeText then leaves
     * the views untouched.
     */
    static Unit pageUnit = null;
    /**
     * One-based page number in the range 1 to 5, also static so a reopened fragment starts on the
     * last page viewed. The value is passed to Unit.createUnit and compared with unit ids in
     * changeText.
     */
    static int selectedSpell = 1;

    RadioButton rbUpgradeSpellbookHitpoints, rbUpgradeSpellbookAttack, rbUpgradeSpellbookDefense, rbUpgradeSpellbookSpeed, rbUpgradeSpellbookCarry;
    /**
     * Filled in onCreateView in a fixed order (hitpoints, attack, defense, speed, carry);
     * pressedRadioButton walks it to uncheck every button except the pressed one.
     */
    ArrayList<RadioButton> radioButtonList;

    TextView   txtUpgradeSpellbookCastTitle, txtUpgradeSpellbookCastPage,
             txtUpgradeSpellbookHitpointsValue, txtUpgradeSpellbookAttackValue, txtUpgradeSpellbookDefenseValue, txtUpgradeSpellbookSpeedValue, txtUpgradeSpellbookCarryValue,
             txtUpgradeSpellbookHitpointsCost,  txtUpgradeSpellbookAttackCost,  txtUpgradeSpellbookDefenseCost,  txtUpgradeSpellbookSpeedCost,  txtUpgradeSpellbookCarryCost;

    Spinner spUpgradeSpellbookInvoke;
    Button btnUpgradeSpellbook;

    ImageView ivUpgradeSpellbookCastImage;

    // "ftagn" marks that no stat is selected
    String unitStat = "ftagn";

    /**
     * Self-reference kept so the anonymous listeners can hand this fragment to the worker, since
     * this inside them is the listener object.
     */
    SpellbookUpgradeFragment spellbookUpgradeFragment;
    TowerFragment towerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // All views must be bound before resetButtons and setPage run below, because both write to
        // them straight away.
        View view = inflater.inflate(R.layout.fragment_building_tower_upgrades_spellbook, container, false);

        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        // Set before any listener can fire, because the upgrade button passes this reference to
        // the worker.
        spellbookUpgradeFragment = this;

        spUpgradeSpellbookInvoke = (Spinner) view.findViewById(R.id.spUpgradeSpellbookInvoke);
        // The spinner entries come from the Spellbook array resource; position p maps to page p+1,
        // so the entries must be in the same order as unit ids 1 to 5.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Necromancy.getContext(), R.array.Spellbook, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUpgradeSpellbookInvoke.setAdapter(adapter);

        txtUpgradeSpellbookCastTitle        = (TextView) view.findViewById(R.id.txtUpgradeSpellbookCastTitle);
        ivUpgradeSpellbookCastImage         = (ImageView) view.findViewById(R.id.ivUpgradeSpellbookCastImage);

        // Each radio button is added to the list in the same statement that binds its field, so
        // the list and the fields always hold the same five objects.
        radioButtonList = new ArrayList<RadioButton>();
        radioButtonList.add(rbUpgradeSpellbookHitpoints     = (RadioButton) view.findViewById(R.id.rbUpgradeSpellbookHitpoints));
        txtUpgradeSpellbookHitpointsValue                   = (TextView) view.findViewById(R.id.txtUpgradeSpellbookHitpointsValue);
        txtUpgradeSpellbookHitpointsCost                    = (TextView) view.findViewById(R.id.txtUpgradeSpellbookHitpointsCost);
        radioButtonList.add(rbUpgradeSpellbookAttack        = (RadioButton) view.findViewById(R.id.rbUpgradeSpellbookAttack));
        txtUpgradeSpellbookAttackValue                      = (TextView) view.findViewById(R.id.txtUpgradeSpellbookAttackValue);
        txtUpgradeSpellbookAttackCost                       = (TextView) view.findViewById(R.id.txtUpgradeSpellbookAttackCost);
        radioButtonList.add(rbUpgradeSpellbookDefense       = (RadioButton) view.findViewById(R.id.rbUpgradeSpellbookDefense));
        txtUpgradeSpellbookDefenseValue                     = (TextView) view.findViewById(R.id.txtUpgradeSpellbookDefenseValue);
        txtUpgradeSpellbookDefenseCost                      = (TextView) view.findViewById(R.id.txtUpgradeSpellbookDefenseCost);
        radioButtonList.add(rbUpgradeSpellbookSpeed         = (RadioButton) view.findViewById(R.id.rbUpgradeSpellbookSpeed));
        txtUpgradeSpellbookSpeedValue                       = (TextView) view.findViewById(R.id.txtUpgradeSpellbookSpeedValue);
        txtUpgradeSpellbookSpeedCost                        = (TextView) view.findViewById(R.id.txtUpgradeSpellbookSpeedCost);
        radioButtonList.add(rbUpgradeSpellbookCarry         = (RadioButton) view.findViewById(R.id.rbUpgradeSpellbookCarry));
        txtUpgradeSpellbookCarryValue                       = (TextView) view.findViewById(R.id.txtUpgradeSpellbookCarryValue);
        txtUpgradeSpellbookCarryCost                        = (TextView) view.findViewById(R.id.txtUpgradeSpellbookCarryCost);
        txtUpgradeSpellbookCastPage                         = (TextView) view.findViewById(R.id.txtUpgradeSpellbookCastPage);

        btnUpgradeSpellbook     = (Button) view.findViewById(R.id.btnUpgradeSpellbook);

        // Runs before setPage so that unitStat is back at its no-selection marker when changeText
        // builds the button text.
        resetButtons();

        // setPage clamps selectedSpell, builds pageUnit and syncs the spinner; the changeText call
        // that follows draws the same page again and does nothing when pageUnit is null.
        setPage();
        changeText(pageUnit);

        view.setOnTouchListener(new OnSwipeTouchListener(Necromancy.getContext())
        {
            // A left swipe moves one page forward. On page 5, selectedSpell becomes 6 and setPage
            // clamps it back to 5, so the page stays where it is.
            public void onSwipeLeft()
            {
                selectedSpell++;
                resetButtons();
                setPage();
            }
            // A right swipe moves one page back. On page 1 the value drops to 0 and is clamped
            // back to 1.
            public void onSwipeRight()
            {
                selectedSpell--;
                resetButtons();
                setPage();
            }
        });

        spUpgradeSpellbookInvoke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Spinner positions start at 0 and pages start at 1, so position 2 selects page 3
                // (unit id 3).
                selectedSpell = position+1;
                resetButtons();
                setPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // The five stat listeners follow one pattern. Each records the stat name that changeText
        // compares case-insensitively to build the cost label, enables the upgrade button, redraws
        // the page, and then leaves only its own button checked.
        rbUpgradeSpellbookHitpoints.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                RadioButton pressedButton = rbUpgradeSpellbookHitpoints;
                unitStat = "Hitpoints";
                btnUpgradeSpellbook.setClickable(true);
                changeText(pageUnit);
                pressedRadioButton(pressedButton);
            }
        });
        rbUpgradeSpellbookAttack.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                RadioButton pressedButton = rbUpgradeSpellbookAttack;
                unitStat = "Attack";
                btnUpgradeSpellbook.setClickable(true);
                changeText(pageUnit);
                pressedRadioButton(pressedButton);
            }
        });
        rbUpgradeSpellbookDefense.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                RadioButton pressedButton = rbUpgradeSpellbookDefense;
                unitStat = "Defense";
                btnUpgradeSpellbook.setClickable(true);
                changeText(pageUnit);
                pressedRadioButton(pressedButton);
            }
        });
        rbUpgradeSpellbookSpeed.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                RadioButton pressedButton = rbUpgradeSpellbookSpeed;
                unitStat = "Speed";
                btnUpgradeSpellbook.setClickable(true);
                changeText(pageUnit);
                pressedRadioButton(pressedButton);
            }
        });
        rbUpgradeSpellbookCarry.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                RadioButton pressedButton = rbUpgradeSpellbookCarry;
                unitStat = "Carry";
                btnUpgradeSpellbook.setClickable(true);
                changeText(pageUnit);
                pressedRadioButton(pressedButton);
            }
        });
        btnUpgradeSpellbook.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // A new worker is created on every click, because an AsyncTask-style execute can
                // run only once per instance.
                UnitUpgradeWorker upgradeWorker;
                upgradeWorker = new UnitUpgradeWorker(getActivity());
                upgradeWorker.setSpellbookUpgradeFragment(spellbookUpgradeFragment);

                // pressedRadioButton leaves at most one button checked, so at most one of these
                // branches runs. Each branch sends the action, the stat key, the character id and
                // the page unit's id as strings.
                if(rbUpgradeSpellbookHitpoints.isChecked())
                {
                    unitStat = "Hitpoints";
                    upgradeWorker.execute("upgrade", "hp", String.valueOf(UserChar.getId()), String.valueOf(pageUnit.getUnit_id()));
                }
                if(rbUpgradeSpellbookAttack.isChecked())
                {
                    unitStat = "Attack";
                    upgradeWorker.execute("upgrade", "attack", String.valueOf(UserChar.getId()), String.valueOf(pageUnit.getUnit_id()));
                }
                if(rbUpgradeSpellbookDefense.isChecked())
                {
                    unitStat = "Defense";
                    upgradeWorker.execute("upgrade", "defense", String.valueOf(UserChar.getId()), String.valueOf(pageUnit.getUnit_id()));
                }
                if(rbUpgradeSpellbookSpeed.isChecked())
                {
                    unitStat = "Speed";
                    upgradeWorker.execute("upgrade", "speed", String.valueOf(UserChar.getId()), String.valueOf(pageUnit.getUnit_id()));
                }
                if(rbUpgradeSpellbookCarry.isChecked())
                {
                    unitStat = "Carry";
                    upgradeWorker.execute("upgrade", "carry", String.valueOf(UserChar.getId()), String.valueOf(pageUnit.getUnit_id()));
                }

                // The name is copied before resetButtons puts unitStat back to its no-selection
                // marker; reading unitStat after the reset would show the marker in the toast.
                String upgradingStat = unitStat;
                resetButtons();
                Toast.makeText(getActivity(), "Upgrading " + upgradingStat, Toast.LENGTH_SHORT).show();
                // Called after the worker has been started, with the flag false and the current
                // activity.
                Unit.loadUpgradeInformation(false, getActivity());
            }
        });

        return view;
    }

    /**
     * Checks the pressed button and unchecks the other four, so the five buttons behave as one
     * exclusive group however they are laid out. Comparison uses equals on the view objects from
     * radioButtonList.
     */
    private void pressedRadioButton(RadioButton pressedButton)
    {
        for(RadioButton radioButton : radioButtonList)
        {
            if(pressedButton.equals(radioButton))
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);
        }
    }

    public void setTowerFragment(TowerFragment towerFragment)
    {
        this.towerFragment = towerFragment;
    }

    /**
     * Clears the stat choice in three places: unitStat goes back to its marker, the button shows
     * the prompt text and is made unclickable, and all five radio buttons are unchecked. It is
     * called on every page change and after each upgrade request.
     */
    private void resetButtons()
    {
        unitStat = "ftagn";
        btnUpgradeSpellbook.setText("Select Upgrade");

        btnUpgradeSpellbook.setClickable(false);

        rbUpgradeSpellbookHitpoints.setChecked(false);
        rbUpgradeSpellbookAttack.setChecked(false);
        rbUpgradeSpellbookDefense.setChecked(false);
        rbUpgradeSpellbookSpeed.setChecked(false);
        rbUpgradeSpellbookCarry.setChecked(false);
    }

    /**
     * Keeps selectedSpell inside 1 to 5 before it is used. This guards the swipe handlers, which
     * step past both ends, and the spinner, whose position plus one could exceed 5 if the array
     * had more entries.
     */
    private void setPage()
    {
        int minSpell = 1, maxSpell = 5;

        if(selectedSpell < minSpell)
            selectedSpell = minSpell;

        if(selectedSpell > maxSpell)
            selectedSpell = maxSpell;

        // createUnit receives the page number as a unit id; a null result skips the redraw, but
        // the page label and spinner below are still updated.
        pageUnit = Unit.createUnit(selectedSpell);
        if(pageUnit != null)
            changeText(pageUnit);

        // For example, page 2 shows "Page 2/5".
        txtUpgradeSpellbookCastPage.setText("Page " + selectedSpell + "/" + maxSpell);

        // Keeps the spinner on the same page after a swipe or a clamp, using the reverse of the
        // position-plus-one mapping.
        setSpinner();
    }

    /**
     * Public, so it can be called with any unit. It only redraws when pageUnit is set and the
     * given unit has the same id as pageUnit. The upgrade increases are always read from pageUnit,
     * while the titles, visibility checks and costs come from the unit argument.
     */
    public void changeText(Unit unit)
    {
        if(pageUnit != null)
        {
            String upgradePrefix = "";

            int currentHitpointUpgrade = 0, currentAttackUpgrade = 0, currentDefenseUpgrade = 0, currentSpeedUpgrade = 0, currentCarryUpgrade = 0;

            // Looks up the current upgrade level of each stat from the static getters of the
            // matching type: 1 Zombie, 2 Skeleton, 3 SkeletalDog, 4 SkeletalKnight, 5 Mumie. Any
            // other id leaves all five levels at 0.
            switch(unit.getUnit_id())
            {
                case 1: currentHitpointUpgrade = Zombie.getHitpointUpgrade();           currentAttackUpgrade = Zombie.getAttackUpgrade();           currentDefenseUpgrade = Zombie.getDefenseUpgrade();             currentSpeedUpgrade = Zombie.getSpeedUpgrade();             currentCarryUpgrade = Zombie.getCarryUpgrade();
                    break;
                case 2: currentHitpointUpgrade = Skeleton.getHitpointUpgrade();         currentAttackUpgrade = Skeleton.getAttackUpgrade();         currentDefenseUpgrade = Skeleton.getDefenseUpgrade();           currentSpeedUpgrade = Skeleton.getSpeedUpgrade();           currentCarryUpgrade = Skeleton.getCarryUpgrade();
                    break;
                case 3:  currentHitpointUpgrade = SkeletalDog.getHitpointUpgrade();     currentAttackUpgrade = SkeletalDog.getAttackUpgrade();      currentDefenseUpgrade = SkeletalDog.getDefenseUpgrade();        currentSpeedUpgrade = SkeletalDog.getSpeedUpgrade();        currentCarryUpgrade = SkeletalDog.getCarryUpgrade();
                    break;
                case 4: currentHitpointUpgrade = SkeletalKnight.getHitpointUpgrade();   currentAttackUpgrade = SkeletalKnight.getAttackUpgrade();    currentDefenseUpgrade = SkeletalKnight.getDefenseUpgrade();     currentSpeedUpgrade = SkeletalKnight.getSpeedUpgrade();     currentCarryUpgrade = SkeletalKnight.getCarryUpgrade();
                    break;
                case 5: currentHitpointUpgrade = Mumie.getHitpointUpgrade();            currentAttackUpgrade = Mumie.getAttackUpgrade();            currentDefenseUpgrade = Mumie.getDefenseUpgrade();              currentSpeedUpgrade = Mumie.getSpeedUpgrade();              currentCarryUpgrade = Mumie.getCarryUpgrade();
                    break;
            }

            int hitpointIncrease, attackIncrease, defenseIncrease, speedIncrease, carryIncrease;

            // Each increase is the value pageUnit gives for its stat key at that stat's current
            // upgrade level. The keys match the strings sent to the worker.
            hitpointIncrease = pageUnit.getUpgradeValue("hp", currentHitpointUpgrade);
            attackIncrease = pageUnit.getUpgradeValue("attack", currentAttackUpgrade);
            defenseIncrease = pageUnit.getUpgradeValue("defense", currentDefenseUpgrade);
            speedIncrease = pageUnit.getUpgradeValue("speed", currentSpeedUpgrade);
            carryIncrease = pageUnit.getUpgradeValue("carry", currentCarryUpgrade);

            // When a different unit is passed in, everything above is still computed but no view
            // is changed.
            if(pageUnit.getUnit_id() == unit.getUnit_id())
            {

                txtUpgradeSpellbookCastTitle.setText(unit.getTypeName());

                // A stat row is shown only if its upgrade level is below the character's level and
                // the unit's base stat is above 0. For example, at level 3 a hitpoint level of 3
                // hides the row, and a level of 2 shows it. The other four stats use the same test
                // with their own level and base stat.
                if(currentHitpointUpgrade < UserChar.getLevel() && unit.getMaxhp() > 0)
                {
                    txtUpgradeSpellbookHitpointsValue.setVisibility(View.VISIBLE);
                    txtUpgradeSpellbookHitpointsCost.setVisibility(View.VISIBLE);
                    rbUpgradeSpellbookHitpoints.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtUpgradeSpellbookHitpointsValue.setVisibility(View.INVISIBLE);
                    txtUpgradeSpellbookHitpointsCost.setVisibility(View.INVISIBLE);
                    rbUpgradeSpellbookHitpoints.setVisibility(View.INVISIBLE);
                }
                // The value label reuses the radio button's own caption. With an increase of 4 and
                // a caption of Hitpoints, it reads "4 Hitpoints".
                txtUpgradeSpellbookHitpointsValue.setText((upgradePrefix + String.valueOf(hitpointIncrease)) + " " + rbUpgradeSpellbookHitpoints.getText());
                // The cost text is written only for the stat named in unitStat, so while the
                // no-selection marker is set the button keeps the prompt that resetButtons gave
                // it. The cost is taken at the stat's current level and paired with the name of
                // the unit's upgrade item.
                if(unitStat.equalsIgnoreCase("Hitpoints"))
                    btnUpgradeSpellbook.setText("Upgrade: " + String.valueOf(unit.getUpgradeCost(currentHitpointUpgrade)) + " " + Item.getName(unit.getUpgradeItem().getItemId()));
                if(currentAttackUpgrade < UserChar.getLevel() && unit.getAttack() > 0)
                {
                    txtUpgradeSpellbookAttackValue.setVisibility(View.VISIBLE);
                    txtUpgradeSpellbookAttackCost.setVisibility(View.VISIBLE);
                    rbUpgradeSpellbookAttack.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtUpgradeSpellbookAttackValue.setVisibility(View.INVISIBLE);
                    txtUpgradeSpellbookAttackCost.setVisibility(View.INVISIBLE);
                    rbUpgradeSpellbookAttack.setVisibility(View.INVISIBLE);
                }
                txtUpgradeSpellbookAttackValue.setText((upgradePrefix + String.valueOf(attackIncrease)) + " " + rbUpgradeSpellbookAttack.getText());
                if(unitStat.equalsIgnoreCase("Attack"))
                    btnUpgradeSpellbook.setText("Upgrade: " + String.valueOf(unit.getUpgradeCost(currentAttackUpgrade)) + " " + Item.getName(unit.getUpgradeItem().getItemId()));
                if(currentDefenseUpgrade < UserChar.getLevel() && unit.getDefense() > 0)
                {
                    txtUpgradeSpellbookDefenseValue.setVisibility(View.VISIBLE);
                    txtUpgradeSpellbookDefenseCost.setVisibility(View.VISIBLE);
                    rbUpgradeSpellbookDefense.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtUpgradeSpellbookDefenseValue.setVisibility(View.INVISIBLE);
                    txtUpgradeSpellbookDefenseCost.setVisibility(View.INVISIBLE);
                    rbUpgradeSpellbookDefense.setVisibility(View.INVISIBLE);
                }
                txtUpgradeSpellbookDefenseValue.setText((upgradePrefix + String.valueOf(defenseIncrease)) + " " + rbUpgradeSpellbookDefense.getText());
                if(unitStat.equalsIgnoreCase("Defense"))
                    btnUpgradeSpellbook.setText("Upgrade: " + String.valueOf(unit.getUpgradeCost(currentDefenseUpgrade)) + " " + Item.getName(unit.getUpgradeItem().getItemId()));
                if(currentSpeedUpgrade < UserChar.getLevel() && unit.getSpeed() > 0)
                {
                    txtUpgradeSpellbookSpeedValue.setVisibility(View.VISIBLE);
                    txtUpgradeSpellbookSpeedCost.setVisibility(View.VISIBLE);
                    rbUpgradeSpellbookSpeed.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtUpgradeSpellbookSpeedValue.setVisibility(View.INVISIBLE);
                    txtUpgradeSpellbookSpeedCost.setVisibility(View.INVISIBLE);
                    rbUpgradeSpellbookSpeed.setVisibility(View.INVISIBLE);
                }
                txtUpgradeSpellbookSpeedValue.setText((upgradePrefix + String.valueOf(speedIncrease)) + " " + rbUpgradeSpellbookSpeed.getText());
                if(unitStat.equalsIgnoreCase("Speed"))
                    btnUpgradeSpellbook.setText("Upgrade: " + String.valueOf(unit.getUpgradeCost(currentSpeedUpgrade)) + " " + Item.getName(unit.getUpgradeItem().getItemId()));
                if(currentCarryUpgrade < UserChar.getLevel() && unit.getCarry()> 0)
                {
                    txtUpgradeSpellbookCarryValue.setVisibility(View.VISIBLE);
                    txtUpgradeSpellbookCarryCost.setVisibility(View.VISIBLE);
                    rbUpgradeSpellbookCarry.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtUpgradeSpellbookCarryValue.setVisibility(View.INVISIBLE);
                    txtUpgradeSpellbookCarryCost.setVisibility(View.INVISIBLE);
                    rbUpgradeSpellbookCarry.setVisibility(View.INVISIBLE);
                }
                txtUpgradeSpellbookCarryValue.setText((upgradePrefix + String.valueOf(carryIncrease)) + " " + rbUpgradeSpellbookCarry.getText());
                if(unitStat.equalsIgnoreCase("Carry"))
                    btnUpgradeSpellbook.setText("Upgrade: " + String.valueOf(unit.getUpgradeCost(currentCarryUpgrade)) + " " + Item.getName(unit.getUpgradeItem().getItemId()));

                // The image changes only on this branch, so a null pageUnit or a mismatched unit
                // keeps whatever picture was shown before.
                ivUpgradeSpellbookCastImage.setImageResource(unit.getSpellbookImage());
            }

        }
    }

    /**
     * Converts the one-based page back to the spinner's zero-based position. selectedSpell must
     * already be clamped, which setPage guarantees by calling this last.
     */
    private void setSpinner()
    {
        int position = selectedSpell -1;
        spUpgradeSpellbookInvoke.setSelection(position);
    }

}
