/*
 * Holds one address record as plain fields with getters and setters: id, recipient name, mobile,
 * zip, area, street address and the first flag. The full constructor fills every field in
 * declaration order. The empty constructor leaves them all null for setters.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; a mailing address of the user. first marks the default address.
 */
public class Address {
    private String id;
    private String name;
    private String mobile;
    private String zip;
    private String area;
    private String address;
    /**
     * A boxed Boolean, so null is a third state next to true and false; callers unboxing it must
     * check for null first.
     */
    private Boolean first;

    public Address() {
    }

    /**
     * The arguments follow the field order. Callers passing values by position must keep name,
     * mobile, zip, area and address in this order, because all of them are Strings and a swap
     * still compiles.
     */
    public Address(String id, String name, String mobile, String zip, String area, String address, Boolean first) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.zip = zip;
        this.area = area;
        this.address = address;
        this.first = first;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getFirst() {
        return first;
    }

    public void setFirst(Boolean first) {
        this.first = first;
    }
}
