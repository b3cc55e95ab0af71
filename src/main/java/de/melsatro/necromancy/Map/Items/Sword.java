/*
 * Item of type 13 that loads its name, usability and prices from info entry 13 and shows the sword
 * icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class Sword extends Item {

    public Sword(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(13);
        setIcon(R.drawable.icon_item_sword);
    }
}
