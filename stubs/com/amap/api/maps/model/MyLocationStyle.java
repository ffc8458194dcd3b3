// Stand-in for the AMap map SDK: the look of the my-location dot (defaults only).
package com.amap.api.maps.model;

public class MyLocationStyle {
}
