/*
 * Loads a hospital's navigation images and shows them in a grid. GetNavTask sends the hospital's
 * orgId to the "hcn.easyDoctor" service. On success it stores the returned images in pics, shows
 * the web-navigation button if any image carries a navigation URL, and only then attaches the grid
 * adapter. Tapping a cell passes every image's file field and short name, as two parallel lists,
 * with the tapped index to HospitalPicPreViewActivity. The web button opens navigatorUrl in
 * WebActivity, and the task is cancelled in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.map.NavigationAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.NavigationVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.PicListVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 院内导航：医院（"vo"，HospitalDetailVo）的导航图；点图片看大图，有导航网页时可打开网页。
 */
public class HospitalNavigationActivity extends BaseActivity {
    private HospitalDetailVo vo;
    private GridView grid_nav;
    private TextView tv_empty, tv_nav_web;
    /**
     * Empty until the task succeeds; the grid click handler rebuilds the preview lists from it, so
     * it must be the same list the grid adapter holds.
     */
    private List<PicListVo> pics = new ArrayList<>();
    /**
     * Taken from the first image that has one; stays null when no image does, and then the button
     * that uses it is never shown.
     */
    private String navigatorUrl;
    private GetNavTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_navigation);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
        task = new GetNavTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // Falls back to a generic title when the hospital has no name.
        actionBar.setTitle(vo.fullName == null ? "院内导航" : vo.fullName);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        grid_nav = (GridView) findViewById(R.id.grid_nav);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_nav_web = (TextView) findViewById(R.id.tv_nav_web);
        // Both stay hidden until the result decides which of them applies.
        tv_empty.setVisibility(View.GONE);
        tv_nav_web.setVisibility(View.GONE);
        tv_nav_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("url", navigatorUrl);
                intent.putExtra("title", vo.fullName);
                startActivity(intent);
            }
        });
        grid_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are filled in one loop, so index i of each describes the same image
                // and matches the grid position passed along.
                ArrayList<String> picPath = new ArrayList<>();
                ArrayList<String> picIn = new ArrayList<>();
                for (PicListVo pic : pics) {
                    picPath.add(pic.navigatorField);
                    picIn.add(pic.shortName);
                }
                Intent intent = new Intent(baseContext, HospitalPicPreViewActivity.class);
                intent.putStringArrayListExtra("picPath", picPath);
                intent.putStringArrayListExtra("picIn", picIn);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetNavTask extends AsyncTask<Void, Void, ResultModel<NavigationVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<NavigationVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(vo.orgId);
            // A single positional argument, the hospital id; parserData yields one NavigationVo
            // rather than a list.
            return HttpApi.parserData(NavigationVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalRrawing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NavigationVo> result) {
            closeLoadingDialog();
            // Any status other than 1 shows the server message and leaves the grid without an
            // adapter.
            if (result.statue != 1) {
                result.showToast(baseContext);
                return;
            }
            if (result.data != null && result.data.layout != null && result.data.layout.size() > 0) {
                pics = result.data.layout;
                // Only the first non-empty navigatorUrl is used; the break skips the rest.
                for (PicListVo pic : pics) {
                    if (!StringUtils.isEmpty(pic.navigatorUrl)) {
                        navigatorUrl = pic.navigatorUrl;
                        tv_nav_web.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                // The adapter is created here rather than in findView, so the grid stays empty
                // until a load succeeds.
                grid_nav.setAdapter(new NavigationAdapter(baseContext, pics));
            } else {
                // Covers a null body, a null layout list and an empty one alike.
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
