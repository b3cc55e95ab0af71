package de.melsatro.necromancy.Map.Quests;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Fragments.Places.ExploreFragment;

/**
 * A short sample quest: an old chest that holds a bone and a little experience, guarded by a rat.
 * Steps: 0 start, 1 open the chest, 2 fight the rat, 3 take the bone, 4 back to the map.
 */
public class SampleQuest extends Quest {

    /** item id of the bone (Item.create) */
    private static final int BONE = 1;

    public SampleQuest(ExploreFragment exploreFragment, String adId) {
        super(exploreFragment, adId);
    }

    @Override
    public void setExploreFragment(ExploreFragment exploreFragment) {
        this.exploreFragment = exploreFragment;
    }

    @Override
    public void start() {
        exploreFragment.setQuestText("You find an old chest, half buried in the ground.");
        exploreFragment.setButton1("Open the chest", 1);
        exploreFragment.setButton2("Leave it alone", 4);
    }

    @Override
    public void next(int step) {
        switch (step) {
            case 1:
                exploreFragment.setQuestText("A giant rat jumps out of the chest. Behind it lies a bone.");
                exploreFragment.setButton1("Fight the rat", 2);
                exploreFragment.setButton2("Run away", 4);
                break;
            case 2:
                // The rat bites once before it flees: 5 hitpoints, never below 1.
                changeHP(Math.max(1, getHP() - 5));
                exploreFragment.setQuestText("The rat bites you and flees. The bone is yours.");
                exploreFragment.setButton1("Take the bone", 3);
                break;
            case 3:
                addItem(BONE);
                addExp(10);
                exploreFragment.setQuestText("You take the bone and feel wiser. (+10 EXP)");
                exploreFragment.setButton1("Back to the map", 4);
                break;
            default:
                MapFragment.go();
                break;
        }
    }
}
