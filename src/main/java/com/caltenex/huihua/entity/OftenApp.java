/*
 * Often used app as a greenDAO entity, stored with its name, icon address and pack. The all-field
 * constructor is how the DAO builds an object from a loaded row, and the setters let an object be
 * changed before it is stored. All four fields are Strings, so any of them may be null.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; an often used app from EarnMoneyNow (JSON key oas).
 */
public class OftenApp {
    private String id;
    private String name;
    private String iconUrl;
    private String pack;

    public OftenApp() {
    }

    public OftenApp(String id, String name, String iconUrl, String pack) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.pack = pack;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }
}
