/*
 * Builds the chat screen's tool panel: a four-column GridView of icon-and-label tiles for camera
 * and album, plus a file browser tile when file sending is enabled. Each tile's touch listener
 * tints the icon grey while pressed. On release it starts the matching activity for result with
 * request code 1110, 1111 or 1112, so the host's onActivityResult must handle those codes. Because
 * it casts its context to Activity, it must be created with an Activity. addToolGrid reads the
 * send-file flag once while building the tiles, so setSendFileEnabled has to be called before it.
 */
package com.cyvizo.runstar.merchants.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.album.AlbumActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatToolsView {
    /**
     * Seeded with the placeholder "camera_default". filterDefault removes any entry containing
     * "default" before the list is handed to the album screen.
     */
    ArrayList<String> dataList = new ArrayList<String>();
    Context context;
    private LayoutInflater inflater;
    /**
     * Defaults to false, which gives a two-tile grid.
     */
    private boolean sendFileEnabled;

    public ChatToolsView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList.add("camera_default");
    }

    public void addToolGrid(LinearLayout toolsLayout) {
        GridView girdview = new GridView(context);
        girdview.setFocusable(true);
        girdview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        girdview.setSelector(android.R.color.transparent);
        girdview.setNumColumns(4);//设置每行列数
        ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
        String[] chatTools;//设置名称
        int[] imagePaths;//设置图片
        // Names and icons are parallel arrays that must line up index for index. That index
        // becomes the tile's "id" the touch handler switches on: 0 camera, 1 album, 2 file.
        if (sendFileEnabled) {
            chatTools = new String[]{"照相", "相册","文件"};
            imagePaths = new int[]{R.drawable.chat_tool_camera, R.drawable.chat_tool_photo,R.drawable.chat_tool_send_file};
        } else {
            chatTools = new String[]{"照相", "相册"};
            imagePaths = new int[]{R.drawable.chat_tool_camera, R.drawable.chat_tool_photo};
        }
        for (int i = 0; i < imagePaths.length; i++) {
            HashMap<String, Object> localHashMap = new HashMap<String, Object>();
            localHashMap.put("image", imagePaths[i]);
            localHashMap.put("name", chatTools[i]);
            // The id is the array position, so reordering the arrays changes which action each
            // tile starts.
            localHashMap.put("id", i);
            meumList.add(localHashMap);
        }

        girdview.setAdapter(new ChatToolsAdapter(meumList));
        toolsLayout.addView(girdview);
    }

    /**
     * Catching Exception covers ActivityNotFoundException when no app handles
     * ACTION_IMAGE_CAPTURE. It also covers a ClassCastException from a non-Activity context; both
     * end in the toast.
     */
    final void openCamera() {
        try {
            Intent imageCapture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            ((Activity) context).startActivityForResult(imageCapture, 1110);
        } catch (Exception activitynotfound) {
            Toast.makeText(context, "not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a new list and leaves the input unchanged. For example, ["camera_default",
     * "/sdcard/a.jpg"] becomes ["/sdcard/a.jpg"]; a real path containing "default" anywhere would
     * be dropped too.
     */
    private ArrayList<String> filterDefault(ArrayList<String> localList) {
        ArrayList<String> targetList = new ArrayList<String>();
        for (String fpath : localList) {
            if(!fpath.contains("default")){
                targetList.add(fpath);
            }
        }
        return targetList;
    }

    class ChatToolsAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> data;

        public ChatToolsAdapter(ArrayList<HashMap<String, Object>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int pos) {
            return this.data.get(pos);
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as the item id.
            return id;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parentLayout) {
            ViewHolder viewHolder = null;
            // Only a fresh row is inflated and given a holder; a recycled row reuses the holder
            // stored in its tag, which avoids repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.chat_tools_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = ((ImageView) view.findViewById(R.id.image));
                viewHolder.nameView = ((TextView) view.findViewById(R.id.name));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final HashMap<String, Object> listItem = (HashMap<String, Object>) getItem(pos);
            viewHolder.iconView.setImageResource(((Integer) listItem.get("image")).intValue());
            viewHolder.nameView.setText((String) listItem.get("name"));

            // A new listener is set on every bind and replaces the recycled row's old one, so it
            // always captures the current item's id.
            viewHolder.iconView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //本监听器是为了为灰色罩层提供动效
                    boolean handled=false;
                    // Both release and cancel remove the grey tint, but only a release starts an
                    // action, so a cancelled gesture does nothing else.
                    if ((motionEvent.getAction() == MotionEvent.ACTION_UP)
                            || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                        ((ImageView) view).clearColorFilter();
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            int id = ((Integer) listItem.get("id")).intValue();
                            Intent actionIntent;
                            switch (id) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    actionIntent = new Intent(context, AlbumActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The album receives the list with placeholder entries already
                                    // removed.
                                    bundle.putStringArrayList("dataList", filterDefault(dataList));
                                    actionIntent.putExtras(bundle);
                                    ((Activity) context).startActivityForResult(actionIntent,
                                            1111);
                                    break;
                                case 2:
                                    actionIntent = new Intent(context, FileBrowserActivity.class);
                                    ((Activity) context).startActivityForResult(actionIntent,
                                            1112);
                                    break;
                            }
                        }
                    }
                    // Returning true only on ACTION_DOWN claims the gesture, so the later
                    // ACTION_UP that triggers the action is delivered to this icon.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setColorFilter(Color.parseColor("#ff999999"),
                                PorterDuff.Mode.MULTIPLY);
                        handled = true;
                    }
                    return handled;
                }
            });
            return view;
        }

        class ViewHolder {
            private ImageView iconView;
            private TextView nameView;

            ViewHolder() {
            }
        }
    }

    public void setSendFileEnabled(boolean isEnabled) {
        this.sendFileEnabled=isEnabled;
    }

}
