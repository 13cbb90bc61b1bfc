/*
 * A plain bean for one contact entry of a company: a Long id, the owning company's String id and a
 * name/value pair.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; one contact line (name: val) of a Company.
 */
public class CompanyContact {
    /**
     * A boxed Long, so a contact that has not been stored yet can have a null id.
     */
    private Long id;
    /**
     * Holds the String id of the owning Company, the same value Company passes as its id when it
     * loads contacts.
     */
    private String companyId;
    private String name;
    private String val;

    public CompanyContact() {
    }

    public CompanyContact(Long id, String companyId, String name, String val) {
        this.id = id;
        this.companyId = companyId;
        this.name = name;
        this.val = val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
