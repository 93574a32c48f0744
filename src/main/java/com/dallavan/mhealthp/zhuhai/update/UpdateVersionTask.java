/*
 * Runs the version check on a background thread, then shows the update dialog when a newer version
 * exists and the activity is still open.
 */
package com.dallavan.mhealthp.zhuhai.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * App更新 判断版本更新
 */
public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {
    UpdateVersion uv;
    Context context;

    public UpdateVersionTask(Context context, String downloadPath) {

        uv = new UpdateVersion(context, downloadPath);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (uv != null) {
            return uv.isUpdate();
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The context is cast to Activity, so it must be one; a finishing activity gets no dialog.
        if (aBoolean && !((Activity) context).isFinishing()) {
            uv.doNewVersionUpdate();
        }
    }
}
