// Stand-in for the Baidu location SDK's listener (com.baidu.location), written from this app's callers.
package com.baidu.location;

/** Receives each location the client finds. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
