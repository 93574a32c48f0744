/*
 * Collects an on-site service appointment (services, doctor, institution, address, time slot,
 * patient, diseases, phone, description and proof pictures) and submits it to the server.
 * Selections come in through onActivityResult, an EventBus doctor event and an address broadcast.
 * Each one is mirrored into a TextView, and validate later checks those views for emptiness.
 * Submitting runs a chain of AsyncTasks: UploadImage sends the pending pictures one per task and
 * collects their file ids in stringBuilder, then SaveTask builds the request map, totals the cost
 * and either reports success or opens the payment screen. Positions in the sorted service list tie
 * together the tool rows, statutsMap and the isAdditional flags sent to the server.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.smart.ChooseResidentAct;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.CCRHomeActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorScheduleAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRPictureAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRLockScheduleResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.PictureBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ConsumVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitServicePayInfoVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.WorkPlaceItemVo;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.AndroidBug5497Workaround;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.FieldUtil;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.view.ScrollEditText;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.dallavan.mhealthp.zhuhai.view.wheelview.WheelRangeMain;
import com.jkjc.healthy.view.base.ImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the whole form as instance fields shared by the listeners and nested tasks below. Several
 * doInBackground methods read selectedList, doctorInfo, workPlaceItemVo and statutsMap directly.
 */
public class ApplyServiceActivity extends BaseActivity {
    TextView mTRemiand, mTDvoctor, mTvAddress, mTvWorkplace, mTvTime, mTvPrice,
            mTvPatientInfo, mTvDisease, mTvNum, tvImgNum, mTvAppoint;
    /**
     * Running sum of price over every service row that setLayTool has built, shown in mTvPrice
     * with a per-visit suffix.
     */
    double totalPrice;
    EditText mEdtPhone;
    ScrollEditText mEdtDsecribe;
    private TextView tv_service;
    /**
     * Maps a tool row's position in the sorted service list to "0" or "1". It is a TreeMap, so
     * iteration runs in ascending position, which keeps the joined isAdditional string in the same
     * order as the services.
     */
    Map<Integer, String> statutsMap = new TreeMap<>();
    /**
     * Supplies packs fetched by GetConsumTask, keyed by packId, so handleData can find each
     * service's suppliesPrice through that service's packId.
     */
    Map<Integer, ConsumVo> consumVoMap = new HashMap<>();
    ArrayList<String> statutsList = new ArrayList<>();
    LinearLayout mLayoutDoctor, mLayoutAddress, mLayoutTime, mLayoutPrice,
            mLayoutPatientInfo, mLayoutPhone, mLayoutDisease;
    protected GridView gridView;
    protected CCRPictureAdapter adapter;
    /**
     * The add-picture tile, marked by id -1. It sits at the end of the adapter list while fewer
     * than maxPicCount pictures are present and is left out of every picture count.
     */
    protected PictureBean addBean;
    LinearLayout lay_tool;
    LayoutInflater mLayoutInflater;
    //回调返回值
    private static final int PHOTO_REQUEST_CODE = 1;
    public static final String PARAM_SERVICE_ITEM_KEY = "serviceItem";
    private static final int PHOTO_MAX_COUNT = 12;
    /**
     * Request codes 3 to 6 passed to startActivityForResult. onActivityResult compares against the
     * same numbers written as literals, so a change here needs the matching change there.
     */
    private static final int CHOOSE_DIEASE = 0X3;
    private static final int CHOOSE_DOCTOR = 0X4;
    private static final int CHOOSE_SERVICE = 0X5;
    private static final int CHOOSE_WORK_PLACE = 0X6;
    private FlowLayout fl_service;
    private LinearLayout layout_service;
    /**
     * Selected doctor. Its visitFee is overwritten by the fee of the chosen schedule slot and
     * added to the total in SaveTask.
     */
    private HotVisitServiceDoctorVo doctorInfo;
    private UserInfoVo userInfoVo;
    private WorkPlaceItemVo workPlaceItemVo;

