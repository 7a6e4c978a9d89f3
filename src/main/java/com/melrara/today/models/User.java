/*
 * Gson model for a user record in which every field carries @SerializedName with its JSON key and
 * @Expose, so expose-only Gson instances map all of them. Boxed fields (Integer, Boolean) stay
 * null when a key is absent, while primitive ones (float, int, boolean) fall back to 0 or false,
 * so only the boxed ones can tell a missing value from a zero or false one. Getters and setters
 * read and write the fields directly, and decrementCredits is the only method that changes a value
 * relative to its current one.
 */
package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    /**
     * Gson can build instances through this no-argument constructor, after which each field keeps
     * its declared default until the JSON or a setter fills it.
     */
    public User() {
    }

    /**
     * Boxed, so a response without an id key leaves this null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * Boxed credit count; decrementCredits unboxes it, so it has to be set before that call.
     */
    @SerializedName("credits")
    @Expose
    private Integer credits;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("position_name")
    @Expose
    private String positionName;
    @SerializedName("position_employer")
    @Expose
    private String positionEmployer;
    /**
     * This field and the four Integer fields after it hold the numeric values exactly as sent, and
     * each is null when its key is missing.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("religion")
    @Expose
    private Integer religion;
    @SerializedName("fit")
    @Expose
    private Integer fit;
    @SerializedName("style")
    @Expose
    private Integer style;
    @SerializedName("ethnic")
    @Expose
    private Integer ethnic;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * Primitive float, so an absent latitude or longitude reads as 0.0, which cannot be told apart
     * from a real coordinate of 0.
     */
    @SerializedName("latitude")
    @Expose
    private float latitude;
    @SerializedName("longitude")
    @Expose
    private float longitude;
    @SerializedName("presentation")
    @Expose
    private String presentation;
    /**
     * This and notifChoice are Boolean objects, so they have three states: true, false, or null
     * when the key was absent.
     */
    @SerializedName("notif_message")
    @Expose
    private Boolean notifMessage;
    @SerializedName("notif_choice")
    @Expose
    private Boolean notifChoice;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null until Gson fills it from a present key, and it stays null when the key is missing, so
     * callers must null-check before iterating.
     */
    @SerializedName("pictures")
    @Expose
    private List<Picture> pictures = null;
    @SerializedName("preference")
    @Expose
    private Preference preference;
    @SerializedName("age")
    @Expose
    private Integer age;
    @SerializedName("birthdate")
    @Expose
    private Integer birthdate;
    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("gender_for")
    @Expose
    private String genderFor;

    /**
     * Read and written by two accessor pairs, getIsReactived/setIsReactived and
     * getReactived/setReactived, which act on this same field.
     */
    @SerializedName("is_reactived")
    @Expose
    private boolean isReactived;

    @SerializedName("need_paid")
    @Expose
    private boolean needPaid;

    @SerializedName("available")
    @Expose
    private boolean available;

    /**
     * Its getter is named is_pick_me() rather than using a get or is prefix.
     */
    @SerializedName("is_pick_me")
    @Expose
    private boolean is_pick_me;

    @SerializedName("online")
    @Expose
    private boolean online;

    /**
     * Like pictures, this list is null when the key is missing.
     */
    @SerializedName("likes")
    @Expose
    private List<Like> likes = null;

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("expire_interval")
    @Expose
    private int expire_interval;

    @SerializedName("code_invit")
    @Expose
    private String codeInvit;



    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    /**
     * Unboxes credits, subtracts one and reboxes the result; with credits null this throws
     * NullPointerException, and there is no lower limit, so 0 becomes -1.
     */
    public void decrementCredits() {
        this.credits--;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionEmployer() {
        return positionEmployer;
    }

    public void setPositionEmployer(String positionEmployer) {
        this.positionEmployer = positionEmployer;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getReligion() {
        return religion;
    }

    public void setReligion(Integer religion) {
        this.religion = religion;
    }

    public Integer getFit() {
        return fit;
    }

    public void setFit(Integer fit) {
        this.fit = fit;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public Integer getEthnic() {
        return ethnic;
    }

    public void setEthnic(Integer ethnic) {
        this.ethnic = ethnic;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public Boolean getNotifMessage() {
        return notifMessage;
    }

    public void setNotifMessage(Boolean notifMessage) {
        this.notifMessage = notifMessage;
    }

    public Boolean getNotifChoice() {
        return notifChoice;
    }

    public void setNotifChoice(Boolean notifChoice) {
        this.notifChoice = notifChoice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public Preference getPreference() {
        return preference;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Integer birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderFor() {
        return genderFor;
    }

    public void setGenderFor(String genderFor) {
        this.genderFor = genderFor;
    }

    public boolean getIsReactived() {
        return isReactived;
    }

    public void setIsReactived(boolean isReactived) {
        this.isReactived = isReactived;
    }

    /**
     * Same value as getIsReactived; both return the isReactived field.
     */
    public boolean getReactived() {
        return isReactived;
    }

    public void setReactived(boolean reactived) {
        isReactived = reactived;
    }

    public boolean getNeedPaid() {
        return needPaid;
    }

    public void setNeedPaid(boolean needPaid) {
        this.needPaid = needPaid;
    }

    public boolean getAvailable() {
        return available;
    }

    /**
     * Takes a boxed Boolean but stores it in a primitive boolean, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }


    /**
     * Prints 25 fields and leaves out needPaid, available, is_pick_me, online, likes,
     * expire_interval and codeInvit; pictures and preference print through their own toString.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                ", credits=" + credits +
                ", email='" + email + '\'' +
                ", positionName=" + positionName +
                ", positionEmployer=" + positionEmployer +
                ", size=" + size +
                ", religion=" + religion +
                ", fit=" + fit +
                ", style=" + style +
                ", ethnic=" + ethnic +
                ", city='" + city + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", presentation=" + presentation +
                ", notifMessage=" + notifMessage +
                ", notifChoice=" + notifChoice +
                ", status='" + status + '\'' +
                ", pictures=" + pictures +
                ", preference=" + preference +
                ", age=" + age +
                ", birthdate=" + birthdate +
                ", gender='" + gender + '\'' +
                ", genderFor='" + genderFor + '\'' +
                ", isReactived=" + isReactived +
                '}';
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getExpire_interval() {
        return expire_interval;
    }

    public void setExpire_interval(int expire_interval) {
        this.expire_interval = expire_interval;
    }

    public boolean is_pick_me() {
        return is_pick_me;
    }

    public void setIs_pick_me(boolean is_pick_me) {
        this.is_pick_me = is_pick_me;
    }

    public String getCodeInvit() {
        return codeInvit;
    }

    public void setCodeInvit(String codeInvit) {
        this.codeInvit = codeInvit;
    }

}
