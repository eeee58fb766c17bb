/*
 * Pushes a DistrictSelectFragment onto the back stack for each district passed to
 * pushDistrictFragment, starting with an empty root. It records the chosen district as the cached
 * preference. fragmentDepth counts pushes, and setDepth lets other code overwrite that count.
 * onDistrictSelected stores the choice and writes its code and name to the cache helper.
 * finishWithSelection returns the choice under "Data" with RESULT_OK.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.Logger;

import org.json.JSONObject;

public class SelectedDistrict extends BaseActivity {
	private static final String TAG = SelectedDistrict.class.getName();

	public void setDepth(int fragmentDepth) {
		this.fragmentDepth = fragmentDepth;

	}

	private DistrictSelectFragment districtFragment;
	private TextView selectedText;
	private CommonData selected;
	private int fragmentDepth = 0;
	/**
	 * The cached name read at start. It decides whether the label is filled and whether a missing
	 * pick triggers a warning.
	 */
	String selectedName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_district_select);
	}

	@Override
	public void onBackPressed() {
		// finish runs after the default handling, so back closes the screen even when fragments
		// remain on the stack.
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void initContentViews() {
		this.selectedText = (TextView) findViewById(R.id.tv_selected_dist);
		this.selectedName = contextHelper.getCacheHelper().getFavDiscString();
		if (!TextUtils.isEmpty(selectedName)) {
			selectedText.setText("已选择：" + contextHelper.getCacheHelper().getFavDiscString());
		}
		// Only the first call pushes the root level, which has an empty key and value.
		if (this.districtFragment == null) {
			this.pushDistrictFragment(new CommonData("", ""));
		}
	}

	public void pushDistrictFragment(CommonData district) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Data", district);
		this.districtFragment = new DistrictSelectFragment();

		districtFragment.setArguments(bundle);
		ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		ft.addToBackStack(null);
		ft.add(R.id.fragment_content_left, districtFragment);
		ft.commit();
		// The root push makes the depth 1 and the next push makes it 2. Back-stack pops do not
		// lower it here.
		fragmentDepth++;
	}

	public int getDepth() {
		return fragmentDepth;
	}

	@Override
	public void onNetworkChanged(boolean isConn) {

	}

	@Override
	public void onResponse(JSONObject json, int requstType, boolean isOK) {

	}

	@Override
	public void onFailure(String errorInfo, int requsetType) {
	}

	public void onDistrictSelected(CommonData district) {
		this.selected = district;
		// The choice goes into the cache at once, so it is kept even if the screen is left with
		// back.
		selectedText.setText("已选择：" + selected.getStrValue());
		contextHelper.getCacheHelper().setFavDiscCode(selected.getStrKey());
		contextHelper.getCacheHelper().setFavDiscString(selected.getStrValue());
	}

	/**
	 * With no new choice, no result is set, and a toast appears only if no cached name exists
	 * either. The screen finishes in both cases.
	 */
	protected void finishWithSelection() {
		if (this.selected != null) {
			Intent intent = new Intent();
			intent.putExtra("Data", this.selected);
			Logger.error(TAG, this.selected.getStrKey());
			setResult(RESULT_OK, intent);
		} else {
			if (TextUtils.isEmpty(selectedName)) {
				contextHelper.tipHelper.showToast("偏好区域没有选择");
			}
		}
		finish();
	}
}
