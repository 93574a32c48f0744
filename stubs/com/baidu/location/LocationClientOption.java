// Stand-in for the Baidu location SDK's request options (com.baidu.location), written from this app's callers.
package com.baidu.location;

/** How the client locates; only scanSpan changes what this stand-in does. */
public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    String addrType;
    String prodName;
    boolean cacheDisabled;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system of the answers, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all": answers carry the address too. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    /** Interval in ms between answers; below 1000 the client answers once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
