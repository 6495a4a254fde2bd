package com.tencent.mars.link;

import android.content.Context;

import com.sf.network.PushConfig;
import com.sf.network.push.MqttDecoder;
import com.sf.sgs.access.protocol.wire.MqttPingReq;
import com.sf.sgs.access.protocol.wire.MqttPingResp;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushKick;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.xlog.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Tencent Mars' long link (native library, can't be had here), on a plain socket.
 * From construction it keeps one connection to getConfig().toServerProfile() (first host, port),
 * read again on each connect. On connect: onTcpConnectSuccess(), then getConnTask() is sent, and
 * so are the tasks its end sends; other tasks wait until isMqttConnected(), then go out by
 * priority. Each task's message gets an id; the ack with that id ends it with onTaskEnd(ack, 0, 0);
 * without an ack it is sent again after each time-out while retries are left, then ends with
 * (null, ERR_TYPE_TIMEOUT, -1); a send-only task ends (null, 0, 0) once written. While the push
 * login is up, getHeartbeatTask() runs every minute (four in the background, BaseEvent), each
 * PINGRESP ending the oldest ping. Incoming frames are cut with the app's MqttDecoder; a push
 * message goes to onRecvPush, a kick to the MqttDataHandler. On a link error the tasks awaiting an
 * ack end with (null, ERR_TYPE_NETWORK, -1), onTcpConnecFail() runs and it reconnects after a
 * pause. reConn reconnects now (when forced, or when not linked); onDestroy stops it all.
 * Everything but the blocking reads runs on one worker thread.
 */
public abstract class AbstractMars {

    private static final String TAG = "AbstractMars";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final long TASK_TIMEOUT_MS = 15000;
    private static final long RECONNECT_DELAY_MS = 5000;
    private static final long HEARTBEAT_FOREGROUND_MS = 60000;
    private static final long HEARTBEAT_BACKGROUND_MS = 240000;
    private static final int ERR_TYPE_TIMEOUT = 1;
    private static final int ERR_TYPE_NETWORK = 2;

    private final Context context;
    private final PushConfig config;
    private final ScheduledExecutorService worker;
    private volatile Thread workerThread;
    private volatile boolean destroyed;
    volatile MqttDataHandler dataHandler;

    // worker thread only
    private int generation;
    private boolean linking;
    private Socket socket;
    private OutputStream out;
    private boolean mqttUp;
    private boolean inConnTaskEnd;
    private long lastId;
    private final Map<Long, Sending> awaitingAck = new LinkedHashMap<>();
    private final List<Sending> waiting = new ArrayList<>();
    private ScheduledFuture<?> reconnect;

    private static final class Sending {
        final Task task;
        final MqttWireMessage message;
        final boolean connPhase;
        long id;
        int retriesLeft;
        ScheduledFuture<?> timeout;

        Sending(Task task, MqttWireMessage message, boolean connPhase) {
            this.task = task;
            this.message = message;
            this.connPhase = connPhase;
            this.retriesLeft = task.retryCount;
        }
    }

