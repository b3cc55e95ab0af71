/*
 * Tutorial menu screen: onCreateView looks up four panels and four buttons and clears the
 * start-tutorial flag on UserChar, then onViewCreated attaches the click handlers. The first-steps
 * button opens a new TutorialFirstStepFragment through Necromancy.startFragment.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class TutorialMainFragment extends Fragment {

    /**
     * The menu panel and three topic panels, looked up in onCreateView.
     */
    ConstraintLayout clTutorialMain;
    ConstraintLayout clTutorialMainPlaces;
    ConstraintLayout clTutorialMainUnits;
    ConstraintLayout clTutorialMainBuildings;

    Button btnTutorialMainFirstSteps;
    Button btnTutorialMainPlaces;
    Button btnTutorialMainUnits;
    Button btnTutorialMainBuildings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_main, container, false);

        Necromancy.setButtonsInvisible(true);
        // Cleared whenever the menu view is built, as TutorialFirstStepFragment also does.
        UserChar.setStartTutorial(false);

        // Lookups must happen here, since onViewCreated attaches listeners to these views and
        // always runs after onCreateView.
        clTutorialMain = (ConstraintLayout) view.findViewById(R.id.clTutorialMain);
        clTutorialMainPlaces = (ConstraintLayout) view.findViewById(R.id.clTutorialMainPlaces);
        clTutorialMainUnits = (ConstraintLayout) view.findViewById(R.id.clTutorialMainUnits);
        clTutorialMainBuildings = (ConstraintLayout) view.findViewById(R.id.clTutorialMainBuildings);

        btnTutorialMainFirstSteps = (Button) view.findViewById(R.id.btnTutorialMainFirstSteps);
        btnTutorialMainPlaces = (Button) view.findViewById(R.id.btnTutorialMainPlaces);
        btnTutorialMainUnits = (Button) view.findViewById(R.id.btnTutorialMainUnits);
        btnTutorialMainBuildings = (Button) view.findViewById(R.id.btnTutorialMainBuildings);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnTutorialMainFirstSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment on every click, so its walkthrough always begins at step 1.
                TutorialFirstStepFragment tutorialFirstStepFragment = new TutorialFirstStepFragment();
                Necromancy.startFragment(tutorialFirstStepFragment);
            }
        });

        btnTutorialMainPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnTutorialMainUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnTutorialMainBuildings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Sets all four panels to INVISIBLE; unlike GONE, INVISIBLE keeps each panel's space in the
     * layout.
     */
    private void setMainsInvisible(){
        this.clTutorialMain.setVisibility(View.INVISIBLE);
        this.clTutorialMainPlaces.setVisibility(View.INVISIBLE);
        this.clTutorialMainUnits.setVisibility(View.INVISIBLE);
        this.clTutorialMainBuildings.setVisibility(View.INVISIBLE);
    }
}
