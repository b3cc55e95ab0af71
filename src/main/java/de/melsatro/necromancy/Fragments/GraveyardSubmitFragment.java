/*
 * Lets the user submit a named graveyard at the position given through setPosition, unless an
 * existing graveyard is nearer than 500 to the user's current position by MapFragment.getDistance.
 * setPosition must be called before the button is pressed, since the coordinates sent come from
 * that field. A successful submit shows a toast and returns to the map.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.GraveyardWorker;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.R;

public class GraveyardSubmitFragment extends Fragment{

    EditText etxtGraveyardSubmitName;
    Button btnGraveyardSubmitSubmit;
    LatLng position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graveyard_submit, container, false);
        etxtGraveyardSubmitName = view.findViewById(R.id.etxtGraveyardSubmitName);
        btnGraveyardSubmitSubmit = view.findViewById(R.id.btnGraveyardSubmitSubmit);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnGraveyardSubmitSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean graveyardNear = false;
                // The check measures from the user's current position, not from the submitted
                // position, and scans every graveyard: one at distance 499 blocks the submission,
                // one at exactly 500 does not.
                for (Graveyard g: Graveyard.getGraveyards().values()) {
                    if (MapFragment.getMapFragment().getDistance(UserChar.getCurrentPosition(), g.getPosition()) < 500)
                        graveyardNear = true;
                }
                if (graveyardNear == false) {
                    GraveyardWorker graveyardWorker = new GraveyardWorker(getActivity());
                    // The name is sent as typed, with no empty check; arguments go in the order
                    // action, user id, name, latitude, longitude.
                    graveyardWorker.execute("submit", String.valueOf(UserChar.getId()), etxtGraveyardSubmitName.getText().toString(), String.valueOf(position.latitude), String.valueOf(position.longitude));

                    Toast.makeText(getActivity(), "Graveyard is beeing submittet...", Toast.LENGTH_SHORT).show();
                    MapFragment.go();
                }
                else {
                    Toast.makeText(getActivity(), "There is already another graveyard near, maybe the same?", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