    public AbstractMars(Context context, PushConfig config) {
        this.context = context;
        this.config = config;
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "mars-link");
            thread.setDaemon(true);
            workerThread = thread;
            return thread;
        });
        post(this::connect);
    }

    public Context getContext() {
        return context;
    }

    public PushConfig getConfig() {
        return config;
    }

    protected abstract void onTcpConnecFail();

    protected abstract void onTcpConnectSuccess();

    protected abstract Task getConnTask();

    protected abstract boolean isMqttConnected();

    protected abstract Task getHeartbeatTask();

    public abstract void onRecvPush(MqttPushMessage push);

    public void send(final Task task) {
        if (Thread.currentThread() == workerThread) {
            // a task sent from the end of a connect-phase task belongs to the connect phase
            enqueue(task, inConnTaskEnd);
        } else {
            post(() -> enqueue(task, false));
        }
    }

    /** Reconnects now; unforced, only when there is no link or connect under way. */
    public void reConn(final boolean force) {
        post(() -> {
            if (destroyed || (!force && linking)) {
                return;
            }
            if (linking) {
                linkDown(new IOException("reconnect"));
            }
            connect();
        });
    }

    public void onDestroy() {
        destroyed = true;
        post(() -> {
            generation++;
            closeSocket();
            worker.shutdownNow();
        });
    }

    private void connect() {
        if (destroyed) {
            return;
        }
        if (reconnect != null) {
            reconnect.cancel(false);
        }
        linking = true;
        final int gen = ++generation;
        Thread reader = new Thread(() -> readLoop(gen), "mars-link-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(final int gen) {
        final Socket s = new Socket();
        try {
            ServerProfile profile = config.toServerProfile();
            s.connect(new InetSocketAddress(profile.longLinkHosts()[0], profile.port()), CONNECT_TIMEOUT_MS);
            post(() -> onLinked(gen, s));
            InputStream in = s.getInputStream();
            MqttDecoder decoder = new MqttDecoder();
            int[] used = new int[1];
            byte[] buf = new byte[4096];
            int len = 0;
            while (true) {
                if (len == buf.length) {
                    buf = Arrays.copyOf(buf, len * 2);
                }
                int n = in.read(buf, len, buf.length - len);
                if (n < 0) {
                    throw new EOFException("closed by the server");
                }
                len += n;
                while (len > 0) {
                    used[0] = 0;
                    final MqttWireMessage message = decoder.decode(Arrays.copyOf(buf, len), used);
                    if (used[0] == 0) {
                        break; // frame not complete yet
                    }
                    len -= used[0];
                    System.arraycopy(buf, used[0], buf, 0, len);
                    if (message != null) {
                        post(() -> onFrame(gen, message));
                    }
                }
            }
        } catch (final Exception e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            post(() -> onLinkError(gen, e));
        }
    }

    private void onLinked(int gen, Socket s) {
        if (gen != generation || destroyed) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return;
        }
        try {
            out = s.getOutputStream();
        } catch (IOException e) {
            onLinkError(gen, e);
            return;
        }
        socket = s;
        Log.i(TAG, "linked to %s", s.getRemoteSocketAddress());
        onTcpConnectSuccess();
        Task connTask = getConnTask();
        if (connTask != null) {
            enqueue(connTask, true);
        }
        scheduleHeartbeat(gen);
    }

    private void onLinkError(int gen, Exception e) {
        if (gen != generation || destroyed) {
            return;
        }
        linkDown(e);
        reconnect = schedule(this::connect, RECONNECT_DELAY_MS);
    }

    /** Drops the link: the tasks awaiting an ack fail, then onTcpConnecFail. */
    private void linkDown(Exception e) {
        Log.e(TAG, "link down: %s", e);
        generation++;
        linking = false;
        closeSocket();
        List<Sending> failed = new ArrayList<>(awaitingAck.values());
        awaitingAck.clear();
        for (Sending sending : failed) {
            end(sending, null, ERR_TYPE_NETWORK, -1);
        }
        onTcpConnecFail();
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
        mqttUp = false;
    }

    private void enqueue(Task task, boolean connPhase) {
        if (destroyed) {
            return;
        }
        Sending sending = new Sending(task, task.onPreEncode(), connPhase);
        // onPreEncode may have changed the retry count
        sending.retriesLeft = task.retryCount;
        if (out != null && (connPhase || isMqttConnected())) {
            transmit(sending);
        } else {
            int i = waiting.size();
            while (i > 0 && waiting.get(i - 1).task.priority > task.priority) {
                i--;
            }
            waiting.add(i, sending);
        }
    }

    private void transmit(final Sending sending) {
        // a resent message keeps its id; the shared ping carries none on the wire
        if (sending.id == 0 || sending.message instanceof MqttPingReq) {
            sending.id = ++lastId;
            sending.message.setMessageId(sending.id);
        }
        long id = sending.id;
        if (!sending.task.sendOnly) {
            awaitingAck.put(id, sending);
            sending.timeout = schedule(() -> onTimeout(sending), TASK_TIMEOUT_MS);
        }
        try {
            out.write(sending.message.encode());
            out.flush();
        } catch (IOException e) {
            if (sending.task.sendOnly) {
                awaitingAck.put(id, sending);
            }
            onLinkError(generation, e);
            return;
        }
        if (sending.task.sendOnly) {
            end(sending, null, 0, 0);
        }
    }

    private void onTimeout(Sending sending) {
        if (awaitingAck.get(sending.id) != sending) {
            return;
        }
        awaitingAck.remove(sending.id);
        if (sending.retriesLeft > 0 && out != null) {
            sending.retriesLeft--;
            Log.d(TAG, "no ack for %s, sending again", sending.message);
            transmit(sending);
        } else {
            end(sending, null, ERR_TYPE_TIMEOUT, -1);
        }
    }

    private void onFrame(int gen, MqttWireMessage message) {
        if (gen != generation) {
            return;
        }
        if (message instanceof MqttPushMessage) {
            onRecvPush((MqttPushMessage) message);
        } else if (message instanceof MqttPushKick) {
            if (dataHandler != null) {
                dataHandler.onKicked();
            }
        } else if (message instanceof MqttPingResp) {
            Iterator<Sending> it = awaitingAck.values().iterator();
            while (it.hasNext()) {
                Sending sending = it.next();
                if (sending.message instanceof MqttPingReq) {
                    it.remove();
                    end(sending, message, 0, 0);
                    break;
                }
            }
        } else if (message instanceof MqttPushRootAck) {
            Sending sending = awaitingAck.remove(message.getMessageId());
            if (sending != null) {
                end(sending, message, 0, 0);
            }
        } else {
            Log.w(TAG, "unexpected frame %s", message);
        }
    }

    private void end(Sending sending, MqttWireMessage resp, int errType, int errCode) {
        if (sending.timeout != null) {
            sending.timeout.cancel(false);
        }
        boolean outer = inConnTaskEnd;
        inConnTaskEnd = sending.connPhase;
        try {
            sending.task.onTaskEnd(resp, errType, errCode);
        } finally {
            inConnTaskEnd = outer;
        }
        releaseWaiting();
    }

    /** Once the push login is up, tells the data handler and sends the waiting tasks. */
    private void releaseWaiting() {
        if (out == null || !isMqttConnected()) {
            mqttUp = false;
            return;
        }
        if (!mqttUp) {
            mqttUp = true;
            if (dataHandler != null) {
                dataHandler.onConnected();
            }
        }
        List<Sending> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (Sending sending : ready) {
            if (out == null) {
                waiting.add(sending);
            } else {
                transmit(sending);
            }
        }
    }

    private void scheduleHeartbeat(final int gen) {
        long delay = BaseEvent.isForeground() ? HEARTBEAT_FOREGROUND_MS : HEARTBEAT_BACKGROUND_MS;
        schedule(() -> {
            if (gen != generation) {
                return;
            }
            if (isMqttConnected()) {
                Task heartbeat = getHeartbeatTask();
                if (heartbeat != null) {
                    enqueue(heartbeat, false);
                }
            }
            scheduleHeartbeat(gen);
        }, delay);
    }

    private void post(Runnable r) {
        try {
            worker.execute(guard(r));
        } catch (RejectedExecutionException e) {
            // destroyed
        }
    }

    private ScheduledFuture<?> schedule(Runnable r, long delayMs) {
        try {
            return worker.schedule(guard(r), delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    private Runnable guard(final Runnable r) {
        return () -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                Log.printErrStackTrace(TAG, e, "link work failed");
            }
        };
    }
}
