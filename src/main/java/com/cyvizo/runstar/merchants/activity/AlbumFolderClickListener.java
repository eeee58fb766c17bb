/*
 * Switches the album activity to the tapped folder's images, then tells the album adapter to
 * redraw. The refresh comes second so that the list sees the switched folder's contents.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

class AlbumFolderClickListener implements View.OnClickListener {
    final ImageAblumActivity activity;
    final String albumName;

    AlbumFolderClickListener(ImageAblumActivity activity, String albumName) {
        this.activity = activity;
        this.albumName = albumName;
    }

    @Override
    public void onClick(View v) {
        activity.showOriginalImageFolder(albumName);
        activity.albumAdapter.notifyDataSetChanged();
    }
}
