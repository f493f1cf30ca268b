/*
 * Runs as an Android Service that owns one TCP connection to the push server and exposes it
 * through a local IBackService binder. All writes run on a single writer thread: send() connects
 * on demand, and each new connection writes the online-login line first, then the message line,
 * and waits up to three seconds for the server's SEND_MSG answer. Each connection has its own
 * reader thread, which puts those answers into acks and passes every line to the listener,
 * buffering lines in unheard until one registers. loginWithLocalSession sets the login line and
 * drops the current socket, so the next connection opens with it.
 */
package cn.syderia.sdk.socket;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;

import cn.syderia.sdk.InwatchCloud;
import cn.syderia.sdk.L;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.socket.model.LoginOnLineBean;
import cn.syderia.sdk.socket.model.ReceiveMsgBean;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one TCP connection to the push server (app setting cloud_host / cloud_push_port), one JSON
 * message per line: logs in online, sends (a message counts as sent unless the server answers that it
 * reached nobody and was not kept), and hands every received message to the listener.
 */
public class BackService extends Service {

    /**
     * A single thread, so connects and writes never overlap and only one message waits for an
     * answer at a time.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Reader threads put "ok" or "offline" answers here; send clears it before each write so that
     * answers left over from earlier messages are dropped.
     */
    private final BlockingQueue<String> acks = new LinkedBlockingQueue<>();
    private IServiceOnDatalInterface listener;
    // lines read before the listener registered (what the server kept, handed over at login)
    private final List<String> unheard = new ArrayList<>();
    private Socket socket;
    private String host;
    private int port;
    /**
     * Written first on each new connection; it is null until loginWithLocalSession runs, so
     * connections opened before that send no login line.
     */
    private String onlineLogin;

    private final IBackService.Stub binder = new IBackService.Stub() {
        @Override
        public boolean sendMessage(String message) {
            // Blocks the caller while the writer connects, writes and waits for the answer, which
            // can take several seconds.
            return send(message);
        }

        @Override
        public boolean loginWithLocalSession() {
            if (!UserManger.getInstance().isLogin()) {
                return false;
            }
            // Sets InwatchCloud.uuid from the stored user before the login bean is created and
            // turned into the login line.
            InwatchCloud.uuid = UserManger.getInstance().getUserInfo().getId();
            LoginOnLineBean bean = new LoginOnLineBean();
            onlineLogin = new Gson().toJson(bean);
            // Dropping the socket makes send(null) open a new connection, which writes the new
            // login line first.
            closeSocket();
            // With a null message send only connects, and so logs in; it returns false if the
            // connection fails.
            return send(null);
        }

        @Override
        public void registerListener(IServiceOnDatalInterface l) throws RemoteException {
            // Holding the lock while replaying makes the reader wait at the same lock, so new
            // lines arrive after the buffered ones and order is kept.
            synchronized (unheard) {
                listener = l;
                for (String line : unheard) {
                    l.onDatas(line);
                }
                unheard.clear();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Resources res = getResources();
        // Looked up by name in the app's package, as HttpUrlConfig does, so the app must define
        // the string cloud_host and the integer cloud_push_port.
        host = res.getString(res.getIdentifier("cloud_host", "string", getPackageName()));
        port = res.getInteger(res.getIdentifier("cloud_push_port", "integer", getPackageName()));
        // after a restart the stored session comes online again
        new Thread("push-login") {
            @Override
            public void run() {
                try {
                    binder.loginWithLocalSession();
                } catch (RemoteException e) {
                    L.e("push login " + e);
                }
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        closeSocket();
        // Interrupts a send that is waiting for its answer; that send then closes the socket and
        // returns false.
        writer.shutdownNow();
        super.onDestroy();
    }

    /** Writes on the writer thread, connecting (and logging in online) first when needed. */
    private boolean send(final String message) {
        try {
            return writer.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Returns the open socket's stream, or opens a new connection and logs in on
                    // it.
                    OutputStream out = connect();
                    if (message == null) {
                        return true;
                    }
                    acks.clear();
                    out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // no answer in time (e.g. the reader is busy in a listener that sends) counts as sent
                    return !"offline".equals(acks.poll(3, TimeUnit.SECONDS));
                }
            }).get();
        } catch (Exception e) {
            L.e("push send failed: " + e);
            // After any failure the socket is dropped, so the next send reconnects and writes the
            // login line again.
            closeSocket();
            return false;
        }
    }

    /**
     * Synchronized on the service, the same lock closeSocket and the reader's cleanup use, so
     * changes to socket happen one at a time.
     */
    private synchronized OutputStream connect() throws Exception {
        if (socket != null && !socket.isClosed()) {
            return socket.getOutputStream();
        }
        final Socket s = new Socket();
        // Waits at most 3000 ms to connect; a failure throws, and send reports false.
        s.connect(new InetSocketAddress(host, port), 3000);
        socket = s;
        OutputStream out = s.getOutputStream();
        // Written inside the writer thread before connect returns, so the login line always comes
        // before the first message on this connection.
        if (onlineLogin != null) {
            out.write((onlineLogin + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        // One reader per connection, reading its own socket s rather than the field, so a reader
        // of a replaced socket ends only its own loop.
        new Thread("push-reader") {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        L.d("push<==" + line);
                        String ack = ackOf(line);
                        // An answer line is also passed to the listener below as an ordinary line.
                        if (ack != null) {
                            acks.offer(ack);
                        }
                        synchronized (unheard) {
                            if (listener == null) {
                                // Kept for registerListener to replay, e.g. lines the server sends
                                // right after login.
                                unheard.add(line);
                                continue;
                            }
                        }
                        try {
                            // Called outside the lock, so a slow listener delays only this reader;
                            // a listener that calls sendMessage blocks its answer, and send counts
                            // the resulting timeout as sent.
                            listener.onDatas(line);
                        } catch (Exception e) {
                            L.e("push listener: " + e);
                        }
                    }
                } catch (Exception e) {
                    L.d("push connection closed: " + e);
                }
                synchronized (BackService.this) {
                    // Clears the field only if it still holds this reader's socket, so a newer
                    // connection opened meanwhile is kept.
                    if (socket == s) {
                        socket = null;
                    }
                }
            }
        }.start();
        return out;
    }

    /** The push server's answer to a sent message ("ok" or "offline"), else null. */
    private static String ackOf(String line) {
        try {
            ReceiveMsgBean b = new Gson().fromJson(line, ReceiveMsgBean.class);
            // Only a line of type R_MSG_TYPE_RE whose inner data has type SEND_MSG gives its inner
            // data as text; a null part or a parse failure ends in the catch and returns null.
            if (ReceiveMsgBean.R_MSG_TYPE_RE.equals(b.getType()) && "SEND_MSG".equals(b.getData().getType())) {
                return String.valueOf(b.getData().getData());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                // Closing makes the reader's readLine fail, which ends that connection's reader
                // thread.
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
        }
    }
}
