/*
 * One contact phone number whose identity is its id alone: equals and hashCode both read only id,
 * so sets and lists of chosen contacts match entries by id whatever their name or number.
 */
package com.caltenex.huihua.entity;

import java.io.Serializable;

/**
 * A phone number from the contacts provider; id is the phone row's _ID. Serializable because
 * ChooseInvitationContactsActivity keeps the chosen ones in its saved state. The list of contacts
 * is rebuilt on every load, so two objects with the same id are the same contact.
 */
public class MobileContacts implements Serializable {
    private String id;
    private String name;
    private String mobile;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MobileContacts)) {
            return false;
        }
        MobileContacts that = (MobileContacts) o;
        // Two null ids count as equal; name and mobile never take part.
        return id == null ? that.id == null : id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching the null branch in equals.
        return id == null ? 0 : id.hashCode();
    }
}
