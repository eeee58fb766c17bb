/*
 * Picks images from external storage: a list of the folders right under the storage root, a grid
 * of the image files in the current folder with a toggle on each, and a strip of previews for the
 * chosen ones. Chosen paths live in selectedPaths and their preview views in viewMap and
 * container; removeSelectedPath keeps these in step and refreshes the confirm label and the grid.
 * Choosing a folder sets currentDir through showOriginalImageFolder and starts LoadImagesTask
 * again. Confirm returns selectedPaths, and the camera button hands the camera's result straight
 * back.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从本地文件夹选图片
 * 
 * "dataList" brings the paths already chosen and returns the chosen paths with RESULT_OK. A
 * photo taken with the camera returns result code 2 with the Bitmap under "data".
 */
public class ImageAblumActivity extends Activity implements View.OnClickListener {

	/**
	 * onActivityResult reacts only to results carrying this request code.
	 */
	private static final int CAMERA_REQUEST = 1;

	/**
	 * The folders under rootDir; entry 0 stands for rootDir itself.
	 */
	AlbumAdapter albumAdapter;
	ImageAdapter adapter;
	final ArrayList<String> images = new ArrayList<String>();
	String currentDir;
	String rootDir;
	final ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Shown as the second number of the confirm label, e.g. two chosen paths read "完成(2/3)".
	 */
	int maxCount = 3;
	/**
	 * Keyed by path so removeSelectedPath can find and drop the right thumbnail from container.
	 */
	final HashMap<String, ImageView> viewMap = new HashMap<String, ImageView>();
	LayoutInflater inflater;
	LinearLayout container;
	HorizontalScrollView scrollView;
	TextView confirmButton;
	ImageLoader imageLoader;
	View loadingView;
	/**
	 * Set in onCreate before the "dataList" loop and before any toggle can reach onClick, both of
	 * which call it.
	 */
	private ImageCheckCallback imageCheckCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_album);
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		container = (LinearLayout) findViewById(R.id.album_selected);
		scrollView = (HorizontalScrollView) findViewById(R.id.album_scroll);
		confirmButton = (TextView) findViewById(R.id.album_confirm);
		loadingView = findViewById(R.id.album_loading);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.album_camera).setOnClickListener(this);
		findViewById(R.id.album_cancel).setOnClickListener(new ImageAlbumFinishListener(this));

		// The trailing "/" makes currentDir equal, as a string, to the folder paths built in
		// showOriginalImageFolder and AlbumAdapter.getView, so the current folder's row is
		// highlighted.
		rootDir = Environment.getExternalStorageDirectory().getPath() + "/";
		currentDir = rootDir;
		// Must come after rootDir is set: the constructor lists new File(activity.rootDir), and a
		// null path there would throw.
		albumAdapter = new AlbumAdapter(this);
		ListView folderList = (ListView) findViewById(R.id.album_folders);
		folderList.setAdapter(albumAdapter);
		folderList.setOnItemSelectedListener(new FolderSelectedListener(this));
		adapter = new ImageAdapter(this);
		((GridView) findViewById(R.id.album_grid)).setAdapter(adapter);

		// The paths chosen before come back as selected, each with its preview.
		imageCheckCallback = new ImageSelectionHandler(this);
		ArrayList<String> chosen = getIntent().getStringArrayListExtra("dataList");
		if (chosen != null) {
			for (String path : chosen) {
				// Each earlier path goes through the same callback as a tap, with a throwaway
				// ToggleButton and position -1 because no grid row exists for it yet.
				imageCheckCallback.onImageChecked(new ToggleButton(this), -1, path, true);
			}
		}
		// Set after the restore loop so the count includes the paths brought in by "dataList".
		confirmButton.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
		reloadImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.album_confirm:
				Intent intent = new Intent();
				intent.putStringArrayListExtra("dataList", selectedPaths);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.album_camera:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
				break;
			case R.id.album_toggle:
				ToggleButton toggleButton = (ToggleButton) v;
				String path = (String) v.getTag();
				// The position is the path's index in the current folder's images, or -1 when that
				// list no longer holds it.
				imageCheckCallback.onImageChecked(toggleButton, images.indexOf(path), path, toggleButton.isChecked());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture leaves the picker open; result code 2 keeps a camera photo
		// apart from a confirmed selection, which uses RESULT_OK (-1).
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
			setResult(2, data);
			finish();
		}
	}

	/**
	 * Shows the images of the folder albumName under rootDir; an empty name means rootDir.
	 */
	void showOriginalImageFolder(String albumName) {
		// A null or empty name gives rootDir; "Camera" gives rootDir + "Camera/".
		currentDir = TextUtils.isEmpty(albumName) ? rootDir : rootDir + albumName + "/";
		reloadImages();
	}

	void reloadImages() {
		new LoadImagesTask(this).execute(new Void[0]);
	}

	/**
	 * Drops path from the selection and its preview; true when it was selected.
	 */
	static boolean removeSelectedPath(ImageAblumActivity activity, String path) {
		// An unknown path removes no view and makes the method return false, but the label and
		// grid are still refreshed.
		ImageView view = activity.viewMap.remove(path);
		if (view != null) {
			activity.container.removeView(view);
		}
		boolean removed = activity.selectedPaths.remove(path);
		activity.confirmButton.setText("完成(" + activity.selectedPaths.size() + "/" + activity.maxCount + ")");
		// The grid rebinds, and getView unchecks the toggle because selectedPaths no longer
		// contains the path.
		activity.adapter.notifyDataSetChanged();
		return removed;
	}

	/**
	 * dir itself and every folder under it that is not hidden.
	 */
	static ArrayList<String> listSubDirs(ImageAblumActivity activity, File dir) {
		ArrayList<String> dirs = new ArrayList<String>();
		// dir comes first, then each visible subfolder depth-first; a hidden folder is skipped
		// along with everything under it.
		dirs.add(dir.getPath());
		// listFiles gives null for a path that is not a readable folder, which leaves only dir in
		// the list.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !file.isHidden()) {
					dirs.addAll(listSubDirs(activity, file));
				}
			}
		}
		return dirs;
	}

	/**
	 * Adds the jpg and png files right in dir.
	 */
	static void collectImagesInto(ImageAblumActivity activity, File dir, ArrayList<String> images) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased so "IMG.JPG" matches as well; only files directly in dir are added, with
			// no descent into subfolders.
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				images.add(file.getPath());
			}
		}
	}

	interface ImageCheckCallback {
		void onImageChecked(ToggleButton toggleButton, int position, String file, boolean checked);
	}

	/**
	 * The folders right under rootDir, the current one marked.
	 */
	static class AlbumAdapter extends BaseAdapter {
		final ImageAblumActivity activity;
		final ArrayList<FileInfos> folders = new ArrayList<FileInfos>();

		AlbumAdapter(ImageAblumActivity activity) {
			this.activity = activity;
			// The blank entry at index 0 stands for rootDir; getView never reads its name.
			folders.add(new FileInfos());
			// Read once when the adapter is built, so folders created later do not appear.
			File[] files = new File(activity.rootDir).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory() && !file.isHidden()) {
						FileInfos folder = new FileInfos();
						folder.setFileName(file.getName());
						folders.add(folder);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) (convertView != null ? convertView
					: activity.inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
			// Row 0 maps to name "" and to rootDir, labelled "全部图片"; other rows map to rootDir +
			// name + "/".
			String name = position == 0 ? "" : folders.get(position).getFileName();
			String dir = position == 0 ? activity.rootDir : activity.rootDir + name + "/";
			view.setText(position == 0 ? "全部图片" : name);
			view.setBackgroundColor(dir.equals(activity.currentDir) ? Color.LTGRAY : Color.TRANSPARENT);
			// A new listener is set on every bind because a reused row view may have held another
			// folder.
			view.setOnClickListener(new AlbumFolderClickListener(activity, name));
			return view;
		}
	}

	/**
	 * The images of the current folder, each with a toggle that selects it.
	 */
	static class ImageAdapter extends BaseAdapter {
		final ImageAblumActivity activity;

		ImageAdapter(ImageAblumActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.images.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: activity.inflater.inflate(R.layout.view_album_image_item, parent, false);
			String path = activity.images.get(position);
			activity.imageLoader.displayImage("file://" + path, (ImageView) view.findViewById(R.id.album_image));
			ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.album_toggle);
			// The tag carries the path to onClick, which reads it back under R.id.album_toggle.
			toggleButton.setTag(path);
			// Recycled views would keep an old row's state, so the check mark is taken from
			// selectedPaths on each bind.
			toggleButton.setChecked(activity.selectedPaths.contains(path));
			toggleButton.setOnClickListener(activity);
			return view;
		}
	}
}
