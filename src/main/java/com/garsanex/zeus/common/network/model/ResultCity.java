package com.garsanex.zeus.common.network.model;

/**
 * One row of the place search results: the place's name, its address line, a city code (empty when
 * unknown) and its coordinates.
 */
public class ResultCity {
    private String cityName;
    private String address;
    private String cityCode;
    private double lat;
    private double lng;

    public ResultCity(String cityName, String address, String cityCode, double lat, double lng) {
        this.cityName = cityName;
        this.address = address;
        this.cityCode = cityCode;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
