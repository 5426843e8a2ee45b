package com.iot.tech.afic.newmodels;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * Describes one trip's crew, bus, route, direction, class and ticket series, plus a timestamp.
 * MTransitDatabase rebuilds it with Gson from the tripProfile preference and uses getSeriesNo to
 * choose the bundle document and its tickets collection. The Ticket copying constructor takes
 * every field except timestamp.
 */
public class TripProfile {

    /*
        Variables here correspond to the properties in the database collection
        This collection is under transits/<<transit-name>>/trips
    */

    private String transitID;
    private String driverID;
    private String conductorID;
    private String busNo;
    private String plateNo;
    private String route;
    private String direction;
    private String busClass;
    /**
     * MTransitDatabase uses this value as the bundle document's ID, so the tickets for a trip are
     * stored under the series named here.
     */
    private String seriesNo;

    /**
     * When the object is saved, Firestore fills a null field marked ServerTimestamp with the
     * server's write time; a value that is already set is written as it is.
     */
    @ServerTimestamp
    private Date timestamp;

    public TripProfile(){

    }

    public String getTransitID() {
        return transitID;
    }

    public void setTransitID(String transitID) {
        this.transitID = transitID;
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getConductorID() {
        return conductorID;
    }

    public void setConductorID(String conductorID) {
        this.conductorID = conductorID;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getBusClass() {
        return busClass;
    }

    public void setBusClass(String busClass) {
        this.busClass = busClass;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
