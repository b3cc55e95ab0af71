/*
 * Item of type 16 that loads its name, usability and prices from info entry 16 and shows the
 * bandage icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class Bandage extends Item {

    public Bandage(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(16);
        setIcon(R.drawable.icon_item_bandage);
    }
}
