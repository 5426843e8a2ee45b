package com.iot.tech.afic.newmodels;

public class BusStopWithCurrentLoc {

    /*
        A bus stop of the fare guide, marked when it is the current stop of the bus
    */

    private String id;
    private int km;
    private double lat;
    private double lng;
    private boolean isCurrent;

    public BusStopWithCurrentLoc(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }
}
