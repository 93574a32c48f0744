/*
 * Collects a consultation message, a question type, up to three attached pictures and an optional
 * phone number, then sends them to the server. Pictures come from the camera or gallery through
 * onActivityResult. Each is downsampled into the first free slot and saved as a JPEG file in
 * pathMap, keyed by the slot's tag. On send, submit uploads those files one at a time with
 * UploadAuthImageTask; each success adds a file id to fileIDList and starts the next file that
 * exists. Once the id count matches the visible slots, GetTask posts the text, type, ids and
 * phone. flagTask marks a task in flight and makes new sends and type picking do nothing, and a
 * successful post resets the form and shows a success dialog through the shared builder Dialog.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.ImageRecordVo;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeItemsVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DeviceUtil;
import com.dallavan.mhealthp.zhuhai.util.FilterEmoji;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * 功能描述:意见反馈
 */
public class ZxlyActivity extends BaseActivity implements View.OnClickListener {
	EditText et_feedback ;
	String feedBack;
	private RelativeLayout rl_question_type;
	private RelativeLayout rl_phone_no;
	private ImageView iv_attachment0_shut;
	private ImageView iv_attachment1_shut;
	private ImageView iv_attachment2_shut;
	private ImageView iv_attachment0_pic;
	private ImageView iv_attachment1_pic;
	private ImageView iv_attachment2_pic;
	private ImageView iv_add_attachment;
	private CheckBox cb_other;
	private CheckBox cb_problem;
	private CheckBox cb_suggest;
	private CheckBox cb_ifshowphone;// 是否显示手机号
	private TextView tv_other;
	private TextView tv_problem;
	private TextView tv_suggest ;

	private RelativeLayout rl_attachment0;
	private RelativeLayout rl_attachment1;
	private RelativeLayout rl_attachment2;
	private RelativeLayout rl_add_attachment;
	TextView tv_room_to_input;//输入还可以多少
	TextView tv_room_to_pic;//已选图片数目
	private TextView tv_submit;
	private LinearLayout ll_divider;
	private InputMethodManager imm;

	// 图片路径(临时图片)
	private Map<String,File> pathMap;
	/**
	 * Absolute path of the file handed to the camera by getFile; a camera result is dropped unless
	 * a file exists at this path.
	 */
	private String pathS;
	/**
	 * Uris of the pictures now in slots, used to reject a second pick of the same picture; each
	 * slot's close icon carries its Uri as tag so it can be removed again.
	 */
	private List<Uri> listUri;
	/**
	 * Number of pictures saved into slots, shown as "n/3"; onActivityResult hides the add button
	 * when the shown count reads 3.
	 */
	private int picTotal;
	/**
	 * Uri of getFile's file, used as the picture source for camera results, for which
	 * onActivityResult does not require data.
	 */
	private Uri cameraUri;

	// ============================二次封装
	private Dialog builder;
	private View viewDialog;
	private String storeHeader;// 存储图片路径的头

	private EditText ed_phonenum;// 手机号

