package de.melsatro.necromancy.Fragments.Places;

import android.app.Fragment;

import de.melsatro.necromancy.Map.Places.Place;

/**
 * Base of the place screens; MapFragment hands over the tapped place through setPlace.
 */
public class PlaceFragment extends Fragment {

    Place place;

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
