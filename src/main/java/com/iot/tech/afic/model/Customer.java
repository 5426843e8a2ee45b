/*
 * Room entity for one customer record keyed by customerId, holding a latitude/longitude position,
 * a km count, a landmark and a time. Room builds instances with the empty constructor and fills
 * and reads the columns through the getters and setters.
 */
package com.iot.tech.afic.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Customer {

    /**
     * Non-null text primary key, so two records with the same customerId refer to the same row.
     */
    @PrimaryKey
    @NonNull
    private String customerId;
    private double latitude;
    private double longitude;
    private int km;
    private String landmark;
    private long time;

    public Customer(){

    }

    @NonNull
    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(@NonNull String customerId) {
        this.customerId = customerId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
