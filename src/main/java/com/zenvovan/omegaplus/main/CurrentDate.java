package com.zenvovan.omegaplus.main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as text, e.g. "05-03-2017 04:30 PM".
 */
public class CurrentDate {
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
    }
}
