/*
 * Process-wide holder for the last parsed country and destination lists, which CountryListTask
 * fills from its worker thread. The singleton is created lazily on first access; each getter
 * returns null until its setter runs, and setters keep the caller's list reference.
 */
package com.elvalio.itelmobiledialer.api;

import com.elvalio.itelmobiledialer.responsemodels.Country;
import com.elvalio.itelmobiledialer.responsemodels.Destination;

import java.util.ArrayList;

public class RateCache {
    private static RateCache instance;
    private ArrayList<Country> countries;
    private ArrayList<Destination> destinations;

    public static RateCache getInstance(){
        if (instance==null)instance=new RateCache();
        return instance;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setDestinations(ArrayList<Destination> destinations) {
        this.destinations = destinations;
    }

    public ArrayList<Destination> getDestinations() {
        return destinations;
    }
}
