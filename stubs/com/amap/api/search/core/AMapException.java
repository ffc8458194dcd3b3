// Stand-in for the AMap search SDK: a failed search request.
package com.amap.api.search.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
