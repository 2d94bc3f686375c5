// Stand-in for the repairable play-services failure that the advertising-ID lookup may throw.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
