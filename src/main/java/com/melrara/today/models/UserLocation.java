/*
 * Holds a location as four plain fields with getters and setters and no Gson annotations.
 */
package com.melrara.today.models;

/**
 * City, country and coordinates sent with users/updateDetails.
 */
public class UserLocation {

    private String city;
    private String country;
    /**
     * As floats, the coordinates keep about seven significant digits, so a double from Location is
     * rounded when it is stored here.
     */
    private float lat;
    private float lng;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
