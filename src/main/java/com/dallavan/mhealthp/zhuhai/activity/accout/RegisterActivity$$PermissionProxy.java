/*
 * Routes permission results for request code 12 to RegisterActivity's permissiongranted or
 * permissiondenied methods, ignoring any other code.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import zzj.library.PermissionProxy;

public class RegisterActivity$$PermissionProxy implements PermissionProxy<RegisterActivity> {
    @Override
    public void granted(RegisterActivity object, int requestCode) {
        if (requestCode ==  12)
        {
            object.permissiongranted();
        }

    }
    @Override
    public void denied(RegisterActivity object, int requestCode) {
        if (requestCode ==  12)
        {
            object.permissiondenied();
        }

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code, including 12.
        return false;
    }

    /**
     * Leaves the activity untouched for any request code.
     */
    @Override
    public void rationale(RegisterActivity object, int requestCode) {

    }
}
