/*
 * Routes permission results for QueueListActivity to its annotated handlers. Request code 14 goes
 * to permissiongranted or permissiondenied, and every other code is ignored. No code has a
 * rationale step.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import zzj.library.PermissionProxy;

public class QueueListActivity$$PermissionProxy implements PermissionProxy<QueueListActivity> {

    @Override
    public void granted(QueueListActivity source, int requestCode) {
        // Only code 14, the one the activity requests for fine location, reaches the activity.
        switch (requestCode) {
            case 14:
                source.permissiongranted();
                break;
        }
    }

    @Override
    public void denied(QueueListActivity source, int requestCode) {
        switch (requestCode) {
            case 14:
                source.permissiondenied();
                break;
        }
    }

    @Override
    public void rationale(QueueListActivity source, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Reports that no request code needs a rationale shown first.
        switch (requestCode) {
            default:
                return false;
        }
    }
}
