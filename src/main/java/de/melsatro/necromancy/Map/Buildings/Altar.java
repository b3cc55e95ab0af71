/*
 * Defines the altar building, type id 4, which also carries the five stored resource amounts. The
 * constructor picks the altar drawables before calling setMarkerIcon(), so the finished or
 * unfinished icon is chosen from the stored progress. It also sets the lowest z-index among the
 * building subclasses. Unlike the base class, the altar appears on the overview with its own small
 * icon.
 */
package de.melsatro.necromancy.Map.Buildings;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import de.melsatro.necromancy.R;

public class Altar extends Building {

    public Altar(int id, int user_id, int building_level, int wall_level,int hitpoints, int maxhitpoints, int finished_progress, int wood, int stone, int iron, int silver, int gold,double latitude, double longitude) {
        super(id, user_id,4,building_level,wall_level,hitpoints,maxhitpoints,finished_progress, latitude, longitude);
        setType("altar");
        setMarkerFinished(R.drawable.icon_building_altar);
        setMarkerUnfinished(R.drawable.icon_building_altar_unfinished);
        setMarkerIcon();
        setzIndex(1);
        setWood(wood);
        setStone(stone);
        setIron(iron);
        setSilver(silver);
        setGold(gold);
    }

    @Override
    public boolean showOnOverview() {
        return true;
    }

    @Override
    public BitmapDescriptor getOverviewMarkerIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_altar16);
    }
}
