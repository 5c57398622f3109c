/*
 * Maps a country name to a flag drawable with a single switch; callers treat 0 as no flag.
 */
package com.elvalio.itelmobiledialer.util;

import com.juvomobileinc.tigorecargas.us.R;

import java.util.Locale;

/**
 * Flags of the countries the app has drawables for, looked up by English or Spanish name.
 */
public class CountryUtils {

    /**
     * The flag drawable for the name, ignoring case, or 0 (no image) for any other country.
     */
    public static int getFlagResource(String name) {
        // Trimming and lower-casing with Locale.ROOT make " USA " match "usa" on any device
        // locale, including locales whose case rules change the letter i.
        switch (name.trim().toLowerCase(Locale.ROOT)) {
            case "united states":
            case "usa":
            case "estados unidos":
                return R.drawable.flag_united_states;
            case "canada":
            case "canad\u00e1":
                return R.drawable.flag_canada;
            case "spain":
            case "espa\u00f1a":
                return R.drawable.flag_spain;
            default:
                return 0;
        }
    }
}
