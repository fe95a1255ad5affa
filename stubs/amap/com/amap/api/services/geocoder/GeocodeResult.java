// Stand-in for the AMap search SDK's GeocodeResult: the answer to an address-to-point search (never made by the app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
