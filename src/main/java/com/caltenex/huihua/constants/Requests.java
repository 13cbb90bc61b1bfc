/*
 * Groups eleven int codes numbered 1 through 11, each distinct; a new constant needs an unused
 * value so that no two codes ever compare equal.
 */
package com.caltenex.huihua.constants;

public class Requests {
    public static final int CHECK_MY_DOWNLOAD = 1;
    public static final int INFO_EDIT_REQUEST = 2;
    public static final int INVITATION_DETAILS = 3;
    public static final int IMPROVE_PERSON_INFO = 4;
    public static final int SET_MOBILE = 5;
    public static final int SET_INVALIDATION_CODE = 6;
    public static final int DO_NEW_USER_TASK = 7;
    public static final int NEW_USER_TASK_ITEM = 8;
    public static final int PICK_UP_DISTRICT = 9;
    public static final int AD_DETAILS = 10;
    public static final int AD_LIST = 11;
}
