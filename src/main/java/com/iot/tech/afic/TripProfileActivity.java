/*
 * Collects a trip profile on one screen and registers it as a new trip. configUI fills the pick
 * lists from Firestore queries, and the choose* methods copy a picked value into a read-only
 * field. saveTripProfile checks the fields, asks for confirmation, then runs a Firestore
 * transaction that resets a ticket-series bundle, creates a trip document and builds a fare guide
 * from the route. On success it stores the results in SharedPreferences and reloads the route's
 * stops into the local database on a background thread. The trip and dialog fields are shared by
 * the transaction, its listeners and the background task.
 */
package com.iot.tech.afic;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.google.gson.Gson;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.FareGuide;
import com.iot.tech.afic.newmodels.MTransitDatabase;
import com.iot.tech.afic.newmodels.Route;
import com.iot.tech.afic.newmodels.TicketSeriesInfo;
import com.iot.tech.afic.newmodels.TripProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Keeps the loaded lookup data and the trip being built in fields, because the Firestore
 * callbacks, the dialog listeners and the AsyncTask all read and write them after the method that
 * started them has returned.
 */
public class TripProfileActivity extends AppCompatActivity {

    /**
     * Except seriesNo, configUI makes each of these fields non-focusable, so their values can only
     * come from the choose* dialogs or from a stored profile.
     */
    EditText transitID;
    EditText driverID;
    EditText conductorID;
    EditText busNo;
    EditText seriesNo;
    EditText plateNo;
    EditText busClass;
    EditText direction;
    EditText route;