    private FamilyVo familyVo;
    /**
     * Location values and region code from the intent, forwarded unchanged to the chooser screens.
     */
    private String mlatitude, mlongitude, regionCode;
    /**
     * Next local id for an added picture. Starting at 1 and only incrementing keeps picture ids
     * apart from the -1 of addBean, which UploadImage and onPictureClicked use to tell the tile
     * from real pictures.
     */
    int localPicId = 1;
    private String mAddUrl = "1";
    private List<String> mPicUrlList = new ArrayList<>();
    List<StreetVo> streetVoList = new ArrayList<>();
    ArrayList<ServiceItemVo> selectedList = new ArrayList<>();
    /**
     * Start and end of the chosen slot as date text, a space and a time ending in ":00". Both
     * popups write them, and SaveTask sends them unchanged.
     */
    String bookEndTime = "";
    String bookStartTime = "";
    /**
     * Comma-joined disease ids from the disease picker; ids 7 and 9 become "7,9".
     */
    String diseaseIdStr = "";
    /**
     * Comma-joined serviceIds of the sorted service list, built by setLayTool. validate treats an
     * empty value as no service chosen.
     */
    String serviceIdStr = "";
    private VisitServicePayInfoVo visitServicePayInfoVo;
    private ConsumVo consumVo;
    /**
     * Schedule cell last picked in the slot popup; SaveTask sends its fields as schTicket.
     */
    private CCRDoctorScheduleBean bean;
    private GetConsumTask getConsumTask;
    /**
     * Wheel picker of the range popup, read by that popup's confirm button.
     */
    private WheelRangeMain wheelRangeMainDate;
    CCRDoctorScheduleAdapter scheduleAdapter;
    private PopupWindow mPopupWindow;
    private CCRLockScheduleResultBean lockResultBean;
    private int count;
    /**
     * Total sent as cost. It is written in SaveTask.doInBackground and read in onPostExecute to
     * choose between the success screen and the payment screen.
     */
    double costTotal;
    private LockScheduleTask lockS;//请求锁号数据的任务
    private static final int maxPicCount = 4;        //设置最多上传4张图片
    private boolean mHasReachMaxCount;               //是否上传图片个数达到最大值
    private UploadImage uploadImage;
    private SaveTask saveTask;
    LinearLayout mLayout_workplace;
    /**
     * Reads the service, doctor and location extras before findView, because findViewById shows a
     * preset doctor. findView must also run before setDefaultDataAddress, since findView creates
     * the userInfoVo that setDefaultDataAddress fills in. The address receiver only accepts
     * broadcasts from senders holding the named permission. The EventBus registration is guarded
     * so the activity is not registered twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_apply_service);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        mLayoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The service list may be absent from the intent; setDefaultDataAddress then leaves the
        // service tags and tool rows untouched.
        selectedList = (ArrayList<ServiceItemVo>) getIntent().getSerializableExtra(PARAM_SERVICE_ITEM_KEY);
        doctorInfo = (HotVisitServiceDoctorVo) getIntent().getSerializableExtra("doctorInfo");
        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        regionCode = (String) getIntent().getSerializableExtra("mAddress");
        familyVo = new FamilyVo();
        findView();
        setDefaultDataAddress();
        setClick();
        setImages();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.zhuhai.info.setting.action");
        registerReceiver(broadcastReceiver, filter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Fills an empty province, city or district code of userInfoVo with a fixed default code.
     * Then, when services came in the intent, it swaps the placeholder text for one tag per
     * service and builds the tool rows and price through setLayTool.
     */
    public void setDefaultDataAddress() {
        if (StringUtil.isEmpty(userInfoVo.province)) {
            userInfoVo.province = "440000000000";
        }
        if (StringUtil.isEmpty(userInfoVo.city)) {
            userInfoVo.city = "440400000000";
        }
        if (StringUtil.isEmpty(userInfoVo.district)) {
            userInfoVo.district = "440402000000";
        }
        if (selectedList != null && selectedList.size() > 0) {
            tv_service.setVisibility(View.GONE);
            fl_service.removeAllViews();
            for (ServiceItemVo serviceItemVo : selectedList) {
                fl_service.addView(getItem(fl_service, serviceItemVo));
            }
            setLayTool(selectedList);
        }
    }

    /**
     * Rebuilds one tool row per service after sorting the list in place by ServiceItemVo's natural
     * order. Because the caller's list object itself is sorted, row tags, statutsMap keys and
     * indexes into selectedList all refer to the same service. For two services priced 50 and 30
     * with serviceIds 12 and 15, starting from zero, totalPrice becomes 80, the label reads
     * "80.0元/次" and serviceIdStr becomes "12,15".
     */
    public void setLayTool(ArrayList<ServiceItemVo> doorServiceProjectVoList) {
        if (doorServiceProjectVoList == null) {
            return;
        }
        lay_tool.removeAllViews();
        StringBuffer serviceIdBuf = new StringBuffer();
        Collections.sort(doorServiceProjectVoList);

        for (int i = 0; i < doorServiceProjectVoList.size(); i++) {
            LinearLayout layItem = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.activity_vs_tool_item, null);
            layItem.setTag(i);
            TextView tv_tool = (TextView) layItem.findViewById(R.id.tv_tool);
            LinearLayout layout_tool = (LinearLayout) layItem.findViewById(R.id.layout_tool);
            RadioGroup rg = (RadioGroup) layItem.findViewById(R.id.rg);
            ServiceItemVo serviceItemVo = doorServiceProjectVoList.get(i);
            totalPrice += serviceItemVo.price;
            serviceIdBuf.append(serviceItemVo.serviceId);
            serviceIdBuf.append(",");
            // Services without a pack hide the tool question and are stored as "0" at once, so
            // only packaged services wait for an answer before validate passes.
            if (serviceItemVo.packId == 0) {
                layout_tool.setVisibility(View.GONE);
                statutsMap.put(Integer.parseInt(layItem.getTag().toString()), "0");
            } else {
                layout_tool.setVisibility(View.VISIBLE);
                tv_tool.setText("是否有" + serviceItemVo.serviceName + "工具");
            }
            lay_tool.addView(layItem);
            // Each row's listener keeps its own service and row, so an answer is stored under that
            // row's tag position.
            rg.setOnCheckedChangeListener(new RadioGroupListener(serviceItemVo, layItem));
        }

