/*
 * Item of type 10 that loads its name, usability and prices from info entry 10 and shows the iron
 * icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class Iron extends Item {

    public Iron(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(10);
        setIcon(R.drawable.icon_iron);
    }
}
