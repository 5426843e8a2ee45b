/*
 * A chat message with text, an image value, a date_time string, a user_name and a
 * latitude/longitude pair, created empty and filled through setters.
 */
package com.iot.tech.afic.model;

public class Chat {

    /*
        A message under Chatrooms/<<id>>/chatMessages
    */

    private String id;
    private String text;
    private String image2;
    private String date_time;
    private String user_name;
    /**
     * latitude and longitude are doubles, so an unset position reads as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;

    public Chat(){

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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
}
