/*
 * Routes permission results for PMSelectHospitalActivity by request code: code 14 calls
 * permissiongranted or permissiondenied, every other code does nothing, and no code ever asks for
 * a rationale, so a denial goes straight to the activity's own dialog.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import zzj.library.PermissionProxy;

public class PMSelectHospitalActivity$$PermissionProxy implements PermissionProxy<PMSelectHospitalActivity> {

    @Override
    public void denied(final PMSelectHospitalActivity obj, int requestCode) {
        switch (requestCode) {
            case 14: {
                obj.permissiondenied();
            }
            break;
        }
    }

    @Override
    public void rationale(final PMSelectHospitalActivity obj, int requestCode) {
        // No request code has a rationale step, so this is empty on purpose.
        switch (requestCode) {
        }
    }

    @Override
    public void granted(final PMSelectHospitalActivity obj, int requestCode) {
        switch (requestCode) {
            case 14: {
                obj.permissiongranted();
            }
            break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            default:
                return false;
        }
    }
}
