/*
 * Toggles a tag button. A newly selected button shows ic_selected on the right and adds the item
 * to the adapter's selectedItems; a deselected one clears the drawable and removes the item.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;
import android.widget.Button;

import com.cyvizo.runstar.merchants.R;

class SelectToggleListener implements View.OnClickListener {
  final UserInfoDetailActivity.TagSelectAdapter adapter;
  final String item;

  SelectToggleListener(UserInfoDetailActivity.TagSelectAdapter adapter, String item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // The state is read before it is flipped, so selected means the button was selected before
    // this click.
    boolean selected = ((Button)view).isSelected();
    ((Button)view).setSelected(!selected);
    if (selected) {
      ((Button)view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      if (!this.adapter.selectedItems.isEmpty())
        this.adapter.selectedItems.remove(this.item);
    } else {
      ((Button)view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
      this.adapter.selectedItems.add(this.item);
    }
  }
}
