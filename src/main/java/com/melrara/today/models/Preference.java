/*
 * Holds a member's search criteria as Gson fills them from JSON. The four range bounds can be
 * changed through setters, while ethnic and religion can only be read.
 */
package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a member looks for. Every value uses 0 for "no preference"; ethnic and religion are
 * 1-based indexes into the details arrays.
 */
public class Preference {

    /**
     * These are Integer, not int, so a key missing from the JSON leaves null rather than 0.
     * Callers must check for null before unboxing; otherwise a missing value throws.
     */
    @SerializedName("age_min")
    @Expose
    private Integer ageMin;
    @SerializedName("age_max")
    @Expose
    private Integer ageMax;
    @SerializedName("size_min")
    @Expose
    private Integer sizeMin;
    @SerializedName("size_max")
    @Expose
    private Integer sizeMax;
    @SerializedName("ethnic")
    @Expose
    private Integer ethnic;
    @SerializedName("religion")
    @Expose
    private Integer religion;

    public Integer getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(Integer ageMin) {
        this.ageMin = ageMin;
    }

    public Integer getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(Integer ageMax) {
        this.ageMax = ageMax;
    }

    public Integer getSizeMin() {
        return sizeMin;
    }

    public void setSizeMin(Integer sizeMin) {
        this.sizeMin = sizeMin;
    }

    public Integer getSizeMax() {
        return sizeMax;
    }

    public void setSizeMax(Integer sizeMax) {
        this.sizeMax = sizeMax;
    }

    public Integer getEthnic() {
        return ethnic;
    }

    public Integer getReligion() {
        return religion;
    }
}
