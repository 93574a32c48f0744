/*
 * Routes runtime-permission results for ServiceFragment1: request code 5 calls permissiongranted
 * or permissiondenied on the fragment, and any other code does nothing.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import zzj.library.PermissionProxy;

public class ServiceFragment1$$PermissionProxy implements PermissionProxy<ServiceFragment1> {
    @Override
    public void granted(ServiceFragment1 source, int requestCode) {
        // Code 5 is the code ServiceFragment1.call passes when it asks for CALL_PHONE.
        switch (requestCode) {
            case 5:
                source.permissiongranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ServiceFragment1 source, int requestCode) {
        switch (requestCode) {
            case 5:
                source.permissiondenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(ServiceFragment1 source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returning false means rationale is never asked for, so the empty rationale method does
        // no work here.
        return false;
    }
}
