/*
 * Room entity for the BusStop table, keyed by a string id, holding the stop's km and coordinates.
 */
package com.iot.tech.afic.newmodels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BusStop {

    /*
        Variables here correspond to the properties in the database collection
        This collection is under transits/<<transit-name>>/routes/<<route>>/stops
    */

    @PrimaryKey
    @NonNull
    private String id;
    /**
     * km is the sort key used by loadAllBusStops.
     */
    private int km;
    private double lat;
    private double lng;

    public BusStop(){

    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
