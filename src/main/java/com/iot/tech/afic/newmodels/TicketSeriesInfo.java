package com.iot.tech.afic.newmodels;

import java.util.Date;

/**
 * Describes one ticket series within a transit: its user, whether it is in use, tickets issued,
 * total collected, and the trip and route it serves, kept as plain fields with accessors.
 */
public class TicketSeriesInfo {

    private String seriesNo;
    private String transitID;
    /**
     * A Boolean object rather than a primitive, so an unset value reads as null, not false;
     * callers that unbox getInUse must handle null.
     */
    private Boolean inUse;
    private String user;
    private int ticketsIssued;
    private float totalCollection;
    /**
     * Unlike TripProfile's timestamp, this Date has no ServerTimestamp annotation, so it stays
     * null unless it is set.
     */
    private Date dateCreated;

    private String tripID;
    private String route;

    public TicketSeriesInfo(){

    }

    /**
     * Takes the transit ID first and the series number second. Every other field keeps its default
     * until a setter runs.
     */
    public TicketSeriesInfo(String transitID, String seriesNo){
        this.seriesNo = seriesNo;
        this.transitID = transitID;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public String getTransitID() {
        return transitID;
    }

    public void setTransitID(String transitID) {
        this.transitID = transitID;
    }

    public Boolean getInUse() {
        return inUse;
    }

    public void setInUse(Boolean inUse) {
        this.inUse = inUse;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getTicketsIssued() {
        return ticketsIssued;
    }

    public void setTicketsIssued(int ticketsIssued) {
        this.ticketsIssued = ticketsIssued;
    }

    public float getTotalCollection() {
        return totalCollection;
    }

    public void setTotalCollection(float totalCollection) {
        this.totalCollection = totalCollection;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

}
