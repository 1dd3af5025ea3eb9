/*
 * Holds a reverse geocoding answer as Jackson binds it from JSON: the top-level lat and lon become
 * doubles, and the nested address object becomes an Address made of strings. Both levels ignore
 * unknown properties, so extra fields in an answer do not make binding fail. Values arrive only
 * through the annotated fields; the class exposes nothing but getters.
 */
package ch.abacus.android.cloud.geocoder.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reverse geocoding answer in Nominatim's format: the position found and its address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NominatimResult {

    /**
     * If "lat" is missing from the answer, the field stays 0.0, which cannot be told apart from a
     * real zero; the same holds for "lon".
     */
    @JsonProperty("lat")
    private double latitude;

    @JsonProperty("lon")
    private double longitude;

    @JsonProperty("address")
    private Address address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address {

        @JsonProperty("name")
        private String name;

        @JsonProperty("road")
        private String street;

        @JsonProperty("house_number")
        private String houseNumber;

        @JsonProperty("postcode")
        private String postcode;

        @JsonProperty("city")
        private String city;

        @JsonProperty("country")
        private String country;

        @JsonProperty("country_code")
        private String countryCode;

        public String getName() {
            return name;
        }

        public String getStreet() {
            return street;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
