/*
 * Shows another player's profile and offers to reanimate that player when they have no hit points
 * left. setPlayer_id must come before view creation: onCreateView looks the player up by that id
 * in the shared Player.getPlayers() map, and onViewCreated then fills the name, level, description
 * and portrait. The reanimate button sends a PlayerWorker request with the user's own id and the
 * target's id, then returns to the map.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class PlayerFragment extends Fragment {
    TextView txtPlayerUsername, txtPlayerLevel, txtDescription;
    Button btnReanimate;
    Player player;
    int player_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player,container,false);
        // The lookup happens once per view creation, so a later setPlayer_id only takes effect the
        // next time the view is built.
        player = Player.getPlayers().get(player_id);

        txtPlayerUsername = view.findViewById(R.id.txtPlayerUsername);
        txtPlayerLevel = view.findViewById(R.id.txtPlayerLevel);
        txtDescription = view.findViewById(R.id.txtPlayerCharakterDescription);
        btnReanimate = view.findViewById(R.id.btnPlayerReanimate);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Necromancy.setButtonsInvisible(true);
        // The check is less than or equal, so negative hit points also count as down and show the
        // button.
        if (player.getHitpoints() <= 0){
            btnReanimate.setVisibility(View.VISIBLE);
            btnReanimate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerWorker playerWorker = new PlayerWorker(getActivity());
                    playerWorker.setPlayer(player);
                    // Arguments are action, the acting user's id and the target player's id.
                    playerWorker.execute("reanimate", String.valueOf(UserChar.getId()), String.valueOf( player.getId()));
                    MapFragment.go();
                }
            });
        }else{
            btnReanimate.setVisibility(View.INVISIBLE);
        }

        // With an empty URL no load is started and the portrait view keeps whatever the layout
        // gives it.
        if (!"".equals(player.getImgUrl())) {
            ImageView imageView = view.findViewById(R.id.imgPlayerCharakterPortrait);
            Glide.with(this).load(player.getImgUrl()).into(imageView);
        }

        txtPlayerUsername.setText(player.getUsername());
        // Shown as, for example, "Level 3".
        txtPlayerLevel.setText("Level "+String.valueOf(player.getLevel()));
        txtDescription.setText(player.getDescription());

    }

    public Player getPlayer(){return player;}

    public void setPlayer_id(int id){
        player_id = id;
    }
}
