/*
 * Records how a repair was handled: a required description plus images in three slots, posted with
 * the repair id. onCreate reads "repairID". initContentViews gives the confirm button and the
 * three image slots one shared click listener. Picked or captured images come back in
 * onActivityResult and are shown by refreshImageViews. submitRepair posts request 302, and a
 * successful response returns RESULT_OK and closes the screen.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class RepairNew extends BaseActivity {
	protected static final String TAG = RepairNew.class.getName();
	private ImageLoader imageLoader;
	/**
	 * submitRepair sends each entry under "file0", "file1" and so on, in list order.
	 */
	ArrayList<File> files = new ArrayList<File>();
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private File photoFile;
	private TextView descriptionInput;
	private String repairId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contextHelper.titleBarEntity = new TitleBarEntity("处理报修", "");
		setContentView(R.layout.activity_repair_new);
		repairId = getIntent().getStringExtra("repairID");
		if (TextUtils.isEmpty(repairId)) {
			sendMessage("无法完成请求(YT50)", 4);
		}
	}

	/**
	 * One RepairNewClickListener instance is shared by the confirm button and all three image
	 * views. It receives the clicked view, which tells them apart.
	 */
	private View.OnClickListener clickListener = new RepairNewClickListener(this);

	@Override
	public void initContentViews() {
		imageLoader = ImageLoader.getInstance();

		ImageView rightView = contextHelper.getRightButton();
		rightView.setImageResource(R.drawable.ic_ok);
		rightView.setOnClickListener(clickListener);

		imageView1 = (ImageView) findViewById(R.id.img1);
		imageView2 = (ImageView) findViewById(R.id.img2);
		imageView3 = (ImageView) findViewById(R.id.img3);
		descriptionInput = (EditText) findViewById(R.id.et_repairDescription);

		imageView1.setOnClickListener(clickListener);
		imageView2.setOnClickListener(clickListener);
		imageView3.setOnClickListener(clickListener);

	}

	public void searchButtonProcess(View v) {

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new RepairNewHandler(this);
	/**
	 * Ordered paths of the chosen images, where slot i shows entry i. A picker result replaces the
	 * whole list, and each camera shot adds one path.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	final void submitRepair() {

		String description = this.descriptionInput.getText().toString();

		RequestParams params = new RequestParams();
		// An empty description stops here. resetView is applied to the input and no request is
		// sent.
		if (TextUtils.isEmpty(description)) {
			contextHelper.resetView(this.descriptionInput);
			return;
		} else {
			params.put("repairID", repairId);
			params.put("repairDescription", description);

			int fileSize = files.size();
			// For example, two files become the keys "file0" and "file1".
			if (fileSize > 0) {
				for (int i = 0; i < fileSize; i++) {
					params.put("file" + i, files.get(i));
				}
			}
			// The submitting tip is sent before the request starts. onFailure hides the progress
			// again.
			sendMessage(getResources().getString(R.string.tip_submit), 2);

			contextHelper.postRequest(302, params);
		}

	}

	/**
	 * Runs RepairNewImageCompressTask on a new thread with the "thumb" cache directory, which
	 * keeps compression off the UI thread.
	 */
	public void compressImages() {
		String dirPath = AppUtils.ensureCacheDir(this, "thumb");
		Runnable runnable = new RepairNewImageCompressTask(this, dirPath);
		new Thread(runnable).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without a data intent is dropped for every request code.
		if (data == null) {
			return;
		}

		if (requestCode == 1) {

			// The picker returns the whole path list, replacing any earlier selection.
			if (resultCode == RESULT_OK) {

				imagePaths = data.getStringArrayListExtra("dataList");
				refreshImageViews();
			}

			// Result code 2 carries a camera bitmap under "data". It is saved to the camera
			// directory, and its path is added to the current list.
			if (resultCode == 2) {
				// 从照相机获取图片
				Bundle extras = data.getExtras();
				Bitmap photoBitmap = (Bitmap) extras.get("data");
				if (photoBitmap != null) {
					photoFile = ImageUtils.saveToCameraDir(this, photoBitmap);
					// getStringArrayListExtra returns null when "dataList" is missing, so an
					// earlier picker result can leave the list null here.
					if (imagePaths == null) {
						imagePaths = new ArrayList<String>();
					}
					if (photoFile != null) {
						imagePaths.add(photoFile.getPath());
						refreshImageViews();
					}
				} else {
					contextHelper.tipHelper.showToast("无法选择图片");
				}

			}
		}

	}

	/**
	 * Up to three paths are loaded into slots 1 to 3. Paths past the third are logged but not
	 * shown. The slot after the last image then becomes an add placeholder. For example, with size
	 * 1, slot 1 shows the image, slot 2 is the placeholder, and slot 3 is hidden. With size 3
	 * there is no placeholder.
	 */
	private void refreshImageViews() {
		int size = imagePaths.size();
		for (int i = 0; i < size; i++) {
			Logger.error(TAG, imagePaths.get(i));
			if (i == 0) {
				showImage(imageView1, imagePaths.get(i));
			}
			if (i == 1) {
				showImage(imageView2, imagePaths.get(i));
			}

			if (i == 2) {
				showImage(imageView3, imagePaths.get(i));
			}
		}

		// Show the next empty slot as an "add image" placeholder
		if (size == 0) {
			imageView3.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView1.setVisibility(View.VISIBLE);

			imageView1.setImageResource(0);
			imageView1.setImageBitmap(null);
			imageView1.setBackgroundResource(R.drawable.selector_sports_log_new);
		}
		if (size == 1) {
			imageView3.setVisibility(View.GONE);
			imageView2.setVisibility(View.VISIBLE);

			imageView2.setImageResource(0);
			imageView2.setImageBitmap(null);
			imageView2.setBackgroundResource(R.drawable.selector_sports_log_new);
		}

		if (size == 2) {
			imageView3.setVisibility(View.VISIBLE);

			imageView3.setImageBitmap(null);
			imageView3.setBackgroundResource(R.drawable.selector_sports_log_new);
			imageView3.setImageResource(0);
		}

	}

	private void showImage(ImageView imgView, String imgPath) {

		imgView.setVisibility(View.VISIBLE);
		imageLoader.displayImage("file://" + imgPath, imgView);
		imgView.setMaxHeight(AppUtils.dpToPx(RepairNew.this, 100));
		imgView.setMaxHeight(AppUtils.dpToPx(RepairNew.this, 100));
	}

	@Override
	public void onResponse(JSONObject json, int requstType, boolean isOK) {
		if (isOK) {
			String info = json.optString(ParseData.Base.RP_INFO);
			contextHelper.tipHelper.showIconToast(info, R.drawable.ic_result_ok);
			showSubmitTip();
			// RESULT_OK tells a caller such as RepairListDetailActivity, which started this screen
			// with code 1, to reload.
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onFailure(String errorInfo, int requsetType) {
		hideProgress();
	}

	@Override
	public void onNetworkChanged(boolean isConn) {

	}
}
