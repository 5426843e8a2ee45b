package com.iot.tech.afic.newmodels;

import java.util.List;

/**
 * Stores one route's fare settings, accepted bus types and a polyline string as plain fields, each
 * with a getter and setter. It does no fare arithmetic of its own, unlike FareGuide.compute.
 */
public class Route {

    private double p2pFare;
    private double p2pFareDisc;
    private double minFare;
    private int minKM;
    private double perKM;
    private double disc;
    private List<String> busTypes;

    /**
     * Kept as a raw string; nothing in this class decodes it.
     */
    private String polyline;

    /**
     * The public no-argument constructor lets reflection-based mappers create an instance before
     * they call the setters.
     */
    public Route(){

    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public double getP2pFare() {
        return p2pFare;
    }

    public void setP2pFare(double p2pFare) {
        this.p2pFare = p2pFare;
    }

    public double getP2pFareDisc() {
        return p2pFareDisc;
    }

    public void setP2pFareDisc(double p2pFareDisc) {
        this.p2pFareDisc = p2pFareDisc;
    }

    public double getMinFare() {
        return minFare;
    }

    public void setMinFare(double minFare) {
        this.minFare = minFare;
    }

    public int getMinKM() {
        return minKM;
    }

    public void setMinKM(int minKM) {
        this.minKM = minKM;
    }

    public double getPerKM() {
        return perKM;
    }

    public void setPerKM(double perKM) {
        this.perKM = perKM;
    }

    public double getDisc() {
        return disc;
    }

    public void setDisc(double disc) {
        this.disc = disc;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Route's bus types.
     */
    public List<String> getBusTypes() {
        return busTypes;
    }

    public void setBusTypes(List<String> busTypes) {
        this.busTypes = busTypes;
    }
}
