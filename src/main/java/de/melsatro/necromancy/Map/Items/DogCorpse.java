/*
 * Item of type 6 that loads its name, usability and prices from info entry 6 and shows the lying
 * skeletal dog icon.
 */
package de.melsatro.necromancy.Map.Items;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class DogCorpse extends Item {

    public DogCorpse(int id, int user_id, int amount, LatLng latLng)
    {
        super(id, user_id, amount, latLng);
        loadItemInformation(6);
        setIcon(R.drawable.icon_skeletaldog_lay);
    }
}