        String ss = totalPrice + "";
        mTvPrice.setText(!StringUtil.isEmpty(ss) ? ss + "元/次" : "");
        mTvPrice.setTextColor(baseContext.getResources().getColor(R.color.orgText));
        // Drops the trailing comma left by the loop; an empty list leaves the buffer empty and
        // skips this step.
        if (serviceIdBuf.length() > 0) {
            serviceIdBuf.deleteCharAt(serviceIdBuf.length() - 1);
        }
        serviceIdStr = serviceIdBuf.toString().trim();
    }

    /**
     * Inflates one service tag against the flow layout for its layout params but does not attach
     * it; the caller adds the returned view.
     */
    public View getItem(FlowLayout flowLayout, ServiceItemVo serviceItemVo) {
        LayoutInflater mInflater = LayoutInflater.from(baseContext);
        TagView tag = (TagView) mInflater.inflate(
                R.layout.layout_hot_disease_text2, flowLayout, false);
        TextView tv = (TextView) tag.getTagView();
        tv.setText(serviceItemVo.serviceName);
        return tag;
    }

    /**
     * Creates userInfoVo before anything reads it, sets the title and wires the back action to
     * finish this screen.
     */
    @Override
    public void findView() {
        userInfoVo = new UserInfoVo();
        findViewById();
        findActionBar();
        actionBar.setTitle("上门预约");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    private void findViewById() {
        mTRemiand = (TextView) findViewById(R.id.tv_remiand);
        mTDvoctor = (TextView) findViewById(R.id.tv_doctor);
        mLayoutDoctor = (LinearLayout) findViewById(R.id.layout_doctor);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLayout_workplace = (LinearLayout) findViewById(R.id.layout_workplace);
        mTvWorkplace = (TextView) findViewById(R.id.tv_workplace);
        mLayoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLayoutTime = (LinearLayout) findViewById(R.id.layout_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLayoutPrice = (LinearLayout) findViewById(R.id.layout_price);
        mTvPatientInfo = (TextView) findViewById(R.id.tv_patientInfo);
        mLayoutPatientInfo = (LinearLayout) findViewById(R.id.layout_patientInfo);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mLayoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        mTvDisease = (TextView) findViewById(R.id.tv_disease);
        mLayoutDisease = (LinearLayout) findViewById(R.id.layout_disease);
        mEdtDsecribe = (ScrollEditText) findViewById(R.id.edt_describe);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        gridView = (GridView) findViewById(R.id.gridView);
        tvImgNum = (TextView) findViewById(R.id.img_num);
        mTvAppoint = (TextView) findViewById(R.id.tv_appoint);
        lay_tool = (LinearLayout) findViewById(R.id.lay_tool);
        tv_service = (TextView) findViewById(R.id.tv_service);
        fl_service = (FlowLayout) findViewById(R.id.fl_service);
        layout_service = (LinearLayout) findViewById(R.id.layout_service);
        //GridView
        addBean = new PictureBean(-1, R.drawable.add_picture, null);
        adapter = new CCRPictureAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureBean picBean = adapter.getItem(position);
                onPictureClicked(picBean);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object object, int Position) {
                if (v.getId() == R.id.imgDelete && object instanceof PictureBean)
                    doImageDelete((PictureBean) object);
            }
        });
        // A doctor passed in the intent is shown and the doctor row is disabled, so it cannot be
        // changed here.
        if (doctorInfo != null) {
            mTDvoctor.setText(doctorInfo.name);
            mLayoutDoctor.setEnabled(false);
        }
    }

    private void setClick() {
        layout_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the workplace chooser with the whole service list and its first entry, so
        // selectedList must be non-empty here. Code 4 reaches an empty branch in onActivityResult.
        // Within this class, the doctor fields change only in onCreate, refresh and the slot
        // popup.
        mLayoutDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WorkPlaceChooseActivity.class);
                intent.putExtra("serviceItem", selectedList);
                intent.putExtra("serviceItemVo", selectedList.get(0));
                intent.putExtra("mlatitude", mlatitude);
                intent.putExtra("mlongitude", mlongitude);
                intent.putExtra("mAddress", regionCode);
                startActivityForResult(intent, CHOOSE_DOCTOR);
            }
        });
        // Requires a doctor name on screen first. The chosen institution comes back under code 6
        // as a WorkPlaceItemVo.
        mLayout_workplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTDvoctor.getText().toString().trim())) {
                    showToast("请先选择医护人员");
                } else {
                    Intent intent = new Intent(baseContext, WorkPlaceChooseActivity.class);
                    intent.putExtra("serviceItemVo", selectedList.get(0));
                    intent.putExtra("doctorInfoVo", doctorInfo);
                    intent.putExtra("mlatitude", mlatitude);
                    intent.putExtra("mlongitude", mlongitude);
                    intent.putExtra("mAddress", regionCode);
                    startActivityForResult(intent, CHOOSE_WORK_PLACE);
                }
            }
        });
        // Started without a result; the edited address comes back through broadcastReceiver with
        // index 6.
        mLayoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userInfoVo);
                startActivity(intent);
            }
        });

        // Only the two labels are checked here, while GetChooseNumDataTask reads doctorInfo and
        // workPlaceItemVo directly. Both objects are therefore expected to be set whenever the
        // labels hold text.
        mLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTvWorkplace.getText().toString().trim())
                        || TextUtils.isEmpty(mTDvoctor.getText().toString().trim())) {
                    showToast("请先选择医护人员与服务机构");
                } else {
                    new GetChooseNumDataTask().execute();
                }
            }
        });
        mLayoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the resident chooser under request code 100 with the current family entry; the
        // chosen FamilyVo comes back in the "data" extra.
        mLayoutPatientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putSerializable("check_forresult", true);
                bundle.putSerializable("family", familyVo);
                IntentHelper.openClassForResult(ApplyServiceActivity.this, ChooseResidentAct.class, 100, bundle);
            }
        });
        mLayoutDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChooseDiseaseActivity.class);
                startActivityForResult(intent, CHOOSE_DIEASE);
            }
        });
        mEdtDsecribe.setTextChangeListener(mContext, 200, mTvNum);
        mTvAppoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs validate with toasts and asks for confirmation. It then either saves
                // directly or uploads the pictures first; the upload chain starts SaveTask itself
                // once no picture is left without a file id.
                if (validate(true)) {
                    showDialog("温馨提示", getResources().getString(R.string.apply_service),
                            "确定", "取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (adapter.getAllList().size() <= 0) {
                                        saveTask = new SaveTask();
                                        saveTask.execute();
                                    } else {
                                        uploadImage = new UploadImage();
                                        uploadImage.execute((String) null);
                                    }
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap, so the user sees one message
     * at a time; the flag lets it run silently. Required are service, doctor, institution,
     * address, time, patient, disease, phone, every tool answer, description and at least one
     * picture.
     */
    private boolean validate(boolean showToast) {
        if (TextUtils.isEmpty(serviceIdStr.toString().trim())) {
            if (showToast)
                showToast("请先选择服务项目");
            return false;
        } else if (TextUtils.isEmpty(mTDvoctor.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择医护人员");
            return false;
        } else if (TextUtils.isEmpty(mTvWorkplace.getText().toString().trim())) {
            if (showToast)
                showToast("请先填写选择服务机构");
            return false;

        } else if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())) {
            if (showToast)
                showToast("请先填写地址");
            return false;

        } else if (TextUtils.isEmpty(mTvTime.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择预约时间");
            return false;
        } else if (TextUtils.isEmpty(mTvPatientInfo.getText().toString().trim())) {
            if (showToast)
                showToast("请选择患者信息");
            return false;
        } else if (TextUtils.isEmpty(mTvDisease.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择疾病");
            return false;
        } else if (TextUtils.isEmpty(mEdtPhone.getText().toString().trim())) {
            if (showToast)
                showToast("请先输入手机号码");
            return false;
        } else if (statutsMap.keySet().size() != lay_tool.getChildCount()) {//请先选择是否有工具
            if (showToast)
                showToast("请先选择是否有无工具");
            return false;
        } else if (TextUtils.isEmpty(mEdtDsecribe.getText().toString().trim())) {
            if (showToast)
                showToast("请先填写说明");
            return false;
        } else if (adapter.getAllList().size() - (adapter.getAllList().contains(addBean) ? 1 : 0) <= 0) {
            if (showToast)
                showToast("请先上传就医证明");
            return false;
        }
        return true;
    }

    /**
     * Cancels the upload and supplies tasks, then unregisters the receiver and nulls it. A second
     * call then skips unregisterReceiver, which throws for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(uploadImage);
        AsyncTaskUtil.cancelTask(getConsumTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 照片被点击事件
     */
    private void onPictureClicked(PictureBean photoBean) {
        // The add tile (id -1) opens the multi picker when the camera permission is held, offering
        // maxPicCount minus the real pictures. With one picture plus the tile, getCount() is 2, so
        // 4 - 1 = 3 more may be picked. Without the permission it requests it under code 7.
        if (photoBean.id == -1) {
            //add picture
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
        } else {
            // Real pictures open the viewer with their local file path.
            showImage(photoBean.localFile + "");
        }
    }

    /**
     * 图片显示
     */
    public void showImage(String url) {
        // ImageActivity receives the path under key1 and 0 under key3.
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * When the camera permission is granted under code 7, this opens the single-picture dialog,
     * not the multi picker used in onPictureClicked; a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 7) {
            switch (requestCode) {
                case 7:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        PhotoPicker.chooseAlertDialog(this);
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照或选取单张图片
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            // Both codes get their path through PhotoPicker and are shrunk to a thumbnail; an
            // empty result adds nothing.
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            path = ImageUtils.getThumbnails(path, "", 1);
            if (TextUtils.isEmpty(path))
                return;

            List<String> paths = new ArrayList<>();
            paths.add(path);
            addPictures(paths);

        } else if (requestCode == 4137 && resultCode == RESULT_OK) {
            // 多选图片
            List<PhotoBean> selcList = (List<PhotoBean>) data
                    .getSerializableExtra("selectedPhoto");

            // A missing or empty selection only shows the failure toast and leaves the grid as it
            // was.
            if (selcList == null || selcList.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }

            // Bounds-only decoding reads each image's width and height without loading its pixels.
            // A width of 0 or less marks an unreadable file, which is skipped.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            List<String> paths = new ArrayList<>();
            // Removes the add tile first so that oldCount counts only real pictures.
            adapter.removeItem(addBean);    //remove add_bean
            final int oldCount = adapter.getCount();

            for (int i = 0; i < selcList.size(); i++) {
                PhotoBean photoBean = selcList.get(i);
                BitmapFactory.decodeFile(photoBean.imagePath, options);
                if (options.outWidth <= 0)
                    continue;

                // Images taller or wider than the screen go to getThumbnails with 0 instead of 1
                // as the last argument.
                boolean compress = (options.outHeight > getScreenHeight(baseContext) ||
                        options.outWidth > getScreenWidth(baseContext));
                String path = ImageUtils.getThumbnails(photoBean.imagePath, "", compress ? 0 : 1);
                photoBean.imagePath = path;
                paths.add(path);
                // Stops once the grid is full. With 3 pictures already present, the first readable
                // selection brings the total to 4 and the rest are dropped.
                if (paths.size() + oldCount >= maxPicCount)
                    break;
            }

            addPictures(paths);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Shows the chosen resident's name, sex, age from dob and relation. The name span gets
            // its own colour, and mpiId is later taken from this familyVo.
            FamilyVo familyVo = (FamilyVo) data.getSerializableExtra("data");
            if (familyVo != null) {
                this.familyVo = familyVo;
                mTvPatientInfo.setText(new SpanUtils().append(familyVo.personName + "  ").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append(familyVo.getSexValue() + "  ").append(DateUtil.getAge(familyVo.dob) + "岁  ").append(familyVo.getRelationName()).create());
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Keeps the whole WorkPlaceItemVo because GetChooseNumDataTask and SaveTask read its
            // orgId and fullName.
            workPlaceItemVo = (WorkPlaceItemVo) data.getSerializableExtra("workplace");
            if (workPlaceItemVo != null) {
                mTvWorkplace.setText(workPlaceItemVo.fullName);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // This local selectedList shadows the service list field. Names are joined for display
            // and ids for the request. For two diseases both buffers end as two values separated
            // by one comma, each losing its trailing comma.
            ArrayList<DiseaseVo> selectedList = (ArrayList<DiseaseVo>) data.getSerializableExtra("selectedList");
            if (selectedList != null) {
                StringBuffer sb = new StringBuffer();
                StringBuffer diseaseIdBuf = new StringBuffer();
                for (DiseaseVo diseaseVo : selectedList) {
                    sb.append(diseaseVo.diseaseName);
                    sb.append(",");
                    diseaseIdBuf.append(diseaseVo.diseaseId);
                    diseaseIdBuf.append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    diseaseIdBuf.deleteCharAt(diseaseIdBuf.length() - 1);
                }
                mTvDisease.setText(sb.toString());
                diseaseIdStr = diseaseIdBuf.toString().trim();
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {

        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // Replaces the service list with the returned one and rebuilds the tags, tool rows and
            // price. Without a doctor from the intent, the doctor label is cleared, which makes
            // validate and the time row ask for a doctor again.
            selectedList.clear();
            selectedList = (ArrayList<ServiceItemVo>) data.getSerializableExtra("selectedserviceList");
            if (selectedList != null && selectedList.size() > 0) {
                tv_service.setVisibility(View.GONE);
                fl_service.removeAllViews();
                for (ServiceItemVo serviceItemVo : selectedList) {
                    fl_service.addView(getItem(fl_service, serviceItemVo));
                }
                setLayTool(selectedList);
                if (doctorInfo == null) {
                    mTDvoctor.setText("");
                }
            }
        }
    }


    /**
     * 批量添加图片
     */
    private void addPictures(List<String> paths) {
        // Takes the list from adapter.getAllList(), appends the new pictures, and puts the add
        // tile back only while fewer than maxPicCount pictures remain. Three pictures plus one new
        // path give 4, so no tile is added. Called with null after a delete, it only repositions
        // the tile.
        List<PictureBean> list = adapter.getAllList();
        list.remove(addBean);
        if (paths != null && paths.size() > 0) {
            final int count = paths.size();
            for (int i = 0; i < count; i++) {
                String path = paths.get(i);
                File f = new File(path);
                list.add(new PictureBean(localPicId++, -1, f));
            }
        }
        if (maxPicCount > list.size())
            list.add(addBean);
        adapter.setListData(list);
        setImages();
    }

    /**
     * Shows the count of real pictures out of 4; two pictures plus the tile make getCount() 3,
     * which displays "2/4".
     */
    private void setImages() {
        int picSize = adapter.getCount();
        List<PictureBean> picBeanList = adapter.getAllList();
        if (picBeanList.contains(addBean))
            picSize--;

        tvImgNum.setText(picSize + "/4");

    }

    /**
     * 删除 图片
     */
    private void doImageDelete(PictureBean photoBean) {
        // After the picture is removed, addPictures(null) puts the add tile back at the end if the
        // grid dropped below the maximum.
        adapter.removeItem(photoBean);
        addPictures(null);
        setImages();
    }

    /**
     * Runs inside SaveTask.doInBackground and builds the payment info from selectedList itself, so
     * suppliesPrice and isAdditional are written onto the screen's own service objects. remainTime
     * is 15 * 60 = 900. Packaged services take suppliesPrice from the pack fetched for their
     * packId. When any pack was fetched, each statutsMap position sets isAdditional on the service
     * at that index, relying on setLayTool's in-place sort.
     */
    private VisitServicePayInfoVo handleData() {
        VisitServicePayInfoVo visitServicePayInfoVo = new VisitServicePayInfoVo();
        visitServicePayInfoVo.remainTime = 15 * 60L;
        visitServicePayInfoVo.serviceItemList = selectedList;
        for (ServiceItemVo serviceItemVo : visitServicePayInfoVo.serviceItemList) {
            if (serviceItemVo.packId != 0) {
                if (consumVoMap != null && consumVoMap.size() > 0) {
                    for (final Integer key : consumVoMap.keySet()) {
                        if (consumVoMap.get(serviceItemVo.packId) != null) {

                            serviceItemVo.suppliesPrice = consumVoMap.get(serviceItemVo.packId).total;
                        }

                    }
                }
            }
        }
        if (consumVoMap != null && consumVoMap.size() > 0) {
            for (final int key : statutsMap.keySet()) {
                visitServicePayInfoVo.serviceItemList.get(key).isAdditional = Integer.valueOf(statutsMap.get(key));
            }
        }
        return visitServicePayInfoVo;
    }

    /**
     * Retry starts a new UploadImage chain. Pictures that already received a fileId are skipped by
     * its search, so only the remaining ones are sent again, and stringBuilder keeps the earlier
     * ids.
     */
    private void showFailedDialog() {
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新上传
                        uploadImage = new UploadImage();
                        uploadImage.execute((String) null);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, false);
    }

    /**
     * Shows a date and time-range wheel in a full-width popup at the bottom, starting from the
     * current calendar. On confirm it splits the range at "-": "09:00-10:00" gives start 09:00:00
     * and end 10:00:00 after the year date. The times are stored before the range check, but the
     * label updates and the popup closes only when getTimeSelectIsCorrect() is true.
     */
    private void showRangePopupWindow() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;

        View vPopWindows = mLayoutInflater.inflate(R.layout.show_range_popup_window, null);
        // This popup is a local variable, separate from the mPopupWindow field used by
        // showChooseNum and LockScheduleTask.
        final PopupWindow mPopupWindow = new PopupWindow(vPopWindows, deviceWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfo = new ScreenInfo(ApplyServiceActivity.this);
        wheelRangeMainDate = new WheelRangeMain(vPopWindows, true);
        wheelRangeMainDate.screenheight = screenInfo.getHeight();
        String time = DateUtil.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.format(new Date());
        wheelRangeMainDate.initDateTimePicker(year, month, day, h, m);
        //设置弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        //设置Touch事件
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(mTvTime, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity while the popup is open; poponDismissListener restores full opacity
        // however the popup closes.
        backgroundAlpha(0.6f);
        TextView tv_cancel = (TextView) vPopWindows.findViewById(R.id.tv_cancel);
        TextView tv_ensure = (TextView) vPopWindows.findViewById(R.id.tv_ensure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = wheelRangeMainDate.getDate().toString();
                String datetime = wheelRangeMainDate.getTime();
                String yearDate = wheelRangeMainDate.getYearDate().toString();
                String[] split = datetime.split("-");
                bookStartTime = yearDate + " " + split[0] + ":00";
                bookEndTime = yearDate + " " + split[1] + ":00";
                if (wheelRangeMainDate.getTimeSelectIsCorrect()) {
                    mTvTime.setText(date + "    " + datetime);
                    mTvTime.setTextColor(baseContext.getResources().getColor(R.color.black_text_3));
                    mPopupWindow.dismiss();
                    backgroundAlpha(1.0f);
                } else {
                    Toast.makeText(ApplyServiceActivity.this, "当前时间选择有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置添加蒙版效果
     */
    public void backgroundAlpha(float f) {
        // Sets the window's alpha: 0.6 dims the screen behind a popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Turns the server schedule list into a flat list for the slot grid. It holds four header
     * cells, then seven rows starting today, each a weekday/date cell followed by the slots with
     * schType "01", "02" and "03". That gives 4 + 7 × 4 = 32 entries, read in groups of four.
     * Entries with an empty getSchDate() are dropped. The lookup uses each day's "MM-dd" text, so
     * an entry lands in a row only if getSchDate() returns that same form.
     */
    public List<CCRDoctorScheduleBean> delScheduleData(List<CCRDoctorScheduleBean> data) {
        Map<String, List<CCRDoctorScheduleBean>> map = new HashMap<>();
        if (data != null && data.size() > 0) {
            for (CCRDoctorScheduleBean item : data) {
                String key = item.getSchDate();
                if (TextUtils.isEmpty(key))
                    continue;
                List<CCRDoctorScheduleBean> children = map.get(key);
                if (children == null) {
                    children = new ArrayList<>();
                    map.put(key, children);
                }
                children.add(item);
            }
        }

        List<CCRDoctorScheduleBean> dataList = new ArrayList<>();

        String[] itemTitles = new String[]{"日期", "上午", "下午", "晚上"};
        final int count = itemTitles.length;
        for (int i = 0; i < count; i++) {
            CCRDoctorScheduleBean item = new CCRDoctorScheduleBean(1, itemTitles[i], null);
            dataList.add(item);
        }

        // 未来7天，每天一行：日期列 + 各时段的排班（无排班时用空对象占位）
        Date today = new Date();
        String[] schedules = new String[]{"00", "01", "02", "03"};
        for (int i = 0; i < 7; i++) {
            Date date = DateFormatUtils.addDate(today, i);
            String dateStr = DateFormatUtils.formatDate(date, "MM-dd");
            String weekStr = getWeek(date);
            for (int j = 0; j < count; j++) {
                if (j == 0) {
                    CCRDoctorScheduleBean item = new CCRDoctorScheduleBean(1, weekStr, dateStr);
                    dataList.add(item);
                } else {
                    String schedule = schedules[j];
                    List<CCRDoctorScheduleBean> children = map.get(dateStr);
                    CCRDoctorScheduleBean result = null;
                    if (children != null) {
                        for (CCRDoctorScheduleBean it : children) {
                            // The first entry of that day with a matching schType fills the cell;
                            // later duplicates are ignored, and a day without one gets an empty
                            // bean.
                            if (schedule.equals(it.schType)) {
                                result = it;
                                break;
                            }
                        }
                    }
                    if (result == null)
                        result = new CCRDoctorScheduleBean();
                    dataList.add(result);
                }
            }
        }

        return dataList;
    }

    /**
     * Maps Date.getDay(), where 0 is Sunday and 6 is Saturday, to a weekday label; a null date
     * returns null.
     */
    public String getWeek(Date date) {
        String week = null;
        if (date != null) {
            switch (date.getDay()) {
                case 0:
                    week = "星期天";
                    break;
                case 1:
                    week = "星期一";
                    break;
                case 2:
                    week = "星期二";
                    break;
                case 3:
                    week = "星期三";
                    break;
                case 4:
                    week = "星期四";
                    break;
                case 5:
                    week = "星期五";
                    break;
                case 6:
                    week = "星期六";
                    break;
            }
        }
        return week;
    }

    private void showChooseNum(List<CCRDoctorScheduleBean> data) {
        //防止对话框拉伸-跟屏幕一样宽
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Shows the grid from delScheduleData in a full-width popup kept in mPopupWindow. Picking
        // an enabled cell reformats schDate to yyyy-MM-dd and appends ":00" to the slot times, so
        // start "09:00" becomes "09:00:00". It also copies the slot fee into doctorInfo.visitFee
        // for the cost total and keeps the cell in bean for schTicket. Disabled cells are ignored.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;

        //得到弹出窗体的布局文件
        View vPopWindows = mLayoutInflater.inflate(R.layout.show_choose_popup_window, null);
        mPopupWindow = new PopupWindow(vPopWindows, deviceWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        //设置Touch事件
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(mTvTime, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.6f);
        GridView gridView = (GridView) vPopWindows.findViewById(R.id.gridView);
        scheduleAdapter = new CCRDoctorScheduleAdapter(this, null);
        gridView.setAdapter(scheduleAdapter);
        scheduleAdapter.setListData(data);
        scheduleAdapter.setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View v, Object object, int Position) {
                bean = (CCRDoctorScheduleBean) object;
                if (bean.isEnable()) {
                    String schDate = bean.schDate;
                    String schDates = DateUtil.formatDateStr(schDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    bookStartTime = schDates + " " + bean.startTime + ":00";
                    bookEndTime = schDates + " " + bean.endTime + ":00";
                    mTvTime.setText(schDates + "  " + bean.startTime + "-" + bean.endTime);
                    mTvTime.setTextColor(baseContext.getResources().getColor(R.color.black_text_3));

                    doctorInfo.visitFee = bean.fee;
                    mPopupWindow.dismiss();

                }
            }
        });

    }

    /**
     * Runs on the main thread when a doctor is posted on EventBus. It also takes that doctor's
     * organisation as the institution, filling workPlaceItemVo and the workplace label without the
     * chooser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HotVisitServiceDoctorVo doctorInfo) {
        this.doctorInfo = doctorInfo;
        mTDvoctor.setText(this.doctorInfo.name);
        workPlaceItemVo = new WorkPlaceItemVo();
        workPlaceItemVo.orgId = this.doctorInfo.orgId;
        workPlaceItemVo.fullName = this.doctorInfo.orgName;
        mTvWorkplace.setText(this.doctorInfo.orgName);

    }

    /**
     * Handles address edits sent with index 6; other indexes are ignored. An empty value only
     * resets the hint. Otherwise the region ids, street and detail address are copied into
     * userInfoVo and the label shows the value.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.zhuhai.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                if (index == 6) {
                    if (StringUtil.isEmpty(value)) {
                        mTvAddress.setHint("请选择");
                    } else {
                        userInfoVo.address = intent.getStringExtra("detailadr");
                        userInfoVo.province = intent.getStringExtra("provinceid");
                        userInfoVo.district = intent.getStringExtra("districtid");
                        userInfoVo.city = intent.getStringExtra("cityid");
                        userInfoVo.street = intent.getStringExtra("streetid");
                        userInfoVo.streetText = intent.getStringExtra("streetText");
                        mTvAddress.setText(value);
                        mTvAddress.setTextColor(baseContext.getResources().getColor(R.color.black_text_3));
                        //获取街道列表
                        if ((List<StreetVo>) intent.getSerializableExtra("streetList") != null)
                            if (((List<StreetVo>) intent.getSerializableExtra("streetList")).size() > 0) {
                                streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                            }
                    }
                }
            }
        }
    };

    /**
     * 弹出的popWin关闭的事件，主要是为了将背景透明度改回来
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Restores full window opacity whenever a popup closes, including by a tap outside it.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Records one tool row's answer in statutsMap under the row's tag position, which is the
     * service's index in the sorted list.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        LinearLayout view;
        private ServiceItemVo mServiceItemVo;

        public RadioGroupListener(ServiceItemVo mServiceItemVo, LinearLayout view) {
            this.mServiceItemVo = mServiceItemVo;
            this.view = view;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String status = "";
            // The first button stores "0", resets consumVo and hides the supplies pack line. The
            // second stores "1" at once and starts GetConsumTask to fetch and show the pack.
            if (checkedId == view.findViewById(R.id.rb1).getId()) {
                consumVo = new ConsumVo();
                view.findViewById(R.id.layConsumBag).setVisibility(View.GONE);
                status = "0";
            } else if (checkedId == view.findViewById(R.id.rb2).getId()) {
                getConsumTask = new GetConsumTask(mServiceItemVo, view);
                getConsumTask.execute();
                status = "1";
            }
            statutsMap.put(Integer.parseInt(view.getTag().toString()), status);
        }
    }

    /**
     * 锁定排班表
     */
    private class LockScheduleTask extends AsyncTask<String, Void, ResultModel<CCRLockScheduleResultBean>> {
        /**
         * Sends the first argument to updateScheduleStatus behind a loading dialog. On status 1
         * with data it keeps lockResultBean and closes mPopupWindow, so the slot popup must have
         * been shown before this runs.
         */
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CCRLockScheduleResultBean> doInBackground(String... arg0) {
            List<Object> list = new ArrayList<Object>();
            list.add(arg0[0]);
            return HttpApi2.parserData(CCRLockScheduleResultBean.class, "*.jsonRequest", "pcnSchedule.scheduleSetService", "updateScheduleStatus", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CCRLockScheduleResultBean> result) {
            if (result != null) {
                if (result.statue == 1 && result.data != null) {
                    closeLoadingDialog();
                    lockResultBean = result.data;
                    mPopupWindow.dismiss();
                    backgroundAlpha(1.0f);
                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "发起问诊失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the schedule for the chosen doctor and institution and then opens the slot grid. The
     * request sends doctorId, the kind "onDoor", the institution orgId and the first service's
     * serviceId, in that order. doctorInfo, workPlaceItemVo and a non-empty selectedList are
     * therefore needed.
     */
    private class GetChooseNumDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorScheduleBean>>> {
        public GetChooseNumDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorScheduleBean>> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<Object>();
            list.add(doctorInfo.doctorId);
            list.add("onDoor");
            list.add(workPlaceItemVo.orgId);
            list.add(selectedList.get(0).serviceId);

            return HttpApi2.parserArray(CCRDoctorScheduleBean.class, "*.jsonRequest", "pcnSchedule.scheduleSetService", "findSchSchedule", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorScheduleBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A failed status and a missing list both fall back to a default message when the
            // server gives none.
            if (result.statue == 1) {
                if (result.list != null) {
                    List<CCRDoctorScheduleBean> dataList = delScheduleData(result.list);
                    showChooseNum(dataList);
                } else {
                    String message = result.message;
                    if (TextUtils.isEmpty(message))
                        message = "加载排班数据失败";
                    showToast(message);
                }
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message))
                    message = "加载排班数据失败";
                showToast(message);
            }
        }
    }

    /**
     * 获取耗材包
     */
    private class GetConsumTask extends AsyncTask<Void, Void, ResultModel<ConsumVo>> {
        /**
         * The service whose supplies pack is fetched, and the tool row that will show it.
         */
        ServiceItemVo sServiceItemVo;
        LinearLayout view;

        public GetConsumTask(ServiceItemVo sServiceItemVo, LinearLayout view) {
            this.sServiceItemVo = sServiceItemVo;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsumVo> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<Object>();

            // Only the serviceId is sent. The returned pack is stored under its own packId, which
            // handleData then matches against each service's packId.
            list.add(sServiceItemVo.serviceId);
            return HttpApi2.parserData(ConsumVo.class, "*.jsonRequest", "pcn.homeServiceService", "getSuppliesPack", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsumVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    consumVo = result.data;
                    // The pack line shows the name and the total in two colours; status 1 without
                    // data changes nothing on screen.
                    consumVoMap.put(consumVo.packId, consumVo);
                    view.findViewById(R.id.layConsumBag).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_consum)).setText(new SpanUtils().append(consumVo.packName + "耗材包  ").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                            .append("(" + consumVo.total + "元)").setForegroundColor(baseContext.getResources().getColor(R.color.orgText)).create());
                }
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message))
                    message = "加载推荐数据失败";
                showToast(message);
            }
        }
    }

    /**
     * 上传就医证明图片
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        /**
         * The picture sent by this run, kept so onPostExecute can write the returned fileId back
         * to it.
         */
        private PictureBean curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... arg0) {
            // Picks the first real picture (id not -1) that has no fileId yet, so each task run
            // uploads exactly one picture.
            List<PictureBean> uploadPicBeans = adapter.getAllList();
            PictureBean uploadBean = null;
            for (PictureBean temp : uploadPicBeans) {
                if (temp.id != -1 && temp.fileId <= 0) {
                    uploadBean = temp;
                    break;
                }
            }
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                return HttpApi.postImage(ImageUpdataBean.class, "https://upload.example/web/upload/",
                        uploadBean.localFile.getAbsolutePath());
            }
            // With no pending picture left, a locally built result with status 200 tells
            // onPostExecute that every upload is done.
            ResultModel<ImageUpdataBean> result = new ResultModel<>();
            result.statue = 200;
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                // Status 1 is one finished upload. Its fileId is appended with a leading comma
                // (ids 11 and 12 give ",11,12") and written onto the picture so the next run skips
                // it. A new task then continues the chain.
                if (result.statue == 1) {
                    // 上传成功
                    stringBuilder.append("," + result.data.fileId);
                    curUploadBean.fileId = result.data.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute((String) null);
                } else if (result.statue == 200) {
                    adapter.getAllList();
                    // 上传成功
                    saveTask = new SaveTask();
                    saveTask.execute();
                } else {
                    // Any other status closes the loading dialog and offers to retry the upload.
                    closeLoadingDialog();
                    showFailedDialog();
                    Toast.makeText(ApplyServiceActivity.this, "上传失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(ApplyServiceActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * File ids of uploaded pictures, each preceded by a comma; SaveTask removes the first comma
     * before sending.
     */
    StringBuilder stringBuilder = new StringBuilder();

    /**
     * 保存预约信息
     */
    private class SaveTask extends AsyncTask<Void, Void, ResultModel<Integer>> {
        /**
         * Field initialisers run when SaveTask is constructed on the main thread, so the texts are
         * read from the views there rather than in doInBackground.
         */
        String mEdtDsecribeText = mEdtDsecribe.getText().toString().trim();

        String mEdtPhoneText = mEdtPhone.getText().toString().trim();
        String mTvAddressText = mTvAddress.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Integer> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            // TreeMap order yields the statuses by ascending row position; rows "0" then "1"
            // become ",0,1", sent as "0,1".
            for (int key : statutsMap.keySet()) {
                sb.append("," + statutsMap.get(key));
            }
            visitServicePayInfoVo = handleData();
            double all = 0;
            // Adds each service's price, plus its suppliesPrice when isAdditional is not 0. Take a
            // 50 service with a 20 pack chosen, a 30 service without tools and a visit fee of 10:
            // costTotal is 50 + 20 + 30 + 10 = 110.
            if (visitServicePayInfoVo != null && visitServicePayInfoVo.serviceItemList != null && visitServicePayInfoVo.serviceItemList.size() > 0) {
                for (int i = 0; i < visitServicePayInfoVo.serviceItemList.size(); i++) {
                    ServiceItemVo item = visitServicePayInfoVo.serviceItemList.get(i);
                    double price = 0;
                    if (item.isAdditional == 0) {
                        price = item.price;
                    } else {
                        price = item.price + item.suppliesPrice;
                    }
                    all += price;
                }
            }
            // mpiId comes from the resident chosen in the patient row. fileId is the comma-joined
            // upload ids, and schTicket is the picked slot cell turned into a map by FieldUtil.
            map.put("mpiId", familyVo.mpiId);
            map.put("questionDesc", mEdtDsecribeText);
            map.put("phoneNo", mEdtPhoneText);
            map.put("fileId", stringBuilder.toString().replaceFirst(",", ""));
            map.put("diseaseIdStr", diseaseIdStr);
            map.put("serviceType", "02");
            map.put("serviceId", serviceIdStr);
            map.put("serviceAddress", mTvAddressText);
            map.put("bookStartTime", bookStartTime);
            map.put("bookEndTime", bookEndTime);
            map.put("orgId", workPlaceItemVo.orgId);
            map.put("orgName", workPlaceItemVo.fullName);
            map.put("isAdditional", sb.toString().replaceFirst(",", ""));
            map.put("doctorId", doctorInfo.doctorId);
            costTotal = all + doctorInfo.visitFee;
            map.put("cost", costTotal);
            map.put("schTicket", FieldUtil.getHashmap(bean));
            new HashMap<String, Object>();
            list.add(map);
            return HttpApi2.parserData(Integer.class, "*.jsonRequest", "pcn.consultAskService", "saveConsultAsk", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    // A zero total ends here: it broadcasts the pay action and opens the home
                    // screen with pay_result 2. Any other total adds the fee, doctor, patient,
                    // institution and new consult id (result.data) to visitServicePayInfoVo and
                    // opens the payment screen.
                    if (costTotal == 0) {
                        showToast("预约成功");
                        Intent intent = new Intent();
                        intent.setAction(Constants.ACTION_PAY);
                        sendBroadcast(intent);
                        Intent intent1 = new Intent(baseContext, CCRHomeActivity.class);
                        intent1.putExtra("pay_result", 2);
                        startActivity(intent1);
                    } else {
                        //转到支付页面
                        visitServicePayInfoVo.totalFee = costTotal;
                        visitServicePayInfoVo.visitFee = doctorInfo.visitFee;
                        visitServicePayInfoVo.doctorId = doctorInfo.doctorId;
                        visitServicePayInfoVo.mpiId = familyVo.mpiId;
                        visitServicePayInfoVo.orgId = workPlaceItemVo.orgId;
                        visitServicePayInfoVo.consultId = result.data;
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("service_info", visitServicePayInfoVo);
                        IntentHelper.openClass(mContext, VisitServicePayActivity.class, bundle);
                    }
                } else {
                    String message = result.message;
                    if (TextUtils.isEmpty(message))
                        message = "加载推荐数据失败";
                    showToast(message);
                }
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message))
                    message = "加载推荐数据失败";
                showToast(message);
            }
        }
    }
}
