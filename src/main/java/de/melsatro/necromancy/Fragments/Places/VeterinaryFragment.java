/*
 * Shows a veterinary place: a header with the place's name and buttons to buy, sell or steal. Buy
 * and sell each open a new TradeFragment set up with the direction and the shop kind "veterinary",
 * and pass this fragment to Necromancy.startFragment along with it. Steal sends a request through
 * PlaceWorker with the current user's ID and this place's ID.
 */
package de.melsatro.necromancy.Fragments.Places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melsatro.necromancy.DatabaseWorker.PlaceWorker;
import de.melsatro.necromancy.Fragments.TradeFragment;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class VeterinaryFragment  extends PlaceFragment {
    /**
     * Holds this fragment so the click listeners, where this refers to the listener, can pass it
     * to startFragment.
     */
    VeterinaryFragment veterinaryFragment;
    /**
     * Set from getPlace in onCreateView; steal needs it to be set.
     */
    Place place;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_veterinary, container, false);
        veterinaryFragment = this;
        place = getPlace();
        // Hides the main screen's buttons and the user's character while this place is shown.
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        TextView header1 = (TextView) view.findViewById(R.id.txtFragmentVeterinaryH1);
        header1.setText( getResources().getString(R.string.veterinary) + ": " + place.getName());
        TextView header2 = (TextView) view.findViewById(R.id.txtFragmentVeterinaryH2);
        header2.setText(getResources().getString(R.string.nomoreinformations));
        Button btnFragmentVeterinaryBuy = (Button) view.findViewById(R.id.btnFragmentVeterinaryBuy);
        btnFragmentVeterinaryBuy.setText(R.string.buy);
        btnFragmentVeterinaryBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeFragment tradeFragment = new TradeFragment();
                // The first argument is the trade direction and the second is the shop kind, so
                // the trade uses the veterinary's goods.
                tradeFragment.setTrade("buy", "veterinary");
                Necromancy.startFragment(tradeFragment, veterinaryFragment);
            }
        });
        Button btnFragmentVeterinarySell = (Button) view.findViewById(R.id.btnFragmentVeterinarySell);
        btnFragmentVeterinarySell.setText(R.string.sell);
        btnFragmentVeterinarySell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeFragment tradeFragment = new TradeFragment();
                tradeFragment.setTrade("sell", "veterinary");
                Necromancy.startFragment(tradeFragment, veterinaryFragment);
            }
        });
        Button btnFragmentVeterinarySteal = (Button) view.findViewById(R.id.btnFragmentVeterinarySteal);
        btnFragmentVeterinarySteal.setText(R.string.veterinary_steal);
        btnFragmentVeterinarySteal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                steal();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void steal(){
        PlaceWorker placeWorker = new PlaceWorker(getActivity());
        // Sends the action key "veterinarysteal" with the user's and the place's IDs as strings.
        // Nothing here waits for a result or reads one.
        placeWorker.execute("veterinarysteal", String.valueOf(UserChar.getId()), String.valueOf(place.getId()));
    }
}
