/*
 * List adapter that shows each DeptModelVo as a card: availability badge, avatar, name, a title
 * looked up from ModelCache by level, and speciality. When the item has no doctor, the card shows
 * the department instead. data is what the list displays, and results is a separate copy returned
 * by getAll. addData resets both lists, while refresh and clear touch only data. Row views are
 * reused through the ViewHolder stored in each view's tag.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DoctorVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointDoctorAdapter extends SearchAdapter
{
    private Context               context;
    private List<DeptModelVo>     data;
    /**
     * Copy returned by getAll. addData replaces it, and the constructor sets it only when given a
     * null list.
     */
    private List<DeptModelVo>     results;
    private boolean               isSearch ;

    public AppointDoctorAdapter(Context context, List<DeptModelVo> list)
    {
        this.context = context;
        this.data = list;

        // A null list becomes empty lists so getCount and clear can run. A non-null list is kept
        // as given rather than copied, and results then stays null until addData runs.
        if (data == null) {
            data = new ArrayList<>();
            results = new ArrayList<>();
        }
    }

    /**
     * Empties the list currently held. For a non-null input, it then replaces both data and
     * results with independent copies. For null input, data stays as the emptied list and results
     * keeps its previous value.
     */
    public void addData(List<DeptModelVo> list)
    {
        data.clear();
        if (list != null) {
            data = new ArrayList<>(list);
            results = new ArrayList<>(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Swaps in newData as given, without copying, and leaves results unchanged. newData must not
     * be null because getCount calls size on it.
     */
    public void refresh(List<DeptModelVo> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    public List<DeptModelVo> getAll() {
        return results;
    }

    /**
     * Search is a no-op: the displayed list never changes in response to search text.
     */
    @Override
    public void filter(String searchText) {
    }

    public void clear()
    {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;

        // Inflates the row and looks up its child views once per row view; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_doctor_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.professionaltitle = (TextView) convertView.findViewById(R.id.professionaltitle);
            viewHolder.expert = (TextView) convertView.findViewById(R.id.expert);
            viewHolder.header = (RoundImageView) convertView.findViewById(R.id.header);
            viewHolder.availablenum = (TextView) convertView.findViewById(R.id.availablenum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DeptModelVo modelVo = getItem(position);
        DoctorVo doct = modelVo.doctor;

        // Any positive signSoure shows the "有号" badge on the outlined background; zero or negative
        // shows "约满" on the solid one.
        if (modelVo.signSoure > 0) {
            viewHolder.availablenum.setText("有号");
            viewHolder.availablenum.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.availablenum.setBackgroundResource(R.drawable.tv_bg_default_orange);
        } else {
            viewHolder.availablenum.setText("约满");
            viewHolder.availablenum.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.availablenum.setBackgroundResource(R.drawable.tv_bg_default_orange_solid);
        }

        if (doct != null) {
            int errorId;
            // Only "2" selects the female placeholder. "1", any other value and null fall back to
            // the male one, which also serves as the error image for the network load.
            if ("2".equals(doct.sex)) {
                errorId = R.drawable.female_doctor;
            } else {
                errorId = R.drawable.male_doctor;
            }

            if (doct.avatarFileId != null && !doct.avatarFileId.equals("")) {
                String picUrl = "https://images.example/hcn-web/upload/" + doct.avatarFileId;
                BitmapUtil.showNetWorkImage(context, viewHolder.header, picUrl, errorId);
            } else {
                viewHolder.header.setImageResource(errorId);
            }

            viewHolder.name.setText(doct.name);
            viewHolder.professionaltitle.setText(ModelCache.getInstance().getDoctorTitleStr(doct.level));
            String speciality = "暂无";
            if (!StringUtil.isEmpty(modelVo.doctor.speciality)) {
                speciality = modelVo.doctor.speciality;
            }
            // Html.fromHtml parses the speciality as HTML, so any tags in it are rendered rather
            // than shown literally.
            viewHolder.expert.setText(Html.fromHtml("擅长: " + speciality));
        } else {
            // Without a doctor, the card shows the department icon and regDeptName.
            viewHolder.header.setImageResource(R.drawable.dept_nomal);
            viewHolder.name.setText(modelVo.regDeptName);
            viewHolder.expert.setText("擅长: 暂无");
        }


        return convertView;
    }

    public class ViewHolder
    {
        public RoundImageView header;

        public TextView availablenum;
        public TextView name;
        public TextView professionaltitle;
        public TextView expert;

    }
}
