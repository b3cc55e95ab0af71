/*
 * A paged spellbook for summoning units, with one page for each unit type from 1 to 5. The static
 * selectedSpell holds the page; swipes, the spinner and setPage all change it, and setPage clamps
 * it to 1..5, fills in the unit's stats, required items and mana cost, and then moves the spinner
 * to match. The invoke button sends a UnitWorker "invoke" request for the current page's unit type
 * and switches to the map.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.melsatro.necromancy.DatabaseWorker.UnitWorker;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.unit_info_table;
import de.melsatro.necromancy.Listeners.OnSwipeTouchListener;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class SpellbookFragment extends Fragment {
    Button btnInvoke;
    TextView txtSpellbookCastTitle,txtSpellbookHitpointsValue,txtSpellbookAttackValue, txtSpellbookDefenseValue,txtSpellbookSpeedValue, txtSpellbookCarryValue, txtSpellbookFeedValue, txtSpellbookCastPage, txtSpellbookInvokeItem;
    Spinner spInvoke;
    ImageView ivSpellbookCastImage;
    /**
     * Static and 1-based, so the last viewed page carries over to new instances; spinner position
     * is always selectedSpell - 1.
     */
    static int selectedSpell = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spellbook,container,false);

        spInvoke = view.findViewById(R.id.spSpellbookInvoke);

        ivSpellbookCastImage = view.findViewById(R.id.ivSpellbookCastImage);
        txtSpellbookCastTitle = view.findViewById(R.id.txtSpellbookCastTitle);
        txtSpellbookCastPage = view.findViewById(R.id.txtSpellbookCastPage);

        txtSpellbookHitpointsValue = view.findViewById(R.id.txtSpellbookHitpointsValue);
        txtSpellbookAttackValue = view.findViewById(R.id.txtSpellbookAttackValue);
        txtSpellbookDefenseValue = view.findViewById(R.id.txtSpellbookDefenseValue);
        txtSpellbookSpeedValue = view.findViewById(R.id.txtSpellbookSpeedValue);
        txtSpellbookCarryValue = view.findViewById(R.id.txtSpellbookCarryValue);
        txtSpellbookFeedValue = view.findViewById(R.id.txtSpellbookFeedValue);
        txtSpellbookInvokeItem = view.findViewById(R.id.txtSpellbookInvokeItem);



        // Spinner entries come from R.array.Spellbook, with position 0 standing for spell 1.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Necromancy.getContext(), R.array.Spellbook, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spInvoke.setAdapter(adapter);

        view.setOnTouchListener(new OnSwipeTouchListener(Necromancy.getContext()) {
            @Override
            public void onSwipeLeft() {
                // Swiping left goes forward; setPage clamps it, so on page 5 the value becomes 6
                // and is set back to 5.
                selectedSpell++;
                setPage();
            }

            @Override
            public void onSwipeRight() {

                // Swiping right goes back; on page 1 the value becomes 0 and is set back to 1.
                selectedSpell--;
                setPage();

            }
        });

        spInvoke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the 0-based spinner position, e.g. position 2 selects spell 3.
                selectedSpell = position +1;
                setPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnInvoke = view.findViewById(R.id.btnInvoke);

        btnInvoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number itself is passed on as the unit type id.
                invoke(selectedSpell);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void invoke(final int unitId) {
        // The animation action is set before the request starts.
        UserChar.setAnimationAction("invocation");
        UnitWorker unitWorker = new UnitWorker(getActivity());
        // Arguments are action, unit type, user id, current latitude and longitude, then final
        // latitude and longitude.
        unitWorker.execute("invoke", String.valueOf(unitId), String.valueOf(UserChar.getId()), String.valueOf(UserChar.getCurrentPosition().latitude), String.valueOf(UserChar.getCurrentPosition().longitude), String.valueOf(UserChar.getFinalPosition().latitude), String.valueOf(UserChar.getFinalPosition().longitude));
        MapFragment.go();
    }

    private void setPage(){
        int maxSpell = 5;

        // Clamping here keeps createUnit and the page label within 1..maxSpell, whatever swipes
        // did to the value.
        if (selectedSpell < 1) selectedSpell = 1;
        if (selectedSpell > maxSpell) selectedSpell = maxSpell;

        // Builds a template unit for the selected type, only to read its stats and images for
        // display.
        Unit unit = Unit.createUnit(selectedSpell);
        String spellTitle = unit.getTypeName();
        int spellImage = unit.getSpellbookImage();

        if (unit != null) {
            txtSpellbookCastTitle.setText(spellTitle);
            txtSpellbookHitpointsValue.setText(String.valueOf(unit.getMaxhp()));
            txtSpellbookAttackValue.setText(String.valueOf(unit.getAttack()));
            txtSpellbookDefenseValue.setText(String.valueOf(unit.getDefense()));
            txtSpellbookSpeedValue.setText(String.valueOf(unit.getSpeed()));
            txtSpellbookCarryValue.setText(String.valueOf(unit.getCarry()));
            txtSpellbookFeedValue.setText(String.valueOf(unit.getFed()));

            // entries look like "itemId:amount;itemId:amount"
            String invokeItem = "";
            // Each entry needs an "id:amount" pair; for "3:2;5:1" the text becomes "2x " + name of
            // item 3 + " 1x " + name of item 5 + " ". An entry without a colon raises
            // ArrayIndexOutOfBoundsException, and a non-numeric id raises NumberFormatException.
            String[] invoke_items = unit.getInvoke_items().split(";");
            for (String invoke_item : invoke_items) {
                String[] columns = invoke_item.split(":");

                invokeItem +=  columns[1] + "x " + Item.getName(Integer.parseInt(columns[0])) + " ";
            }
            txtSpellbookInvokeItem.setText(invokeItem);
            ivSpellbookCastImage.setImageResource(spellImage);

            // The mana cost comes from the Information table, looked up by the unit's id, and
            // appears on the invoke button, e.g. "40 MANA".
            unit_info_table row = Information.getUnitInfobyId(unit.getUnit_id());
            btnInvoke.setText(String.valueOf(row.getManacost()) + " MANA");
        }
        // Shown as, for example, "Page 3/5".
        txtSpellbookCastPage.setText("Page " + String.valueOf(selectedSpell) + "/" + maxSpell);


        setSpinner();


    }

    private void setSpinner(){
        // Converts back to the spinner's 0-based index, e.g. spell 3 selects position 2.
        int selection = selectedSpell-1;
        spInvoke.setSelection(selection);
    }


}