    /**
     * Default preferences: tripProfile, transitName and capacity are read here, and a successful
     * save writes the trip, route, fare guide, counters and tripID.
     */
    SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Created anew on each saveTripProfile call, then changed in place from progress to success or
     * error by the transaction listeners, the AsyncTask and the runnable.
     */
    private SweetAlertDialog dialog;
    private boolean backButtonPressed;
    private MTransitDatabase db;
    /**
     * Driver and conductor document IDs, appended by asynchronous queries, so a dialog opened
     * before a query finishes shows only what has arrived.
     */
    private List<String> drivers;
    private List<String> conductors;
    /**
     * Checked in this order by validate, which marks only the first empty field; transitID is not
     * in the list.
     */
    private List<EditText> fields;
    /**
     * Profile stored before this screen opened; its only use is to pick the confirmation message.
     */
    private TripProfile oldTrip;
    /**
     * Built when the user confirms, and read later by the transaction, the success listener and
     * the stop-loading task.
     */
    private TripProfile trip;
    /**
     * Only the exact string "Northbound" sorts stops by ascending km; any other direction sorts
     * them descending.
     */
    static private final String[] directions = new String[] {"Northbound", "Southbound"};
    /**
     * Route document ID mapped to its Route; its keys are the route choices.
     */
    private Map<String, Route> routes;
    /**
     * Starts from the stored capacity (65 if none is stored) and is replaced by the capacity of a
     * picked bus; it is saved as both capacity and seats.
     */
    private int seatingCapacity;
    private boolean fromHome;
    /**
     * Turns the shared dialog into an "Offline!" error, but only while that dialog is still
     * showing.
     */
    private Runnable runnable;
    private Handler handler;
    /**
     * Bus document ID mapped to the raw document data; chooseBus reads its plateNo and capacity
     * entries.
     */
    private Map<String, Map> busInfo;
    /**
     * Bus types of the last route picked, replaced as a whole by each route pick.
     */
    private List<String> busClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_profile);

        // Each lookup must come before configUI, which calls methods on these views.
        transitID   = findViewById(R.id.transit);
        driverID    = findViewById(R.id.driver);
        conductorID = findViewById(R.id.conductor);
        busNo       = findViewById(R.id.bus);
        seriesNo    = findViewById(R.id.series);
        plateNo     = findViewById(R.id.plate);
        busClass    = findViewById(R.id.bus_class);
        direction    = findViewById(R.id.direction);
        route       = findViewById(R.id.route);

        // configUI reads settings and its query callbacks fill these maps and lists, so all of
        // them must exist before it runs.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        db = new MTransitDatabase(this);
        handler = new Handler();
        routes = new HashMap<>();
        busInfo = new HashMap<>();
        drivers = new ArrayList<>();
        conductors = new ArrayList<>();
        busClasses = new ArrayList<>();
        configUI();

        runnable = new Runnable() {
            @Override
            public void run() {
                // Only a dialog that is still open (the confirm or progress state) is turned into
                // the offline error; a dismissed one is left alone.
                if(dialog.isShowing()){
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.showCancelButton(false);
                    dialog.setTitle("Offline!");
                    dialog.setContentText("You need to be online to start a trip!");
                    dialog.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }
        };

        // "error" is the default meaning no stored profile; a stored profile is parsed from JSON
        // with Gson.
        if(!settings.getString("tripProfile", "error").equals("error")){
            Gson gson = new Gson();
            oldTrip = gson.fromJson(settings.getString("tripProfile", "error"), TripProfile.class);
        }
        else oldTrip = null;

        // Only the presence of the extra matters, not its value.
        fromHome = getIntent().hasExtra("fromHome");
    }

    private void configUI() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // A stored profile means a trip was set up before: the title changes and the Up arrow is
        // shown only then.
        if(settings.getString("tripProfile", null) != null) {
            getSupportActionBar().setTitle("Trip Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else{
            getSupportActionBar().setTitle("First Trip Profile");
        }

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.float_transparent)));

        // Focus is turned off so typing is not possible; seriesNo stays editable and defaults to
        // "000" until a stored profile overrides it.
        route.setFocusable(false);
        busClass.setFocusable(false);
        transitID.setFocusable(false);
        busNo.setFocusable(false);
        plateNo.setFocusable(false);
        busClass.setFocusable(false);
        driverID.setFocusable(false);
        conductorID.setFocusable(false);
        direction.setFocusable(false);
        seriesNo.setText("000");

        // Order here sets which missing field validate flags first.
        fields = new ArrayList<>();
        fields.add(driverID);
        fields.add(conductorID);
        fields.add(busNo);
        fields.add(busClass);
        fields.add(plateNo);
        fields.add(route);
        fields.add(seriesNo);
        fields.add(direction);
        // transitName comes from preferences, falling back to "TAS P2P"; a stored profile's
        // transit ID overwrites it below.
        transitID.setText(settings.getString("transitName", "TAS P2P"));

        String tripString = settings.getString("tripProfile", null);
        // The stored capacity is kept unless a bus is picked, so a prefilled bus reuses the last
        // saved capacity.
        seatingCapacity = settings.getInt("capacity", 65);

        // Failed or empty query results are ignored without a message, and the route field is
        // enabled only when at least one route document was loaded.
        db.routes.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    QuerySnapshot q = task.getResult();
                    if(!q.isEmpty()){
                        for (DocumentSnapshot ds :
                                q.getDocuments()) {
                            Route r = ds.toObject(Route.class);
                            routes.put(ds.getId(), r);
                        }
                        route.setEnabled(true);
                    }
                }
            }
        });

        // Each bus document's full data is kept so that picking a bus can fill the plate number
        // and capacity without another query.
        db.busNos.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    QuerySnapshot q = task.getResult();
                    if(!q.isEmpty()){
                        for (DocumentSnapshot ds :
                                q.getDocuments()) {
                            busInfo.put(ds.getId(), ds.getData());
                        }
                        busNo.setEnabled(true);
                        plateNo.setEnabled(true);
                    }
                }
            }
        });

        // Drivers and conductors share one collection and are told apart by the position field,
        // with one query for each.
        db.personnel
                .whereEqualTo("position", "Driver")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            QuerySnapshot q = task.getResult();
                            if(!q.isEmpty()){
                                for (DocumentSnapshot ds :
                                        q.getDocuments()) {
                                    drivers.add(ds.getId());
                                }
                            }
                        }
                    }
                });
        db.personnel
                .whereEqualTo("position", "Conductor")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            QuerySnapshot q = task.getResult();
                            if(!q.isEmpty()){
                                for (DocumentSnapshot ds :
                                        q.getDocuments()) {
                                    conductors.add(ds.getId());
                                }
                            }
                        }
                    }
                });

        // Prefill runs at once, before the queries above complete, so the fields can show values
        // that the lists do not hold yet.
        if (tripString != null) {
            Gson gson = new Gson();
            TripProfile trip = gson.fromJson(tripString, TripProfile.class);

            transitID.setText(trip.getTransitID());
            driverID.setText(trip.getDriverID());
            conductorID.setText(trip.getConductorID());
            busNo.setText(trip.getBusNo());
            busClass.setText(trip.getBusClass());
            plateNo.setText(trip.getPlateNo());
            route.setText(trip.getRoute());
            seriesNo.setText(trip.getSeriesNo());
            direction.setText(trip.getDirection());
        }
    }

    /**
     * Writes the picked conductor ID into the field; the list is whatever the conductor query has
     * loaded so far.
     */
    public void chooseConductor(View v){
        new MaterialDialog.Builder(this)
                .title("Conductor")
                .titleGravity(GravityEnum.CENTER)
                .items(conductors)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        conductorID.setText(text);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    public void chooseDriver(View v){
        new MaterialDialog.Builder(this)
                .title("Driver")
                .titleGravity(GravityEnum.CENTER)
                .items(drivers)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        driverID.setText(text);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * A bus pick fills three things: the bus number, its plate number, and seatingCapacity parsed
     * from the string form of the stored capacity (a stored 45 becomes "45", then 45).
     */
    public void chooseBus(View v){
        new MaterialDialog.Builder(this)
                .title("Bus")
                .titleGravity(GravityEnum.CENTER)
                .items(busInfo.keySet())
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        busNo.setText(text);
                        plateNo.setText(busInfo.get(text).get("plateNo").toString());
                        seatingCapacity = Integer.parseInt(busInfo.get(text).get("capacity").toString());
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * A route is taken only if it lists at least one bus type; then busClasses is replaced and the
     * first type is preselected, so types ["Aircon", "Ordinary"] set the class to "Aircon".
     */
    public void chooseRoute(View v){
        new MaterialDialog.Builder(this)
                .title("Route")
                .titleGravity(GravityEnum.CENTER)
                .items(routes.keySet())
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Route r = routes.get(text.toString());
                        if(r != null && r.getBusTypes() != null && r.getBusTypes().size() > 0) {
                            route.setText(text);
                            busClasses.clear();
                            busClasses.addAll(r.getBusTypes());
                            busClass.setText(busClasses.get(0));
                        }
                        else Toast.makeText(TripProfileActivity.this, "No available buses in this route", Toast.LENGTH_SHORT).show();
                        // Runs on both branches, so the class field is enabled even after the "no
                        // buses" message, with whatever classes were loaded before.
                        busClass.setEnabled(true);
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * The list is empty until a route with bus types has been picked in this session.
     */
    public void chooseBusClass(View v){
        new MaterialDialog.Builder(this)
                .title("Bus Class")
                .titleGravity(GravityEnum.CENTER)
                .items(busClasses)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        busClass.setText(text);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    public void chooseDirection(View v){
        new MaterialDialog.Builder(this)
                .title("Direction")
                .titleGravity(GravityEnum.CENTER)
                .items(directions)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        direction.setText(text);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns false at the first empty field, so only one error shows at a time; text that is only
     * spaces passes, because it is not trimmed here.
     */
    public boolean validate(){
        for (EditText e :
                fields) {
            if(e.getText().toString().isEmpty()){
                e.setError("Required");
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing reaches Firestore until the user taps Yes in the confirmation dialog.
     */
    public void saveTripProfile(View v){
        if(!validate()) return;

        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setCancelText("No")
                .setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        // The confirm dialog turns into a progress dialog in place, and
                        // setCancelable(false) stops it from being dismissed while the transaction
                        // runs.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.showCancelButton(false);
                        dialog.setTitle("Preparing Trip");
                        dialog.setContentText("Please wait...");
                        dialog.setCancelable(false);

                        // Values are trimmed here, so " 12 " is saved as "12".
                        trip = new TripProfile();
                        trip.setTransitID(transitID.getText().toString().trim());
                        trip.setDriverID(driverID.getText().toString().trim());
                        trip.setConductorID(conductorID.getText().toString().trim());
                        trip.setBusNo(busNo.getText().toString().trim());
                        trip.setPlateNo(plateNo.getText().toString().trim());
                        trip.setBusClass(busClass.getText().toString().trim());
                        trip.setRoute(route.getText().toString().trim());
                        trip.setSeriesNo(seriesNo.getText().toString().trim());
                        trip.setDirection(direction.getText().toString().trim());

                        // Firestore may run this function more than once, so it only reads and
                        // prepares writes; every transaction.get comes before any transaction.set,
                        // which Firestore transactions require.
                        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                                CollectionReference bundles = FirebaseFirestore.getInstance().collection("transits").document(settings.getString("transitName", "error")).collection("bundles");
                                // document() with no ID makes a new auto ID on the device, so
                                // newTrip.getId() is known before the commit and can be stored in
                                // the series.
                                DocumentReference newTrip = FirebaseFirestore.getInstance().collection("trip_profiles").document(trip.getTransitID()).collection("trips").document();
                                DocumentReference route = FirebaseFirestore.getInstance().collection("transits").document(trip.getTransitID()).collection("routes").document(trip.getRoute());
                                DocumentReference fareGuide = FirebaseFirestore.getInstance().collection("fare_guides").document(trip.getBusClass());
                                DocumentReference bundle = bundles.document(trip.getSeriesNo());

                                Log.e("NewTrip", "Fetching Series Info");
                                // The result is discarded, but the read adds the bundle to the
                                // transaction's reads before it is overwritten below.
                                transaction.get(bundle);

                                Log.e("NewTrip", "Fetching Route Info");
                                DocumentSnapshot routeSnap = transaction.get(route);
                                Route r = routeSnap.toObject(Route.class);
                                // If the route document is missing, the fare guide keeps
                                // FareGuide's default values.
                                FareGuide g = new FareGuide();
                                if(routeSnap.exists() && r != null){
                                    trip.getBusClass();
                                    g.setRegularMinFare(r.getMinFare());
                                    g.setRegularPerKM(r.getPerKM());
                                    // disc acts as a percentage of the regular fare: disc 20 and a
                                    // minimum fare of 15 give (20 * 15) / 100 = 3.
                                    g.setDiscountedMinFare((r.getDisc() * r.getMinFare())/100);
                                    g.setDiscountedPerKM((r.getDisc() * r.getPerKM())/100);
                                    g.setMinKM(r.getMinKM());
                                }
                                Log.e("NewTrip", "Fetching Done");

                                Log.e("NewTrip", "Create Series");
                                // set replaces the whole bundle document, so the series restarts
                                // with zero tickets and zero collection, is marked in use, and is
                                // linked to the new trip and route.
                                TicketSeriesInfo s = new TicketSeriesInfo(trip.getTransitID(), trip.getSeriesNo());
                                s.setInUse(true);
                                s.setTicketsIssued(0);
                                s.setTotalCollection(0f);
                                s.setUser(trip.getConductorID());
                                s.setDateCreated(new Date());
                                s.setTripID(newTrip.getId());
                                s.setRoute(trip.getRoute());
                                transaction.set(bundle, s);

                                Log.e("NewTrip", "Create trip");
                                transaction.set(newTrip, trip);

                                // The route is written back unchanged, and only when the read
                                // found it.
                                if(routeSnap.exists() && r != null){
                                    transaction.set(route, r);
                                }

                                Log.e("NewTrip", "Update fare guide");
                                Log.e("NewTrip", "Update route info");

                                // The transaction's return value carries the built objects to the
                                // success listener.
                                Map<String, Object> results = new HashMap<>();
                                results.put("seriesInfo", s);
                                results.put("tripID", newTrip.getId());
                                results.put("route", r);
                                results.put("fareGuide", g);
                                return results;
                            }
                        }).addOnSuccessListener(new OnSuccessListener<Map<String, Object>>() {
                            @Override
                            public void onSuccess(Map<String, Object> results) {
                                // Keys and casts match the map built inside the transaction.
                                TicketSeriesInfo s = (TicketSeriesInfo) results.get("seriesInfo");
                                String tripID = (String) results.get("tripID");
                                Route r = (Route) results.get("route");
                                FareGuide g = (FareGuide) results.get("fareGuide");

                                Gson gson = new Gson();
                                // ticketNo becomes ticketsIssued + 1, which is 1 for the reset
                                // series; seats starts equal to capacity; busStops is cleared and
                                // tripID points at the new trip.
                                editor = settings.edit();
                                editor.putString("tripProfile", gson.toJson(trip));
                                editor.putString("route", gson.toJson(r));
                                editor.putFloat("totalCollection" , s.getTotalCollection());
                                editor.putInt("ticketNo", s.getTicketsIssued() + 1);
                                editor.putInt("capacity", seatingCapacity);
                                editor.putInt("seats", seatingCapacity);
                                editor.putString("fareGuide", gson.toJson(g));
                                editor.putString("busStops", null);
                                editor.putString("tripID", tripID);

                                // apply writes to disk asynchronously; the values are readable
                                // from settings at once.
                                editor.apply();

                                // Tasks.await blocks the calling thread, so stop loading runs in
                                // doInBackground and not on the main thread.
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        try {
                                            // A failure to clear old stops is printed and skipped,
                                            // so loading continues.
                                            LocalDb2.busStops().deleteAll();
                                        }
                                        catch (Exception e){ e.printStackTrace();}

                                        // Stops are ordered by km in the direction of travel
                                        Task<QuerySnapshot> stopsTask = trip.getDirection().equals("Northbound") ?
                                                FirebaseFirestore.getInstance().collection("transits").document(trip.getTransitID()).collection("routes")
                                                        .document(trip.getRoute()).collection("stops").orderBy("km", Query.Direction.ASCENDING).get() :
                                                FirebaseFirestore.getInstance().collection("transits").document(trip.getTransitID()).collection("routes")
                                                        .document(trip.getRoute()).collection("stops").orderBy("km", Query.Direction.DESCENDING).get();
                                        try {
                                            QuerySnapshot stopSnapshot = Tasks.await(stopsTask);
                                            // The stored km is replaced by the stop's position in
                                            // travel order: Southbound stops at km 0, 5 and 12
                                            // arrive as 12, 5, 0 and are stored with km 0, 1 and
                                            // 2.
                                            for (int i = 0; i < stopSnapshot.size(); i++) {
                                                DocumentSnapshot documentSnapshot = stopSnapshot.getDocuments().get(i);
                                                BusStop b = documentSnapshot.toObject(BusStop.class);
                                                b.setId(documentSnapshot.getId());
                                                b.setKm(i);
                                                LocalDb2.busStops().insertBusStop(b);
                                            }
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                            return false;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            return false;
                                        }
                                        return true;
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean aBoolean) {
                                        super.onPostExecute(aBoolean);
                                        if (!aBoolean) {
                                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            dialog.setTitleText("Oops..");
                                            dialog.setContentText("The stops of the route could not be loaded.");
                                            dialog.setConfirmButton("Ok", null);
                                            return;
                                        }
                                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        dialog.setContentText("Trip successfully registered.");
                                        dialog.setConfirmText("OK");
                                        // Tapping OK closes the dialog and leaves the screen
                                        // through onBackPressed.
                                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                TripProfileActivity.this.onBackPressed();
                                            }
                                        });
                                    }
                                }.execute();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                dialog.setContentText(e.getMessage());
                                dialog.setTitleText("Oops..");
                                dialog.showCancelButton(false);
                                dialog.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                if(!dialog.isShowing()) dialog.show();
                            }
                        });
                    }
                });
        // Chosen after the builder and before show, based on whether a stored profile existed when
        // the screen opened.
        if (oldTrip != null) dialog.setContentText("Ticket history will be cleared.");
        else dialog.setContentText("Start your first trip?");

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's Up arrow, shown only when a profile was stored, behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null && item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
