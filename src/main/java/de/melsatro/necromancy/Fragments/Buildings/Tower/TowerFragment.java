/*
 * Shows the inside of the player's tower as a fragment with two floor layouts, of which at most
 * one is visible, and a character image that reflects the last action taken. Buttons open the
 * vault, the spellbook upgrade and help screens, use the resurrection stone, grant a meditation
 * buff after a rewarded video ad, log out, leave to the map or destroy the building on a second
 * click. The static lastAction and lastFloor outlive each fragment instance, so a newly created
 * tower restores the floor and image, and reset() returns them to the entrance on floor 0.
 * onCreateView binds views and starts loading an ad, then onViewCreated wires the listeners and
 * applies the saved state. Server work is handed to PlayerWorker and LoginWorker, which receive
 * this fragment or the activity.
 */
package de.melsatro.necromancy.Fragments.Buildings.Tower;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import de.melsatro.necromancy.DatabaseWorker.LoginWorker;
import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Fragments.Buildings.BuildingFragment;
import de.melsatro.necromancy.Fragments.Buildings.VaultFragment;
import de.melsatro.necromancy.Fragments.HelpFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Tower;
import de.melsatro.necromancy.Map.Buildings.Vault;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementing RewardedVideoAdListener lets the ad callbacks below switch the meditation carpet's
 * look, reload the next ad and grant the buff.
 */
public class TowerFragment extends BuildingFragment implements RewardedVideoAdListener {

    /**
     * Layout for floor 0; reloadFloor shows it when lastFloor is 0.
     */
    ConstraintLayout clTowerEG;
    /**
     * Layout for floor 1; reloadFloor shows it when lastFloor is 1.
     */
    ConstraintLayout clTower1Floor;

    TextView txtTowerOutput;

    /**
     * One image per action; setActionImage hides them all and then shows at most one.
     */
    ImageView ivUserCharActionEnter;
    ImageView ivUserCharActionVault;
    ImageView ivUserCharActionResurrect;
    ImageView ivUserCharActionSpellook;
    ImageView ivUserCharActionBed;
    ImageView ivUserCharActionMeditation;
    ImageView ivUserCharActionFloor0To1;
    ImageView ivUserCharActionFloor1To0;

    /**
     * Static so the choice survives fragment recreation; only the strings matched in
     * setActionImage show an image, any other value leaves all hidden.
     */
    private static String lastAction = "enter";

    /**
     * Read by reloadFloor: 0 and 1 pick a layout, any other value shows no floor.
     */
    private static int lastFloor = 0;

    ImageView doorUpgrade;

    Button btnDoorExit, btnLogout, btnHelp, btnRessurectStone, btnVault1, btnTowerStairsUpEGTo1Floor, btnTowerStairsDown1FloorToEG, btnTowerMeditationCarpet;
    Button btnBook, btnTable;

