package com.melrara.today.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrara.today.models.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the screens: network state, device and version, time texts, sizes, and the
 * User text form passed between screens.
 */
public class Utils {

    /**
     * Length of the daily period that the countdown bars measure, in seconds.
     */
    private static final int DAY_SECONDS = 24 * 60 * 60;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same id AppPrefs.getDeviceId gives: made once and kept on the device.
     */
    public static String getDeviceId(Context context) {
        return new AppPrefs(context).getDeviceId();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions number by number, a missing number counting as 0: negative when v1
     * is older, 0 when equal, positive when newer. "1.2" is older than "1.10"; "1.0" equals
     * "1.0.0".
     */
    public static int versionCompare(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? versionNumber(a[i]) : 0;
            long y = i < b.length ? versionNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The leading digits of one part of a version ("3-beta" gives 3), 0 when there are none.
     */
    private static long versionNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * A countdown as hours, minutes and seconds, e.g. 3725 gives "01:02:05". Below 0 gives
     * "00:00:00".
     */
    public static String convertSecondsToFormattedStr(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    /**
     * The time left in the match pop-up as hours and minutes, e.g. 7500 gives "2h05".
     */
    public static String convertSecondsToFormattedPopUpMatch(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%dh%02d", s / 3600, (s % 3600) / 60);
    }

    /**
     * The clock time in the given seconds from now, formatted with pattern (e.g. "HH:mm").
     */
    public static String getDateAfterTimeInterval(int seconds, String pattern) {
        Date date = new Date(System.currentTimeMillis() + seconds * 1000L);
        return new SimpleDateFormat(pattern, Locale.FRANCE).format(date);
    }

    /**
     * The age of a message created at createdAt (seconds since the epoch) in the largest whole
     * unit: "2 j", "3 h", "5 min", going no finer than minUnit (with MINUTES a new message reads
     * "0 min"). Empty when createdAt is null.
     */
    public static String getDateDiffString(Integer createdAt, TimeUnit minUnit) {
        if (createdAt == null) {
            return "";
        }
        long diff = Math.max(0, System.currentTimeMillis() / 1000 - createdAt);
        long days = TimeUnit.SECONDS.toDays(diff);
        if (days > 0 || minUnit == TimeUnit.DAYS) {
            return days + " j";
        }
        long hours = TimeUnit.SECONDS.toHours(diff);
        if (hours > 0 || minUnit == TimeUnit.HOURS) {
            return hours + " h";
        }
        long minutes = TimeUnit.SECONDS.toMinutes(diff);
        if (minutes > 0 || minUnit == TimeUnit.MINUTES) {
            return minutes + " min";
        }
        return diff + " s";
    }

    /**
     * The clock time of the next selection, the given seconds from now, e.g. "18:30".
     */
    public static String getRemainingTimeForMoreFooter(int seconds) {
        return getDateAfterTimeInterval(Math.max(seconds, 0), "HH:mm");
    }

    /**
     * The elapsed share of the daily 24 h period, in percent, when secondsLeft remain: 0 with a
     * full day or more left, 100 at 0 or below. Callers draw 100 minus it as the remaining share.
     */
    public static int getProgressPercent(int secondsLeft) {
        long elapsed = (long) DAY_SECONDS - secondsLeft;
        int percent = (int) (elapsed * 100 / DAY_SECONDS);
        return Math.max(0, Math.min(100, percent));
    }

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Width in px that text takes in view: the text measured with the view's paint plus its left
     * and right padding (compound drawables included).
     */
    public static int getTextWidth(String text, TextView view, Context context) {
        int width = (int) Math.ceil(view.getPaint().measureText(text == null ? "" : text));
        return width + view.getCompoundPaddingLeft() + view.getCompoundPaddingRight();
    }

    /**
     * As getTextWidth, plus the view's left and right margins, for the account chips.
     */
    public static int getTextAccountWidth(String text, TextView view, Context context) {
        int width = getTextWidth(text, view, context);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            width += lp.leftMargin + lp.rightMargin;
        }
        return width;
    }

    /**
     * A User as JSON text, to pass in an Intent extra; every field is kept.
     */
    public static String convertUserToString(User user) {
        return new Gson().toJson(user);
    }

    public static User convertStrTouser(String str) {
        return new Gson().fromJson(str, User.class);
    }
}
