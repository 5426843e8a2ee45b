/*
 * Room entity for the Stops table, one row per km, with a landmark text and the stop's
 * coordinates.
 */
package com.iot.tech.afic.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Stops {

    /**
     * As the key, km must be unique, so inserting a second Stops with the same km aborts in
     * CustomerDao; an unset km is 0.
     */
    @PrimaryKey
    private int km;
    private String landmark;
    private double lat;
    private double lng;

    public Stops(){

    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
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
