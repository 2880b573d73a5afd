/*
 * Holds one delivery address that Gson maps field by field to JSON keys: a numeric id, nine text
 * parts and a client-side selection flag. Every text field starts as "", so a key the server
 * leaves out reads as an empty string rather than null. A list of these objects is also sent back
 * to the server inside SetDeliveryAddressRequest, so the same key names are used in both
 * directions.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery address. A new address has id -1 until it is saved.
 */
public class Address {

    /**
     * Gson overwrites the -1 only when the JSON carries an id key, so an address built on the
     * device keeps -1 until the server's copy is parsed.
     */
    @Expose
    @SerializedName("id")
    private int id = -1;

    /**
     * The "" defaults here and below hold only when the key is absent. An explicit JSON null still
     * sets the field to null.
     */
    @Expose
    @SerializedName("city")
    private String city = "";

    @Expose
    @SerializedName("street")
    private String street = "";

    @Expose
    @SerializedName("building")
    private String building = "";

    @Expose
    @SerializedName("flat")
    private String flat = "";

    @Expose
    @SerializedName("entrance")
    private String entrance = "";

    @Expose
    @SerializedName("floor")
    private String floor = "";

    @Expose
    @SerializedName("intercom")
    private String intercom = "";

    @Expose
    @SerializedName("metro")
    private String metro = "";

    @Expose
    @SerializedName("comment")
    private String comment = "";

    /**
     * transient keeps this flag out of Gson's reading and writing. A selection made in a list is
     * never sent to the server, and it is false again in every freshly parsed address.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getMetro() {
        return metro;
    }

    public void setMetro(String metro) {
        this.metro = metro;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