    /**
     * Instance passed to Necromancy.startFragment and PlayerWorker as the fragment being left or
     * updated; onCreateView sets it before any listener can run.
     */
    private static TowerFragment towerFragment;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Exposed through isRessStoneUsed.
     */
    boolean ressStoneUsed = false;
    /**
     * Per-instance arming flag for the two-click destroy, so a new fragment starts unarmed.
     */
    boolean destroy = false;
    String resurrectionText = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_building_tower, container, false);
        // While inside, the map buttons and the character on the map are hidden.
        Necromancy.setButtonsInvisible(true);
        UserChar.setVisible(false);

        towerFragment = this;
        txtTowerOutput = view.findViewById(R.id.txtTowerOutput);
        // Must come after txtTowerOutput is looked up, since reloadOutput writes into it.
        reloadOutput();
        clTowerEG = view.findViewById(R.id.clTowerEG);
        clTower1Floor = view.findViewById(R.id.clTower1Floor);

        btnTowerStairsUpEGTo1Floor = view.findViewById(R.id.btnTowerStairsUpEGTo1Floor);
        btnTowerStairsDown1FloorToEG = view.findViewById(R.id.btnTowerStairsDown1FloorToEG);
        btnTowerMeditationCarpet = view.findViewById(R.id.btnTowerMeditationCarpet);

        // Both floors are cleared before floor 0 is shown; onViewCreated then calls reloadFloor to
        // apply the saved lastFloor.
        setAllFloorsInvisible();

        //Starten im EG
        clTowerEG.setVisibility(View.VISIBLE);

        //AdMob Rewarded Video
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // The listener is registered before loading so the loaded callback reaches
        // onRewardedVideoAdLoaded.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //Upgrade der Tür hat beim Klick keine Funktion
        doorUpgrade = view.findViewById(R.id.ivBuildingTowerDoorUpgrade);
        // Setting any listener makes the image clickable, so taps on it are consumed here instead
        // of reaching views beneath.
        doorUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivUserCharActionEnter = view.findViewById(R.id.ivTowerUserCharActionEnter);
        ivUserCharActionVault = view.findViewById(R.id.ivTowerUserCharActionVault);
        ivUserCharActionResurrect = view.findViewById(R.id.ivTowerUserCharActionResurrect);
        ivUserCharActionSpellook = view.findViewById(R.id.ivTowerUserCharActionSpellbook);
        ivUserCharActionBed = view.findViewById(R.id.ivTowerUserCharActionBed);
        ivUserCharActionMeditation = view.findViewById(R.id.ivTowerUserCharActionMeditation);
        ivUserCharActionFloor0To1 = view.findViewById(R.id.ivTowerUserCharActionFloor0To1);
        ivUserCharActionFloor1To0 = view.findViewById(R.id.ivTowerUserCharActionFloor1To0);

        btnDoorExit = view.findViewById(R.id.btnBuildingTowerDoorExit);
        btnLogout = view.findViewById(R.id.btnBuildingTowerLogout);
        btnHelp = view.findViewById(R.id.btnBuildingTowerHelp);
        // btnDestroyBuilding is inherited from BuildingFragment.
        btnDestroyBuilding = view.findViewById(R.id.btnBuildingTowerDestroy);


        //Buttons, die man braucht, um Actions auszuführen
        btnRessurectStone = view.findViewById(R.id.btnTowerRessurectStone);
        btnVault1 = view.findViewById(R.id.btnTowerVault1);
        btnBook = view.findViewById(R.id.btnBuildingTowerUpgradeBook);
        btnTable = view.findViewById(R.id.btnBuildingTowerUpgradeTable);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Output, character image and floor are restored in that order from the shared log and the
        // static state.
        reloadOutput();
        setActionImage();
        reloadFloor();


        //Button für Hilfe
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpFragment helpFragment = new HelpFragment("tower");
                Necromancy.startFragment(helpFragment, towerFragment);
            }
        });

        //Button für Vault1
        btnVault1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dead character gets only the you_are_dead message and no screen change.
                if (!UserChar.isDead()) {
                    VaultFragment vaultFragment = new VaultFragment();

                    //TODO: Items aus der DB in Vault laden
                    Vault vault = new Vault(1, new ConcurrentHashMap<>());

                    vaultFragment.setVault(vault);
                    vaultFragment.setBuilding(building);
                    vaultFragment.setVaultNumber(1);
                    // The action is recorded before leaving so that returning to the tower shows
                    // the vault image.
                    lastAction = "vault";
                    setActionImage();
                    Necromancy.startFragment(vaultFragment, towerFragment);
                } else {
                    Necromancy.output(getResources().getString(R.string.you_are_dead));
                }
            }
        });
        // Forwarding through performClick gives the image the same dead check and state updates as
        // the button.
        ivUserCharActionVault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVault1.performClick();
            }
        });

        //Button für Buchupgrades
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserChar.isDead()) {
                    SpellbookUpgradeFragment spellbookUpgradeFragment = new SpellbookUpgradeFragment();
                    lastAction = "spellbook";
                    setActionImage();
                    Necromancy.startFragment(spellbookUpgradeFragment, towerFragment);
                } else {
                    Necromancy.output(getResources().getString(R.string.you_are_dead));
                }
            }
        });
        // The table forwards to the book button, so both open the spellbook upgrade.
        btnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBook.performClick();
            }
        });

        //Button für Wiederbelebung
        btnRessurectStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastAction is set before the HP check, so the resurrect image appears even when
                // the stone is refused.
                lastAction = "resurrect";
                setActionImage();
                // The stone only works at 0 or fewer hitpoints; the worker receives the command
                // and the character id, plus this fragment to update afterwards.
                if (UserChar.getHitpoints() <= 0) {
                    //HP auffüllen
                    PlayerWorker playerWorker = new PlayerWorker(getActivity());
                    playerWorker.setTowerFragment(towerFragment);
                    playerWorker.execute("useressurectstone", String.valueOf(UserChar.getId()));
                    // The message is added and shown right after starting the worker, without
                    // waiting for its result.
                    Necromancy.output(getResources().getString(R.string.tower_recover));
                    reloadOutput();

                } else {
                    Necromancy.output(getResources().getString(R.string.tower_ressstone_full));
                    reloadOutput();
                }
            }
        });

        ivUserCharActionResurrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRessurectStone.performClick();
            }
        });

        //Button für Meditativ Buff
        btnTowerMeditationCarpet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserChar.isDead()) {
                    lastAction = "meditation";
                    setActionImage();
                    // An active "mreg" buff blocks another meditation; otherwise the ad is shown
                    // only if one is loaded, and if none is, the click shows nothing.
                    if (UserChar.isBuff("mreg")) {
                        Necromancy.output(getResources().getString(R.string.meditation_come_back_later));
                        reloadOutput();
                    } else {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                    }
                } else {
                    Necromancy.output(getResources().getString(R.string.you_are_dead));
                }
            }
        });

        //Treppe Erdgeschoss zu 1. Stock
        btnTowerStairsUpEGTo1Floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: going up sets lastFloor to 1, so reloadFloor shows clTower1Floor and
                // the floor0to1 image appears.
                setAllFloorsInvisible();
                lastAction = "floor0to1";
                lastFloor = 1;
                reloadFloor();
                setActionImage();
            }
        });

        //Treppe 1. Stock zu Erdgeschoss
        btnTowerStairsDown1FloorToEG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFloorsInvisible();
                lastAction = "floor1to0";
                lastFloor = 0;
                reloadFloor();
                setActionImage();
            }
        });

        //Button zum Verlassen durch die Tür
        btnDoorExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastAction is reset to "enter" for the next visit, while lastFloor is kept, so
                // the tower reopens on the floor last used.
                Building.inBuilding(false);
                lastAction = "enter";
                MapFragment.go();
            }
        });

        //Button für Logout
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bed image is shown and a message logged before LoginWorker starts the logout
                // for the character id.
                lastAction = "bed";
                setActionImage();
                Necromancy.output("Logging out, please wait.");
                reloadOutput();
                LoginWorker loginWorker = new LoginWorker(getActivity());
                loginWorker.execute("logout", String.valueOf(UserChar.getId()));
            }
        });

        //Button für Hilfe
        btnHelp = view.findViewById(R.id.btnBuildingTowerHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpFragment helpFragment = new HelpFragment("tower");
                Necromancy.startFragment(helpFragment, towerFragment);
            }
        });

        btnDestroyBuilding = view.findViewById(R.id.btnBuildingTowerDestroy);
        btnDestroyBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click only warns and arms; the second calls the inherited destroy(),
                // marks the player as outside and returns to the map.
                if (destroy) {
                    destroy();
                    Building.inBuilding(false);
                    MapFragment.go();
                } else {
                    Necromancy.output("You are about to destroy your tower, click again to destroy.");
                    reloadOutput();
                    destroy = true;
                }
            }
        });
    }

    private void setAllFloorsInvisible() {
        clTowerEG.setVisibility(View.INVISIBLE);
        clTower1Floor.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all eight images, then shows the one for lastAction while alive; when dead, the ghost
     * image always wins.
     */
    public void setActionImage() {

        //Auslesen der lastAction und entsprechend in der Lobby das passende Bild anzeigen
        ivUserCharActionEnter.setVisibility(View.INVISIBLE);
        ivUserCharActionSpellook.setVisibility(View.INVISIBLE);
        ivUserCharActionVault.setVisibility(View.INVISIBLE);
        ivUserCharActionResurrect.setVisibility(View.INVISIBLE);
        ivUserCharActionBed.setVisibility(View.INVISIBLE);
        ivUserCharActionMeditation.setVisibility(View.INVISIBLE);
        ivUserCharActionFloor0To1.setVisibility(View.INVISIBLE);
        ivUserCharActionFloor1To0.setVisibility(View.INVISIBLE);

        if (!UserChar.isDead()) {
            switch (lastAction) {
                case "enter":
                    ivUserCharActionEnter.setVisibility(View.VISIBLE);
                    break;

                case "vault":
                    ivUserCharActionVault.setVisibility(View.VISIBLE);
                    break;

                case "resurrect":
                    // The image resource is set back here because the dead branch may have
                    // replaced it with a ghost drawable.
                    ivUserCharActionResurrect.setImageResource(R.drawable.icon_own_up2);
                    ivUserCharActionResurrect.setVisibility(View.VISIBLE);
                    break;

                case "spellbook":
                    ivUserCharActionSpellook.setVisibility(View.VISIBLE);
                    break;

                case "floor0to1":
                    ivUserCharActionFloor0To1.setVisibility(View.VISIBLE);
                    break;

                case "floor1to0":
                    ivUserCharActionFloor1To0.setVisibility(View.VISIBLE);
                    break;

                case "meditation":
                    ivUserCharActionMeditation.setVisibility(View.VISIBLE);
                    break;

                case "bed":
                    ivUserCharActionBed.setVisibility(View.VISIBLE);
                    break;

            }
        } else {
            // Forcing "resurrect" means that after revival the resurrect image stays until another
            // action is taken.
            lastAction = "resurrect";
            // A materialized ghost uses the visible ghost image, otherwise the invisible one.
            if (UserChar.isMaterialized()) {
                ivUserCharActionResurrect.setImageResource(UserChar.getGhostVisible());
            } else {
                ivUserCharActionResurrect.setImageResource(UserChar.getGhostInvisible());
            }
            ivUserCharActionResurrect.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Starts a fresh instance; floor and image come back from the static fields.
     */
    public static void go() {
        Necromancy.startFragment(getTowerFragment());
    }

    /**
     * Returns a new instance on each call, not the stored towerFragment.
     */
    public static TowerFragment getTowerFragment() {
        return new TowerFragment();
    }

    public static void setTowerFragment(TowerFragment towerFragment) {
        TowerFragment.towerFragment = towerFragment;
    }

    /**
     * Set from outside through setTower.
     */
    Tower tower;

    public void setTower(Tower tower) {
        this.tower = tower;
    }

    public boolean isRessStoneUsed() {
        return ressStoneUsed;
    }

    private void loadRewardedVideoAd() {
        // The ad unit id comes from Necromancy.getAdId("video").
        mRewardedVideoAd.loadAd(Necromancy.getAdId("video"), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The carpet background is only set while the buff is absent, so a loaded ad is signalled
        // by the carpet image.
        if (!UserChar.isBuff("mreg")) {
            btnTowerMeditationCarpet.setBackground(Necromancy.getAvailableActivity().getResources().getDrawable(R.drawable.furniture_carpet));
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A shown rewarded ad cannot be shown again, so the next one is requested to keep
        // meditation available.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The buff is granted by the worker's "meditation" command, passed without a character id.
        PlayerWorker playerWorker = new PlayerWorker(getActivity());
        playerWorker.setTowerFragment(this);
        playerWorker.execute("meditation");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * A failed load leaves isLoaded false, so the carpet click then shows nothing.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    public void reloadOutput() {
        // Shows the whole shared output log from Necromancy, not just the latest message.
        txtTowerOutput.setText(Necromancy.getOutputLog());
    }

    public void reloadFloor() {
        // Clearing first ensures that at most one floor is visible.
        setAllFloorsInvisible();
        if (lastFloor == 0) {
            clTowerEG.setVisibility(View.VISIBLE);
        } else if (lastFloor == 1) {
            clTower1Floor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it can run without an instance; it puts the next tower visit back at the entrance
     * on floor 0.
     */
    public static void reset() {
        lastAction = "enter";
        lastFloor = 0;
    }

}
