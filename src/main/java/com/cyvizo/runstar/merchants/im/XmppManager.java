/*
 * Owns the app's XMPP connection and credentials, and runs connect, login and disconnect as
 * Runnables one at a time on the core service's executor. addTask starts a task at once when idle
 * and otherwise queues it; each task calls runNextTask when done, which starts the next queued
 * one, while a shared counter tracks pending tasks. Results go back to the app as broadcast
 * intents: int codes under one status action, and strings or Parcelables for roster and group
 * operations. Roster, group chat and message calls use the connection directly on the caller's
 * thread.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.storage.SessionStore;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.util.RosterHelper;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.entity.MyRostersAll;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppManager {
    public static final String TAG = XmppManager.class.getName();

    /**
     * Package-private so RosterPresenceListener can send its sticky broadcasts through the
     * service.
     */
    CoreService coreService;
    private String serverName;
    private String username;
    private String password;
    private String port;
    private String nickname;

    private XMPPConnection connection;
    private MultiUserChat mucChat;
    /**
     * Holds only the chats that joinMucRoom joined successfully; leaveMucRoom searches this list.
     */
    private ArrayList<MultiUserChat> joinedRooms;

    private Context context;
    private Handler handler;

    private ConnectionListener connectionListener;
    private PacketListener packetListener;
    private RosterListener rosterListener;

    private CoreService.TaskRunner taskExecutor;
    private CoreService.TaskCounter taskCounter;
    /**
     * taskRunning and taskFuture are only read and written while holding the taskQueue lock;
     * taskRunning stays true from a task's submission until that task calls runNextTask.
     */
    private Future<?> taskFuture;
    private boolean taskRunning = false;
    private ArrayList<Runnable> taskQueue;

    private Thread keepAliveThread;

    /**
     * Flag that indicates if the connection is persistent or not.
     */
    private boolean persistentConnection = false;
    private AvatarUploader avatarUploader; // 上传头像

    /**
     * The listeners and the uploader get this manager rather than a connection, so they use
     * whatever connection is current when they run; it is still null at this point.
     */
    public XmppManager(CoreService coreService) {
        this.context = coreService;
        this.coreService = coreService;
        taskCounter = coreService.getTaskCounter();
        taskExecutor = coreService.getTaskRunner();
        init();
        connectionListener = new XmppConnectionListener(this);
        packetListener = new XmppPacketListener(this);
        rosterListener = new RosterPresenceListener(this);
        avatarUploader = new AvatarUploader(this);

        handler = new Handler();
        taskQueue = new ArrayList<Runnable>();
        joinedRooms = new ArrayList<MultiUserChat>();
        keepAliveThread = new KeepAliveThread(this);
    }

    private void init() {
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        // Called from LoginTask after a successful login, so connection is set here; the null
        // filter lets the listener see every incoming packet.
        PacketListener packetListener = getPacketListener();
        PacketFilter packetFilter = null;
        connection.addPacketListener(packetListener, packetFilter);
        if (getConnectionListener() != null) {
            getConnection().addConnectionListener(getConnectionListener());
        }
    }

    /**
     * Credentials are kept in fields because ConnectTask and LoginTask read them later on the
     * executor thread.
     */
    public void login(String serverName, String port, String username, String password, String nickname) {
        this.serverName = serverName;
        this.port = port;
        this.username = username;
        this.password = password;
        this.nickname = nickname;

        SessionStore.init(context);
        connect();
    }

    /**
     * 连接到XMPP服务器并开始监听消息
     */
    public void connect() {
        // Queues three tasks in order: disconnect, connect, login. If the queue is idle, the
        // disconnect starts at once and the other two wait; each one starts only after the one
        // before it calls runNextTask, so login never overlaps the teardown.
        ImLogger.log(TAG, "connect()...");
        terminateConnection();
        submitLoginTask();
    }

    public void submitLoginTask() {
        ImLogger.log(TAG, "submitLoginTask()...");
        submitConnectTask();
        addTask(new LoginTask());
    }

    public void submitConnectTask() {
        ImLogger.log(TAG, "submitConnectTask...");
        addTask(new ConnectTask());
    }

    public void sendStatusBroadcast(int action) {
        Intent loginBroadCast = new Intent();
        // Codes sent under this action in this class: 2005 connected, 2006 connect failed, 1000
        // from the login task when login succeeded or was skipped, 2008 for a 401 login error,
        // 2004 for other login errors, and 0 when sendMessage fails.
        loginBroadCast.setAction("com.sample.service.XMPPConnectionReceviver");
        loginBroadCast.putExtra("action", action);
        context.sendBroadcast(loginBroadCast);
    }

    public void sendServiceBroadcast() {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(ServiceIntents.LOGOUT_ACTION);
        context.sendBroadcast(serviceIntent);
    }

    /**
     * Used by removeRosterGroup, with result holding a status text and obj holding the group name.
     */
    public void sendResultBroadcast(String action, String result, String obj) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(action);
        serviceIntent.putExtra("result", result);
        serviceIntent.putExtra("obj", obj);
        context.sendBroadcast(serviceIntent);
    }

    // *******发送好友请求相关操做（非群聊）**********/
    public void requestRosterList() {
        handleRosterRequest(ServiceIntents.ROSTER_LIST_ACTION);

    }

    /**
     * Synchronized on the manager, so roster requests run one at a time. Only the receive and list
     * actions produce a broadcast, and any other action only adds the roster listener. The method
     * does nothing while connection is null.
     */
    public synchronized void handleRosterRequest(String action) {
        if (connection != null) {
            Roster roster = connection.getRoster();

            Intent rosterIntent = new Intent();
            if (action.equals(ServiceIntents.ROSTER_RECEIVE_ACTION)) {
                ImLogger.log(TAG, "getMyRoster running", null);
                rosterIntent.setAction(ServiceIntents.ROSTER_RECEIVE_ACTION);
                RosterHelper helper = RosterHelper.getInstance();
                rosterIntent.putExtra(ServiceIntents.ROSTER_RECEIVE_ACTION,
                        helper.parseRoster(context, roster));

                coreService.sendBroadcast(rosterIntent);
            }
            if (action.equals(ServiceIntents.ROSTER_LIST_ACTION)) {
                Collection<RosterEntry> rosterEntries = roster.getEntries();
                ArrayList<MyRoster> rosterchildList = new ArrayList<MyRoster>();
                ArrayList<MyRoster> rosterTodoList = new ArrayList<MyRoster>();
                MyRostersAll rostersAll = new MyRostersAll();
                for (RosterEntry entry : rosterEntries) {
                    String jid = entry.getUser();
                    Presence presence = roster.getPresence(jid);

                    // The presence status may be null, and unlike in RosterPresenceListener it is
                    // passed to the mood unchanged.
                    String status = presence.getStatus();
                    String type = presence.getType().toString();

                    String rosterType = entry.getType().toString();
                    // An entry with no pending subscription has a null status, which is logged as
                    // an empty string.
                    String rosterStatus = entry.getStatus() == null ? ""
                            : entry.getStatus().toString();

                    MyRoster myRoster = new MyRoster();
                    myRoster.setJid(jid);
                    myRoster.setMood(status);
                    myRoster.setRosterType(rosterType);
                    myRoster.setOnoffline(type);
                    myRoster.setRosterType(rosterType);
                    // Entries with mutual subscription ("both") go to the contact list, and any
                    // other type goes to the pending list. A list is set on rostersAll only when
                    // it receives an entry, so a category with no entries is never set.
                    if (rosterType.equals("both")) {
                        rosterchildList.add(myRoster);
                        rostersAll.setChildList(rosterchildList);
                    } else {
                        rosterTodoList.add(myRoster);
                        rostersAll.setTodoList(rosterTodoList);
                    }
                    ImLogger.log(TAG,
                            "ACTION_ROSTER_LIST-->jid:" + myRoster.getJid() + ",,"
                                    + "rosterType:" + rosterType + ","
                                    + "presenceType:" + type + "," + "rosterStatus:"
                                    + rosterStatus + "," + "status:" + status, null);
                }
                ImLogger.log(TAG, "getMyRoster running()--->", null);
                Intent rosterListIntent = new Intent();
                Bundle rosterBundle = new Bundle();
                rosterBundle.putParcelable(ServiceIntents.ROSTER_LIST_ACTION, rostersAll);
                rosterListIntent.putExtras(rosterBundle);
                rosterListIntent.setAction(ServiceIntents.ROSTER_LIST_ACTION);
                // Sent sticky, so a receiver registered later still gets the last list.
                coreService.sendStickyBroadcast(rosterListIntent);
            }
            roster.addRosterListener(rosterListener);
        }
    }

    /**
     * Removes every roster entry from the named group, one at a time. The result is "success" only
     * when logged in, the roster has entries and the group exists. An XMPP error whose text
     * contains "406" gives the permission message, and every other case gives "error". The result
     * is broadcast with the group name as obj.
     */
    public void removeRosterGroup(String groupName) {
        String msg = "error";
        if (this.isLoggedIn()) {
            try {
                Roster roster = getConnection().getRoster();
                Collection<RosterEntry> entries = roster.getEntries();
                RosterGroup groups = null;
                if (entries != null && entries.size() > 0 && roster.getGroup(groupName) != null) {
                    groups = roster.getGroup(groupName);
                    for (RosterEntry rosterEntry : entries) {
                        groups.removeEntry(rosterEntry);
                    }
                    msg = "success";
                }
            }
            catch (XMPPException e) {
                String error = e.getMessage();
                msg = "error";
                if (error != null) {
                    if (error.contains("406"))
                        msg = "您无权删除！";
                }
                e.printStackTrace();
            }
        }
        sendResultBroadcast("removeRosterGroupReslut", msg, groupName);
    }

    /**
     * *******删除联系人********
     */
    public void removeRosterEntry(String jid) {
        // A bare name gets the server domain appended, so "bob" becomes "bob@" followed by
        // serverName. A null connection does nothing, and any exception is printed and swallowed.
        try {
            String jids = jid;
            if (this.connection != null) {

                if (!jid.contains("@")) {
                    jids = jid + "@" + serverName;
                }
                Roster roster = this.connection.getRoster();
                roster.removeEntry(roster.getEntry(jids));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************增加联系人*******************/
    public void addRosterEntry(String jid, String name) {
        try {
            if (this.connection != null) {
                Roster roster = this.connection.getRoster();
                // The JID gets the same domain completion as in removal. The jid argument as
                // passed becomes the entry's display name, and name becomes its only group. After
                // the entry is created, an available presence is sent directly to the contact.
                String jids = jid;
                if (!jid.contains("@")) {
                    jids = jid + "@" + serverName;
                }

                // 先添加(但是状态上是没有添加的，服务器端很可能处于Pending状态)
                roster.createEntry(jids, jid/* 改名字 */,
                        new String[] { name/* 分组名 */});
                Presence presence = new Presence(Presence.Type.available);
                presence.setTo(jids);
                this.connection.sendPacket(presence);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createMucRoom(String roomName, String roomDescription) {
        if (this.connection != null) {
            // A roomName without "conference" is treated as a display name: a new room JID is
            // generated under the conference subdomain of serverName, and roomName only fills the
            // room-name field. A roomName containing "conference" is used as the room JID itself.
            String conf = roomName;
            if (!roomName.contains("conference")) {
                conf = ChatUtil.newRoomName() + "@conference." + this.serverName;
            }
            MultiUserChat multiUserChat = new MultiUserChat(this.connection, conf);
            try {
                // The connection's full user JID is used as the owner's nickname, here and in the
                // join below.
                multiUserChat.create(this.connection.getUser());
                Form configForm = multiUserChat.getConfigurationForm();
                Form answerForm = configForm.createAnswerForm();

                // Each non-hidden field with a variable first gets its default answer, so the form
                // is complete before the answers below override some of them.
                Iterator<FormField> formFields = configForm.getFields();
                while (formFields.hasNext()) {
                    FormField formField = formFields.next();
                    if (!FormField.TYPE_HIDDEN.equals(formField.getType())
                            && formField.getVariable() != null) {
                        answerForm.setDefaultAnswer(formField.getVariable());
                    }
                }

                answerForm.setAnswer("muc#roomconfig_passwordprotectedroom", false);
                answerForm.setAnswer("muc#roomconfig_roomname", roomName);
                answerForm.setAnswer("muc#roomconfig_roomdesc", roomDescription);
                // The room is persistent, open to non-members and allows invites, with no password
                // and no logging.
                answerForm.setAnswer("muc#roomconfig_persistentroom", true);
                answerForm.setAnswer("muc#roomconfig_allowinvites", true);
                answerForm.setAnswer("muc#roomconfig_membersonly", false);
                answerForm.setAnswer("muc#roomconfig_enablelogging", false);
                answerForm.setAnswer("x-muc#roomconfig_reservednick", false);
                answerForm.setAnswer("x-muc#roomconfig_canchangenick", false);
                answerForm.setAnswer("x-muc#roomconfig_registration", false);

                multiUserChat.sendConfigurationForm(answerForm);
                multiUserChat.join(this.connection.getUser());
            }
            catch (XMPPException e) {
                e.printStackTrace();
            }
        } else {
            ImLogger.log(TAG, "createMuc error");
        }

    }

    /**
     * Joins each room in turn under one nickname while holding the list's lock. A null connection
     * shows a toast and logs instead. joinMucRoom catches its own XMPPException for each room, so
     * one failed room does not stop the rest.
     */
    public void joinMucRooms(final ArrayList<String> roomJIDs, String nickName) {
        try {
            if (getConnection() != null) {
                synchronized (roomJIDs) {
                    for (String room : roomJIDs) {
                        ImLogger.log(TAG, "roomJIDs:" + room + ",nickName:" + nickName
                                +
                                ",server:" + getConnection().getHost(), null);
                        joinMucRoom(room, nickName);
                    }
                }
            } else {
                Toast.makeText(getContext(), "加入活动失败(连接服务器失败)", Toast.LENGTH_SHORT).show();
                ImLogger.log(TAG, "join mucRoom error :connection is nothing ");
            }
        }
        catch (Exception e) {
            // An XMPPException that reaches this point queues a full reconnect through connect()
            // before the failure toast is shown.
            if (e instanceof XMPPException) {
                // 加入群组时出现异常，重新连接
                connect();
            }
            Toast.makeText(getContext(), "加入群组失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void joinMucRoom(final String roomName, final String nickName) {
        try {
            // mucChat points at the room of the latest call, while joinedRooms only gets the chat
            // after join succeeds.
            mucChat = new MultiUserChat(this.connection, roomName);
            mucChat.join(nickName);
            this.joinedRooms.add(mucChat);
            ImLogger.log(TAG, "join mucRoom Successful " + roomName, null);
        }
        catch (XMPPException e) {
            ImLogger.log(TAG, "join mucRoom error:new MultiUserChat() multiUserChat " + roomName,
                    null);
            e.printStackTrace();
        }
    }

    public void leaveMucRoom(final String roomName) {
        // Leaves every joined room whose JID equals roomName; the chats remain in joinedRooms.
        for (MultiUserChat muc : joinedRooms) {
            if (muc.getRoom().equals(roomName))
                muc.leave();
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendChatMessage(ChatMsg msg) throws XMPPException {
        // Nothing is stored or sent unless logged in. The message is stored before sending, so it
        // is kept even when the send throws. Chat types other than 0 and 1 are stored but not
        // sent, and the sender's nickname travels as a "nickname" message property.
        if (isLoggedIn()) {
            int chatType = msg.getChatType();

            String body = msg.getText();
            String to = msg.getTo();
            msg.setFromNick(this.nickname);
            Message message = null;
            saveChatMessage(msg);
            switch (chatType) {
                case 0:  // 点对点单聊
                    Chat chat = connection.getChatManager().createChat(to, null);
                    message = new Message();
                    message.setBody(body);
                    message.setProperty("nickname", nickname);
                    chat.sendMessage(message);
                    break;
                case 1:  // 多人群聊
                    // 房间名误是: JID
                    MultiUserChat muc = new MultiUserChat(connection, to);
                    message = new Message();
                    message.setBody(body);
                    message.setTo(to);
                    message.setType(Message.Type.groupchat);
                    message.setProperty("nickname", nickname);
                    muc.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 保存消息
     */
    public void saveChatMessage(ChatMsg msg) {
        new ChatMessageStore(context.getApplicationContext()).save(msg);
    }

    /*
     * 发送消息
     */
    public void sendMessage(String to, String body) {
        try {
            // Expects a non-null connection. Only an XMPPException is caught, and it broadcasts
            // status 0.
            if (this.connection.isAuthenticated()) {
                // 与聊天人建立一个聊天室
                Chat chat = this.connection.getChatManager().createChat(to, null);
                Message msg = new Message();
                msg.setBody(body);
                chat.sendMessage(msg);
            }
        }
        catch (XMPPException e) {
            sendStatusBroadcast(0);
            e.printStackTrace();
        }
    }

    /**
     * Adds a new task to the task queue.
     *
     * @param runnable
     */
    private void addTask(Runnable runnable) {
        // The pending counter goes up before queuing, and runNextTask brings it down when the task
        // finishes. Example: with nothing running, connect() adds three tasks, the counter reaches
        // 3, the disconnect task is submitted and the other two wait in the queue.
        ImLogger.log(TAG, "addTask(runnable)...");
        // Increment the number of pending tasks.
        taskCounter.increment();

        // Queue tasks if necessary.
        synchronized (taskQueue) {
            // A task runs at once only when no task is running and none is waiting, which keeps
            // tasks in arrival order. A null future from the executor means the task was rejected,
            // so its count is taken back immediately.
            if (taskQueue.isEmpty() && !taskRunning) {
                taskRunning = true;
                taskFuture = taskExecutor.submit(runnable);
                if (taskFuture == null) {
                    // The task was rejected; decrement the number of pending
                    // tasks per contract.
                    taskCounter.decrement();
                }
            } else {
                // Queue essential tasks to be run later.
                taskQueue.add(runnable);
            }
        }
        ImLogger.log(TAG, "addTask(runnable)... done");
    }

    /**
     * Informs the service that a task has completed.
     */
    public void runNextTask() {
        // Each task calls this at its end. It clears the running flag, submits the oldest queued
        // task if there is one, then decrements the counter for the task that just finished.
        // Continuing the example: after disconnect, connect is submitted and the counter drops to
        // 2; after connect, login is submitted and it drops to 1; after login the queue is empty,
        // the counter reaches 0 and the flag stays false.
        ImLogger.log(TAG, "runTask()...");

        synchronized (taskQueue) {
            taskRunning = false;
            taskFuture = null;

            // Run the next task in the queue.
            if (!taskQueue.isEmpty()) {
                Runnable runnable = taskQueue.get(0);
                taskQueue.remove(0);
                taskRunning = true;
                taskFuture = taskExecutor.submit(runnable);
                if (taskFuture == null) {
                    // The task was rejected; decrement the number of pending
                    // tasks per contract.
                    taskCounter.decrement();
                }
            }
        }

        // Pending task completed, decrement.
        taskCounter.decrement();
        ImLogger.log(TAG, "runTask()...done");
    }

    /**
     * Disconnects the XMPP connection. 断开XMPP服务器
     */
    public void disconnect() {
        // Clears the persistent flag and queues a disconnect behind any tasks already waiting.
        ImLogger.log(TAG, "disconnect()...");
        // Terminate the connection.
        this.persistentConnection = false;
        terminateConnection();
    }

    /**
     * Terminates the persistent connection.
     */
    public void terminateConnection() {
        ImLogger.log(TAG, "terminatePersistentConnection()...");
        Runnable runnable = new DisconnectTask(this);

        addTask(runnable);
    }

    // Getters
    public String getServerName() {
        return serverName;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public Handler getHandler() {
        return handler;
    }

    public PacketListener getPacketListener() {
        return packetListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isLoggedIn() {
        // isConnected only needs a live socket, while isLoggedIn also requires authentication; the
        // roster group, message and avatar calls check isLoggedIn.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    public CoreService getCoreService() {
        return coreService;
    }

    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    public Context getContext() {
        return context;
    }

    public AvatarUploader getAvatarUploader() {
        return avatarUploader;
    }

    private class ConnectTask implements Runnable {
        @Override public void run() {
            // Builds a new connection only when none is live; otherwise the task just hands over
            // to the next one.
            if (!isConnected()) {
                XmppManager.this.init();

                ImLogger.log(TAG, "ConnectTask XMPP connection...");
                ImLogger.log(TAG + " ConnectTask:" + XmppManager.this.serverName, port);

                // Create the configuration for this new connection
                try {
                    // Loads the reconnection manager class so its static setup has run before the
                    // connection below is created. A failure here is printed and ignored.
                    Class.forName("org.jivesoftware.smack.ReconnectionManager");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // port must be a decimal string, and it is parsed here, outside the try blocks
                // below.
                ConnectionConfiguration connConfig = new ConnectionConfiguration(serverName,
                        Integer.parseInt(port));
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

                // Set jssecacerts 设置强制使用truststore.xxx
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // From Android 4.0 the system CA store is selected by type, so no path or
                    // password is set; older versions read the system BKS file from its path.
                    connConfig.setTruststoreType("AndroidCAStore");
                    connConfig.setTruststorePassword(null);
                    connConfig.setTruststorePath(null);
                } else {
                    connConfig.setSASLAuthenticationEnabled(false);
                    connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                    connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
                    connConfig.setTruststoreType("bks");
                }
                // SASL authentication is turned off after both branches, and the library is
                // allowed to reconnect on its own.
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setDebuggerEnabled(false);
                connConfig.setCompressionEnabled(false);
                connConfig.setReconnectionAllowed(true);

                // Create a connection to the service
                connection = new XMPPConnection(connConfig);
                // The new connection is stored before connecting, so isConnected reports false
                // until connect() succeeds.
                setConnection(connection);
                System.setProperty("java.net.preferIPv4Stack", "true");
                System.setProperty("java.net.preferIPv6Addresses", "false");
                try {
                    // Make the connection
                    connection.connect();
                    ImLogger.log(TAG, "XMPP connected successfully");
                    sendStatusBroadcast(2005);
                    // The keep-alive thread is started only on the first successful connect,
                    // because a thread that has been started cannot be started again.
                    if (keepAliveThread.getState() == Thread.State.NEW) {
                        keepAliveThread.start();
                    }
                }
                catch (XMPPException e) {
                    sendStatusBroadcast(2006);
                    ImLogger.log(TAG, "XMPP connection failed", e);
                }
                catch (Exception e) {
                    sendStatusBroadcast(2006);
                    ImLogger.log(TAG, "XMPP connected Exception", e);
                }

            } else {
                ImLogger.log(TAG, "XMPP connection already.");
            }

            // Reached on success, on failure and on the already-connected path, so the login task
            // queued behind this one gets its turn.
            runNextTask();
        }
    }

    public class LoginTask implements Runnable {
        final XmppManager xmppManager;

        public LoginTask() {
            xmppManager = XmppManager.this;
        }

        @Override public void run() {
            // 1000 is broadcast when login succeeds, and also when login is skipped because a
            // credential is empty or the user is already logged in. A 401 in the error text
            // broadcasts 2008 and returns early, while any other exception gives 2004.
            int loginResult = 1000;
            if (!TextUtils.isEmpty(xmppManager.username)
                    && !TextUtils.isEmpty(xmppManager.password)
                    && !xmppManager.isLoggedIn())
                try {
                    // The resource sent with the login is fixed to "ios".
                    xmppManager.getConnection().login(xmppManager.username,
                            xmppManager.password, "ios"
                    );
                    // Listeners are registered only after authentication succeeds, and then the
                    // username, password and nickname are saved to ChatHistoryStore.
                    xmppManager.registerListeners();
                    ChatHistoryStore.getInstance(xmppManager.context).saveAccount(
                            xmppManager.username,
                            xmppManager.password,
                            xmppManager.nickname
                    );
                }
                catch (XMPPException e) {
                    e.printStackTrace();
                    //登录失败的原因
                    String str = e.getMessage();

                    if (str != null && str.contains("401")) {
                        loginResult = 2008;
                        xmppManager.sendStatusBroadcast(loginResult);
                        xmppManager.runNextTask();
                        return;
                    }

                    loginResult = 2004;
                }
                catch (Exception e) {
                    loginResult = 2004;
                    ImLogger.log(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
                }
            xmppManager.sendStatusBroadcast(loginResult);

            xmppManager.runNextTask();
        }
    }
}
