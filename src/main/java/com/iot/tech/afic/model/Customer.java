package com.iot.tech.afic.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Customer {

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

    public int getKm() {
        return km;
    }

    public String getLandmark() {
        return landmark;
    }

    public long getTime() {
        return time;
    }
}
