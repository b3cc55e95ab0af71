/*
 * Shows a market place: a header with the place's name, the game's output log, and buy and sell
 * buttons. Each button opens a new TradeFragment set to its direction and the shop kind "market",
 * and passes this fragment to Necromancy.startFragment along with it.
 */
package de.melsatro.necromancy.Fragments.Places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melsatro.necromancy.Fragments.TradeFragment;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class MarketFragment extends PlaceFragment {
    /**
     * Holds this fragment for the click listeners, where this refers to the listener.
     */
    private MarketFragment marketFragment;
    private Place place;
    /**
     * Filled once from Necromancy.getOutputLog when the view is built, so it shows the log as it
     * was at that moment.
     */
    TextView txtOutputLogMarket;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_market, container, false);
        place = getPlace();
        marketFragment = this;
        place = getPlace();
        // Hides the main screen's buttons and the user's character while the market is shown.
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        TextView header1 = (TextView) view.findViewById(R.id.txtFragmentMarketH1);
        header1.setText(getResources().getString(R.string.market) + ": " + place.getName());
        TextView header2 = (TextView) view.findViewById(R.id.txtFragmentMarketH2);
        header2.setText(getResources().getString(R.string.nomoreinformations));
        txtOutputLogMarket = (TextView) view.findViewById(R.id.txtOutputLogMarket);
        txtOutputLogMarket.setText(Necromancy.getOutputLog());
        Button btnFragmentMarketBuy = (Button) view.findViewById(R.id.btnFragmentMarketBuy);
        btnFragmentMarketBuy.setText(R.string.buy);
        btnFragmentMarketBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeFragment tradeFragment = new TradeFragment();
                // Selects buying at the market; the sell button below uses "sell" with the same
                // shop kind.
                tradeFragment.setTrade("buy", "market");
                Necromancy.startFragment(tradeFragment, marketFragment);
            }
        });
        Button btnFragmentMarketSell = (Button) view.findViewById(R.id.btnFragmentMarketSell);
        btnFragmentMarketSell.setText(R.string.sell);
        btnFragmentMarketSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeFragment tradeFragment = new TradeFragment();
                tradeFragment.setTrade("sell", "market");
                Necromancy.startFragment(tradeFragment, marketFragment);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
