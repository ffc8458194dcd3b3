// Stand-in for the AMap location SDK: a fix with its address already resolved.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * Address fields stay null unless this package sets them; construction fixes the error.
 */
public class AMapLocation extends Location {
    private final AMapLocException exception;
    String province;
    String city;
    String district;
    String street;
    String address;

    AMapLocation(String provider, int errorCode) {
        super(provider);
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }
}
