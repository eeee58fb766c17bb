/*
 * Opens ImagePagerActivity with the adapter's whole imageUrls list and the tapped URL, not an
 * index, under IMAGES_POSITION. The list holds only pictures drawn so far. The adapter's context
 * must be an Activity for the cast.
 */
package com.cyvizo.runstar.merchants.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;

class ImageClickListener implements View.OnClickListener {
  final ChatAdapter adapter;
  final String imageUrl;

  ImageClickListener(ChatAdapter adapter, String imageUrl) {
    this.adapter = adapter;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onClick(View view) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("IMAGES_URLS", this.adapter.imageUrls);
    bundle.putString("IMAGES_POSITION", this.imageUrl);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(this.adapter.context, ImagePagerActivity.class);
    ((Activity)this.adapter.context).startActivity(intent);
  }
}
