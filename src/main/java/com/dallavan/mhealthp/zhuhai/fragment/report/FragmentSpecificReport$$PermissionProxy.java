/*
 * Routes permission results for FragmentSpecificReport by request code. Code 12 sends a grant to
 * permissiongranted and a denial to permissiondenied, and no request code asks for a rationale.
 */
package com.dallavan.mhealthp.zhuhai.fragment.report;

import zzj.library.PermissionProxy;

public class FragmentSpecificReport$$PermissionProxy implements PermissionProxy<FragmentSpecificReport> {

    /**
     * Any request code other than 12 is ignored, so a new code used by the fragment needs its own
     * branch here and in denied.
     */
    @Override
    public void granted(FragmentSpecificReport instance, int requestCode) {
        if (requestCode == 12) {
            instance.permissiongranted();
        }
    }

    @Override
    public void denied(FragmentSpecificReport instance, int requestCode) {
        if (requestCode == 12) {
            instance.permissiondenied();
        }
    }

    /**
     * Both branches return false, so every request code reports that no rationale is needed.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 12:
                return false;
            default:
                return false;
        }
    }

    /**
     * Left empty; with needShowRationale returning false for every code, there is nothing for it
     * to show.
     */
    @Override
    public void rationale(FragmentSpecificReport instance, int requestCode) {

    }

}
