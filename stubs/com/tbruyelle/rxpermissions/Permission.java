// Stand-in for the rx permission library's result item (com.tbruyelle.rxpermissions), written from this app's callers.
package com.tbruyelle.rxpermissions;

/** The answer for one permission. */
public class Permission {
    public final String name;
    public final boolean granted;
    /** Refused, and the system would still show the request again (not "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" + name + ", granted=" + granted + ", rationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
