package com.iot.tech.afic.newmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

/**
 * Holds Firestore references for one transit. The paths are built from values the activity saved
 * in the default shared preferences.
 */
public class MTransitDatabase {

    public DocumentReference bundle;
    public CollectionReference tickets, tripProfiles, buses, routes, personnel, busNos, fareGuides;
    public FirebaseFirestore instance;

    /**
     * @param ctx the context
     * uses the same {@link Context} on the activity to access its shared preferences file
     */
    public MTransitDatabase(Context ctx) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);

        //set references
        String transitID = p.getString("transitName","TAS P2P");
        String tripProfileJson = p.getString("tripProfile",null);
        //load json if not null
        TripProfile t = new Gson().fromJson(tripProfileJson, TripProfile.class);

        this.instance = FirebaseFirestore.getInstance();

        DocumentReference transitDoc = FirebaseFirestore.getInstance().collection("transits").document(transitID);
        // buses and fare_guides are top-level collections. busNos is the transit's own buses
        // subcollection.
        this.buses = FirebaseFirestore.getInstance().collection("buses");

        //only initialize if it was already created
        if(t != null) {
            //this is the current bundle document
            this.bundle = transitDoc.collection("bundles").document(t.getSeriesNo());
            //this is the current bundle's tickets collection
            this.tickets = transitDoc.collection("bundles").document(t.getSeriesNo()).collection("tickets");
        }

        this.tripProfiles = transitDoc.collection("trips");
        this.routes = transitDoc.collection("routes");
        this.busNos = transitDoc.collection("buses");
        this.personnel = transitDoc.collection("personnel");

        //get the fare guides
        this.fareGuides = FirebaseFirestore.getInstance().collection("fare_guides");

    }

}
