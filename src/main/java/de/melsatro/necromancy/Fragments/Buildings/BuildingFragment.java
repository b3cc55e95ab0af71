package de.melsatro.necromancy.Fragments.Buildings;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.BuildingsWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

/**
 * Base of the Fragments that open up when you click a building.
 *
 * Contains the header of the building, and basic functions. Can be extended to provide additional functions of
 * buildings
 *
 */
public class BuildingFragment extends Fragment {

    /**
     * the Fragment showing the Map on which the User can move
     */
    protected MapFragment mapFragment = new MapFragment();

    /**
     * the textfield with the building name
     */
    protected TextView txtBuildingHeader;

    /**
     * the button that destroys the building
     */
    protected Button btnDestroyBuilding;

    /**
     * the building that is displayed in the fragment
     */
    protected Building building;

    /**
     * position of the building
     */
    protected LatLng position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //find views and set button onclick
        View view = inflater.inflate(R.layout.fragment_building, container, false);
        // Hides the main screen buttons and the user character while a building is open; nothing
        // in this class shows them again.
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);
        txtBuildingHeader = view.findViewById(R.id.txtHeaderBuildingInside);
        btnDestroyBuilding = view.findViewById(R.id.btnDestroyTower);
        btnDestroyBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is issued before MapFragment.go() is called.
                destroy();
                MapFragment.go();
            }
        });
        return view;
    }

    @Override
    public String toString(){
        // Requires setBuilding to have been called first; with no building this throws a
        // NullPointerException.
        return building.getName();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * destroys the building
     */
    public void destroy(){
        // Both building and position must be set beforehand. The request carries, in order, the
        // action, user id, building id, latitude and longitude, all as strings.
        BuildingsWorker buildingsWorker = new BuildingsWorker(getActivity());
        buildingsWorker.execute("delete", String.valueOf(UserChar.getId()), String.valueOf(building.getBuilding_id()), String.valueOf(position.latitude), String.valueOf(position.longitude));
        // Set right after the request is issued, without waiting for its result, so the building
        // list is marked for reloading.
        Building.setReloadBuildings(true);
    }

    /**
     * returns the position of the building
     * @return the position
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * sets the position of the building
     * @param position the position
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * sets the mapFragment on which the user walks
     * @param mapFragment the map fragment
     */
    public void setMapFragment(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * gets the building
     * @return the building
     */
    public Building getBuilding() {
        return building;
    }

    /**
     * sets the building
     * @param building the building
     */
    public void setBuilding(Building building) {
        this.building = building;
    }
}
