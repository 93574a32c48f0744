/*
 * Routes permission results for request code 12 to HomeFragmentHC: a grant calls permissiongranted
 * and a denial calls permissiondenied. Any other code is ignored.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import zzj.library.PermissionProxy;

public class HomeFragmentHC$$PermissionProxy implements PermissionProxy<HomeFragmentHC> {

    @Override
    public void granted(HomeFragmentHC source, int requestCode) {
        if (requestCode == 12)
            source.permissiongranted();
    }

    @Override
    public void denied(HomeFragmentHC source, int requestCode) {
        if (requestCode == 12)
            source.permissiondenied();
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // No rationale is ever asked for, so rationale below is never needed and does nothing.
        return false;
    }

    @Override
    public void rationale(HomeFragmentHC source, int requestCode) {
    }
}
