/*
 * Holds the literal status texts for error cases of the web service, such as "NEED_CREDITS", kept
 * apart from the "OK" success status that RetrofitParser checks.
 */
package com.melrara.today.network.retrofit;

public class ApiConstants {
    public static final String ERR_MSG_USER_NEED_CREDIT = "NEED_CREDITS";
    public static final String ERR_MSG_USER_ALREADY_SELECTED = "USER_ALREADY_SELECTED";
    public static final String ERR_MSG_USER_PICK_EXPIRED = "PICK_EXPIRED";

    public static final String ERR_MSG_ERROR_USER_NOT_REGISTER = "ERROR_USER_NOT_REGISTER";

    public static final String ERR_MSG_ERROR_CONNECTION = "ERROR_CONNECTION";
    public static final String ERR_MSG_ERROR_USER_BANNED = "ERROR_USER_BANNED";
}
