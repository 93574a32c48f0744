/*
 * Routes permission results for request code 12 to MyFamilyActivity's permissionGranted or
 * permissionDenied and ignores every other code; it reports that no rationale is needed for any
 * request code.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import zzj.library.PermissionProxy;

public class MyFamilyActivity$$PermissionProxy implements PermissionProxy<MyFamilyActivity> {
    @Override
    public void granted(MyFamilyActivity source, int requestCode) {
        if (requestCode == 12)
            source.permissionGranted();
    }

    @Override
    public void denied(MyFamilyActivity source, int requestCode) {
        if (requestCode == 12)
            source.permissionDenied();
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(MyFamilyActivity source, int requestCode) {
    }

}
