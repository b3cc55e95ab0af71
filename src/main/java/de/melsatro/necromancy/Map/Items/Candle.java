/*
 * Item of type 20 that loads its name, usability and prices from info entry 20 and shows the
 * candle icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class Candle extends Item {

    public Candle(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(20);
        setIcon(R.drawable.icon_item_candle);
    }
}
