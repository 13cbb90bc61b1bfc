/*
 * User as a greenDAO entity. The nine-argument constructor and the setters cover the stored
 * columns. setting is a field outside them, filled only when the user is parsed and read through
 * getRawSetting.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity. settingId points to the UserSetting of the same id; setting is only the copy
 * parsed from JSON, which UserManager.insertOrReplace writes.
 */
public class User {
    /**
     * Values for gender: the position in R.array.genders plus one.
     */
    public final static int GENDER_MALE = 1;

    public final static int GENDER_FEMALE = 2;

    private String id;
    private String mobile;
    private String nickname;
    /**
     * Gender is 1 or 2, as the constants say; for example position 0 in the genders array is
     * stored as 1.
     */
    private Integer gender;
    /**
     * birthday and ct are boxed, so a missing value is null rather than 0.
     */
    private Long birthday;
    private String inCode;
    private String fromCode;
    private Long ct;
    /**
     * settingId is the stored link; the setting object itself is not a column.
     */
    private String settingId;

    /**
     * No constructor or setter here writes it, so it keeps the parsed value for the life of the
     * object.
     */
    private UserSetting setting;

    public User() {
    }

    public User(String id, String mobile, String nickname, Integer gender, Long birthday, String inCode, String fromCode, Long ct, String settingId) {
        this.id = id;
        this.mobile = mobile;
        this.nickname = nickname;
        this.gender = gender;
        this.birthday = birthday;
        this.inCode = inCode;
        this.fromCode = fromCode;
        this.ct = ct;
        this.settingId = settingId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getInCode() {
        return inCode;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public String getFromCode() {
        return fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public Long getCt() {
        return ct;
    }

    public void setCt(Long ct) {
        this.ct = ct;
    }

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    /** Returns the setting parsed from JSON without loading; null for a user loaded from the db. */
    public UserSetting getRawSetting() {
        return setting;
    }
}
