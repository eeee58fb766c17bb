/*
 * Covers media in a one-to-one chat. Camera pictures, album pictures, chosen files and
 * hold-to-talk voice are uploaded to the backend. They reach a second XMPP connection as message
 * bodies made of a content:PicUri/, content:VoiceUri/ or content:FileUri/ prefix and a link, and
 * each link is downloaded and its bytes compared. Other tests cover files refused for size or
 * because they cannot be read, and the receiving side: picture, voice and file rows that open a
 * pager, play sound, and download a file and then open it. Tests that log in keep the CoreService
 * and the second connection in fields so disconnect can close both afterwards.
 */
package com.cyvizo.runstar.merchants.chat;

import static com.cyvizo.runstar.merchants.im.ImTestSupport.DOMAIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;
import com.cyvizo.runstar.merchants.im.FileBrowserActivity;
import com.cyvizo.runstar.merchants.im.ImTestSupport;
import com.cyvizo.runstar.merchants.im.album.AlbumActivity;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Pictures, voice and files in a chat: uploads (action 401) to the backend, links over Prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
	private static final String ME = "13800000003";
	private static final String PEER = "13800000004";
	/**
	 * Base of the upload links the backend returns; the awaits below include it so the bodies they
	 * look for carry an upload link.
	 */
	private static final String UPLOADS = "http://127.0.0.1:8080/api/files/";
	/**
	 * Set by tests that log in; disconnect gets both fields after each test.
	 */
	private CoreService core;
	private XMPPConnection phone;

	@After
	public void disconnect() {
		ImTestSupport.disconnect(core, phone);
	}

	/** The chat with PEER; fileTool is the "rosterType" extra that turns the file tool on. */
	private static ChatPannel open(boolean fileTool) {
		// Reuses ChatPannelTest's chat intent; the boolean "rosterType" extra decides whether a
		// third tool, the file tool, is shown, as the voice test's two-tool assertion shows.
		return ChatPannelTest.open(ChatPannelTest.chatWithPeer().putExtra("rosterType", fileTool));
	}

	private static GridView tools(ChatPannel pannel) {
		// The add button reveals the tools, so it is clicked only when the panel is hidden, and a
		// second call in the same test finds it already open.
		if (pannel.findViewById(R.id.chatinfo_chat_tools_view).getVisibility() != View.VISIBLE) {
			pannel.findViewById(R.id.chatinfo_btn_add).performClick();
		}
		GridView grid = (GridView) ((ViewGroup) pannel.findViewById(R.id.chatinfo_chat_tools_view)).getChildAt(0);
		// The grid creates its child views on layout, so the wait holds until every adapter item
		// has one before an index is used.
		Host.waitFor("the chat tools", () -> grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	/** Touches chat tool 0 照相, 1 相册 or 2 文件, and gives the screen it asked for. */
	private static ShadowActivity.IntentForResult tool(ChatPannel pannel, int index) {
		View icon = tools(pannel).getChildAt(index).findViewById(R.id.image);
		// The icon gets a down and an up touch at the same point, ten milliseconds apart; the
		// activity the tool then started for a result is taken from the shadow.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		return shadowOf(pannel).getNextStartedActivityForResult();
	}

	private static byte[] download(String url) throws Exception {
		// A plain GET of the link, read to the end; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void cameraAlbumAndFileGoUpAndTheOtherPhoneGetsTheirLinks() throws Exception {
		// core is the app's own service logged in as ME; phone is a separate connection as PEER,
		// and its collector receives what the chat sends.
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		PacketCollector inbox = ImTestSupport.messages(phone);
		ChatPannel pannel = open(true);

		ShadowActivity.IntentForResult camera = tool(pannel, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Each tool has its own request code (camera 1110, album 1111, file browser 1112);
		// receiveResult is given the started intent so the result comes back to the pannel under
		// the matching code.
		assertEquals(1110, camera.requestCode);
		// The camera result carries a 40x30 bitmap in the "data" extra, which the pannel uploads
		// before sending the link.
		shadowOf(pannel).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// Everything after the prefix is the link, and downloading it proves the upload is served.
		String link = ImTestSupport.await(inbox, "content:PicUri/" + UPLOADS).getBody().substring("content:PicUri/".length());
		assertTrue(download(link).length > 0);

		ShadowActivity.IntentForResult album = tool(pannel, 1);
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(1111, album.requestCode);
		// The name goes through ImTestSupport.unique with spaces turned into dashes, so it fits a
		// file name and the ?name= check below looks for this picture only.
		File picture = new File(Host.app().getCacheDir(), ImTestSupport.unique("album").replace(' ', '-') + ".png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(pannel).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("dataList", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		// The link ends with ?name= and the picture's file name, so the receiver gets the original
		// name.
		assertTrue(ImTestSupport.await(inbox, "content:PicUri/" + UPLOADS).getBody().endsWith("?name=" + picture.getName()));

		ShadowActivity.IntentForResult browser = tool(pannel, 2);
		assertEquals(FileBrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
		assertEquals(1112, browser.requestCode);
		File report = new File(Host.app().getCacheDir(), ImTestSupport.unique("报价").replace(' ', '-') + ".txt");
		Files.write(report.toPath(), "水管 120 元".getBytes("UTF-8"));
		// The file browser returns a File in the "file" extra.
		shadowOf(pannel).receiveResult(browser.intent, Activity.RESULT_OK, new Intent().putExtra("file", report));
		// A file message body carries metadata that ChatUtil.parseFileInfo reads back; name, size
		// and downloaded bytes must all match the local file.
		FileInfos info = ChatUtil.parseFileInfo(ImTestSupport.await(inbox, "content:FileUri/").getBody());
		assertEquals(report.getName(), info.getFileName());
		assertEquals(report.length(), info.getFileSize());
		assertArrayEquals(Files.readAllBytes(report.toPath()), download(info.getFilePath()));
	}

	@Test
	public void voiceHeldLongEnoughIsUploadedAndSentAndTooShortIsDropped() throws Exception {
		// Set before the chat opens, so the voice recording sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		PacketCollector inbox = ImTestSupport.messages(phone);
		ChatPannel pannel = open(false);
		// Opened without "rosterType", so only the camera and album tools are in the grid.
		assertEquals(2, tools(pannel).getChildCount()); // no file tool without "rosterType"
		pannel.findViewById(R.id.chatinfo_btn_voice).performClick();
		View hold = pannel.findViewById(R.id.btn_rcd);
		// The hold button appears only after the voice toggle and a layout pass; a height above
		// zero means its window location is real.
		Host.waitFor("the hold-to-talk button", () -> hold.getVisibility() == View.VISIBLE && hold.getHeight() > 0);
		int[] at = new int[2];
		// The button's window position; the events below touch five pixels inside its corner.
		hold.getLocationInWindow(at);
		// what the activity gets of a touch on the button: the button itself takes none
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0);

		// A down followed at once by an up is too short a hold, and the tip says so.
		pannel.onTouchEvent(down);
		pannel.onTouchEvent(up);
		assertEquals("时间太短", ((TextView) pannel.findViewById(R.id.tip)).getText().toString());
		// released over the hint: cancelled; neither release leaves the loading dialog up
		pannel.onTouchEvent(down);
		// The up keeps x but moves y to 0, above the button; idleMainLooper runs the posted work
		// before the toast and the dialog are checked.
		pannel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("已取消语音", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// no looper runs while the button is held: the volume meter reposts itself at once
		pannel.onTouchEvent(down);
		// The current recording's file name is private, so reflection reads it to find where the
		// recording lives.
		Field name = ChatPannel.class.getDeclaredField("voiceFileName");
		name.setAccessible(true);
		// the shadow recorder writes no audio: stand in for what the microphone recorded
		File recorded = new File(pannel.voiceRecorder.getVoicePath((String) name.get(pannel)));
		// Four known bytes stand in for the recording, so the download can be compared exactly.
		Files.write(recorded.toPath(), new byte[] { 1, 2, 3, 4 });
		// Held for just over a second, long enough not to count as too short.
		Thread.sleep(1100);
		pannel.onTouchEvent(up);
		String link = ImTestSupport.await(inbox, "content:VoiceUri/" + UPLOADS).getBody().substring("content:VoiceUri/".length());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, download(link));
		// Once the recording is uploaded and sent, the local file is deleted.
		assertFalse(recorded.exists());
		// only the long recording went out; a message another test left on Prosody may come in too
		assertEquals(1, ChatPannelTest.shown(pannel).stream().filter(m -> m.getMsgViewType() == 1).count());
	}

	@Test
	public void tooBigOrUnreadableFilesAreRefused() throws Exception {
		// No XMPP login here; only credentials are saved, since both files are refused before
		// anything is sent.
		new LoginPrefs(Host.app()).saveCredentials(ME, "123456", "王师傅");
		ChatPannel pannel = open(true);

		File big = new File(Host.app().getCacheDir(), "big.zip");
		RandomAccessFile sparse = new RandomAccessFile(big, "rw");
		// setLength makes a 20 MB file (20 × 1024 × 1024 = 20,971,520 bytes), twice the 10 MB
		// limit in the toast, without writing any data.
		sparse.setLength(20L * 1024 * 1024);
		sparse.close();
		// tool() opens the file browser request, and its intent is returned with the oversized
		// file.
		shadowOf(pannel).receiveResult(tool(pannel, 2).intent, Activity.RESULT_OK, new Intent().putExtra("file", big));
		Host.waitFor("the refusal", () -> "您上传的文件似乎太大了(限10M)".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the posted dismissal before the sending dialog is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the refusal ends the sending tip

		shadowOf(pannel).receiveResult(tool(pannel, 2).intent, Activity.RESULT_OK,
				new Intent().putExtra("file", new File(big.getParent(), "gone.zip")));
		Host.waitFor("the read error", () -> "读取文件失败!".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused file became a chat row.
		assertEquals(0, ChatPannelTest.shown(pannel).size());
	}

	@Test
	public void receivedPictureOpensVoicePlaysAndFileDownloads() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		ChatPannel pannel = open(false);
		// Waits until CoreService has PEER as the current chat user, so the messages sent below
		// land in this open chat.
		Host.waitFor("the chat user in CoreService", () -> (PEER + "@" + DOMAIN).equals(core.getCurrentUser()));
		// links as the backend gives them for uploads (seed file r1-a.png)
		String picture = UPLOADS + "r1-a.png?name=r1-a.png";
		FileInfos file = new FileInfos();
		file.setFilePath(UPLOADS + "r1-a.png?name=r1-a.png");
		file.setFileName(ImTestSupport.unique("r1").replace(' ', '-') + ".png");
		// The size is the seed file's real byte count, so the row shows a real size.
		file.setFileSize(download(picture).length);
		// The same link is sent as a picture, as a voice message and inside a file message; the
		// voice row only needs a URL the shadow player knows.
		for (String body : new String[] { "content:PicUri/" + picture, "content:VoiceUri/" + picture, ChatUtil.toFileMessage(file) }) {
			phone.getChatManager().createChat(ME + "@" + DOMAIN, null).sendMessage(body);
		}
		ListView list = (ListView) pannel.findViewById(R.id.listview);
		Host.waitFor("three rows", () -> list.getChildCount() == 3);
		// The app adds this mobile parameter to every link it opens, so each expected URL ends
		// with it.
		String mine = "&mobile=" + ME + "@" + DOMAIN;

		View image = list.getChildAt(0).findViewById(R.id.iv_chat_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		// The picture row opens the pager with its link, plus the suffix, as the first of
		// IMAGES_URLS.
		assertEquals(picture + mine, Host.next(pannel, ImagePagerActivity.class).getIntent().getStringArrayListExtra("IMAGES_URLS").get(0));

		MediaPlayer[] played = new MediaPlayer[1];
		// Captures the player the app creates, so the wait can ask whether it is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
		// ShadowMediaPlayer plays only data sources registered with media info; this one lasts
		// 1000 ms and has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picture + mine), new ShadowMediaPlayer.MediaInfo(1000, 0));
		TextView voice = (TextView) list.getChildAt(1).findViewById(R.id.tv_chat_content);
		assertEquals("语音", voice.getText().toString());
		voice.performClick();
		Host.waitFor("the voice playing", () -> played[0] != null && played[0].isPlaying());

		TextView download = (TextView) list.getChildAt(2).findViewById(R.id.tv_chat_content);
		// The file row shows the file name, its size in brackets and a download label.
		assertTrue(download.getText().toString().contains(file.getFileName() + "(")); // "...(1.2KB) 下载"
		download.performClick();
		// The download runs in the background; it is done once an ACTION_VIEW intent has been
		// started for the local copy.
		Host.waitFor("the downloaded file opened", () -> shadowOf(pannel).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(pannel).peekNextStartedActivity().getAction()));
		// The view intent points at the local copy, named after the message's file name and byte
		// for byte the same as the seed file.
		File local = new File(shadowOf(pannel).getNextStartedActivity().getData().getPath());
		assertEquals(file.getFileName(), local.getName());
		assertArrayEquals(download(picture), Files.readAllBytes(local.toPath()));

		// the rows bound again, the voice row's message now a video
		ChatPannelTest.shown(pannel).get(1).setText("content:VedioUri/" + picture);
		((ChatAdapter) list.getAdapter()).notifyDataSetChanged();
		// notifyDataSetChanged requests a new layout, so the wait holds until three rows are laid
		// out again before views are read.
		Host.waitFor("the rows again", () -> list.getChildCount() == 3 && !list.isLayoutRequested());
		list.getChildAt(0).findViewById(R.id.iv_chat_image).performClick();
		// The reused picture row still opens the pager with just the one link.
		assertEquals(Arrays.asList(picture + mine), shadowOf(pannel).getNextStartedActivity().getStringArrayListExtra("IMAGES_URLS"));
		TextView video = (TextView) list.getChildAt(1).findViewById(R.id.tv_chat_content);
		assertEquals("视频", video.getText().toString());
		// A video row gets no click listener, so tapping it does nothing.
		assertFalse(video.hasOnClickListeners());
		// the local copy opens in a viewer
		ComponentName viewer = new ComponentName("viewer", "viewer.View");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
		views.addCategory(Intent.CATEGORY_DEFAULT);
		views.addDataType("image/*");
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(viewer, views);
		shadowOf(Host.app()).checkActivities(true);
		// The file is already local, so this tap opens it without downloading again.
		list.getChildAt(2).findViewById(R.id.tv_chat_content).performClick();
		assertEquals(local.getPath(), shadowOf(pannel).getNextStartedActivity().getData().getPath());
	}
}
