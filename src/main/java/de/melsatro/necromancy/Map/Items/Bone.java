/*
 * Item of type 1 that loads its name, usability and prices from info entry 1 and shows the bones
 * icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class Bone extends Item {

    public Bone(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(1);
        setIcon(R.drawable.icon_item_bones);
    }
}
