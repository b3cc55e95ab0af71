/*
 * Shows the owner and discoverer of the selected graveyard, the owner's points and the user's own
 * points, and lets the user take control of it. onViewCreated starts three GraveyardWorker queries
 * and one PlayerWorker query, each given this fragment, and the setTxt methods are the entry
 * points for their results. Owner name and owner points arrive separately, so each half is cached
 * and the owner line is rebuilt from both whichever comes first. The static setGraveyard must be
 * called before the fragment is shown.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.melsatro.necromancy.DatabaseWorker.GraveyardWorker;
import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.R;

public class GraveyardTombstoneFragment extends Fragment {

    TextView txtOwner;
    TextView txtDiscoverer;
    TextView txtUserPoints;

    Button btnTakeControl;

    /**
     * Static, so every instance shares the graveyard last passed to setGraveyard.
     */
    static Graveyard graveyard;

    /**
     * The cached halves of the owner line; each stays empty until its own result arrives.
     */
    String textOwner = "";
    String textPoints = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graveyard_tombstone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The workers start before the views below are looked up, and the setters write to those
        // views, so results must only be applied once the lookups have run.
        GraveyardWorker graveyardWorker1 = new GraveyardWorker(getActivity());
        graveyardWorker1.setGraveyardTombstoneFragment(this);
        graveyardWorker1.execute("getowner", String.valueOf(graveyard.getId()));

        GraveyardWorker graveyardWorker2 = new GraveyardWorker(getActivity());
        graveyardWorker2.setGraveyardTombstoneFragment(this);
        graveyardWorker2.execute("getdiscoverer", String.valueOf(graveyard.getId()));

        GraveyardWorker graveyardWorker3 = new GraveyardWorker(getActivity());
        graveyardWorker3.setGraveyardTombstoneFragment(this);
        graveyardWorker3.execute("getpointsowner", String.valueOf(graveyard.getId()));

        PlayerWorker playerWorker = new PlayerWorker(getActivity());
        playerWorker.setGraveyardTombstoneFragment(this);
        playerWorker.execute("getuserpoints", String.valueOf(UserChar.getId()));



        txtOwner = view.findViewById(R.id.txtGraveyardTombstoneOwner);
        txtDiscoverer = view.findViewById(R.id.txtGraveyardTombstoneDiscoverer);
        txtUserPoints = view.findViewById(R.id.txtGraveyardTombstoneUserPoints);

        btnTakeControl = view.findViewById(R.id.btnGraveyardTombstoneTakeControl);

        btnTakeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner id is compared with the user's id; on a match just a toast
                // appears, and otherwise the takeover task starts, with no refresh of the shown
                // text here.
                if (graveyard.getOwner_user_id() == UserChar.getId())
                    Toast.makeText(getActivity(), "You already control this graveyard.", Toast.LENGTH_SHORT).show();
                else {
                    // take control
                    GraveyardWorker graveyardWorkerTakeControl = new GraveyardWorker(getActivity());
                    graveyardWorkerTakeControl.execute("takeover", String.valueOf(UserChar.getId()), String.valueOf(graveyard.getId()));

                    Toast.makeText(getActivity(), "*klack*", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    public static void setGraveyard(Graveyard graveyard) {
        GraveyardTombstoneFragment.graveyard = graveyard;
    }

    public void setTxtOwner(String txtOwner) {
        // For example, setTxtOwner("X") then setTxtOwnerPoints("12") gives "X: 12 Points", while
        // the reverse order shows "12 Points" first and then the same full line.
        textOwner = txtOwner + ": ";
        this.txtOwner.setText(textOwner + textPoints);
    }

    public void setTxtDiscoverer(String txtDiscoverer) {
        this.txtDiscoverer.setText("Discovered by " + txtDiscoverer);
    }

    public void setTxtOwnerPoints(String txtPoints) {
        textPoints = txtPoints + " Points";
        txtOwner.setText(textOwner + textPoints);
    }

    public void setTxtUserPoints(String points) {
        // For example, points "7" gives "You have 7 Points.".
        txtUserPoints.setText("You have " + points + " Points.");
    }
}
