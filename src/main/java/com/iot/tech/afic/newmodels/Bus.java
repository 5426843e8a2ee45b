/*
 * Extends TripProfile with the bus's current position, speed, bearing and imei, set through the
 * no-argument constructor and setters.
 */
package com.iot.tech.afic.newmodels;

public class Bus extends TripProfile {

    /*
        The bus of the current trip: the trip profile with its position
        Written to the buses collection
    */

    private double lat;
    private double lng;
    /**
     * speed and bearing are floats, the same types that Android's Location getters return; unset
     * values read as 0.
     */
    private float speed;
    private float bearing;
    private String imei;

    public Bus(){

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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
