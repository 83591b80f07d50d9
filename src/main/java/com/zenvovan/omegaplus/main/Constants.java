/*
 * Holds string constants that serve as key names for values in SharedPreferences.
 * ContactUsActivity reads KEY_AccountEmail and KEY_iTSNumber from its preference file this way.
 * Each constant's value, not its Java name, is what gets stored, so renaming a constant is
 * harmless but changing its string stops old saved values from being found.
 */
package com.zenvovan.omegaplus.main;

public class Constants {

    public static final String KEY_SEARCH_QUERY = "SEARCH_QUERY";
    public static final String KEY_CLICK_COUNT = "CLICK_COUNT";
    /**
     * Stored under "ITSId"; ContactUsActivity sends it to the server as "Itsid", falling back to
     * an empty string.
     */
    public static final String KEY_iTSNumber = "ITSId";
    public static final String KEY_ProfileFill = "ProfileFill";
    public static final String KEY_AccountEmail = "AccountEmail";
    public static final String KEY_FullName = "FullName";
    public static final String KEY_CheckInstallation = "CheckInstallation";
    public static final String KEY_City="City";
    public static final String KEY_AREA="Area";
    /**
     * "Phone" and KEY_PHONE_NO's "PhoneNo" are different strings, so they name two separate stored
     * entries.
     */
    public static final String KEY_phoneNumber="Phone";
    public static final String KEY_Address="Address";
    /**
     * "Addres" differs from KEY_Address's "Address", so these two constants address distinct
     * entries and are not interchangeable.
     */
    public static final String KEY_ADDRESS="Addres";

    public static final String KEY_LOGIN_STATUS="LOGIN_STATUS";

    public static final String KEY_FIRST_MSG_ID="FIRST_MSG_ID";
    public static final String KEY_LAST_MSG_ID="LAST_MSG_ID";
    public static final String KEY_PHONE_NO="PhoneNo";
    public static final String KEY_USER_NAME="USER_NAME";
    public static final String KEY_EMAIL_ID="EMAIL_ID";
    public static final String KEY_SEARCH_STATUS="SEARCH_STATUS";
    public static final String KEY_LAST_DATE="LAST_DATE";
    public static final String KEY_AREALIST_STATUS="AREALIST_STATUS";
    public static final String KEY_ADS_STATUS="ADS_STATUS";
    public static final String KEY_DATE_STATUS="DATE_STATUS";
    public static final String KEY_METHOD_CALL_COUNT="METHOD_CALL_COUNT";
    public static final String KEY_IMP_MSG_STATUS="IMP_MSG_STATUS";
    public static final String KEY_DB_STATUS="DB_STATUS";
    public static final String KEY_FIRST_ADS_STATUS="FIRST_ADS_STATUS";
    public static final String KEY_APP_STATUS="APP_STATUS";
    public static final String KEY_ObjectId_NotFound_STATUS="ObjectId_NotFound_STATUS";
    public static final String KEY_INT_STATUS="INT_STATUS";
    public static final String KEY_DEVICE_ID="DEVICE_ID";
    /**
     * The stored key is "NEW_DEVICE_STATUS", not the constant's name.
     */
    public static final String KEY_DEVICE_STATUS="NEW_DEVICE_STATUS";
    public static final String KEY_LOGIN_TSTATUS="LOGIN_TSTATUS";
    public static final String KEY_WHAT_NEW_STATUS="WHAT_NEW_STATUS";

}
