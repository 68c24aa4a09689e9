/*
 * Carries the parsed country code; getCountry returns null when the answer lacked it.
 */
package com.beltenex.quotes.repository.remote.model;

/** The location service's answer; country is a two-letter code. */
public final class LocationDto {
    private String country;

    public String getCountry() {
        return country;
    }
}
