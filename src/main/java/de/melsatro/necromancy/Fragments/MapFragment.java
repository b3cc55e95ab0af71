/*
 * Hosts a Google map, styles it by time of day and draws markers for the own character, other
 * players, units, monsters, items, buildings and graveyards from the static collections of the
 * model classes. Marker titles carry "<:>"-separated fields that onMarkerClick parses to open
 * screens or to apply a pending unit order. Calling one of the enableUnitMode variants arms a unit
 * order, and the next map or marker click applies it and ends unit mode. Overview mode switches
 * zoom, icons and which layers are drawn. The map and the marker lists are static and shared, and
 * onMapReady must run before the drawing methods, several of which use the map without a null
 * check.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Fragments.Buildings.Tower.TowerFragment;
import de.melsatro.necromancy.Fragments.Buildings.Warehouse.WarehouseFragment;
import de.melsatro.necromancy.Fragments.Buildings.WorkshopFragment;
import de.melsatro.necromancy.Fragments.Places.HospitalFragment;
import de.melsatro.necromancy.Fragments.Places.MarketFragment;
import de.melsatro.necromancy.Fragments.Places.PlaceFragment;
import de.melsatro.necromancy.Fragments.Places.RessourceFragment;
import de.melsatro.necromancy.Fragments.Places.VeterinaryFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Tower;
import de.melsatro.necromancy.Map.Buildings.Warehouse;
import de.melsatro.necromancy.Map.Buildings.Workshop;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;
import de.melsatro.necromancy.Service.AnimationEventService;
import de.melsatro.necromancy.Service.RefreshEventService;

import java.util.ArrayList;
import java.util.Calendar;

public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener{
    /**
     * Singleton holder. getMapFragment creates it lazily, and reset and finish drop it so that the
     * next getMapFragment builds a fresh instance.
     */
    private static MapFragment mapFragment = null;
    /**
     * Replaced by a new service on every onViewCreated and handed out through the static getter.
     * It stays null until the first view is created.
     */
    private static AnimationEventService animationEventService = null;

    Context context;
    Location location;
    /**
     * Static, so it is shared by every instance. onMapReady assigns it and finish clears it.
     * placeBuildings, placeGraveyards, addPlaceMarker, addUnitModeBackground and the overview
     * toggles call it without a null check.
     */
    private static GoogleMap googleMap = null;
    /**
     * Not final. enableOverviewMode sets it to 14 and disableOverviewMode sets it back to 19.
     * minZoom and maxZoom are handed to the map as zoom preferences in onMapReady.
     */
    private static int standardZoom = 19;
    private static int minZoom = 14;
    private static int maxZoom = 26;

    /**
     * Each place method removes every marker in its list from the map and clears the list before
     * adding new ones, so a list mirrors one drawn layer. Being static, the lists outlive a
     * replaced instance.
     */
    private static ArrayList<Marker> playerMarkers = new ArrayList<>();
    private static ArrayList<Marker> unitMarkers = new ArrayList<>();
    private static ArrayList<Marker> monsterMarkers = new ArrayList<>();
    private static ArrayList<Marker> buildingMarkers = new ArrayList<>();
    private static ArrayList<Marker> placeMarkers = new ArrayList<>();
    private static ArrayList<Marker> graveyardMarkers = new ArrayList<>();
    private static ArrayList<Marker> itemMarkers = new ArrayList<>();
    /**
     * Ids of map items the player has picked up. placeMapItems skips any item whose id is listed
     * here, even while Item.getItems() still holds it.
     */
    private static ArrayList<Integer> keepRemoved = new ArrayList<>();

    /**
     * player is the own character marker. magicUnder and magicUpper are drawn at the same position
     * just below and above it, and all three carry the title "own".
     */
    Marker player, magicUnder, magicUpper;
    LatLng lastScan;

    /**
     * Stored and read only through the getters and setters here. enableOverviewMode resets
     * placesDistance to 0.
     */
    float buildingsDistance = 0;
    float placesDistance = 0;

    MarkerOptions markerOptions;

    /**
     * While overviewMode is true, the place methods skip layers or switch to overview icons.
     * disableOverviewMode sets overviewLeft, so the next reloadMap redraws places once and clears
     * the flag.
     */
    boolean overviewMode = false;
    boolean overviewLeft = false;
    /**
     * Pending unit order. unitAction is "goto", "attack", "guard", "work" or "transfer" once an
     * enable method has run. unitModeUnitId is the key into Unit.getUnits(), and
     * unitModeBackground is the tinted circle shown while an order is armed.
     */
    boolean unitMode = false;
    String unitAction = "none";
    int unitModeUnitId = 0;
    Circle unitModeBackground = null;

    String placeMemory;

    //z Indizes je nach Typ
    float magicUnderIndex = 1; //Magic Under
    float ownIndex = 2; // Own Char
    float magicUpperIndex = 3; //Magic Upper
    float playerIndex = 4; //Other Player
    float placeIndex = 5;   //Places
    /**
     * Graveyard markers use buildingIndex, while placeBuildings takes each building's own
     * getzIndex().
     */
    float buildingIndex = 5; //Buildings
    float unitIndex = 7; //Units
    float monsterIndex = 8; //Monster
    float itemIndex = 9; //Mapitems

    /**
     * Set to true only at the end of onMapReady, after the click listeners are installed.
     */
    boolean mapReady = false;

    /**
     * First value comes from UserChar when the instance is built. onMapReady refreshes it, and so
     * does reloadMap whenever a Location has been set.
     */
    LatLng currentPosition = UserChar.getCurrentPosition();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the Google Maps child fragment with id map, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        animationEventService = new AnimationEventService();
        // This local variable hides the static singleton field. It is the Google Maps child
        // fragment, whose getMapAsync later calls onMapReady on this instance.
        com.google.android.gms.maps.MapFragment mapFragment = (com.google.android.gms.maps.MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Writes the static field, so the map is visible to every MapFragment instance.
        this.googleMap = googleMap;

        //Hole Position des Spielers von eigenem Standort
        currentPosition = UserChar.getCurrentPosition();
        // Centers the camera on the character at the current standardZoom, and that spot is stored
        // as the last scan point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, standardZoom));
        lastScan = currentPosition;

        try {
            // The night style is applied first, and from 8:00 up to 19:59 the day style replaces
            // it. At hour 20 the night style stays. success reflects the last setMapStyle call,
            // and false falls back to the terrain map type. A missing resource is only logged.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.mapstylenight));
            int timeNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (timeNow >= 8 && timeNow < 20) {
                success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                getActivity(), R.raw.mapstyleday));
            }

            if (!success) {
                Log.e("ContentValues", "Style parsing failed.");
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ContentValues", "Can't find style. Error: ", e);
        }

        /*
          Lock map scrolling
         */
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        //Maximaler Zoom
        googleMap.setMaxZoomPreference(maxZoom);
        googleMap.setMinZoomPreference(minZoom);

        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.setOnMarkerClickListener(this);
        UserChar.setVisible(true);

        // Asks each model class to load its objects around the current position. The place calls
        // below draw whatever the collections already hold at this moment.
        Unit.requestUnits(currentPosition);
        Monster.requestMonsters(currentPosition);
        Building.requestBuildings(currentPosition);
        Graveyard.requestGraveyards(currentPosition);
        Player.requestPlayers(currentPosition);
        Item.requestMapItems(currentPosition);
        Place.setReScan(true);

        // The own marker is drawn here only when the current and final positions are less than 50
        // m apart. For example, 30 m draws it and 60 m skips it.
        if (getDistance(UserChar.getCurrentPosition(), UserChar.getFinalPosition()) < 50) {
            placeOwn();
        }
        placePlayers();
        placeUnits();
        placeMonsters();
        placeMapItems();
        placeBuildings();
        placeGraveyards();
        // Restores the tinted circle when the map is rebuilt while a unit order is still armed.
        if (unitMode) {
            addUnitModeBackground();
        }

        /*
          Klick auf freie Kartenfläche
         */
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                if(unitMode) {
                    //Wenn Unitmode aktiv und Klick auf freies Feld
                    if(unitAction.equals("goto")) {
                        Unit unit = Unit.getUnits().get(unitModeUnitId);
                        unit.saveAction("goto", point.latitude + "#" + point.longitude, 0);
                    }
                    disableUnitMode();
                } else {
                    Necromancy.setButtonsInvisible(false);
                }
            }
        });
        mapReady = true;

        /*
          Wenn es der erste Start des Users ist muss das Tutorial gestartet werden
         */
        if (UserChar.isStartTutorial()){
            TutorialFirstStepFragment tutorialFirstStepFragment = new TutorialFirstStepFragment();
            Necromancy.startFragment(tutorialFirstStepFragment);
        } else {
            go();
        }
    }

    /**
     * Draws one translucent circle of 10000 m around currentPosition. Alpha 0x55 is 85 of 255,
     * roughly one third opaque. The default colour 0x55AAAA00 is used for goto, work and transfer,
     * 0x55AA0000 for attack and 0x5500AA00 for guard. Any earlier circle is removed first, so at
     * most one is shown.
     */
    private void addUnitModeBackground() {
        int shadeColor = 0x55AAAA00;
        if (unitAction.equals("attack")) {
            shadeColor = 0x55AA0000;
        } else if (unitAction.equals("guard")) {
            shadeColor = 0x5500AA00;
        }
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(currentPosition);
        circleOptions.radius(10000);
        circleOptions.fillColor(shadeColor);

        if(unitModeBackground != null) {
            unitModeBackground.remove(); }

        unitModeBackground = googleMap.addCircle(circleOptions);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserChar.setVisible(true);
        Place.placePlaces();
        UserChar.setVisible(true);
        Necromancy.setButtonsInvisible(false);
    }

    /*
          Die Map wird neu aufgebaut
     */
    public void reloadMap() {
        if (isOverviewLeft()) {
            setOverviewLeft(false);
            Place.placePlaces();
        }
        if (!overviewMode) {
            googleMap.setOnMarkerClickListener(this);
            if (location != null) {
                currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
            }
            placePlayers();
            placeUnits();
            placeMonsters();
            placeMapItems();
            placeBuildings();
            placeGraveyards();
            updatePosition();
            if (unitMode) { addUnitModeBackground(); }
        }
        placeGraveyards();
    }

    /*
     * Handel mit den Markers
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        // Marker titles are fields joined by "<:>", with the kind in data[0]. The "own" title has
        // only one field, so every branch that reads data[1] must rule out "own" first; a place's
        // data[1] is its kind, not an id.
        String[] data = title.split("<:>");
        /*
          Kontext Menu UnitMode
         */
        if(unitMode) {
            // The armed unit is looked up by the id given to enableUnitMode. Only the attack
            // branch checks it for null.
            Unit unit = Unit.getUnits().get(unitModeUnitId);
            //Attack
            if (unitAction.equals("attack") && unit != null ) {
                // Attacking the own character stores the own player id as the target. Every other
                // kind except places reads data[1] as an id.
                if (data[0].equalsIgnoreCase("own")) {
                    unit.saveAction("attack", "player", UserChar.getId());
                } else if (!data[0].equals("place")) {
                    int uid = Integer.parseInt(data[1]);
                    // A player marker with the own id is ignored, and a unit cannot target itself.
                    if (data[0].equalsIgnoreCase("player") && Integer.parseInt(data[1]) != UserChar.getId() ) {
                        Player p = Player.getPlayers().get(uid);
                        unit.attack(p);
                    }
                    if (data[0].equalsIgnoreCase("unit") && unit.getId() != Integer.parseInt(data[1])) {
                        Unit u = Unit.getUnits().get(uid);
                        unit.attack(u);
                    }
                    if (data[0].equalsIgnoreCase("monster")) {
                        Monster m = Monster.getMonsters().get(uid);
                        unit.attack(m);
                    }
                    if (data[0].equalsIgnoreCase("building")) {
                            Building b = Building.getBuildings().get(uid);
                            unit.attack(b);
                    }
                }
            }
            //Transfer

            if(unitAction.equals("transfer")) {
                if(data[0].equalsIgnoreCase("player")) {
                    int uid = Integer.parseInt(data[1]);
                    if(Integer.parseInt(data[1]) != UserChar.getId()) {
                        Player p = Player.getPlayers().get(uid);
                        unit.transfer(p);
                    }
                } else {
                    Necromancy.output(getResources().getString(R.string.unit_transfer_only_players), "s");
                }
            }

            //Arbeiten
            if(unitAction.equals("work")) {
                //Wenn Marker ein Place ist
                if(data[0].equals("place")) {
                    // The payload becomes kind#key#latitude#longitude. placeUnits later splits it
                    // on "#" and reads index 2 and index 3 as the latitude and longitude of the
                    // work target.
                    unit.saveAction("work", data[1]+"#"+data[2]+"#"+marker.getPosition().latitude+"#"+marker.getPosition().longitude, 0);
                }
                //Wenn Gebäude
                if(data[0].equals("building")) {
                    int uid = Integer.parseInt(data[1]);
                    Building b = Building.getBuildings().get(uid);
                    unit.use(b);
                }
            }
            //Bewachen
            if(unitAction.equals("guard")) {
                //Auf eigene Position
                if(data[0].equals("own")) {
                    // Guarding the own character stores the own player id. Other kinds parse
                    // data[1] as the id of the guarded object.
                    unit.saveAction("guard","player", UserChar.getId()); } else if (!data[0].equals("place")) {
                    int uid = Integer.parseInt(data[1]);
                    //Auf Gebäude
                    if(data[0].equals("building")) {
                        Building b = Building.getBuildings().get(uid);
                        unit.guard(b);
                    }
                    //Auf Player
                    if(data[0].equals("player")) {
                        Player p = Player.getPlayers().get(uid);
                        unit.guard(p);
                    }
                    //Auf Unit
                    if(data[0].equals("unit")) {
                        Unit u = Unit.getUnits().get(uid);
                        unit.guard(u);
                    }
                    //Auf Monster
                    if(data[0].equals("monster")) {
                        Monster m = Monster.getMonsters().get(uid);
                        unit.guard(m);
                    }
                }
            }
            // Unit mode ends after any marker click, even when no branch above matched the marker.
            disableUnitMode();
        } else {
            /*
          Allg. Logic für Marker
         */
            //Die Materialisierung des Characters
            if (data[0].equalsIgnoreCase("own") && UserChar.isDead()) {
                UserChar.materialize();
            }

            //Wenn auf andere Spieler geklickt wird
            if (data[0].equalsIgnoreCase("player")) {
                // Opens the profile of another player. The own id never reaches this branch,
                // because placePlayers skips it.
                PlayerFragment plFragment = new PlayerFragment();
                int player_id = Integer.parseInt(data[1]);
                plFragment.setPlayer_id(player_id);
                Necromancy.startFragment(plFragment);
            }
            //Wenn auf Unit/Monster geklickt wird
            if (data[0].equalsIgnoreCase("unit")) {
                UnitFragment unitFragment = new UnitFragment();
                Unit unit = null;
                // Finds the unit by comparing ids over all values. The owner opens its
                // UnitFragment, and anyone else only sees the name and hitpoints as output.
                for (Unit u : Unit.getUnits().values()) {
                    if (u.getId() == Integer.parseInt(data[1])) {
                        unit = u;
                        break;
                    }
                }
                if (unit != null) {
                    if (unit.getUser_id() == UserChar.getId()) {
                        unitFragment.setUnit(unit);
                        Necromancy.startFragment(unitFragment);
                    } else {
                        Necromancy.output(unit.toString() + " (" + unit.getHitpoints() + ")", "s");
                    }
                }
            }
            if (data[0].equalsIgnoreCase("monster")) {
                // Monsters are looked up by map key and only their name and hitpoints are shown.
                Monster monster = Monster.getMonsters().get(Integer.parseInt(data[1]));
                Necromancy.output(monster.toString() + " (" + monster.getHitpoints() + ")", "s");
            }

            //Wenn auf ein Item geklickt wird
            if (data[0].equalsIgnoreCase("item")) {
                // Item titles hold the uid at index 1, a map code at index 2, the item id at index
                // 3, the amount at index 4 and the usable flag at index 5. The pickup adds the
                // item to the inventory, drops the marker from the list and the map, removes the
                // item from the collection, remembers the uid in keepRemoved and reloads the
                // inventory.
                int uid = Integer.parseInt(data[1]);
                String mapCode = data[2];
                int itemId = Integer.parseInt(data[3]);
                int amount = Integer.parseInt(data[4]);
                int isUsable = Integer.parseInt(data[5]);
                Inventory.addMapItem(UserChar.getId(), itemId, amount, isUsable, uid);
                itemMarkers.remove(marker);
                marker.remove();
                Item.getItems().remove(Integer.valueOf(uid));
                keepRemoved(uid);
                InventoryWorker inventoryWorker = new InventoryWorker(Necromancy.getContext());
                inventoryWorker.execute("get", String.valueOf(UserChar.getId()));
            }

            //Wenn auf Gebäude geklickt wird empfange ID und weise entsprechendes Fragement zu
            if (data[0].equalsIgnoreCase("building")) {
                // Building titles hold the building id at index 1, the owner id at index 2 and the
                // kind at index 3. A tower opens only for its owner and only once it is finished.
                // Otherwise the owner sees the build percentage and others see the name.
                if (data[3].equalsIgnoreCase("tower")) {
                    int uid = Integer.parseInt(data[1]);
                    Tower tower = (Tower) Building.getBuildings().get(uid);
                    //Wenn Fort dem Spieler gehört
                    if (Integer.parseInt(data[2]) == UserChar.getId()) {
                        TowerFragment towerFragment = new TowerFragment();
                        towerFragment.setTower(tower);
                        LatLng buildingPos = marker.getPosition();
                        towerFragment.setPosition(buildingPos);
                        towerFragment.setMapFragment(this);
                        if (tower != null) {
                            towerFragment.setBuilding(tower);
                            if (tower.isBuildFinished()) {
                                Building.inBuilding(true);
                                Necromancy.startFragment(towerFragment);
                            } else {
                                Necromancy.output(tower.getName() + " is " + tower.finishedPercent() + "% finished.", "s");
                            }
                        }
                    } else {
                        Necromancy.output(tower.getName(), "s");
                    }
                }

                // A finished warehouse opens for its owner. For others it opens only when its
                // hitpoints are at or below 0 percent, and otherwise they see the wall percentage.
                // An unfinished warehouse shows its build progress.
                if (data[3].equalsIgnoreCase("stock")) {
                    int uid = Integer.parseInt(data[1]);
                    Warehouse warehouse = (Warehouse) Building.getBuildings().get(uid);
                    WarehouseFragment warehouseFragment = new WarehouseFragment();
                    LatLng buildingPos = marker.getPosition();
                    warehouseFragment.setPosition(buildingPos);
                    warehouseFragment.setMapFragment(this);
                    if (warehouse != null) {
                        warehouseFragment.setBuilding(warehouse);
                        if (warehouse.isBuildFinished()) {
                            //Eigenes Gebäude
                            if (Integer.parseInt(data[2]) == UserChar.getId()) {
                                Necromancy.startFragment(warehouseFragment);
                            } else {
                                if (warehouse.getHitpointsInPercent() <= 0) {
                                    Necromancy.startFragment(warehouseFragment);
                                } else {
                                    Necromancy.output(warehouse.getName() + " walls at " + warehouse.getHitpointsInPercent() + "%", "s");
                                }
                            }
                        } else {
                            Necromancy.output(warehouse.getName() + " is " + warehouse.finishedPercent() + "% finished.", "s");
                        }

                    }
                }
                // Follows the same owner and hitpoints rules as the warehouse branch.
                if (data[3].equalsIgnoreCase("forge")) {
                    int uid = Integer.parseInt(data[1]);
                    Workshop workshop = (Workshop) Building.getBuildings().get(uid);
                    WorkshopFragment workshopFragment = new WorkshopFragment();
                    LatLng buildingPos = marker.getPosition();
                    workshopFragment.setPosition(buildingPos);
                    workshopFragment.setMapFragment(this);
                    if (workshop != null) {
                        workshopFragment.setBuilding(workshop);
                        if (workshop.isBuildFinished()) {
                            //Eigenes Gebäude
                            if (Integer.parseInt(data[2]) == UserChar.getId()) {
                                Necromancy.startFragment(workshopFragment);
                            } else {
                                //Nicht eigenes Gebäude
                                if (workshop.getHitpointsInPercent() <= 0) {
                                    Necromancy.startFragment(workshopFragment);
                                } else {
                                    Necromancy.output("Workshop walls at " + workshop.getHitpointsInPercent() + "%", "s");
                                }
                            }
                        } else {
                            Necromancy.output("Workshop is " + workshop.finishedPercent() + "% finished.", "s");
                        }

                    }
                }
            }

            if (data[0].equalsIgnoreCase("graveyard")) {
                int uid = Integer.parseInt(data[1]);
                // In overview only the name is shown. Otherwise the graveyard is set through the
                // static GraveyardFragment setter before the fragment is started.
                if (Graveyard.getGraveyards().containsKey(uid)) {
                    Graveyard graveyard = Graveyard.getGraveyards().get(uid);
                    if (graveyard != null) {
                        if (isOverviewMode()) {
                            Necromancy.output(graveyard.getName(), "s");
                        } else {
                            GraveyardFragment gf = new GraveyardFragment();
                            GraveyardFragment.setGraveyard(graveyard);
                            Necromancy.startFragment(gf);
                        }
                    }
                }
            }

            //Wenn auf Place geklickt wird empfange ID und weise entsprechendes Fragment zu
            if (data[0].equalsIgnoreCase("place")) {
                clickPlaces(data);
            }
        }
        return true;
    }

    /**
     * data[1] chooses the screen, with mine, forest and quarry sharing RessourceFragment, and
     * data[2] is the key of the place. An unknown kind leaves placeFragment null, so nothing opens
     * outside overview. In overview, a found place is shown as a long toast with its type, name
     * and address.
     */
    public void clickPlaces(String[] data) {
        PlaceFragment placeFragment = null;
        Place place = Place.getPlaces().get(data[2]);
        if (data[1].equals("hospital")) { placeFragment = new HospitalFragment(); }
        if (data[1].equals("veterinary")) { placeFragment = new VeterinaryFragment(); }
        if (data[1].equals("mine")) { placeFragment = new RessourceFragment(); }
        if (data[1].equals("forest")) { placeFragment = new RessourceFragment(); }
        if (data[1].equals("quarry")) { placeFragment = new RessourceFragment(); }
        if (data[1].equals("market")) { placeFragment = new MarketFragment(); }

        if(!overviewMode) {
            if(placeFragment != null) {
                placeFragment.setPlace(place);
                Necromancy.startFragment(placeFragment);
            }
        } else {
            if (place != null) {
                Toast.makeText(getActivity(), place.getOutputType(place.getType()) + " at " + place.getName() + ", " + place.getAddress(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the final position, not the Location itself. This happens only while the character is
     * alive and a Location is set more than 10 m from the current position. At 12 m it is sent,
     * and at 8 m it is not.
     */
    public void updatePosition() {
        if (!UserChar.isDead()) {
            String uid = String.valueOf(UserChar.getId());
            String latitude = Double.toString(UserChar.getFinalPosition().latitude);
            String longitude = Double.toString(UserChar.getFinalPosition().longitude);
            if (location != null && getDistance(UserChar.getCurrentPosition(), new LatLng(location.getLatitude(), location.getLongitude())) > 10) {
                PlayerWorker playerWorker = new PlayerWorker(context);
                playerWorker.execute("updateposition", uid, latitude, longitude);
            }
        }
    }



    /**
     * Removes the previous own markers before adding new ones, so at most one of each exists. The
     * 0.5/0.5 anchor centers the icons on the position. In overview the overview icon is used and
     * the magic layers are removed without being redrawn.
     */
    public void placeOwn() {
        if (googleMap != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(UserChar.getCharakterIcon());
            if (isOverviewMode()) {
                icon = BitmapDescriptorFactory.fromResource(UserChar.getOverViewIcon());
            }
            markerOptions = new MarkerOptions().title("own").icon(icon).anchor((float) 0.5, (float) 0.5).position(UserChar.getCurrentPosition()).zIndex(ownIndex);


            if (player != null) {
                player.remove();
            }
            player = googleMap.addMarker(markerOptions);

            if (magicUnder != null) {
                magicUnder.remove();
            }

            if (magicUpper != null) {
                magicUpper.remove();
            }

            if (!isOverviewMode()) {
                BitmapDescriptor magicUnderIcon = BitmapDescriptorFactory.fromResource(UserChar.getMagicUnderIcon());
                markerOptions = new MarkerOptions().title("own").icon(magicUnderIcon).anchor((float) 0.5, (float) 0.5).position(UserChar.getCurrentPosition()).zIndex(magicUnderIndex);
                magicUnder = googleMap.addMarker(markerOptions);
                BitmapDescriptor magicUpperIcon = BitmapDescriptorFactory.fromResource(UserChar.getMagicUpperIcon());
                markerOptions = new MarkerOptions().title("own").icon(magicUpperIcon).anchor((float) 0.5, (float) 0.5).position(UserChar.getCurrentPosition()).zIndex(magicUpperIndex);
                magicUpper = googleMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Items are redrawn only outside overview. An item's map code serves as its title, so it must
     * follow the field layout onMarkerClick reads. When the map is null, addMarker throws and the
     * exception is swallowed, so no item markers appear.
     */
    public void placeMapItems() {
        //Items nur außerhalb der Overviewmap neu setzen
        if (!isOverviewMode()) {
            if (!itemMarkers.isEmpty()) {
                for (Marker marker : itemMarkers) {
                    marker.remove();
                }
                itemMarkers.clear();
            }
            if (Item.getItems() != null) {
                for (Item item : Item.getItems().values()) {
                    // Empty branch: items already picked up are skipped.
                    if (keepRemoved.contains(item.getId())) {
                    } else {
                        markerOptions = new MarkerOptions().title(item.getMapCode()).icon(BitmapDescriptorFactory.fromResource(item.getIcon())).position(item.getCurrentPosition()).zIndex(itemIndex);
                        if (markerOptions != null) {
                            try {
                                itemMarkers.add(googleMap.addMarker(markerOptions));
                            } catch (NullPointerException e) {

                            }
                        }
                    }
                }
            }
        }
    }


    public void keepRemoved(int itemId) {
        keepRemoved.add(itemId);
    }


    /**
     * Every monster is moved on each call, including dead ones, and only monsters with hitpoints
     * left are drawn. In overview they move but get no marker.
     */
    public void placeMonsters() {
        if (!monsterMarkers.isEmpty()) {
            for (Marker marker : monsterMarkers) {
                marker.remove();
            }
            monsterMarkers.clear();
        }

        if(Monster.getMonsters() != null) {

            for (Monster monster : Monster.getMonsters().values()) {
                monster.move();
                if (monster.getHitpoints() > 0) {
                    int icon = monster.getCurrentMarkerIcon();
                    if (!isOverviewMode()) {
                        if (googleMap != null) {
                            markerOptions = new MarkerOptions().title("monster<:>" + monster.getId()).icon(BitmapDescriptorFactory.fromResource(icon)).position(monster.getCurrentPosition()).zIndex(monsterIndex);
                            monsterMarkers.add(googleMap.addMarker(markerOptions));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs each unit's current order as well as drawing it. The action is split on ":" into the
     * order name, its payload and any further fields. For example, "guard:unit:5:9" makes the unit
     * attack unit 9, while "guard:unit:5" keeps it within 8 m of unit 5. In overview only own
     * units are drawn, using their overview icon.
     */
    public void placeUnits() {
        if (!unitMarkers.isEmpty()) {
            for (Marker marker : unitMarkers) {
                marker.remove();
            }
            unitMarkers.clear();
        }

        if(Unit.getUnits() != null) {

            for (Unit unit : Unit.getUnits().values()) {
                String action = unit.getCurrentAction();
                String[] data = action.split(":");
                if(data[0].equals("stay")) {
                    unit.stay();
                } else if (data[0].equals("work")) {
                    unit.work();
                    //Wenn Unit voll, zurück zum Gebäude
                    if(unit.hasFullCarry()) {
                        LatLng stockPos = null;
                        if (Building.getBuildings() != null) {
                            for (Building building : Building.getBuildings().values()) {
                                if (building.getBuilding_id() == 2 && building.getUser_id() == UserChar.getId()) {
                                    stockPos = building.getPosition();
                                }
                            }
                            if (stockPos != null) {
                                if (getDistance(stockPos, unit.getCurrentPosition()) > 5) {
                                    unit.setFinalPosition(stockPos);
                                    unit.move();
                                }
                            }
                        }
                    } else {
                        String[] place = data[1].split("#");
                        // When not full, the unit walks to the latitude and longitude stored at
                        // index 2 and index 3 of the work payload, until it is within 10 m.
                        LatLng targetLL = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
                        if (getDistance(targetLL, unit.getCurrentPosition()) > 10) {
                            unit.setFinalPosition(targetLL);
                            unit.move();
                        }
                    }
                } else if(data[0].equals("goto")) {
                    String[] target = data[1].split("#");
                    unit.setFinalPosition(new LatLng(Double.parseDouble(target[0]), Double.parseDouble(target[1])));
                    unit.move();
                } else if(data[0].equals("follow")) {
                    LatLng targetLL = null;
                    // data[2] is the followed player's id. The own id follows the own position,
                    // and follow is called only while the target is more than 10 m away.
                    if(data[2].equals(String.valueOf(UserChar.getId()))) {
                        targetLL = UserChar.getCurrentPosition();
                    } else {
                        if (Player.getPlayers() != null && Player.getPlayers().containsKey(Integer.parseInt(data[2]))) {
                            Player target = Player.getPlayers().get(Integer.parseInt(data[2]));
                            targetLL = target.getCurrentPosition();
                        }
                    }
                    if(targetLL != null) {
                        if (getDistance(targetLL, unit.getCurrentPosition()) > 10) {
                            unit.follow();
                        }
                    }
                } else if (data[0].equals("guard")) {
                    int uid = Integer.parseInt(data[2]);
                    //Wenn Angreifer in Daten, diesen angreifen
                    if(data.length >= 4) {
                        if(Unit.getUnits().containsKey(Integer.parseInt(data[3]))) {
                            Unit target = Unit.getUnits().get(Integer.parseInt(data[3]));
                            unit.doAttack(target);
                        }
                    } else {
                        if(data[1].equals("building")) {
                            if(Building.getBuildings().containsKey(uid)) {
                                if(Necromancy.getDistance(unit.getCurrentPosition(), Building.getBuildings().get(uid).getPosition()) > 8) {
                                    unit.moveTo(Building.getBuildings().get(uid).getPosition());
                                } else {
                                    unit.stay();
                                }
                            }
                        }
                        if(data[1].equals("player")) {
                            if(Player.getPlayers().containsKey(uid)) {
                                if(Necromancy.getDistance(unit.getCurrentPosition(), Player.getPlayers().get(uid).getCurrentPosition()) > 8) {
                                    unit.moveTo(Player.getPlayers().get(uid).getCurrentPosition());
                                } else {
                                    unit.stay();
                                }
                            }
                        }
                        if(data[1].equals("unit")) {
                            if(Unit.getUnits().containsKey(uid)) {
                                if(Necromancy.getDistance(unit.getCurrentPosition(), Unit.getUnits().get(uid).getCurrentPosition()) > 8) {
                                    unit.moveTo(Unit.getUnits().get(uid).getCurrentPosition());
                                } else {
                                    unit.stay();
                                }
                            }
                        }
                        if(data[1].equals("monster")) {
                            if(Monster.getMonsters().containsKey(uid)) {
                                if(Necromancy.getDistance(unit.getCurrentPosition(), Monster.getMonsters().get(uid).getCurrentPosition()) > 8) {
                                    unit.moveTo(Monster.getMonsters().get(uid).getCurrentPosition());
                                } else {
                                    unit.stay();
                                }
                            }
                        }
                    }
                } else if (data[0].equals("attack")) {
                    // data[1] is the kind of target and data[2] its id. The target is passed to
                    // doAttack exactly as the lookup returns it.
                    int uid = Integer.parseInt(data[2]);
                    if(data[1].equals("monster")) {
                        Monster monster = Monster.getMonsters().get(uid);
                        unit.doAttack(monster);
                    }
                    if(data[1].equals("unit")) {
                        Unit attacked = Unit.getUnits().get(uid);
                        unit.doAttack(attacked);
                    }
                    if(data[1].equals("player")) {
                        Player attacked = Player.getPlayers().get(uid);
                        unit.doAttack(attacked);
                    }
                    if(data[1].equals("building")) {
                        Building attacked = Building.getBuildings().get(uid);
                        unit.doAttack(attacked);
                    }
                }

                if (unit.getHitpoints() > 0 && unit.isVisible()) {
                    int icon = unit.getCurrentMarkerIcon();
                    if (isOverviewMode()) {
                        if (unit.getUser_id() != UserChar.getId()) {
                            icon = unit.getMarkerOverviewEnemyIcon();
                        } else {
                            icon = unit.getMarkerOverviewIcon();
                        }
                    }
                    if (googleMap != null) {
                        if (!isOverviewMode() || isOverviewMode() && unit.getUser_id() == UserChar.getId()) {
                            markerOptions = new MarkerOptions().title("unit<:>" + unit.getId()).icon(BitmapDescriptorFactory.fromResource(icon)).position(unit.getCurrentPosition()).zIndex(unitIndex);
                            unitMarkers.add(googleMap.addMarker(markerOptions));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tick advances and redraws units and monsters, then runs per-unit animations. Units use
     * the overview variant in overview mode, and monsters animate only outside overview.
     */
    public void doUnitAnimations() {
        placeUnits();
        placeMonsters();

        if (Unit.getUnits() != null) {
            for (Unit unit : Unit.getUnits().values()) {
                if (isOverviewMode()) {
                    unit.overviewAnimation();
                } else {
                    unit.doAnimation();
                }
            }
        }

        if (Monster.monstersAvailable()) {
            for (Monster monster : Monster.getMonsters().values()) {
                if (!isOverviewMode()) {
                    monster.doAnimation();
                }
            }
        }
    }

    /**
     * Skipped in overview, so player markers stay untouched there. A dead player is shown only
     * when materialized and visible, a living one whenever visible, and the own player never.
     */
    public void placePlayers() {
        if (!isOverviewMode()) {
            if (!playerMarkers.isEmpty()) {
                for (Marker marker : playerMarkers) {
                    marker.remove();
                }
                playerMarkers.clear();
            }

            if(Player.getPlayers() != null) {
                for (Player player : Player.getPlayers().values()) {
                    boolean displayMarker = true;

                    if (player.isDead()) {
                        if (player.isMaterialized() && player.isVisible()) {
                            displayMarker = true;
                        } else {
                            displayMarker = false;
                        }
                    } else {
                        if (!player.isVisible()) {
                            displayMarker = false;
                        }
                    }
                    if (displayMarker) {
                        if (player.getId() != UserChar.getId()) {   //Darstellung von dir selbst unterbinden
                            if (googleMap != null) {
                                markerOptions = new MarkerOptions().title("player<:>" + player.getId()).icon(BitmapDescriptorFactory.fromResource(player.getMarkerIcon())).position(player.getCurrentPosition()).zIndex(playerIndex);
                                playerMarkers.add(googleMap.addMarker(markerOptions));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Straight-line distance in metres via Location.distanceTo. The provider names are only labels
     * for the two temporary Location objects.
     */
    public float getDistance(LatLng currentPos, LatLng requestedPos) {
        Location loc1 = new Location("One");
        loc1.setLatitude(currentPos.latitude);
        loc1.setLongitude(currentPos.longitude);
        Location loc2 = new Location("Two");
        loc2.setLatitude(requestedPos.latitude);
        loc2.setLongitude(requestedPos.longitude);
        float distanceInMeters = loc1.distanceTo(loc2);
        return distanceInMeters;
    }

    /**
     * Acts only when buildings are available, and otherwise leaves the old markers in place. In
     * overview only buildings that allow it are drawn, and a building with a null icon is skipped.
     */
    public void placeBuildings() {
        if (Building.buildingsAvailable()) {
            for (Marker marker : buildingMarkers) {
                marker.remove();
            }
            buildingMarkers.clear();
            for (Building building : Building.getBuildings().values()) {
                if (!isOverviewMode() || isOverviewMode() && building.showOnOverview()) {
                    BitmapDescriptor buildImage;
                    if (isOverviewMode()) {
                        buildImage = building.getOverviewMarkerIcon();
                    } else {
                        buildImage = building.getMarkerIcon();
                    }
                    if (buildImage != null) {
                        markerOptions = new MarkerOptions().title(building.getType()).icon(buildImage).position(building.getPosition()).zIndex(building.getzIndex());
                        buildingMarkers.add(googleMap.addMarker(markerOptions));
                    }
                }
            }
        }
    }

    /**
     * Draws every graveyard, using its overview icon in overview mode. Like placeBuildings, it
     * does nothing unless graveyards are available.
     */
    public void placeGraveyards() {
        if (Graveyard.graveyardsAvailable()) {
            for (Marker marker : graveyardMarkers) {
                marker.remove();
            }
            graveyardMarkers.clear();
            for (Graveyard graveyard : Graveyard.getGraveyards().values()) {
                BitmapDescriptor buildingImage = graveyard.getMarkerIcon();
                if (isOverviewMode()) {
                    buildingImage = graveyard.getOverviewIcon();
                }
                markerOptions = new MarkerOptions().title(graveyard.getType()).icon(buildingImage).position(graveyard.getPosition()).zIndex(buildingIndex);
                graveyardMarkers.add(googleMap.addMarker(markerOptions));
            }
        }
    }

    /**
     * Unlike finish, this only drops the singleton and leaves the static map and the services as
     * they are.
     */
    public static void reset() {
        mapFragment = null;
    }

    public boolean isUnitMode() {
        return unitMode;
    }

    /**
     * unitAction keeps its last value until an enable method sets a new one.
     */
    public void disableUnitMode() {
        unitMode = false;
        if(unitModeBackground != null) {
            unitModeBackground.remove();
        }
    }

    /**
     * Does not draw the circle itself. The circle appears on the next onMapReady, reloadMap or
     * enableOverviewMode.
     */
    public void enableUnitMode(int unitId) {
        unitMode = true;
        unitModeUnitId = unitId;
    }

    public void enableUnitModeGoto(int unitId) {
        unitAction = "goto";
        enableUnitMode(unitId);
    }

    public void enableUnitModeAttack(int unitId) {
        unitAction = "attack";
        enableUnitMode(unitId);
    }

    public void enableUnitModeGuard(int unitId) {
        unitAction = "guard";
        enableUnitMode(unitId);
    }

    public void enableUnitModeWork(int unitId) {
        unitAction = "work";
        enableUnitMode(unitId);
    }

    public void enableUnitModeTransfer(int unitId) {
        unitAction = "transfer";
        enableUnitMode(unitId);
    }

    public boolean isMapReady() {
        return mapReady;
    }

    /**
     * Returns the current standardZoom, which is 14 in overview and 19 otherwise.
     */
    public int getMapZoom() {
        return standardZoom;
    }

    /**
     * googleMap.clear() wipes every marker, including the own one, so only places and buildings
     * are drawn again. The static lists still hold the wiped markers until their next place call
     * clears them. Scrolling is enabled and the camera is moved to zoom 14.
     */
    public void enableOverviewMode() {
        overviewMode = true;
        Necromancy.getNecromancy().changeFabMapIcon();
        googleMap.clear();
        Place.placePlaces();
        placeBuildings();
        standardZoom = 14;
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, standardZoom));
        if(unitMode) {
            addUnitModeBackground();
        }
        placesDistance = 0;
    }

    /**
     * Does not clear the map. It marks overview as left so the next reloadMap redraws places, and
     * the other layers return with that reload.
     */
    public void disableOverviewMode() {
        overviewMode = false;
        Necromancy.getNecromancy().changeFabMapIcon();
        placeBuildings();
        standardZoom = 19;
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        setOverviewLeft(true);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, standardZoom));
    }

    public boolean isOverviewMode() {
        return overviewMode;
    }

    public LatLng getCurrentPosition() {
        return currentPosition;
    }

    public boolean isOverviewLeft() {
        return overviewLeft;
    }

    public void setOverviewLeft(boolean overviewLeft) {
        this.overviewLeft = overviewLeft;
    }

    /**
     * The Location is read by reloadMap to move currentPosition and by updatePosition for its 10 m
     * check.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public float getBuildingsDistance() {
        return buildingsDistance;
    }

    public void setBuildingsDistance(float buildingsDistance) {
        this.buildingsDistance = buildingsDistance;
    }

    public float getPlacesDistance() {
        return placesDistance;
    }

    public void setPlacesDistance(float placesDistance) {
        this.placesDistance = placesDistance;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Replaces the static list, so the change applies to every instance.
     */
    public void setPlaceMarkers(ArrayList<Marker> placeMarkers) {
        this.placeMarkers = placeMarkers;
    }

    public ArrayList<Marker> getPlaceMarkers() {
        return placeMarkers;
    }

    public static MapFragment getMapFragment() {
        if (mapFragment == null) {
            mapFragment = new MapFragment();
        }
        return mapFragment;
    }

    /**
     * Returns null until onViewCreated has run at least once.
     */
    public static AnimationEventService getAnimationEventService() {
        return animationEventService;
    }

    public static void go() {
        Necromancy.startFragment(getMapFragment());
    }

    /**
     * Drops the singleton and the static map, then finishes both event services. It always returns
     * true.
     */
    public static boolean finish() {
        mapFragment = null;
        googleMap = null;
        AnimationEventService.finish();
        RefreshEventService.finish();
        return true;
    }

    /**
     * Needs onMapReady to have run, because the map is used without a null check.
     */
    public void addPlaceMarker(MarkerOptions markerOptions) {
        placeMarkers.add(googleMap.addMarker(markerOptions));
    }

    /**
     * Removes the place markers from the map and empties the shared list.
     */
    public void clearPlaceMarkers() {
        if (!placeMarkers.isEmpty()) {
            for (Marker marker : placeMarkers) {
                marker.remove();
            }
            placeMarkers.clear();
        }
    }

    /**
     * Static access to the zoom settings. standardZoom changes with overview mode.
     */
    public static int getStandardZoom() {
        return standardZoom;
    }

    public static int getMinZoom() {
        return minZoom;
    }

    public static int getMaxZoom() {
        return maxZoom;
    }
}
