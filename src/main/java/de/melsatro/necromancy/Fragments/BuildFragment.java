/*
 * Lists every building from Information.getAllBuildings in a ListView, and a tap on a row starts a
 * BuildingsWorker "insert" task for that building at the user's current position, then flags
 * buildings for reload. A static field remembers the last instance whose view was created, and
 * go() hands that instance, or a fresh one, to Necromancy.startFragment.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.melsatro.necromancy.Adapter.BuildingAdapter;
import de.melsatro.necromancy.DatabaseWorker.BuildingsWorker;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class BuildFragment extends Fragment {

    ListView lvBuildings;
    /**
     * Assigned in onCreateView, so it holds the most recent instance with an inflated view, which
     * getBuildFragment reuses.
     */
    private static BuildFragment buildFragment;

    private Building tempTower;
    private Building tempAltar;
    private Building tempStock;
    private Building tempWorkshop;

    private Button btnBuildTower;
    private TextView txtCostTower;
    private Button btnBuildAltar;
    private TextView txtCostAltar;
    private Button btnBuildStock;
    private TextView txtCostStock;
    private Button btnBuildWorkshop;
    private TextView txtCostWorkshop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_build, container, false);
        // Because the instance is remembered only here, each getBuildFragment call made before any
        // view exists returns a new, unremembered fragment.
        buildFragment = this;
        Necromancy.setButtonsInvisible(true);

        // The list and the adapter each get their own getAllBuildings result, and the click
        // handler indexes the list by adapter position, so both must hold the buildings in the
        // same order.
        final ArrayList<Building> buildingList = Information.getAllBuildings();

        final BuildingAdapter adapter = new BuildingAdapter(getActivity(), Information.getAllBuildings());

        lvBuildings = view.findViewById(R.id.lvBuildings);

        lvBuildings.setAdapter(adapter);

        lvBuildings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based row, so tapping the third row builds
                // buildingList.get(2).
                build(buildingList.get(position).getBuilding_id());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void build(final int buildingID) {
        BuildingsWorker buildingsWorker = new BuildingsWorker(getActivity());
        // Arguments go in the order action, user id, building id, latitude, longitude, and the
        // coordinates are read from UserChar at tap time.
        buildingsWorker.execute("insert", String.valueOf(UserChar.getId()), String.valueOf(buildingID), String.valueOf(UserChar.getCurrentPosition().latitude), String.valueOf(UserChar.getCurrentPosition().longitude));

        // The reload flag is set whatever the worker's outcome, so the buildings are fetched again
        // either way.
        Building.setReloadBuildings(true);
    }


    public static BuildFragment getBuildFragment() {
        // Returns the remembered instance, or a new one that is not stored when no view has been
        // created yet.
        return buildFragment == null ? new BuildFragment() : buildFragment;
    }

    public static void go() {
        Necromancy.startFragment(getBuildFragment());
    }


}
