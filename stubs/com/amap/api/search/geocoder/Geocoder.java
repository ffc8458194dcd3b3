// Stand-in for the AMap search SDK: reverse geocoding that names a point by its own coordinates.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {
    public Geocoder(Context context) {
    }

    /**
     * Returns three lists (addresses, places, roads), each holding at most the given count of
     * entries naming the point itself, so the radius is not needed. The system property amap.error
     * (non-zero) makes the request fail, as without network.
     */
    public List<List<Address>> getFromLocation(double latitude, double longitude, int addressCount, int placeCount,
                                               int roadCount, int radius) throws AMapException {
        String error = System.getProperty("amap.error", "0");
        if (!"0".equals(error)) {
            throw new AMapException("AMap error " + error);
        }
        String name = String.format(Locale.US, "%s%.5f° %s%.5f°", latitude < 0 ? "南纬" : "北纬", Math.abs(latitude),
                longitude < 0 ? "西经" : "东经", Math.abs(longitude));
        List<List<Address>> result = new ArrayList<List<Address>>();
        result.add(addresses(latitude, longitude, name, addressCount));
        result.add(addresses(latitude, longitude, name, placeCount));
        result.add(addresses(latitude, longitude, name, roadCount));
        return result;
    }

    private static List<Address> addresses(double latitude, double longitude, String name, int count) {
        List<Address> list = new ArrayList<Address>();
        if (count > 0) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setFeatureName(name);
            address.setAddressLine(0, name);
            list.add(address);
        }
        return list;
    }
}
