/*
 * Item of type 11 that loads its name, usability and prices from info entry 11 and shows the
 * silver coin icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class SilverCoin extends Item {

    public SilverCoin(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(11);
        setIcon(R.drawable.icon_silvercoin);
    }
}