	private String avatar = "";
	private String phonenum;// 手机号
	/**
	 * Sent as classify; starts as "01" in findView, and GetTask sets it from whichever box is
	 * checked.
	 */
	private String feedbacktype;
	View mainView;
	// 问题分类
	private QuestionTypeItemsVo questionTypeItemsVo;
	/**
	 * Request codes: 10 for the question type picker, 0 for the camera and 1 for the album;
	 * onActivityResult tells results apart by these values.
	 */
	private int REQUEST_CODE = 10;
	private int REQUEST_CAMERA = 0;
	private int REQUEST_ALBUM = 1;
	/**
	 * Server file ids from successful uploads, in upload order; they are joined with commas for
	 * the request, and the post starts only when their count matches the visible slots.
	 */
	private List<Integer> fileIDList;
	private UploadAuthImageTask uploadAuthImageTask;
	/**
	 * Maximum characters of the message, enforced by a LengthFilter and used in the
	 * remaining-count text.
	 */
	private static final int LIMIT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxly);
		// findView must run first, because setClick uses mainView and imm, which findView assigns.
		findView();
		setClick();
	}

	/**
	 * 功能描述: 点击空白隐藏输入框
	 */
	void setClick(){
		// Returning false leaves the touch unconsumed, so mainView's own touch handling still runs
		// after the keyboard is hidden.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
				return false;
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("咨询留言");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				InputMethodManager imm = (InputMethodManager)
						getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mainView=findViewById(R.id.mainView);
		et_feedback = (EditText) findViewById(R.id.et_feedback);//咨询内容
		imm.showSoftInput(et_feedback, 0);
		et_feedback.requestFocus();
		tv_room_to_input = (TextView) findViewById(R.id.tv_room_to_input);
		tv_room_to_pic = (TextView) findViewById(R.id.tv_room_to_pic);
		// The LengthFilter rejects input past LIMIT, so the watcher below only sees lengths from 0
		// to 100.
		et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIMIT)});
		tv_room_to_input.setText(LIMIT + "/" + LIMIT);
		tv_room_to_pic.setText(picTotal + "/3");
		et_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many characters are left: 30 typed gives "70/100", and 100 typed gives
				// "0/100".
				int length = s.length();
				if (length < LIMIT) {
					tv_room_to_input.setText((LIMIT - s.length()) + "/" + LIMIT);
				}
				if (length == LIMIT) {
					tv_room_to_input.setText(0 + "/" + LIMIT);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
		rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
		tv_questiontype = (TextView) findViewById(R.id.tv_questiontype);
		rl_question_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While an upload or submit is in flight the type picker is not opened.
				if (flagTask) {
					return;
				}
				Intent p = new Intent(ZxlyActivity.this, QuestionTypeActivity.class);
				startActivityForResult(p, REQUEST_CODE);
			}
		});

		iv_attachment0_pic = (ImageView) findViewById(R.id.iv_attachment0_pic);
		// Tags "0", "1" and "2" name the slots; saveBitmap uses them as file name and pathMap key,
		// and the close handlers remove pathMap entries by them.
		iv_attachment0_pic.setTag("0");
		iv_attachment0_pic.setOnClickListener(this);
		iv_attachment1_pic = (ImageView) findViewById(R.id.iv_attachment1_pic);
		iv_attachment1_pic.setTag("1");
		iv_attachment1_pic.setOnClickListener(this);
		iv_attachment2_pic = (ImageView) findViewById(R.id.iv_attachment2_pic);
		iv_attachment2_pic.setTag("2");
		iv_attachment2_pic.setOnClickListener(this);
		iv_add_attachment = (ImageView) findViewById(R.id.iv_add_attachment);
		iv_add_attachment.setOnClickListener(this);
		iv_attachment0_shut = (ImageView) findViewById(R.id.iv_attachment0_shut);
		iv_attachment0_shut.setOnClickListener(this);
		iv_attachment1_shut = (ImageView) findViewById(R.id.iv_attachment1_shut);
		iv_attachment1_shut.setOnClickListener(this);
		iv_attachment2_shut = (ImageView) findViewById(R.id.iv_attachment2_shut);
		iv_attachment2_shut.setOnClickListener(this);
		rl_attachment0 = (RelativeLayout) findViewById(R.id.rl_attachment0);
		rl_attachment0.setOnClickListener(this);
		rl_attachment1 = (RelativeLayout) findViewById(R.id.rl_attachment1);
		rl_attachment1.setOnClickListener(this);
		rl_attachment2 = (RelativeLayout) findViewById(R.id.rl_attachment2);
		rl_attachment2.setOnClickListener(this);
		rl_add_attachment = (RelativeLayout) findViewById(R.id.rl_add_attchment);
		rl_add_attachment.setOnClickListener(this);

		cb_other = (CheckBox) findViewById(R.id.cb_other);
		cb_other.setOnClickListener(this);
		cb_problem = (CheckBox) findViewById(R.id.cb_problem);
		cb_problem.setOnClickListener(this);
		cb_suggest = (CheckBox) findViewById(R.id.cb_suggest);
		cb_suggest.setOnClickListener(this);
		cb_ifshowphone = (CheckBox) findViewById(R.id.cb_ifshowphone);
		cb_ifshowphone.setOnClickListener(this);
		ll_divider = (LinearLayout) findViewById(R.id.ll_divider);

		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setOnClickListener(this);
		tv_problem = (TextView) findViewById(R.id.tv_problem);
		tv_problem.setOnClickListener(this);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_suggest.setOnClickListener(this);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		ed_phonenum = (EditText) findViewById(R.id.ed_phonenum);
		ed_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		ed_phonenum.addTextChangedListener(new FilterEmoji(ed_phonenum, this));

		pathMap = new HashMap<>();
		fileIDList = new ArrayList<>();
		listUri = new ArrayList<>();
		feedbacktype = "01";
		builder = new Dialog(this, R.style.dialog_fullscreen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_other:
		case R.id.tv_other:
			// The three boxes act as one choice: picking a type, by box or by label, checks it,
			// unchecks the other two and darkens its label.
			cb_other.setChecked(true);
			cb_suggest.setChecked(false);
			cb_problem.setChecked(false);
			tv_other.setTextColor(getResources().getColor(R.color.black_text));
			tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
			tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.cb_suggest:
		case R.id.tv_suggest:
			cb_other.setChecked(false);
			cb_suggest.setChecked(true);
			cb_problem.setChecked(false);
			tv_other.setTextColor(getResources().getColor(R.color.gray_text));
			tv_suggest.setTextColor(getResources().getColor(R.color.black_text));
			tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.cb_problem:
		case R.id.tv_problem:
			cb_other.setChecked(false);
			cb_suggest.setChecked(false);
			cb_problem.setChecked(true);
			tv_other.setTextColor(getResources().getColor(R.color.gray_text));
			tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
			tv_problem.setTextColor(getResources().getColor(R.color.black_text));
			break;
		case R.id.iv_attachment0_shut:
			// Closing a slot hides it, shows the add button again, drops its saved file from
			// pathMap by the pic tag, lowers the count and removes its Uri. The Uri tag is an
			// Object, so List.remove(Object) removes by equality, not by index.
			rl_attachment0.setVisibility(View.GONE);
			rl_add_attachment.setVisibility(View.VISIBLE);
			iv_attachment0_pic.setImageBitmap(null);
			pathMap.remove(String.valueOf(iv_attachment0_pic.getTag()));
			tv_room_to_pic.setText((--picTotal) + "/3");
			listUri.remove(iv_attachment0_shut.getTag());
			break;
		case R.id.iv_attachment1_shut:
			rl_attachment1.setVisibility(View.GONE);
			rl_add_attachment.setVisibility(View.VISIBLE);
			iv_attachment1_pic.setImageBitmap(null);
			pathMap.remove(String.valueOf(iv_attachment1_pic.getTag()));
			tv_room_to_pic.setText((--picTotal) + "/3");
			listUri.remove(iv_attachment1_shut.getTag());
			break;
		case R.id.iv_attachment2_shut:
			rl_attachment2.setVisibility(View.GONE);
			rl_add_attachment.setVisibility(View.VISIBLE);
			iv_attachment2_pic.setImageBitmap(null);
			pathMap.remove(String.valueOf(iv_attachment2_pic.getTag()));
			tv_room_to_pic.setText((--picTotal) + "/3");
			listUri.remove(iv_attachment2_shut.getTag());
			break;
		case R.id.cb_ifshowphone:
			// The phone row and its divider are shown only while the box is checked, and only then
			// does submit require a phone number.
			if (cb_ifshowphone.isChecked()) {
				rl_phone_no.setVisibility(View.VISIBLE);
				ll_divider.setVisibility(View.VISIBLE);
			} else {
				rl_phone_no.setVisibility(View.GONE);
				ll_divider.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_submit://发送
			submit();
			break;
			case R.id.iv_add_attachment:
			case R.id.rl_add_attchment:
				showCamera();
				break;
			default:
			break;
		}
	}

	private void submit() {
		// Ignored while a task runs, so a second tap cannot start a parallel send.
		if (flagTask) {
			return;
		}

		if (StringUtil.isEmpty(et_feedback.getText().toString())) {
			et_feedback.requestFocus();
			Toast.makeText(baseContext, " 反馈信息为空，请输入", 0).show();
			return;
		}
		if (cb_ifshowphone.isChecked()) {
			String phone = ed_phonenum.getText().toString();
			if (phone == null || "".equals(phone)) {
				Toast.makeText(baseContext, " 手机号为空，请输入", 0).show();
				return;
			}
		}

		// Only the first entry is uploaded here, and UploadAuthImageTask.onPostExecute continues
		// with the rest; with no pictures the text is posted directly.
		Iterator<Map.Entry<String, File>> iterator = pathMap.entrySet().iterator();
		if (iterator.hasNext()) {

			Map.Entry<String, File> entry = iterator.next();
			File file = entry.getValue();
			if (file != null && file.exists()) {
				uploadAuthImageTask = new UploadAuthImageTask();
				uploadAuthImageTask.picture = file;
				uploadAuthImageTask.execute(file.getAbsolutePath());
			} else {
				// A missing file's entry is removed, so it is skipped rather than retried. An
				// uploaded file's entry is removed once its upload succeeds.
				pathMap.values().remove(file);
			}
		} else {
			task = new GetTask();
			task.execute(et_feedback.getText().toString());
		}
	}

	// 清除图片
	private void recycleImageViewBitmap(ImageView iv) {
		// Clears the picture only from a visible ImageView whose drawable holds a bitmap that is
		// not recycled; every other case returns without change.
		if (iv == null || iv.getVisibility() == View.GONE) {
			return;
		}
		Drawable drawable = iv.getDrawable();

		if (drawable == null)
			return;

		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null)
				return;

			if (!bitmap.isRecycled()) {
				iv.setImageBitmap(null);
			}
		}
	}

	private TextView tv_questiontype;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the question type text is set, the method goes on; with request code 10 no source
		// Uri is chosen, so it returns before any picture handling.
		if (requestCode == REQUEST_CODE && data != null) {
			questionTypeItemsVo = (QuestionTypeItemsVo) data
					.getSerializableExtra("vo");
			tv_questiontype.setText(questionTypeItemsVo.text);
		}

		// Gallery results need data, while camera results may come without it because the output
		// file was set when the camera was started.
		if (data == null && requestCode != REQUEST_CAMERA) {
			return;
		}
		Uri originalUri = null;
		if (requestCode == REQUEST_CAMERA){
			File file = new File(pathS);
			if (!file.exists()) {
				return;
			}
			originalUri = cameraUri;
		} else if (requestCode == REQUEST_ALBUM) {
			originalUri = data.getData();
		}

		if (originalUri == null) {
			return;
		}

		if(listUri.contains(originalUri)){
			Toast.makeText(this, "请不要选择两张一样的图片", Toast.LENGTH_SHORT).show();
			return;
		}

		// Added before the file is opened, so the failure paths below remove it again.
		listUri.add(originalUri);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		AssetFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = getContentResolver().openAssetFileDescriptor(originalUri, "r");
		} catch (FileNotFoundException e) {}
		if (fileDescriptor == null) {
			listUri.remove(originalUri);
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageView imageView = new ImageView(this);
		// Fills the first hidden slot in the order 0, 1, 2 and tags its close icon with the Uri
		// for later removal.
		if (rl_attachment0.getVisibility() == View.GONE) {
			rl_attachment0.setVisibility(View.VISIBLE);
			iv_attachment0_shut.setTag(originalUri);
			imageView = iv_attachment0_pic;
		} else if (rl_attachment1.getVisibility() == View.GONE) {
			rl_attachment1.setVisibility(View.VISIBLE);
			iv_attachment1_shut.setTag(originalUri);
			imageView = iv_attachment1_pic;
		} else if (rl_attachment2.getVisibility() == View.GONE) {
			rl_attachment2.setVisibility(View.VISIBLE);
			iv_attachment2_shut.setTag(originalUri);
			imageView = iv_attachment2_pic;
		}

		LogUtil.d("ASD",BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor()).getByteCount() + "getByteCount");
		LogUtil.d("ASD",BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor()).getWidth() + "getWidth");
		LogUtil.d("ASD",BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor()).getHeight() + "getHeight");

		// 这一步是根据要设置的大小，使宽和高都能满足
		BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opt);
		// The sample size is the larger of the width and height ratios to the add button, at least
		// 1. Example: a 4000x3000 picture and a 200x200 button give ratios 20 and 15, so
		// inSampleSize is 20; a 100x80 picture gives 0.5, raised to 1 for full size. BitmapFactory
		// rounds the sample size down to a power of 2, so 20 decodes at 1/16.
		float scaleX = (float) opt.outWidth / iv_add_attachment.getWidth();
		float scaleY = (float) opt.outHeight / iv_add_attachment.getHeight();
		float scale = scaleX > scaleY ? scaleX : scaleY;
		if (scale < 1) {
			scale = 1;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = (int) scale;
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opt);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
		// The slot tag becomes the file name, so slot 1 saves to pathRoot + "1.jpg" under pathMap
		// key "1".
		boolean saved = saveBitmap(bitmap, String.valueOf(imageView.getTag()));
		LogUtil.d("ASD","" + ((BitmapDrawable)imageView.getDrawable()).getBitmap().getByteCount());
		if (saved) {
			// picTotal rises only when the save reports success.
			tv_room_to_pic.setText((++picTotal) + "/3");
		} else {
			// A picture whose file could not be written cannot be uploaded, so its slot is
			// closed again.
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			((View) imageView.getParent()).setVisibility(View.GONE);
			imageView.setImageBitmap(null);
			listUri.remove(originalUri);
		}

		// Reads the count back from the label: "3/3" hides the add button, and any other count
		// shows it.
		String[] s = tv_room_to_pic.getText().toString().split("/");
		if ("3".equals(s[0])) {
			rl_add_attachment.setVisibility(View.GONE);
		} else {
			rl_add_attachment.setVisibility(View.VISIBLE);
		}

		// 关闭流
		if (null != fileDescriptor) {
			try {
				fileDescriptor.close();
			} catch (IOException e) {}
		}
	}

	GetTask task;

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	// ==============================相册和相机二次封装
	/**
	 * 功能描述:弹出相册和相机选择页面
	 */
	public void showCamera() {
		// The dialog is shown before its content is set, and the chooser layout is inflated again
		// on each call.
		builder.show();
		viewDialog = LayoutInflater.from(this).inflate(
				R.layout.dialog_photo, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, params);
		viewDialog.findViewById(R.id.btn_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Asks for permissions under code 12; permissionGranted dismisses this
						// dialog and opens the camera, and permissionDenied shows a notice.
						PermissionRequest.requestPermissions(ZxlyActivity.this, 12,
								Manifest.permission.CAMERA, Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				});
		viewDialog.findViewById(R.id.btn_photo).setOnClickListener(
				new View.OnClickListener() {//打开相册
					@Override
					public void onClick(View v) {
						builder.dismiss();
						if (checkSDCard())//　如果SD卡可用
						{
							Intent intent;
							// From API 19 the gallery opens with ACTION_PICK on the media store
							// images, and older versions use ACTION_GET_CONTENT for any image
							// type; both return under REQUEST_ALBUM with the picture's Uri in
							// data.
							if (Build.VERSION.SDK_INT >= 19) {
								// 判断当前系统是4.4，执行响应代码
								intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							} else {
								intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
							}
							startActivityForResult(intent, REQUEST_ALBUM);
						} else {
							Toast.makeText(ZxlyActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
						}
					}

				});
		viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});

	}

	private boolean checkSDCard() {
		// Storage counts as usable only in state MEDIA_MOUNTED, so read-only mounting counts as
		// unusable.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 功能描述:拍摄照片保存
	 */
	public File getFile() {
		// Creates an Images folder under external storage if needed and names the file by the
		// current time in milliseconds, so each shot gets a fresh name; as a side effect it
		// records pathS for onActivityResult.
		File imageFolder = new File(Environment.getExternalStorageDirectory()
				+ "/Images");

		if (!imageFolder.exists()) {
			imageFolder.mkdirs(); // 创建文件夹
		}
		long currentTime = System.currentTimeMillis();

		String imageFileName = currentTime + ".jpeg";
		File imageFile = new File(imageFolder, imageFileName);
		pathS = imageFile.getAbsolutePath();
		return imageFile;
	}


	/**
	 * A null bitmap is skipped and leaves pathMap unchanged. A failed write is not recorded in
	 * pathMap and returns false.
	 */
	private boolean saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap != null) {
			String pathRoot = BitmapUtil.pathRoot;
			File pathFile = new File(pathRoot);
			// 存放图片文件的路径不存在时则创建新路径
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// pathRoot is joined directly to the name, so it must end with a separator for the
			// file to land inside the folder made above.
			File file = new File(pathRoot + fileName + ".jpg");
			// 多则覆盖
			if (file.exists()) {
				file.delete();
			}
			try {
				LogUtil.d("ASD",file.getAbsolutePath());
				FileOutputStream out = new FileOutputStream(file);
				// Writes JPEG at quality 90, and compress returning false counts as a failed save
				// once the stream is closed.
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				if (!written) {
					return false;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			pathMap.put(fileName, file);
		}
		return true;
	}

	private void showSubmitSucess() {
		// Replaces the shared builder dialog's content with the success layout; its button hides
		// both keyboards, dismisses the dialog and calls back().
		View dialogsee = LayoutInflater.from(baseContext).inflate(
				R.layout.dialog_feedback_success, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
						LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogsee.findViewById(R.id.btn_see).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(et_feedback.getWindowToken(),0);
						imm.hideSoftInputFromWindow(ed_phonenum.getWindowToken(),0);
						builder.dismiss();
						back();
					}
				});
		builder.setContentView(dialogsee, params);
		builder.show();
	}

	/**
	 * True while an upload or the submit task is running; submit and the question type row read it
	 * to ignore taps.
	 */
	private boolean flagTask = false;
	/**
	 * 功能描述:上传图片异步
	 */
	class UploadAuthImageTask extends
			AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
		// The file being uploaded. It stays in pathMap until the upload succeeds, so a failed
		// picture is uploaded again on the next send.
		File picture;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
			// Set again by each chained upload, along with the loading dialog.
			flagTask = true;
		}

		@Override
		protected ResultModel<ImageRecordVo> doInBackground(String... params) {
			if (params[0] == null || params[0] == "") {
				return null;
			}
			return HttpApi.postAuthImage(ImageRecordVo.class, "https://wx.health-service.example/hcn-web/upload/", params[0]);
		}

		@Override
		protected void onPostExecute(ResultModel<ImageRecordVo> result) {
			// On success with data, the file id is recorded, this picture leaves pathMap and the
			// next existing file is uploaded. A failure or empty data clears the flag, closes the
			// loading dialog and shows the server message, while unsent pictures stay in pathMap.
			if (result.statue == 1) {
				if (result.data != null) {
					avatar = result.data.fileId + "";
					fileIDList.add(result.data.fileId);
					pathMap.values().remove(picture);
					Iterator<Map.Entry<String, File>> iterator = pathMap.entrySet().iterator();
					if (iterator.hasNext()) {
						Map.Entry<String, File> entry = iterator.next();
						File file = entry.getValue();
						if (file != null && file.exists()) {
							uploadAuthImageTask = new UploadAuthImageTask();
							uploadAuthImageTask.picture = file;
							uploadAuthImageTask.execute(file.getAbsolutePath());
						} else {
							pathMap.values().remove(file);
						}
					}
				} else {
					flagTask = false;
					closeLoadingDialog();
					result.showToast(ZxlyActivity.this);
				}
			} else {
				flagTask = false;
				closeLoadingDialog();
				result.showToast(ZxlyActivity.this);
			}

			// Counts the visible slots; when each has an id, for example two slots and ids [5, 8],
			// the text is posted, and the loading dialog stays open until GetTask finishes.
			int hasCount = 0;
			if(rl_attachment0.getVisibility()==View.VISIBLE){
				hasCount++;
			}
			if(rl_attachment1.getVisibility()==View.VISIBLE){
				hasCount++;
			}
			if(rl_attachment2.getVisibility()==View.VISIBLE){
				hasCount++;
			}
			if(hasCount==fileIDList.size()){//已经封装上传完图片，开始提交只包含图片ID的内容
				task = new GetTask();
				task.execute(et_feedback.getText().toString());
			}
		}
	}

	/**
	 * 功能描述:提交意见反馈，异步
	 */
	class GetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
		/**
		 * Copied from the checkbox on the UI thread in onPreExecute, so doInBackground does not
		 * read views.
		 */
		private boolean ifshowphone;//是否显示手机号

		@Override
		protected void onPreExecute() {//执行后台耗时操作前被调用
			super.onPreExecute();
			flagTask = true;
			phonenum = ed_phonenum.getText().toString();
			// 是否显示手机号
			ifshowphone = cb_ifshowphone.isChecked();
			// Boxes are checked in the order 03, 01, 02, so the last checked match wins; with none
			// checked the previous value stays.
			if (cb_other.isChecked()) {
				feedbacktype = "03";
			}
			if (cb_suggest.isChecked()) {
				feedbacktype = "01";
			}
			if (cb_problem.isChecked()) {
				feedbacktype = "02";
			}
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			String method = "addFeedback";
			List<Object> p = new ArrayList<>();

			Map<String, Object> Map = new HashMap<>();
			// 1 android
			Map.put("source", 1 + "");
			// 反馈类型（02投诉类(问题反馈),01 建议类，03其他类(咨询留言)）
			Map.put("classify", feedbacktype);
			// Newlines become a literal backslash and n before URL encoding, so a line break
			// between a and b is sent as a%5Cnb; URLEncoder.encode(String) uses the platform
			// default charset.
			Map.put("content", URLEncoder.encode(params[0].replace("\n", "\\n")));
			if (fileIDList != null && fileIDList.size() > 0) {
				String fileIds = "";
				// Joins ids with commas and no trailing comma, so [5, 8, 13] gives "5,8,13"; the
				// avatar key is sent only when there is at least one id.
				for (int i = 0; i < fileIDList.size(); i++) {
					if (i != fileIDList.size() - 1) {
						fileIds += fileIDList.get(i) + ",";
					} else {
						fileIds += fileIDList.get(i);
					}
				}
				Map.put("avatar", fileIds);
			}

			if (ifshowphone) {
				Map.put("phoneNo", phonenum);
			}
			Map.put("uuid", DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
			p.add(Map);
			// Sends a one-element list holding the map to the addFeedback method of hcn.feedback.
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.feedback", method, p);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			closeLoadingDialog();
			// A null result skips the reset but still clears flagTask below.
			if (result != null) {
				if (result.statue == 1) {
					// Success resets the text and counters, the ids and Uris, and the slot images
					// and visibility; uploaded entries already left pathMap during the upload
					// chain.
					et_feedback.setText("");
					tv_room_to_input.setText(LIMIT + "/" + LIMIT);
					picTotal = 0;
					tv_room_to_pic.setText("0/3");
					fileIDList.clear();
					listUri.clear();
					recycleImageViewBitmap(iv_attachment0_pic);
					rl_attachment0.setVisibility(View.GONE);
					recycleImageViewBitmap(iv_attachment1_pic);
					rl_attachment1.setVisibility(View.GONE);
					recycleImageViewBitmap(iv_attachment2_pic);
					rl_attachment2.setVisibility(View.GONE);
					rl_add_attachment.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
					// The success dialog is skipped if the activity is already finishing.
					if (!isFinishing()) {
						showSubmitSucess();
					}
				} else {
					result.showToast(baseContext);
				}
			}
			flagTask = false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards results to PermissionRequest with this activity; code 12 matches the request
		// made in showCamera and the annotations below.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionGranted(12)
	public void permissionGranted() {
		if (checkSDCard())//　如果SD卡可用，则开始执行保存该图片的操作
		{
			builder.dismiss();
			// The camera writes the full picture to getFile's file through EXTRA_OUTPUT, and
			// onActivityResult later reads it through cameraUri.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相的intent

			cameraUri = Uri.fromFile(getFile());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			// 设置视频的质量
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	@PermissionDenied(12)
	public void permissionDenied() {
		showPermissionRequest("意见反馈访问手机");
	}
}
