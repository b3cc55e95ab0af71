/*
 * Item of type 12 that loads its name, usability and prices from info entry 12 and shows the gold
 * coin icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class GoldCoin extends Item {

    public GoldCoin(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(12);
        setIcon(R.drawable.icon_item_goldcoin);
    }
}
