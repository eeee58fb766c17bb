package com.cyvizo.runstar.merchants.im.album;

import com.cyvizo.runstar.merchants.activity.ImageAblumActivity;

/**
 * The chat's picture picker: the same screen as ImageAblumActivity, under the name the chat
 * starts and the manifest declares.
 */
public class AlbumActivity extends ImageAblumActivity {
}
