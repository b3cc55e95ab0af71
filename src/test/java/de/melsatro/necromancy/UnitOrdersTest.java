package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Map.Units.Unit;

@RunWith(RobolectricTestRunner.class)
public class UnitOrdersTest {

    /**
     * Orders the zombie from its screen with a tap on the map: to a spot, against a monster, to guard the tower
     * and to work at the warehouse; a bare-map tap or a place while picking only ends the picking. The zombie
     * attacks the lich beside him and goes for whoever attacks the tower it guards. The skeleton
     * goes over to the lich.
     */
    @Test
    public void ordersUnitsWithATapOnTheMap() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(1));
        Unit zombie = Unit.getUnits().get(1);

        order("unit<:>1", R.id.btnUnitGoto);
        assertTrue(MapFragment.getMapFragment().isUnitMode());
        View map = Host.activity.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.performClick();
        Host.settle();
        String[] spot = zombie.getCurrentAction().split(":")[1].split("#");
        LatLng target = new LatLng(Double.parseDouble(spot[0]), Double.parseDouble(spot[1]));
        approaches(zombie, target);

        order("unit<:>1", R.id.btnUnitAttack);
        Host.tap("monster<:>1");
        assertEquals("attack:monster:1", zombie.getCurrentAction());
        approaches(zombie, Monster.getMonsters().get(1).getCurrentPosition());

        order("unit<:>1", R.id.btnUnitAttack);
        map.performClick();
        Host.settle();
        assertFalse(MapFragment.getMapFragment().isUnitMode());
        assertEquals("attack:monster:1", zombie.getCurrentAction());

        // a place ends the picking of an enemy or of what to guard, the own marker that of a new owner
        order("unit<:>1", R.id.btnUnitAttack);
        Host.markers("place<:>").get(0).performClick();
        order("unit<:>1", R.id.btnUnitGuard);
        Host.markers("place<:>").get(0).performClick();
        order("unit<:>1", R.id.btnUnitTransfer);
        Host.tap("own");
        assertEquals("attack:monster:1", zombie.getCurrentAction());
        assertTrue(Necromancy.getOutputLog().startsWith("Units can only be given to players.\n"));

        // beside the living lich, the zombie attacks him
        order("unit<:>1", R.id.btnUnitAttack);
        Host.tap("player<:>2");
        Host.server.find("units", "id", 1).put("current_latitude", Host.server.find("users", "id", 2).get("lat"));
        Host.server.find("units", "id", 1).put("current_longitude", Host.server.find("users", "id", 2).get("lng"));
        Host.pass(Duration.ofSeconds(11));
        assertEquals("attacking", zombie.getAnimationAction());

        order("unit<:>1", R.id.btnUnitGuard);
        Host.tap("building<:>1<:>1<:>tower");
        assertEquals("guard:building:1", zombie.getCurrentAction());
        // the lich's skeleton attacks the tower: its guard goes for it
        Host.server.find("units", "id", 1).put("action", "guard:building:1:3");
        Host.pass(Duration.ofSeconds(11));
        assertTrue(Necromancy.getDistance(zombie.getFinalPosition(), Unit.getUnits().get(3).getCurrentPosition()) < 1);

        order("unit<:>1", R.id.btnUnitUse);
        Host.tap("building<:>2<:>1<:>stock");
        Host.tap("unit<:>1");
        assertEquals("Working: necro's Warehouse", ((TextView) Host.activity.findViewById(R.id.txtUnitCurrentAction)).getText().toString());

        order("unit<:>2", R.id.btnUnitTransfer);
        Host.marker("player<:>2").performClick();
        Host.pass(Duration.ofSeconds(11));
        assertEquals(2, Unit.getUnits().get(2).getUser_id());
        assertTrue(zombie.getCurrentAction().startsWith("work:building#2#"));
    }

    /** Opens the unit's screen by its marker and taps an order there. */
    private static void order(String unit, int button) {
        Host.click(R.id.btnDrawerMap);
        Host.tap(unit);
        Host.click(button);
    }

    private static void approaches(Unit unit, LatLng target) {
        float before = Necromancy.getDistance(unit.getCurrentPosition(), target);
        Host.pass(Duration.ofSeconds(3));
        assertTrue(Necromancy.getDistance(unit.getCurrentPosition(), target) < before);
    }
}
