/*
 * Walks the player through four tutorial panels, one at a time. onCreateView looks up the panels
 * and their buttons and clears the start-tutorial flag on UserChar. onViewCreated then shows the
 * first panel and wires each button to hide all panels and reveal the next one. The fourth button
 * calls MapFragment.go() and brings the first panel back, so the walkthrough starts from the
 * beginning again.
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
import android.widget.TextView;

import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class TutorialFirstStepFragment extends Fragment {

    /**
     * Panels for steps 1 to 4; after setup and after any button press exactly one of them is
     * visible.
     */
    ConstraintLayout clTutorialFirstStep1;
    ConstraintLayout clTutorialFirstStep2;
    ConstraintLayout clTutorialFirstStep3;
    ConstraintLayout clTutorialFirstStep4;

    TextView txtTutorialFirstStep1Desc1;
    TextView txtTutorialFirstStep2Desc1;
    TextView txtTutorialFirstStep3Desc1;
    TextView txtTutorialFirstStep4Desc1;

    Button btnTutorialFirstStep1;
    Button btnTutorialFirstStep2;
    Button btnTutorialFirstStep3;
    Button btnTutorialFirstStep4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_firststeps, container, false);
        Necromancy.setButtonsInvisible(true);

        // Cleared as soon as the view is built, before any step is shown.
        UserChar.setStartTutorial(false);

        // Views are looked up here because onViewCreated, which uses them, runs only after
        // onCreateView has returned the view.
        clTutorialFirstStep1 = (ConstraintLayout) view.findViewById(R.id.clTutorialFirstStep1);
        clTutorialFirstStep2 = (ConstraintLayout) view.findViewById(R.id.clTutorialFirstStep2);
        clTutorialFirstStep3 = (ConstraintLayout) view.findViewById(R.id.clTutorialFirstStep3);
        clTutorialFirstStep4 = (ConstraintLayout) view.findViewById(R.id.clTutorialFirstStep4);

        txtTutorialFirstStep1Desc1 = (TextView) view.findViewById(R.id.txtTutorialFirstStep1Desc1);
        txtTutorialFirstStep2Desc1 = (TextView) view.findViewById(R.id.txtTutorialFirstStep2Desc1);
        txtTutorialFirstStep3Desc1 = (TextView) view.findViewById(R.id.txtTutorialFirstStep3Desc1);
        txtTutorialFirstStep4Desc1 = (TextView) view.findViewById(R.id.txtTutorialFirstStep4Desc1);

        btnTutorialFirstStep1 = (Button) view.findViewById(R.id.btnTutorialFirstStep1);
        btnTutorialFirstStep2 = (Button) view.findViewById(R.id.btnTutorialFirstStep2);
        btnTutorialFirstStep3 = (Button) view.findViewById(R.id.btnTutorialFirstStep3);
        btnTutorialFirstStep4 = (Button) view.findViewById(R.id.btnTutorialFirstStep4);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting state: only step 1 is shown.
        setFirstStepsInvisible();
        this.clTutorialFirstStep1.setVisibility(View.VISIBLE);

        btnTutorialFirstStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstStepsInvisible();
                clTutorialFirstStep2.setVisibility(View.VISIBLE);
            }
        });

        btnTutorialFirstStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstStepsInvisible();
                clTutorialFirstStep3.setVisibility(View.VISIBLE);
            }
        });

        btnTutorialFirstStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstStepsInvisible();
                clTutorialFirstStep4.setVisibility(View.VISIBLE);
            }
        });

        btnTutorialFirstStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstStepsInvisible();
                // The map is opened first, then step 1 is made visible again, which resets the
                // walkthrough.
                MapFragment.go();
                clTutorialFirstStep1.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hides all four panels; each button calls this before showing a single panel, and that keeps
     * only one visible.
     */
    private void setFirstStepsInvisible(){
        this.clTutorialFirstStep1.setVisibility(View.INVISIBLE);
        this.clTutorialFirstStep2.setVisibility(View.INVISIBLE);
        this.clTutorialFirstStep3.setVisibility(View.INVISIBLE);
        this.clTutorialFirstStep4.setVisibility(View.INVISIBLE);
    }
}
