/*
 * Shows the player's own character, read entirely from UserChar's static getters, and changes how
 * often SyncEventService syncs that character while the screen is up. The interval is set to
 * "high" when the view is created, to "medium" on resume, which the framework calls after view
 * creation, and to "low" on pause and stop. Views are filled once in onViewCreated. The three
 * setter methods let other code update the username, hitpoints and mana later, and getUserFragment
 * keeps one shared instance that go() hands to Necromancy.startFragment.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;
import de.melsatro.necromancy.Service.SyncEventService;

public class UserFragment extends Fragment{

    private TextView txtOwnUsername, txtOwnExpierience, txtOwnHitpointsValue, txtOwnManaValue, txtOwnAttackValue, txtOwnDefenseValue, txtOwnControlValue, txtOwnLevel;
    private ProgressBar pbOwnExpierience;
    private ImageView ivManaRegeneration;
    /**
     * Created lazily by getUserFragment and then reused for every go() call.
     */
    private static UserFragment userFragment = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        ivManaRegeneration = (ImageView) view.findViewById(R.id.ivManaRegeneration);


        txtOwnUsername = (TextView) view.findViewById(R.id.txtOwnUsername);
        txtOwnExpierience = (TextView) view.findViewById(R.id.txtOwnExpierience);
        txtOwnHitpointsValue = (TextView) view.findViewById(R.id.txtOwnHitpointsValue);
        txtOwnManaValue = (TextView) view.findViewById(R.id.txtOwnManaValue);
        txtOwnAttackValue = (TextView) view.findViewById(R.id.txtOwnAttackValue);
        txtOwnDefenseValue = (TextView) view.findViewById(R.id.txtOwnDefenseValue);
        txtOwnControlValue = (TextView) view.findViewById(R.id.txtOwnControlValue);
        txtOwnLevel = (TextView) view.findViewById(R.id.txtOwnLevel);
        pbOwnExpierience = (ProgressBar) view.findViewById(R.id.pbOwnExpierience);

        // Because onResume follows onCreateView, this "high" value is soon replaced by "medium"
        // once the fragment is resumed.
        SyncEventService.setUserCharSyncIntervallIncreased("high");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Necromancy.setButtonsInvisible(true);

        // The icon appears only while the "mreg" buff is active. A click shows the mana
        // regeneration label with the buff's remaining time in minutes.
        if(UserChar.isBuff("mreg")) {
            ivManaRegeneration.setVisibility(View.VISIBLE);
            ivManaRegeneration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(Necromancy.getAvailableActivity(), getResources().getString(R.string.regeneration_mana) + ": " + UserChar.getBuffTime("mreg") +  " " + getResources().getString(R.string.minutes), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ivManaRegeneration.setVisibility(View.INVISIBLE);
        }

        // Write Username
        txtOwnUsername.setText(UserChar.getUsername());

        // Write expierience
        txtOwnExpierience.setText(UserChar.getExp() + " / " + UserChar.getExpNext() + " EXP");

        // Write hitpoints
        txtOwnHitpointsValue.setText(UserChar.getHitpoints() + "/" + UserChar.getMaxHitpoints()+" ("+ String.valueOf(UserChar.getHitpointRegeneration() + UserChar.getBuffAmount("lreg"))+")");

        // Write mana
        txtOwnManaValue.setText(UserChar.getMana() + "/" + UserChar.getMaxMana()+" ("+ String.valueOf(UserChar.getManaRegeneration() + UserChar.getBuffAmount("mreg"))+")");

        // Write attack
        txtOwnAttackValue.setText(String.valueOf(UserChar.getAttack()));

        // Write defense
        txtOwnDefenseValue.setText(String.valueOf(UserChar.getDefense()));

        // Write control
        txtOwnControlValue.setText(String.valueOf(UserChar.getUnitAmount()) + " / " + String.valueOf(UserChar.getControl()));

        // Write level
        txtOwnLevel.setText("Level "+String.valueOf(UserChar.getLevel()));

        // calculate the expierience % for progressbar
        int expInPercent = 0;
        // Checking both values for zero keeps the bar at 0 when there is no experience and avoids
        // dividing by zero. The ratio is computed in double and truncated, so 150 of 600 EXP gives
        // 0.25 * 100 = 25.
        if(UserChar.getExp()!=0 && UserChar.getExpNext()!=0) {
            expInPercent = (int)((double)(UserChar.getExp()) / (UserChar.getExpNext()) * 100);
        }
        pbOwnExpierience.setProgress(expInPercent);

        // If an UseCharImageUrl exists, display it
        if(!"".equals(UserChar.getImgUrl())) {
            // The portrait is looked up and loaded through Glide only when getImgUrl does not
            // equal the empty string; otherwise the layout's own image stays.
            ImageView imageView = (ImageView) view.findViewById(R.id.imgCharakterPortrait);
            Glide.with(this).load(UserChar.getImgUrl()).into(imageView);
        }
        // The drawer belongs to the main activity's layout, not to this fragment's view. It is
        // closed if it is open on the start side.
        final DrawerLayout drawer = (DrawerLayout) Necromancy.getNecromancy().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        SyncEventService.setUserCharSyncIntervallIncreased("medium");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pause and stop fall back to "low".
        SyncEventService.setUserCharSyncIntervallIncreased("low");
    }

    @Override
    public void onStop() {
        super.onStop();
        SyncEventService.setUserCharSyncIntervallIncreased("low");
    }

    public void setTxtOwnUsernameText(String ownUsername) {
        // Skips the update until onCreateView has bound the view, so it can be called on an
        // instance that has not been shown yet.
        if (txtOwnUsername!=null) {
            txtOwnUsername.setText(ownUsername);
        }
    }

    public void setTxtOwnHitpointsValueText(int ownHitpoints, int ownMaxHitpoints) {
        if(txtOwnHitpointsValue!=null) {
            // Rebuilds the same "hp/max (regen)" text as onViewCreated. The bracket sums base
            // regeneration and the "lreg" buff amount; for example, 40, 100, regeneration 2 and
            // buff 3 give "40/100 (5)".
            txtOwnHitpointsValue.setText(ownHitpoints + "/" + ownMaxHitpoints+" ("+ String.valueOf(UserChar.getHitpointRegeneration() + UserChar.getBuffAmount("lreg"))+")");
        }
    }

    public void setTxtOwnManaValueText(int ownMana, int ownMaxMana) {
        if(txtOwnManaValue!=null) {
            // Same pattern for mana, adding the "mreg" buff amount to mana regeneration.
            txtOwnManaValue.setText(ownMana + "/" + ownMaxMana+" ("+ String.valueOf(UserChar.getManaRegeneration() + UserChar.getBuffAmount("mreg"))+")");
        }
    }

    public static UserFragment getUserFragment() {
        // Creates the shared instance on the first call; each later call returns that same object.
        if(userFragment==null) {
            userFragment = new UserFragment();
            return userFragment;
        } else {
            return userFragment;
        }
    }

    public static void go() {
        Necromancy.startFragment(getUserFragment());
    }
    
}
