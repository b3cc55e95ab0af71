/*
 * Item of type 7 that loads its name, usability and prices from info entry 7 and shows the mana
 * potion icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class ManaPotion extends Item {

    public ManaPotion(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(7);
        setIcon(R.drawable.icon_potion_mana);
    }
}
