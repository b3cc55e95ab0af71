/*
 * Item of type 8 that loads its name, usability and prices from info entry 8 and shows the heal
 * potion icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class HealPotion extends Item {

    public HealPotion(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(8);
        setIcon(R.drawable.icon_potion_heal);
    }
}
