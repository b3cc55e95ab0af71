/*
 * Item of type 14 that loads its name, usability and prices from info entry 14 and shows the plate
 * armor icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class PlateArmor extends Item {

    public PlateArmor(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(14);
        setIcon(R.drawable.icon_item_platearmor);
    }
}
