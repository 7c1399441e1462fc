// Stand-in for Google Play services' exception for a device without Play services.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
        this.errorCode = errorCode;
    }
}
