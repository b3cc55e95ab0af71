/*
 * Defines the tower building, type id 1, which starts with the vault passed in, stored under that
 * vault's number. It uses the tower drawables and z-index 6, the highest set by these building
 * classes.
 */
package de.melsatro.necromancy.Map.Buildings;

import de.melsatro.necromancy.R;

public class Tower extends Building {

    public Tower(int id, int user_id, int building_level, int wall_level, int hitpoints, int maxhitpoints, Vault vault, int finished_progress, double latitude, double longitude) {
        super(id, user_id, 1,building_level,wall_level,hitpoints,maxhitpoints,finished_progress, latitude, longitude);
        setType("tower");
        addVault(vault.getNumber(), vault);
        setMarkerFinished(R.drawable.icon_tower);
        setMarkerUnfinished(R.drawable.icon_tower_unfinished);
        setMarkerIcon();
        setzIndex(6);
    }

}
