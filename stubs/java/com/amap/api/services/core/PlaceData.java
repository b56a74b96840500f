/**
 * Part of the stand-in for AMap's search services (AMap's servers cannot be had): the small place
 * data file {@code /amap/places.json} on the class path that the searches, input tips, district
 * search and reverse geocoding work over, and the main-looper delivery of their answers.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {

    /** A named place: what POI search, input tips and reverse geocoding answer. */
    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final LatLonPoint point;

        Place(JSONObject json) throws JSONException {
            name = json.getString("name");
            province = json.getString("province");
            city = json.getString("city");
            district = json.getString("district");
            address = json.getString("address");
            point = new LatLonPoint(json.getDouble("lat"), json.getDouble("lng"));
        }

        /** Province, city (once, for a city that is its own province) and district. */
        public String region() {
            return province + (province.equals(city) ? "" : city) + district;
        }

        public boolean matches(String keyword, String cityFilter) {
            return (name.contains(keyword) || address.contains(keyword)) && inCity(cityFilter);
        }

        private boolean inCity(String cityFilter) {
            if (cityFilter == null || cityFilter.isEmpty() || city.startsWith(cityFilter)) {
                return true;
            }
            for (Area area : areas()) {
                if (area.name.equals(city) && (cityFilter.equals(area.cityCode) || cityFilter.equals(area.adCode))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A city or district with its centre: what district search and city suggestions answer. */
    public static final class Area {
        public final String name;
        public final String level;
        public final String cityCode;
        public final String adCode;
        public final LatLonPoint center;

        Area(JSONObject json) throws JSONException {
            name = json.getString("name");
            level = json.getString("level");
            cityCode = json.getString("citycode");
            adCode = json.getString("adcode");
            center = new LatLonPoint(json.getDouble("lat"), json.getDouble("lng"));
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> places;
    private static List<Area> areas;

    private PlaceData() {
    }

    public static synchronized List<Place> places() {
        load();
        return places;
    }

    public static synchronized List<Area> areas() {
        load();
        return areas;
    }

    /** Answers on the main looper, as the SDK's asynchronous calls do. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * A missing or malformed file throws IllegalStateException from whichever search first calls
     * places() or areas(), while AMap's searches report failures through result codes or
     * AMapException.
     */
    private static void load() {
        if (places != null) {
            return;
        }
        try (InputStream in = PlaceData.class.getResourceAsStream("/amap/places.json")) {
            if (in == null) {
                throw new IllegalStateException("/amap/places.json is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            List<Area> areaList = new ArrayList<>();
            JSONArray jsonAreas = root.getJSONArray("areas");
            for (int i = 0; i < jsonAreas.length(); i++) {
                areaList.add(new Area(jsonAreas.getJSONObject(i)));
            }
            List<Place> placeList = new ArrayList<>();
            JSONArray jsonPlaces = root.getJSONArray("places");
            for (int i = 0; i < jsonPlaces.length(); i++) {
                placeList.add(new Place(jsonPlaces.getJSONObject(i)));
            }
            areas = Collections.unmodifiableList(areaList);
            places = Collections.unmodifiableList(placeList);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /amap/places.json", e);
        }
    }
}
