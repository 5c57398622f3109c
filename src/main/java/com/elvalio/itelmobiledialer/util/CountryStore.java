/*
 * Shares one list between threads: save swaps in a fresh copy, and each lookup iterates the list
 * the volatile field held when it started.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.responsemodels.Country;

import java.util.ArrayList;

/**
 * The last country list fetched from the server. Its names are in the language of the request, so
 * under a Spanish locale only names of this list get a flag.
 */
public class CountryStore {
    private static volatile ArrayList<Country> countries = new ArrayList<>();

    public static void save(ArrayList<Country> list) {
        // Copying means later changes to the caller's list are never seen. A null list stores an
        // empty one, so every lookup then returns 0.
        countries = list == null ? new ArrayList<Country>() : new ArrayList<>(list);
    }

    /**
     * The flag of a saved country with this name (see CountryUtils), else 0.
     */
    public static int getFlagResource(String name) {
        for (Country country : countries) {
            if (name.equalsIgnoreCase(country.getName())) {
                return CountryUtils.getFlagResource(name);
            }
        }
        return 0;
    }
}
