/*
 * Shows one step of a quest as a text and up to five choice buttons, with a banner ad above them.
 * setQuest must be called before the view is built, because onCreateView reads the quest's ad ID
 * and onViewCreated starts the quest. Once the view exists, all five buttons are hidden and
 * quest.start() runs. The text and choices are then filled through setQuestText and setButton1 to
 * setButton5. A click on any shown button hides all five again and passes that button's page
 * number to quest.next.
 */
package de.melsatro.necromancy.Fragments.Places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.melsatro.necromancy.Map.Quests.Quest;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

/**
 * Replaces RessourceFragment's onCreateView completely, so only this fragment's own layout is
 * inflated, not the resource spot layout.
 */
public class ExploreFragment extends RessourceFragment {
    /**
     * Set by setQuest and must be non-null before onCreateView runs; every button click is
     * forwarded to it.
     */
    Quest quest;
    private Button btnExplore1, btnExplore2, btnExplore3, btnExplore4, btnExplore5;
    private TextView txtResourceExploreText;
    LinearLayout llAdExplore;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_resource_explore, container, false);
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        // The banner is built in code so that its ad unit ID can come from the quest. It is then
        // added to the llAdViewExplore container and loaded with a default request.
        mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(quest.getAdID());
        llAdExplore = (LinearLayout) view.findViewById(R.id.llAdViewExplore);
        llAdExplore.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        txtResourceExploreText = (TextView) view.findViewById(R.id.txtResourceExploreText);
        btnExplore1 = (Button) view.findViewById(R.id.btnExplore1);
        btnExplore2 = (Button) view.findViewById(R.id.btnExplore2);
        btnExplore3 = (Button) view.findViewById(R.id.btnExplore3);
        btnExplore4 = (Button) view.findViewById(R.id.btnExplore4);
        btnExplore5 = (Button) view.findViewById(R.id.btnExplore5);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears any choices the layout shows by default before the quest starts, so only buttons
        // revealed afterwards are visible.
        setAllButtonsInvisible();
        quest.start();
    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    /**
     * INVISIBLE rather than GONE keeps each button's space, so the layout does not shift between
     * pages. Works only after onCreateView has looked up the buttons.
     */
    public void setAllButtonsInvisible() {
        btnExplore1.setVisibility(View.INVISIBLE);
        btnExplore2.setVisibility(View.INVISIBLE);
        btnExplore3.setVisibility(View.INVISIBLE);
        btnExplore4.setVisibility(View.INVISIBLE);
        btnExplore5.setVisibility(View.INVISIBLE);
    }

    public void setQuestText(String text) {
        txtResourceExploreText.setText(text);
    }

    /**
     * Shows the first button with the given label and sets a new listener on it, replacing any
     * earlier one. Example: setButton1("Go left", 3) makes a click hide all buttons and call
     * quest.next(3).
     */
    public void setButton1(String text, final int page) {
        btnExplore1.setVisibility(View.VISIBLE);
        btnExplore1.setText(text);
        btnExplore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding everything first keeps the current page's choices from staying visible on
                // the next page; any button the next page needs must be shown again through its
                // setButton method.
                setAllButtonsInvisible();
                quest.next(page);
            }
        });
    }

    /**
     * Works like setButton1, for the second button.
     */
    public void setButton2(String text, final int page) {
        btnExplore2.setVisibility(View.VISIBLE);
        btnExplore2.setText(text);
        btnExplore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsInvisible();
                quest.next(page);
            }
        });
    }

    /**
     * Works like setButton1, for the third button.
     */
    public void setButton3(String text, final int page) {
        btnExplore3.setVisibility(View.VISIBLE);
        btnExplore3.setText(text);
        btnExplore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsInvisible();
                quest.next(page);
            }
        });
    }

    /**
     * Works like setButton1, for the fourth button.
     */
    public void setButton4(String text, final int page) {
        btnExplore4.setVisibility(View.VISIBLE);
        btnExplore4.setText(text);
        btnExplore4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsInvisible();
                quest.next(page);
            }
        });
    }

    /**
     * Works like setButton1, for the fifth button.
     */
    public void setButton5(String text, final int page) {
        btnExplore5.setVisibility(View.VISIBLE);
        btnExplore5.setText(text);
        btnExplore5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsInvisible();
                quest.next(page);
            }
        });
    }
}
