/*
 * Shows the stat sheet of one monster and hides the main buttons through
 * Necromancy.setButtonsInvisible. setMonster must be called before the view is created, because
 * onCreateView and toString read the monster directly. setPosition and getPosition store a map
 * position for callers; this class itself never reads it.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class MonsterFragment extends Fragment {
    ImageView ivUnitAvatar;
    TextView txtUnitHeader, txtUnitAttackValue, txtUnitDefenseValue, txtUnitHitpointValue, txtUnitSpeedValue, txtUnitCurrentAction;

    LatLng position;

    Monster monster;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit,container,false);
        Necromancy.setButtonsInvisible(true);

        ivUnitAvatar = view.findViewById(R.id.ivUnitAvatar);
        ivUnitAvatar.setImageResource(monster.getPortrait());

        txtUnitHeader = view.findViewById(R.id.txtHeaderUnit);
        txtUnitHeader.setText(monster.getName());
        txtUnitHitpointValue = view.findViewById(R.id.txtOwnHitpointsValue);
        txtUnitAttackValue = view.findViewById(R.id.txtUnitAttackValue);
        txtUnitDefenseValue = view.findViewById(R.id.txtUnitDefenseValue);
        txtUnitSpeedValue = view.findViewById(R.id.txtUnitSpeedValue);
        // Hit points show as current over maximum, e.g. 30/50.
        txtUnitHitpointValue.setText(monster.getHitpoints()+"/"+monster.getMaxHitpoints());
        txtUnitAttackValue.setText(String.valueOf(monster.getAttack()));
        txtUnitDefenseValue.setText(String.valueOf(monster.getDefense()));
        txtUnitSpeedValue.setText(String.valueOf(monster.getSpeed()));

        txtUnitCurrentAction = view.findViewById(R.id.txtUnitCurrentAction);
        // The action text is fixed and does not depend on the monster.
        txtUnitCurrentAction.setText("passes by");

        return view;
    }

    /**
     * Gives the monster's name, so it needs setMonster to have been called first.
     */
    public String toString(){
        return monster.getName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position){
        this.position=position;
    }

    public void setMonster(Monster monster) {
        this.monster = monster;
    }


}
