/*
 * Passes permission results to ZxlyActivity: request code 12 calls its permissionGranted or
 * permissionDenied, and any other code does nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import zzj.library.PermissionProxy;

public class ZxlyActivity$$PermissionProxy implements PermissionProxy<ZxlyActivity> {

  @Override
  public void granted(ZxlyActivity instance, int requestCode) {
    switch (requestCode) {
      case 12:
        instance.permissionGranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(ZxlyActivity instance, int requestCode) {
    switch (requestCode) {
      case 12:
        instance.permissionDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Returns false for every request code, so it asks for no rationale.
    return false;
  }

  @Override
  public void rationale(ZxlyActivity instance, int requestCode) {
  }
}
