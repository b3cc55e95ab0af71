/*
 * Lets concrete quests query and change the player's state without handling storage themselves.
 * Reads such as getHP, getMana and getItemAmount return what UserChar and Inventory hold at call
 * time. Each change builds a fresh QuestWorker on the activity from
 * Necromancy.getAvailableActivity and hands it an action key plus its argument as strings. No
 * write in this class updates UserChar or Inventory itself.
 */
package de.melsatro.necromancy.Map.Quests;

import de.melsatro.necromancy.DatabaseWorker.QuestWorker;
import de.melsatro.necromancy.Fragments.Places.ExploreFragment;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;

/**
 * Base for quests. Subclasses drive the steps through start and next, and use the helpers below.
 * The helpers read character values from UserChar and Inventory and send every change as a named action through
 * a new QuestWorker.
 */
public abstract class Quest {

    ExploreFragment exploreFragment;
    /**
     * Set once by the constructor and only read through getAdID here.
     */
    String adID;
    public Quest(ExploreFragment exploreFragment, String adID){
        this.exploreFragment = exploreFragment;
        this.adID = adID;
    }

    public String getAdID(){
        return adID;
    }

    public abstract void setExploreFragment(ExploreFragment exploreFragment);
    public abstract void start();
    /**
     * Step values are interpreted by each subclass.
     */
    public abstract void next(int step);

    public void addExp(int exp){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        // The number becomes its decimal string, so addExp(25) sends the pair "add_exp", "25".
        questWorker.execute("add_exp", String.valueOf(exp));
    }

    public int getHP(){
        return UserChar.getHitpoints();
    }

    public int getMaxHP(){
        return UserChar.getMaxHitpoints();
    }

    public void changeHP(int new_hp){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        // Forwards new_hp unchanged; callers pick the value, for example from getHP and getMaxHP.
        questWorker.execute("change_hp", String.valueOf(new_hp));
    }

    public int getMana(){
        return UserChar.getMana();
    }

    public int getMaxMana(){
        return UserChar.getMaxMana();
    }

    public void changeMana(int new_mana){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        questWorker.execute("change_mana", String.valueOf(new_mana));
    }

    public void kill(){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        questWorker.execute("kill");
    }

    public int getItemAmount(int item_id){
        Item item = Inventory.getInventory().get(item_id);
        // When no Item is stored under item_id, the result is 0 rather than a null access.
        return item != null ? item.getAmount() : 0;
    }

    public void addItem(int item_id){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        questWorker.execute("add_item", String.valueOf(item_id));
    }

    public void removeItem(int item_id){
        QuestWorker questWorker = new QuestWorker(Necromancy.getAvailableActivity());
        questWorker.execute("remove_item", String.valueOf(item_id));
    }

}
