/** Stand-in for AMap's GeocodeResult (geocoding service): only named by the listener interface. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
