/*
 * Holds shared String key constants; the stored text, not the field name, is the key, so both
 * sides of an exchange must use the same constant.
 */
package com.caltenex.huihua.constants;

public class Extras {
    public static final String INFO_RESULT = "INFO_RESULT";
    public static final String ID = "id";
    public static final String INFO_TYPE = "INFO_TYPE";
    public static final String MSG = "message";
    public static final String MOBILE = "mobile";
    public static final String FROM_TP = "from_tp";
    public static final String URL = "url";
    public static final String ID_LIST = "id_list";
}
