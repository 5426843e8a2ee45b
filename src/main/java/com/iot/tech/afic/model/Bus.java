/*
 * A holder for one bus's listing fields: id, bus number, plate number, route, imei and status. All
 * are set once by the constructor and then only read through getters.
 */
package com.iot.tech.afic.model;

public class Bus {

    /*
        A bus as listed from the Chatrooms collection
    */

    private String id;
    private String busNumber;
    private String plateNumber;
    private String route;
    private String imei;
    private String status;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles; keep the order id,
     * busNumber, plateNumber, route, imei, status.
     */
    public Bus(String id, String busNumber, String plateNumber, String route, String imei, String status) {
        this.id = id;
        this.busNumber = busNumber;
        this.plateNumber = plateNumber;
        this.route = route;
        this.imei = imei;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getRoute() {
        return route;
    }

    public String getImei() {
        return imei;
    }

    public String getStatus() {
        return status;
    }
}
