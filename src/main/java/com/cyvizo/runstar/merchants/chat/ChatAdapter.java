/*
 * Binds a list of ChatMsg entries to two row layouts: the left layout for view type 0 and the
 * right layout for view type 1. The text prefix of each message turns its row into a picture,
 * voice, video, file or plain-text row. getView inflates or recycles a row, fills its ViewHolder,
 * and attaches per-row listener objects that keep a reference back to this adapter and read its
 * context, userMobile, imageUrls and handler. File downloads run on FileLoadThread and report to
 * handler, and a long press leads to showOperationDialog. Media URLs are built by stripping the
 * prefix and appending "&mobile=" plus the account id.
 */
package com.cyvizo.runstar.merchants.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.EmojiParser;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.im.util.DateUtil;
import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	
	private static final String TAG = ChatAdapter.class.getName();

	/**
	 * The constructor and setMsgs replace this list wholesale. getCount and getItem read it
	 * directly, so a null list throws there, while getMsgs substitutes an empty one.
	 */
	private ArrayList<ChatMsg> msgs = new ArrayList<ChatMsg>();
	
	/**
	 * The account id is read once in the constructor. It is appended to every media URL and used
	 * as the avatar key for the user's own messages.
	 */
	String userMobile = "";
	
	// 接收文件下载结果
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadResultHandler(this);
	
	Context context;
	
	private LoginPrefs sessionStore;
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	/**
	 * getView adds each picture row's URL to this list once. The image pager receives the whole
	 * list.
	 */
	ArrayList<String> imageUrls;
	
	/**
	 * Keeps the caller's list reference, so items the caller adds appear after
	 * notifyDataSetChanged. imageUrls starts empty and fills only as picture rows are drawn.
	 */
	public ChatAdapter(Context context,final ArrayList<ChatMsg> msgs) {
		this.msgs = msgs;
		this.context = context;
		sessionStore = new LoginPrefs(context);
		this.inflater = LayoutInflater.from(context);
		
		userMobile = sessionStore.getAccountId();
		
		imageLoader = ImageLoader.getInstance();
		imageUrls = new ArrayList<String>();
	}
	
	/**
	 * A null list is replaced by a new empty list and stored, so callers can add to the returned
	 * list and getCount sees the additions.
	 */
	public ArrayList<ChatMsg> getMsgs(){
		if(msgs == null){
			msgs = new ArrayList<ChatMsg>();
		}
		return msgs;
	}
	
	public void setMsgs(ArrayList<ChatMsg> msgs) {
		this.msgs = msgs;
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when messages are inserted before a row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsg entity = msgs.get(position);
		if (entity.getMsgViewType() == 0) {
			
		}
		if (entity.getMsgViewType() == 1) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two matches the two layouts inflated in getView. ListView passes back a convertView only
		// of the same type, so a recycled holder always belongs to the matching layout.
		return 2;
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and whatever convertView holds at that point is
		// still returned.
		try{
			final ChatMsg msg = msgs.get(position);
			
			if(msg.getText().startsWith("content:PicUri/")){
				final String uri = msg.getText().replace("content:PicUri/", "").trim() + "&mobile="+userMobile;
				if(!imageUrls.contains(uri)) imageUrls.add(uri);
			}
			
			String msgFromJid = msg.getFrom();
			String displayName = msg.getFromNick();
			// With no nickname, the name falls back to ChatUtil.substringAfter of the sender on "/".
			if(displayName == null || displayName.equals("")){
				displayName = ChatUtil.substringAfter(msgFromJid, "/");
			}
			final int chatType= msg.getChatType();
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
					break;
				default:
					break;
				}
				holder.headView=(ImageView)convertView.findViewById(R.id.iv_userhead);
				holder.imageView=(ImageView)convertView.findViewById(R.id.iv_chat_image);
				holder.nameView=(TextView)convertView.findViewById(R.id.tv_realname);
				holder.dateView=(TextView)convertView.findViewById(R.id.tv_sendtime);
				
				holder.contentView=(TextView)convertView.findViewById(R.id.tv_chat_content);
		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Picks whose avatar is shown. Incoming rows use the part of the sender after "/" when
			// chatType is 1, and the full sender otherwise; outgoing rows use the user's own
			// account id.
			switch (type) {
			case 0:
				if(chatType == 1){
					msgFromJid = ChatUtil.substringAfter(msg.getFrom(), "/");
				}else{
					msgFromJid = msg.getFrom();
				}
				break;
			case 1:
				msgFromJid = userMobile;
				break;
			default:
				break;
			}
			
			// The nickname appears only on incoming rows of chatType 1 chats. Visibility is set on
			// every bind because recycled views keep the previous row's state.
			if(chatType == 1 && type == 0){
				holder.nameView.setVisibility(View.VISIBLE);
			}else{
				holder.nameView.setVisibility(View.GONE);
			}

			holder.viewType = type;
			holder.nameView.setText(displayName);
			
			holder.dateView.setText(DateUtil.formatDate(msg.getDate()));

			String content = msg.getText();
			
			// 显示头像
			imageLoader.displayImage(AppUtils.resolveImageUri(context,msgFromJid,false),holder.headView,ImageUtils.buildDisplayOptions(R.drawable.login_logo,AppUtils.dpToPx(context,40.0F)),null);
			
			try{
				// Each branch sets visibility, and the text branches also set compound drawables
				// and the click listener, because a recycled view carries these over from whatever
				// row it showed before.
				if(content.startsWith("content:PicUri/")){
					final String uri = content.replace("content:PicUri/", "").trim() + "&mobile="+userMobile;
					
					holder.imageView.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.GONE);
					holder.contentView.setText("");
					
					imageLoader.displayImage(uri,holder.imageView,ImageUtils.buildLoadingOptions(R.drawable.picture_loading_image, 30),null);
					
					holder.imageView.setOnClickListener(new ImageClickListener(this,uri));
				}else if(content.startsWith("content:VoiceUri/")){
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.GONE);
					// The voice icon goes on the right for incoming rows and on the left for
					// outgoing ones. The listener gets the raw content and builds the URL only
					// when clicked.
					if (type == 0) {
						holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_from_voice, 0);
					}
					 
					if (type == 1) {
						holder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_to_voice, 0, 0, 0);
					}
					
					holder.contentView.setOnClickListener(new VoiceClickListener(this,content));
					holder.contentView.setText("语音");
				}else if(content.startsWith("content:VedioUri/")){
					// 视频
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.GONE);
					holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.contentView.setOnClickListener(null);
					holder.contentView.setText("视频");
				}else if(content.startsWith("content:FileUri/")){
					// The remote path gets the same prefix strip and "&mobile=" suffix as
					// pictures. localPath, looked up by file name, chooses the label (下载 or 已下载)
					// and what a click does.
					FileInfos fileInfo = ChatUtil.parseFileInfo(content);
					final String filePath = fileInfo.getFilePath().replace("content:FileUri/", "").trim() + "&mobile="+userMobile;
					holder.contentView.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.GONE);
					
					if(fileInfo != null){
						String fileName = fileInfo.getFileName();

						String fileType = ChatUtil.getFileSuffix(fileName);
						
						String localPath = ChatUtil.getLocalFilePath(context, fileName);
						String downloadTxt = "";
						if(localPath == null){
							downloadTxt = "<br><b>下载</b>";
						}else{
							downloadTxt = "<br><b>已下载</b>";
						}
						// Html.fromHtml renders the line break and the bold download label. The
						// size string comes from ChatUtil.formatFileSize.
						holder.contentView.setText(Html.fromHtml("<font size=2>"+fileName+"("+ChatUtil.formatFileSize(fileInfo.getFileSize()) + ")</font>"+downloadTxt));
						holder.contentView.setCompoundDrawablesWithIntrinsicBounds(ChatUtil.getFileIcon(context, fileType), 0, 0,0);
						
						holder.contentView.setOnClickListener(new FileClickListener(this,localPath,filePath,fileInfo));
					}
					
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.VISIBLE);
					
					holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.contentView.setOnClickListener(null);
					
					// EmojiParser output is used when it is non-null; otherwise the raw text is
					// shown.
					SpannableString spannableString = EmojiParser.parseEmoji(context, content);
					if(spannableString != null){
						holder.contentView.setText(spannableString);
					}else{
						holder.contentView.setText(content);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Set after the inner try, so a row whose content branch threw still offers the
			// operation dialog on long press.
			holder.contentView.setOnLongClickListener(new MessageLongClickListener(this,content,msg,position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Each call starts a new thread. The result comes back as a message to handler.
	 */
	public void downloadFileAsync(String filePath,String fileName){
		 new FileLoadThread(this,filePath,fileName).start(); 
	}
	
	/**
	 * Caches the views found once per inflated row. viewType records which layout the row was
	 * inflated from.
	 */
	public static class ViewHolder {
		public TextView dateView;
		public TextView nameView;
		public ImageView imageView;
		public ImageView headView;
		public TextView contentView;
		public int viewType;
	}
	
	/**
	 * Maps the prefix to a code, checked in this order: 1 video, 2 picture, 3 voice, 4 file, and 0
	 * for anything else. showOperationDialog uses 0 to pick the text menu.
	 */
	public int getContentType(String content){
		if(content.startsWith("content:VedioUri/")){
			return 1;
		}else if(content.startsWith("content:PicUri/")){
			return 2;
		}else if(content.startsWith("content:VoiceUri/")){
			return 3;
		}else if(content.startsWith("content:FileUri/")){
			return 4;
		}
		
		return 0;
	}
	
	protected void showOperationDialog(final String content, final int msgId, final int position) {
		
		View convertView = LayoutInflater.from(context).inflate(R.layout.common_alerdialog_style, null);
		TextView title = (TextView)convertView.findViewById(R.id.popwin_title);
		ListView mListView = (ListView)convertView.findViewById(R.id.popwin_listview);
		
		String[] infos;
		// Type 0 content gets the op_chat_info_items menu; every media type gets
		// op_chat_info_items2.
		if (getContentType(content) == 0) {
			infos = context.getResources().getStringArray(R.array.op_chat_info_items);
		}else{
			infos = context.getResources().getStringArray(R.array.op_chat_info_items2);
		}
		
		ArrayAdapter<String> simpleAdapter = new ArrayAdapter<String>(context, R.layout.alertdialog_listview_adapter, infos);
		
		title.setText(content);
		mListView.setAdapter(simpleAdapter);
		
		AlertDialog dialog = new AlertDialog.Builder(context).setView(convertView).create(); 
		// The second setView replaces the builder's view with the same view at zero spacing on all
		// four sides.
		dialog.setView(convertView, 0, 0, 0, 0);
		dialog.show();
		
		// Attached after show(). The listener receives the dialog itself, the content, the message
		// id and the position.
		mListView.setOnItemClickListener(new MessageOptionClickListener(this,dialog,content,msgId,position));
	}
	
}
