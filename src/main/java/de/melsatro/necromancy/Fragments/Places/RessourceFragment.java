package de.melsatro.necromancy.Fragments.Places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Map.Quests.Quest;
import de.melsatro.necromancy.Map.Quests.SampleQuest;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.Random;

public class RessourceFragment extends PlaceFragment {
    private TextView header1, header2;
    private ImageView ivFragmentResourcespotImage;
    private Button btnFragmentResourcespotExplore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_place_resource, container, false);
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        header1 = (TextView) view.findViewById(R.id.txtFragmentResourcespotH1);
        // Header reads "<output type>: <name>"; the output type is looked up from the place's type
        // string.
        header1.setText(place.getOutputType(place.getType()) + ": " + place.getName());
        header2 = (TextView) view.findViewById(R.id.txtFragmentResourcespotH2);
        header2.setText(getResources().getString(R.string.nomoreinformations));
        ivFragmentResourcespotImage = (ImageView) view.findViewById(R.id.ivFragmentResourcespotImage);
        ivFragmentResourcespotImage.setImageResource(place.getIconNormal());
        btnFragmentResourcespotExplore = (Button) view.findViewById(R.id.btnFragmentResourcespotExplore);
        btnFragmentResourcespotExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports through the game's output instead of opening the explore screen.
                Necromancy.output(view.getResources().getString(R.string.coming_soon));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void explore() {
        ExploreFragment exploreFragment = new ExploreFragment();
        // Default quest, kept when the place type matches none of the three checks below.
        Quest quest = new SampleQuest(exploreFragment, Necromancy.getAdId("banner"));
        // Compared ignoring case, so "Mine" and "MINE" also match.
        if (place.getType().equalsIgnoreCase("mine")) {
            int min = 1;
            Random random = new Random();
            // nextInt(1) can only return 0, so Zahl is always 1 and case 1 always runs; each type
            // branch therefore builds a SampleQuest with the banner ad ID.
            int Zahl = random.nextInt(1) + min;
            switch (Zahl) {
                case 1:
                    quest = new SampleQuest(exploreFragment, Necromancy.getAdId("banner"));
                    break;
            }
        }
        if (place.getType().equalsIgnoreCase("forest")) {
            int min = 1;
            Random random = new Random();
            int Zahl = random.nextInt(1) + min;
            switch (Zahl) {
                case 1:
                    quest = new SampleQuest(exploreFragment, Necromancy.getAdId("banner"));
                    break;
            }
        }
        if (place.getType().equalsIgnoreCase("quarry")) {
            int min = 1;
            Random random = new Random();
            int Zahl = random.nextInt(1) + min;
            switch (Zahl) {
                case 1:
                    quest = new SampleQuest(exploreFragment, Necromancy.getAdId("banner"));
                    break;
            }
        }
        // start Quest with Exploring fragment:
        if (!quest.getClass().equals(Quest.class)) {
            // The class check passes for any subclass of Quest, which includes the SampleQuest
            // built above. setQuest must come before startFragment, because the fragment reads the
            // quest's ad ID while building its view. The fragment is then also passed to the
            // quest.
            exploreFragment.setQuest(quest);
            Necromancy.startFragment(exploreFragment);
            quest.setExploreFragment(exploreFragment);
        }
    }
}
