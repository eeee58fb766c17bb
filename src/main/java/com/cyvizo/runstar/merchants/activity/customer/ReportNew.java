/*
 * Form for filing a new repair report. Phone and nickname come from the session, and the current
 * location supplies the address and the coordinate. Photos are attached through onActivityResult
 * and shown in at most three slots. submitReport posts everything with code 201, attaching each
 * file in photoFiles, and a successful response finishes with RESULT_OK, which the report list
 * treats as a cue to reload.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.service.LocationHelper;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.InputParsers;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReportNew extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = ReportNew.class.getName();
	private ImageView image1, image2, image3;
	private EditText addressEdit;
	private TextView nickNameField, telField, descriptionField, addressLabel;
	private ImageLoader imageLoader;
	private String coordinate, defaultAddress;
	String currentAddress;
	/**
	 * Attached to the request as file0, file1 and so on. An empty list sends no files.
	 */
	ArrayList<File> photoFiles = new ArrayList<File>();
	private final int maxPhotos = 10;
	private View.OnClickListener clickListener = new ReportImageClickListener(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new UploadHandler(this);

	/**
	 * Replaced wholesale by a picker result and extended by camera results, both under request
	 * code 1.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contextHelper.titleBarEntity = new TitleBarEntity("我要报修", "");
		setContentView(R.layout.activity_report_new);
		locate();
	}

	/**
	 * Copies address and coordinate from the current location. The address fills the box, and
	 * coordinate is sent with the report.
	 */
	final void fillLocation() {
		// currentAddress and defaultAddress both take the cached address, and the box shows it.
		currentAddress = contextHelper.getCacheHelper().getAddress();
		coordinate = contextHelper.getCacheHelper().getLocation();
		defaultAddress = contextHelper.getCacheHelper().getAddress();
		addressEdit.setText(currentAddress);
	}

	@Override
	public void initContentViews() {
		imageLoader = ImageLoader.getInstance();
		ImageView rightButton = contextHelper.getRightButton();
		rightButton.setImageResource(R.drawable.ic_ok);
		rightButton.setOnClickListener(clickListener);

		image1 = (ImageView) findViewById(R.id.img1);
		image2 = (ImageView) findViewById(R.id.img2);
		image3 = (ImageView) findViewById(R.id.img3);

		addressEdit = (EditText) findViewById(R.id.et_address);
		addressLabel = (TextView) findViewById(R.id.lab_addr);
		nickNameField = (EditText) findViewById(R.id.et_nickName);
		telField = (EditText) findViewById(R.id.et_tel);
		descriptionField = (EditText) findViewById(R.id.et_reportDescription);
		image1.setOnClickListener(clickListener);
		image2.setOnClickListener(clickListener);
		image3.setOnClickListener(clickListener);

		telField.setText(contextHelper.getSessionManager().getUsername());
		nickNameField.setText(contextHelper.getSessionManager().getNickname());
		addressLabel.setOnClickListener(new SearchAddressClickListener(this));
		// If the location has not filled currentAddress yet, this sets null text, which EditText
		// shows as empty.
		addressEdit.setText(currentAddress);
	}

	@SuppressLint("HandlerLeak")
	final void submitReport() {
		String tel = telField.getText().toString();
		String nickName = nickNameField.getText().toString();
		String address = addressEdit.getText().toString();

		// The checks run in order and only the first failure is shown. A bad phone clears the
		// field and turns its hint red. An empty address puts a prompt into the box.
		if (!InputParsers.isPhoneNumber(tel)) {
			telField.setText("");
			telField.setHintTextColor(Color.RED);
		} else if (TextUtils.isEmpty(address)) {
			addressEdit.setText("");
			contextHelper.resetInputView(addressEdit, "请填写地址");
		} else {
			String placeID;
			// The tag holds the key of an address picked from search under request code 10. With
			// no pick it stays null.
			if (addressEdit.getTag() == null) {
				placeID = "";
			} else {
				placeID = (String) addressEdit.getTag();
			}
			String description = descriptionField.getText().toString();
			sendMessage(getResources().getString(R.string.tip_submit), 2);

			RequestParams params = new RequestParams();
			params.put("mobile", tel);
			params.put("nickName", nickName);
			// Without a picked place the typed address is sent.
			if (TextUtils.isEmpty(placeID)) {
				params.put("address", address);
			} else {
				params.put("placeID", placeID);
			}
			params.put("reportDescription", description);
			params.put("coordinate", coordinate);
			params.put("secret", ActionUrls.appKey);
			// With three photos the params carry file0, file1 and file2.
			int size = photoFiles.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					params.put("file" + i, photoFiles.get(i));
				}
			}
			// 201 is the only request here, so onResponse does not check the code.
			contextHelper.postRequest(201, params);
		}
	}

	public void compressAndSubmit() {
		final String dirPath = AppUtils.ensureCacheDir(this, "thumb");
		new Thread(new ImageCompressTask(this, dirPath)).start();
	}

	private File photoFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request 1 carries either a picker result (RESULT_OK with a dataList of paths) or a
			// camera bitmap under resultCode 2.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					// The returned list replaces the selection, so earlier camera photos survive
					// only if the picker returns them.
					selectedPaths = data.getStringArrayListExtra("dataList");
					refreshPhotoViews();
				}
				if (resultCode == 2) {
					// The camera bitmap is saved to a file so it can be handled like a picked
					// path.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					if (photo != null) {
						photoFile = ImageUtils.saveToCameraDir(this, photo);
						// selectedPaths can be null after a picker result that had no dataList.
						if (selectedPaths == null) {
							selectedPaths = new ArrayList<String>();
						}
						if(photoFile!=null){
							selectedPaths.add(photoFile.getPath());
							refreshPhotoViews();
						}
					} else {
						contextHelper.tipHelper.showToast("无法选择图片");
					}
				}
			}

		}
		// Request 10 is the address search. Its key goes into the tag that submitReport reads, and
		// its value goes into the box.
		if (requestCode == 10) {
			if (data != null) {
				// 地址选择
				CommonData selected = data.getParcelableExtra("Data");
				if (selected != null) {
					addressEdit.setText(selected.getStrValue());
					addressEdit.setTag(selected.getStrKey());
				}
			}
		}
	}

	private void locate() {
		showSubmitTip();
		LocationHelper helper = new LocationHelper(this);
		helper.setListener(new ReportLocationListener(this));
		helper.start();
	}

	private void refreshPhotoViews() {
		// Only the first three paths get a slot. Any further paths are logged but not shown.
		int size = selectedPaths.size();
		for (int i = 0; i < size; i++) {
			Logger.debug(TAG, selectedPaths.get(i));
			if (i == 0) {
				showPhoto(image1, selectedPaths.get(i));
			}
			if (i == 1) {
				showPhoto(image2, selectedPaths.get(i));
			}
			if (i == 2) {
				showPhoto(image3, selectedPaths.get(i));
			}
		}
		// The slot after the last photo is reset to the add-photo background. With 0 photos only
		// slot 1 shows, 1 photo opens slot 2, and 2 photos open slot 3. With three or more, no
		// slot is reset.
		if (size == 0) {
			image3.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.setImageResource(0);
			image1.setImageBitmap(null);
			image1.setBackgroundResource(R.drawable.selector_sports_log_new);
		}
		if (size == 1) {
			image3.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.setImageResource(0);
			image2.setImageBitmap(null);
			image2.setBackgroundResource(R.drawable.selector_sports_log_new);
		}
		if (size == 2) {
			image3.setVisibility(View.VISIBLE);
			image3.setImageBitmap(null);
			image3.setBackgroundResource(R.drawable.selector_sports_log_new);
			image3.setImageResource(0);
		}
	}

	private void showPhoto(ImageView imageView, String path) {
		imageView.setVisibility(View.VISIBLE);
		imageLoader.displayImage("file://" + path, imageView);
		imageView
				.setMaxHeight(AppUtils.dpToPx(this, 100.0F));
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onResponse(JSONObject response, int code, boolean successed) {
		// Only success is handled here. Failures arrive in onFailure, which hides progress and
		// posts the message.
		if (successed) {
			String info = response.optString(ParseData.Base.RP_INFO);
			contextHelper.tipHelper.showIconToast(info, R.drawable.ic_result_ok);
			hideProgress();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFailure(String message, int actionTag) {
		hideProgress();
		sendMessage(message, 5);
	}

	@Override
	public void onNetworkChanged(boolean netWorkEnabled) {
	}

}
