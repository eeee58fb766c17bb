/*
 * Builds a centred, cancellable list dialog whose rows come from a MoreDialogPopup data source and
 * whose taps are reported back to that source. The instance the caller configures is not the one
 * shown. buildDialog creates a second SelectItemDialog, fills it with the list and adapter, and
 * returns it, while the click listener keeps a reference to the first instance to read its data
 * source and dismiss the returned dialog. setDataSource must therefore be called before
 * buildDialog, or the list is empty and taps do nothing.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;
import com.cyvizo.runstar.merchants.view.HListView;

import java.util.ArrayList;

public class SelectItemDialog extends Dialog {
    private Context context;
    /**
     * Holds the dialog returned by buildDialog; DialogItemClickListener dismisses it through this
     * field.
     */
    SelectItemDialog dialog;
    private DialogAdapter adapter;
    MoreDialogPopup.MoreDialogListener dataSource;
    private HListView listView;
    private TextView emptyView;

    public SelectItemDialog(Context context, int themeid) {
        super(context, themeid);
        this.context = context;
    }

    public SelectItemDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SelectItemDialog buildDialog() {
        // The theme and layout are applied to this new instance, not to the one buildDialog is
        // called on.
        dialog = new SelectItemDialog(context, R.style.customProgressDialog);
        dialog.setContentView(R.layout.view_selector_list_dialog);
        listView = (HListView) dialog.findViewById(R.id.listView);
        emptyView = (TextView) dialog.findViewById(R.id.tv_empty);

        ArrayList<CommonData> items = new ArrayList();
        // With no data source, or when it returns null, the adapter gets an empty list. getItems
        // must return an ArrayList, since the result is cast to one.
        if (dataSource != null && dataSource.getItems() != null) {
            items = (ArrayList) dataSource.getItems();
        }
        adapter = new DialogAdapter(items);
        listView.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The listener receives this outer instance, whose dataSource is set; the new dialog's own
        // dataSource stays null.
        listView.setOnItemClickListener(new DialogItemClickListener(this));
        return dialog;
    }

    /**
     * Binds each CommonData to a label row, with text and a leading drawable taken from the item.
     * Rows are inflated with the outer dialog's context.
     */
    public class DialogAdapter extends BaseAdapter {
        private ArrayList<CommonData> items = new ArrayList<CommonData>();

        public DialogAdapter(ArrayList<CommonData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position; DialogItemClickListener reads the item itself
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup paramViewGroup) {
            DialogViewHolder holder;
            // Rows are recycled. The holder is stored as the view's plain tag and the item under
            // the keyed tag, so neither overwrites the other.
            if (view == null) {
                holder = new DialogViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_view_select_list_dialog, null);
                holder.label = (TextView) view.findViewById(R.id.txtLabel);
                holder.icon = (ImageView) view.findViewById(R.id.btn_select);
                // The text colour is set only on inflation, because recycled rows keep it.
                holder.label.setTextColor(context.getResources().getColor(R.color.text_color));
                view.setTag(holder);
            } else {
                holder = (DialogViewHolder) view.getTag();
            }

            CommonData item = items.get(position);

            view.setTag(R.id.list_item_data, item);// 增加唯一标识
            // Passes the row count and position so the helper can style the row by its place in
            // the list.
            AppUtils.setPreferenceBackground(view, getCount(), position);

            holder.label.setText(item.getStrValue());
            // The item's resource id is drawn left of the text; an id of 0 leaves no drawable.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(item.getResId(), 0, 0, 0);
            return view;
        }

        public class DialogViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    public void setDataSource(MoreDialogPopup.MoreDialogListener dataSource) {
        this.dataSource = dataSource;
    }
}
