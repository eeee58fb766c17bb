/*
 * Lets the user browse external storage from its root. Each directory is listed as subfolders
 * first, then files, each group sorted by name. showDirectory is the single place that changes
 * what is shown: it sets currentDir, rebuilds the files array and installs a new adapter that
 * reads that array. Pressing back climbs to the parent folder and closes the activity at the root.
 * The chat tool panel starts this activity for result with request code 1112.
 */
package com.cyvizo.runstar.merchants.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserActivity extends Activity {

    /**
     * External storage root; the listing starts here and back navigation stops here.
     */
    File rootDir;
    /**
     * Folders followed by files of currentDir. The adapter indexes this field directly, so it is
     * always rebuilt before a new adapter is set.
     */
    File[] files;
    File currentDir;
    ListView listView;
    FileListAdapter adapter;
    private Activity activity;
    private TextView pathView;

    /**
     * A one-shot scroll request: showDirectory honours it once and then resets both fields.
     */
    int restorePosition = 0;
    boolean restoreScroll = false;

    ArrayList<File> fileList = new ArrayList<File>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filebrowser);
        initViews();
        initActivity();
        bindListeners();

        // The listing is only shown if the root exists; otherwise no adapter is set and the list
        // stays empty.
        rootDir = Environment.getExternalStorageDirectory();

        if (rootDir.exists()) {
            showDirectory(rootDir);
        }

    }

    private void bindListeners() {
        pathView.setOnClickListener(new PathClickListener(this));
        listView.setOnItemClickListener(new FileItemClickListener(this));
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        pathView = (TextView) findViewById(R.id.tv_path);
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new BackClickListener(this));
    }

    private void initActivity() {
        this.activity = this;
    }

    void showDirectory(File directory) {
        currentDir = directory;
        // At the root the bar shows the plain path with no icon. Deeper down, the text is prefixed
        // with "返回" and a back arrow is drawn.
        if(currentDir.equals(rootDir)){
            pathView.setText(currentDir.getPath());
            pathView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else {
            pathView.setText("返回"+currentDir.getPath());
            pathView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_browser_back,0,0,0);
        }
        // listFiles returns null for an unreadable directory, and the null check turns that into
        // an empty listing.
        File list[] = directory.listFiles();

        ArrayList<File> dirList = new ArrayList<File>();
        ArrayList<File> fileList = new ArrayList<File>();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                // Folders whose name starts with "." are hidden, but files get no such check, so
                // dot-files still appear. Entries that are neither folder nor file are dropped.
                if (file.isDirectory() && !file.getName().substring(0, 1).equals(".")) {
                    dirList.add(file);
                } else if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }

        Comparator<File> fileNameComparator = new FileNameComparator();
        // String.compareTo orders by char code, so it is case-sensitive: "Zoo" sorts before
        // "apple".
        Collections.sort(dirList, fileNameComparator);
        Collections.sort(fileList, fileNameComparator);

        // For example, 2 folders and 3 files give a 5-slot array, with folders at indexes 0–1 and
        // files at 2–4.
        files = new File[dirList.size() + fileList.size()];
        System.arraycopy(dirList.toArray(), 0, files, 0, dirList.size());
        System.arraycopy(fileList.toArray(), 0, files, dirList.size(), fileList.size());

        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);

        if (restoreScroll) {
            listView.smoothScrollToPosition(restorePosition);
            restorePosition = 0;
            restoreScroll = false;
        }

    }

    /**
     * Raw Comparator whose casts assume only File objects are compared, which holds for the two
     * lists sorted above.
     */
    class FileNameComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareFiles((File) object1, (File) object2);
        }

        public int compareFiles(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }

    }

    /**
     * Acts on key release. Back is always consumed, and every other key is deferred to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
        String parentDir = currentDir.getParent();
        if (currentDir.equals(rootDir)) {
            finish();
        } else {
            // Set before showDirectory so the parent's new listing applies the pending scroll.
            restoreScroll = true;
            showDirectory(new File(parentDir));
            Log.i("test", parentDir);
        }
                break;
            default:
                isHandled=super.onKeyUp(keyCode,event);
                break;
        }
        return isHandled;
    }

    class FileItemHolder {
        ImageView iconView;
        TextView nameView;
    }

    private class FileListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public FileListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItemHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_listview_item_filebrowser, null);
                holder = new FileItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.image_type);
                holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
                convertView.setTag(holder);
            } else {
                holder = (FileItemHolder) convertView.getTag();
            }
            // Folders get the folder icon. Files first get a generic icon, which is then replaced
            // by one ChatUtil picks from the name's suffix.
            File file = files[position];
            if (file.isDirectory()) {
                holder.iconView.setImageResource(R.drawable.folder);
            } else {
                holder.iconView.setImageResource(R.drawable.file_explorer_file);
                String suffix = ChatUtil.getFileSuffix(file.getName());
                holder.iconView.setImageResource(ChatUtil.getFileIcon(activity, suffix));
            }
            holder.nameView.setText(file.getName());
            return convertView;
        }
    }

}
