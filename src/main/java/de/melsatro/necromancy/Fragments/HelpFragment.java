/*
 * Inflates the help layout and makes visible the one section that matches the topic passed to the
 * constructor. "tower" shows the tower section and "graveyard" the graveyard section. Any other
 * topic, including the default "none" that a recreated fragment gets, leaves every section as the
 * layout defines it.
 */
package de.melsatro.necromancy.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.melsatro.necromancy.Fragments.Buildings.BuildingFragment;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

/**
 * The help topic is passed through a constructor argument, so lint's ValidFragment check is
 * suppressed. The system recreates the fragment through the empty constructor, without a topic.
 */
@SuppressLint("ValidFragment")
public class HelpFragment extends BuildingFragment {

    /**
     * The default, used by the empty constructor, matches no case in onCreateView.
     */
    String help = "none";


    public HelpFragment() {
    }

    @SuppressLint("ValidFragment")
    public HelpFragment(String help) {
        this.help = help;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        Necromancy.setButtonsInvisible(true);

        // A null topic passed to the constructor would make this string switch throw a
        // NullPointerException.
        switch (help) {
            case "tower":
                RelativeLayout rlHelpTower = view.findViewById(R.id.rlHelpTower);
                rlHelpTower.setVisibility(View.VISIBLE);
                break;
            case "graveyard":
                RelativeLayout rlHelpGraveyard = view.findViewById(R.id.rlHelpGraveyard);
                rlHelpGraveyard.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }
}
