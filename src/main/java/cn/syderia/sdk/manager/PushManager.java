/*
 * Connects the app to a bound background socket service for sending and receiving push messages.
 * Construction binds the service. Once it connects, the service interface is stored and this
 * object registers itself, so incoming strings reach onDatas, which hands them to doMessage.
 * doMessage parses each string with Gson and drops reply-type messages. While no listener exists
 * it holds the rest; otherwise it builds a file or text message and gives it to every listener.
 * Sending builds a PushMsgBean from the logged-in user's id in UserManger, serializes it to JSON
 * and reports the service's answer through a messagePushCallback.
 */
package cn.syderia.sdk.manager;

import android.accounts.AuthenticatorException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.syderia.sdk.L;
import cn.syderia.sdk.socket.BackService;
import cn.syderia.sdk.socket.IBackService;
import cn.syderia.sdk.socket.IServiceOnDatalInterface;
import cn.syderia.sdk.socket.model.FileMessage;
import cn.syderia.sdk.socket.model.FileReturnMessage;
import cn.syderia.sdk.socket.model.MsgBody;
import cn.syderia.sdk.socket.model.PushMsgBean;
import cn.syderia.sdk.socket.model.ReceiveMsgBean;
import cn.syderia.sdk.socket.model.TextMessage;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager implements IServiceOnDatalInterface {

    private static PushManager instance = null;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; pushMsg and
     * login check it and return false while it is null.
     */
    private IBackService iBackService;
    /**
     * Copy-on-write list: each loop in doMessage walks a snapshot, so adding or removing a
     * listener during delivery does not affect the loop in progress.
     */
    private CopyOnWriteArrayList<onMessageReceiveListener> mMessageListeners = new CopyOnWriteArrayList<>();
    // messages that came before any listener was added (the push server hands over what it kept at login)
    private final List<String> mHeldMessages = new ArrayList<>();
    private Intent mServiceIntent;
    private Context mContext;
    private ServiceStateCallback stateCallback;
    /**
     * The conn and mReceiver field initializers run before this body, so both objects exist when
     * bindService and registerReceiver use them.
     */
    public PushManager(Context c) {
        // The application context, which lives as long as the singleton: the SDK has no teardown
        // to unbind or unregister from an activity context.
        mContext = c.getApplicationContext();
        mServiceIntent = new Intent(mContext, BackService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the connection is reported
        // later through conn, so iBackService is still null when the constructor returns.
        mContext.bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
        // Each construction binds the service and registers the receiver on the application context.
        registerReceiver(mContext);
    }

    /**
     * Only the first context's application context is kept. Later calls return the existing
     * instance and ignore their argument.
     */
    public static PushManager getInstance(Context c) {
        if (instance == null) {
            instance = new PushManager(c);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has been called once; UserManger checks for that
     * before asking the service to log in.
     */
    public static PushManager getInstance() {
        return instance;
    }

    public void init() {


    }


    /**
     * 绑定服务监听
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the binder into a callable IBackService, either a proxy or the
            // local object when the service runs in the same process.
            iBackService = IBackService.Stub.asInterface(service);
            try {
                // Registers this object with the service so incoming data is passed to onDatas; if
                // the call throws, only a log line is written and iBackService keeps its value.
                iBackService.registerListener(PushManager.this);

            } catch (RemoteException e) {
                e.printStackTrace();
                L.e("bind socket service fail!!!");
            }

        }
    };


    public interface ServiceStateCallback {

        void OnResult(boolean isSuccess);
    }


    @Override
    public void onDatas(String result) throws RemoteException, IllegalStateException, RuntimeException {
        // Any exception thrown while parsing or inside a listener is not caught here and leaves
        // this method.
        doMessage(result);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Returns false when the service is not yet bound, when the remote call throws, and when the push
     * server answers that no receiver got the message and it was not kept.
     */
    private boolean pushMsg(String s) {

        boolean isSuccess = false;

        if (iBackService == null) {
            L.e("push==> iBackService==null");

        } else {
            try {
                L.d("push==>" + s);
                isSuccess = iBackService.sendMessage(s);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * 服务获取登陆信息
     */
    public boolean login() {
        boolean issucess = false;

        if (iBackService == null) {
            L.e("push==> iBackService==null");

        } else {
            try {
                // Asks the service to log in with its locally stored session; returns false when
                // the service is not bound or the remote call throws.
                issucess = iBackService.loginWithLocalSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return issucess;
    }


    /**
     * 推送消息到用户
     *
     * @param msg
     * @param callback
     */
    public void pushMsgToOne(String uuid, String type, String strategy, String msg, messagePushCallback callback) {

        PushMsgBean messagebean = new PushMsgBean();
        // isLogin needs a stored non-empty token; without one no body is built and the callback
        // fails at once.
        if (UserManger.getInstance().isLogin()) {
            MsgBody body = new MsgBody();

            // The value passed as type becomes the body type. On receipt doMessage compares
            // it to MsgBody.TYPE_FILE to choose the file branch.
            body.setType(type);

            body.setReciver(uuid);
            // Sender and client id are both the logged-in user's id from UserManger.
            body.setSender(UserManger.getInstance().getUserInfo().getId());
            body.setStrategy(strategy);
            body.setData(msg);
            messagebean.setMsg(body);
            messagebean.setClient_id(UserManger.getInstance().getUserInfo().getId());

        } else {
            try {
                // The exception is thrown and caught at once only to print its stack trace; the
                // caller learns of the failure through callback.onFail.
                throw new AuthenticatorException("no uuid....!!!!!!!");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            // messagePushCallback.onFail takes the message first and the code second, the reverse
            // of HttpCallback.onFail.
            callback.onFail("not logged on", -1);
            return;
        }

        String messaage = new Gson().toJson(messagebean);
        // The callback runs before this method returns, and reports success only when pushMsg
        // returned true.
        if (pushMsg(messaage)) {
            callback.onSuccess();

        } else {
            callback.onFail("fail", -1);


        }


    }


    /**
     * 推送文件到用户
     *
     * @param receiver
     * @param msg
     * @param callback
     */
    public void pushFileToOne(String receiver, FileMessage msg, messagePushCallback callback) {

        PushMsgBean messagebean = new PushMsgBean();
        if (UserManger.getInstance().isLogin()) {
            MsgBody body = new MsgBody();
            // MsgBody.TYPE_FILE is the value doMessage tests to route a received message to
            // onMessage(FileReturnMessage).
            body.setType(MsgBody.TYPE_FILE);
            body.setReciver(receiver);
            body.setSender(UserManger.getInstance().getUserInfo().getId());
            // The FileMessage object goes into the body and is serialized with it by Gson into the
            // single JSON string below.
            body.setData(msg);
            messagebean.setMsg(body);
            messagebean.setClient_id(UserManger.getInstance().getUserInfo().getId());

        } else {
            try {
                throw new AuthenticatorException("no uuid....!!!!!!!");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            callback.onFail("not logged on", -1);
            return;
        }

        String messaage = new Gson().toJson(messagebean);
        L.d("--- file encoded lenth=" + messaage.length());
        if (pushMsg(messaage)) {
            callback.onSuccess();

        } else {
            callback.onFail("fail", -1);


        }


    }


    public void pushMsgToSome(String msg, messagePushCallback callback, String... uuids) {
    }


    public void pushMsgToGroup(String group_id, String type, String strategy, String msg, messagePushCallback callback) {


        // The group id is sent as the body's receiver, through the same path as a one-to-one
        // message.
        pushMsgToOne(group_id, type, strategy, msg, callback);


    }

    public void pushFileToGroup(String group_id, FileMessage msg, messagePushCallback callback) {
        // The group id becomes the receiver, through the same path as pushFileToOne.
        pushFileToOne(group_id, msg, callback);


    }


    public void addOnMessageListener(onMessageReceiveListener onMessageReceiveListener) {
        if (mMessageListeners == null) {
            mMessageListeners = new CopyOnWriteArrayList<>();
        }
        List<String> held;
        // The listener is added and the held messages are taken under the same lock doMessage
        // uses. A message arriving concurrently is therefore either held before this block and
        // replayed below, or finds a listener and is delivered directly.
        synchronized (mHeldMessages) {
            mMessageListeners.add(onMessageReceiveListener);
            held = new ArrayList<>(mHeldMessages);
            // Once the list is cleared, later additions have nothing to replay.
            mHeldMessages.clear();
        }
        // Replay runs outside the lock, so a message arriving meanwhile may reach listeners before
        // older held ones. Each replayed message goes through doMessage and reaches every listener
        // registered at that moment.
        for (String datas : held) {
            try {
                doMessage(datas);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }

    public void removeOnMessageListener(onMessageReceiveListener onMessageReceiveListener) {

        if (mMessageListeners != null) {
            // Removing the last listener makes doMessage start holding messages again.
            mMessageListeners.remove(onMessageReceiveListener);


        }

    }


    public interface messagePushCallback {


        public void onSuccess();

        public void onFail(String msg, int code);


    }


    /**
     * doMessage calls onMessage(FileReturnMessage) for file bodies and onMessage(TextMessage) for
     * all other types; it never calls onServerMessage.
     */
    public interface onMessageReceiveListener {



        void onServerMessage(Object o);

        void onMessage(FileReturnMessage msg);

        void onMessage(TextMessage msg);




    }


    /**
     * Logs the extra of the message broadcast; data from either action does not reach the message
     * listeners.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (action.equals("inwatch.cloud.message.action")) {

                String message = intent.getStringExtra("message");
                L.d("----****mReceiver message**----" + message);


            } else if (action.equals("inwatch.cloud.heart_beat.action")) {

            }


        }
    };

    //动态注册Receiver
    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("inwatch.cloud.heart_beat.action");
        filter.addAction("inwatch.cloud.message.action");
        // Registered from the constructor on the application context, with both action strings in
        // one filter.
        context.registerReceiver(mReceiver, filter);
    }


    /**
     * 根据消息类型触发对应的消息回调
     *
     * @param datas
     */
    private void doMessage(String datas) throws RemoteException, RuntimeException {


        L.d("=====" + datas + "============");
        // Gson maps the JSON string onto ReceiveMsgBean. Reply-type messages are dropped next,
        // before they could be held or delivered.
        ReceiveMsgBean receiveMsgBean = new Gson().fromJson(datas, ReceiveMsgBean.class);
        if (ReceiveMsgBean.R_MSG_TYPE_RE.equals(receiveMsgBean.getType())) return;
        synchronized (mHeldMessages) {
            // This check and the add share the lock with addOnMessageListener, so no message is
            // held after a newly added listener has drained the list.
            if (mMessageListeners.isEmpty()) {
                mHeldMessages.add(datas);
                return;
            }
        }



        // With the constant on the left, a null body type does not throw and falls to the text
        // branch.
        if (MsgBody.TYPE_FILE.equals(receiveMsgBean.getData().getType())) {


            FileReturnMessage message = new FileReturnMessage();

            // Gson decodes a JSON object in an Object-typed field as a LinkedTreeMap, so file data
            // arrives as a map whose "file" and "type" entries are copied.
            LinkedTreeMap<String,String> data = (LinkedTreeMap<String,String>) receiveMsgBean.getData().getData();

            message.setFile(data.get("file"));
            message.setType(data.get("type"));
            message.setFrom_uuid(receiveMsgBean.getData().getSender());
            message.setTo_uuid(receiveMsgBean.getData().getReciver());
            for (onMessageReceiveListener listener : mMessageListeners) {
                listener.onMessage(message);
            }


        } else {


            TextMessage textMessage = new TextMessage();
            textMessage.setFrom_uuid(receiveMsgBean.getData().getSender());
            textMessage.setTo_uuid(receiveMsgBean.getData().getReciver());
            // In the text branch the body data is cast to String, which matches a JSON string
            // value as Gson decodes it into an Object field.
            textMessage.setValue((String) receiveMsgBean.getData().getData());
            textMessage.setType(receiveMsgBean.getData().getType());
            for (onMessageReceiveListener listener : mMessageListeners) {
                listener.onMessage(textMessage);
            }


        }

    }


}
