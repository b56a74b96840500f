/** Stand-in for AMap's AMapException (search services): a request that cannot be made. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
