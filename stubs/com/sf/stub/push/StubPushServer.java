/*
 * Stand-in for the company's push server (the manifest's TCP_SERVER), which can't be had here. A plain socket server on
 * 127.0.0.1 that speaks the stand-in wire layout (top of com.sf.sgs.access.protocol.wire.MqttWireMessage) and does the
 * server's part: gives channel ids; on connect agrees an AES key with the client (its own EC key, ECDH, SHA-256; the
 * server's public key signed SHA256withRSA with the key in stubs/push-data/push-test.p12, whose certificate the app holds
 * as the asset push-test.crt) or, when the client proves the key it already has, keeps it; binds aliases and tags (an
 * alias bound on another channel kicks the channel that had it); start/stop; confirms; ping. It pushes a message to an
 * alias's started channels, AES-encrypted with each one's key, keeps it until the channel confirms it delivered (status 3)
 * and sends the unconfirmed ones again when the channel asks (StartResend). It keeps what clients sent and what it pushed.
 * In-process: StubPushServer.start(0) (a free port; port() gives it), push/resend/kick, stop(). Shell: main [port, default
 * 18830]; then lines on stdin: "push ALIAS JSON", "kick ALIAS".
 */
package com.sf.stub.push;

import com.sf.sgs.access.protocol.wire.MqttPingReq;
import com.sf.sgs.access.protocol.wire.MqttPingResp;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAlias;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAliasAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTags;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTagsAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirm;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirmAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnect;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnectAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelId;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelIdAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushKick;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStart;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartResend;
import com.sf.sgs.access.protocol.wire.push.MqttPushStop;
import com.sf.sgs.access.protocol.wire.push.MqttPushStopAck;
import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An acceptor daemon thread hands each accepted socket to a Session that runs on its own daemon
 * reader thread; the session reads a type byte and a 7-bit variable-length size, decodes the
 * frame, records it, and dispatches on its type, answering channel-bound requests with
 * CHANNEL_ID_INVALID until a connect on that link succeeds. Channel state (alias, tags, started
 * flag, owning session) sits in one map guarded by the server's monitor, while the received,
 * pushed and session lists are synchronized lists copied before they are walked. Delivery picks
 * target sessions under that lock and writes outside it, and each Session serialises its own
 * writes. The EC key pair and its signature are made once per instance, so keys agreed with
 * clients do not outlast a restart.
 */
public class StubPushServer {

    public static final String CERTIFICATE_ID = "push-test";
    private static final String KEY_STORE = "stubs/push-data/push-test.p12";
    private static final char[] KEY_STORE_PASSWORD = "push-test".toCharArray();

    // return codes the app's TcpErrors knows
    static final int OK = 0;
    static final int CHANNEL_ID_INVALID = 1020101;
    static final int APP_ID_INVALID = 1020102;
    static final int PUBLIC_KEY_NULL = 1020103;
    static final int DEVICE_INFO_EMPTY = 1020104;
    static final int ALIAS_FORMAT_ERROR = 1022004;
    static final int TAG_FORMAT_ERROR = 1022005;
    static final int CHANNEL_ID_NOT_EXIST = 1022006;
    static final int EXCHANGE_KEY_FAIL = 1022013;

    /** A message from a client. */
    public static class Received {
        public final MqttWireMessage message;

        Received(MqttWireMessage message) {
            this.message = message;
        }
    }

    /** A message pushed to an alias; status: 0 not delivered yet, 2 sent, 3 confirmed delivered (as the client reports). */
    public static class Pushed {
        public final long messageId;
        public final String alias;
        public final String content;
        public final int source;
        volatile int status;

        Pushed(long messageId, String alias, String content, int source) {
            this.messageId = messageId;
            this.alias = alias;
            this.content = content;
            this.source = source;
        }
    }

    /** What the server knows of a device's channel. */
    static class Channel {
        final String id;
        final int appId;
        final String deviceInfo;
        String aesKey;
        String alias;
        Set<String> tags = new LinkedHashSet<>();
        boolean started;
        Session session;

        Channel(String id, int appId, String deviceInfo) {
            this.id = id;
            this.appId = appId;
            this.deviceInfo = deviceInfo;
        }
    }

    private final PrivateKey signingKey;
    private final KeyPair ecKeyPair;
    private final String serverPublicKey;
    private final String signature;
    private final Map<String, Channel> channels = new HashMap<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final List<Pushed> pushed = Collections.synchronizedList(new ArrayList<Pushed>());
    private final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
    private long lastMessageId = System.currentTimeMillis() * 1000;
    private ServerSocket serverSocket;
    private boolean echo;

    private StubPushServer() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        signingKey = (PrivateKey) store.getKey(CERTIFICATE_ID, KEY_STORE_PASSWORD);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ecKeyPair = generator.generateKeyPair();
        serverPublicKey = Base64.getEncoder().encodeToString(ecKeyPair.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(signingKey);
        signer.update(serverPublicKey.getBytes(StandardCharsets.UTF_8));
        signature = Base64.getEncoder().encodeToString(signer.sign());
    }

    public static StubPushServer start(int port) throws Exception {
        final StubPushServer server = new StubPushServer();
        server.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(server::acceptLoop, "push-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubPushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18830);
        server.echo = true;
        System.out.println("push server stand-in on 127.0.0.1:" + server.port() + " (stdin: push ALIAS JSON | kick ALIAS)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length == 3 && "push".equals(parts[0])) {
                System.out.println("pushed " + server.push(parts[1], parts[2]));
            } else if (parts.length == 2 && "kick".equals(parts[0])) {
                System.out.println("kicked " + server.kick(parts[1]) + " channel(s)");
            }
        }
        // stdin closed (started in the background): keep serving
        Thread.currentThread().join();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (sessions) {
            for (Session session : sessions) {
                session.close();
            }
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Everything clients sent, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public <T extends MqttWireMessage> List<T> received(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Received r : received()) {
            if (type.isInstance(r.message)) {
                found.add(type.cast(r.message));
            }
        }
        return found;
    }

    /** Everything pushed, oldest first. */
    public List<Pushed> pushed() {
        synchronized (pushed) {
            return new ArrayList<>(pushed);
        }
    }

    /** The aliases bound to channels now. */
    public synchronized Set<String> aliases() {
        Set<String> aliases = new LinkedHashSet<>();
        for (Channel channel : channels.values()) {
            if (channel.alias != null) {
                aliases.add(channel.alias);
            }
        }
        return aliases;
    }

    /** Pushes content (the JSON the app reads) to the alias; returns the new message id. */
    public long push(String alias, String content) {
        Pushed message;
        synchronized (this) {
            message = new Pushed(++lastMessageId, alias, content, 0);
        }
        pushed.add(message);
        deliver(message);
        return message.messageId;
    }

    /** Sends a kept message again, with its id, to its alias's started channels. */
    public void resend(long messageId) {
        for (Pushed message : pushed()) {
            if (message.messageId == messageId) {
                deliver(message);
            }
        }
    }

    /** Tells the alias's online channels that it logged in elsewhere and unbinds it; returns how many were told. */
    public int kick(String alias) {
        return kickOthers(alias, null);
    }

    private synchronized int kickOthers(String alias, Channel keep) {
        int kicked = 0;
        for (Channel channel : channels.values()) {
            if (channel != keep && alias.equals(channel.alias)) {
                channel.alias = null;
                channel.started = false;
                if (channel.session != null) {
                    channel.session.send(new MqttPushKick());
                    kicked++;
                }
            }
        }
        return kicked;
    }

    private void deliver(Pushed message) {
        List<Session> targets = new ArrayList<>();
        synchronized (this) {
            for (Channel channel : channels.values()) {
                if (message.alias.equals(channel.alias) && channel.started && channel.session != null) {
                    targets.add(channel.session);
                }
            }
        }
        for (Session session : targets) {
            session.push(message);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(session::readLoop, "push-stand-in-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One client link. */
    class Session {
        private final Socket socket;
        private OutputStream out;
        private Channel channel;
        private boolean connected;

        Session(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    MqttWireMessage message = MqttWireMessage.decode(ByteBuffer.wrap(readFrame(in)));
                    if (message == null) {
                        continue;
                    }
                    received.add(new Received(message));
                    if (echo) {
                        System.out.println("received " + message.getClass().getSimpleName()
                                + (channel == null ? "" : " on " + channel.id));
                    }
                    handle(message);
                }
            } catch (IOException e) {
                // link closed
            } finally {
                close();
                sessions.remove(this);
            }
        }

        private byte[] readFrame(DataInputStream in) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(in.readUnsignedByte());
            int length = 0;
            int shift = 0;
            int digit;
            do {
                digit = in.readUnsignedByte();
                frame.write(digit);
                length |= (digit & 127) << shift;
                shift += 7;
            } while ((digit & 128) != 0);
            byte[] body = new byte[length];
            in.readFully(body);
            frame.write(body);
            return frame.toByteArray();
        }

        private void handle(MqttWireMessage message) {
            if (message instanceof MqttPingReq) {
                send(new MqttPingResp());
            } else if (message instanceof MqttPushGenChannelId) {
                genChannelId((MqttPushGenChannelId) message);
            } else if (message instanceof MqttPushConnect) {
                connect((MqttPushConnect) message);
            } else if (message instanceof MqttPushStartResend) {
                resendUnconfirmed();
            } else if (!connected) {
                reply(message, ackOf(message), CHANNEL_ID_INVALID, null);
            } else if (message instanceof MqttPushBindAlias) {
                bindAlias((MqttPushBindAlias) message);
            } else if (message instanceof MqttPushBindTags) {
                String tags = ((MqttPushBindTags) message).getTags();
                if (tags == null || tags.trim().isEmpty()) {
                    reply(message, new MqttPushBindTagsAck(), TAG_FORMAT_ERROR, null);
                } else {
                    synchronized (StubPushServer.this) {
                        channel.tags = new LinkedHashSet<>(Arrays.asList(tags.split(",")));
                    }
                    reply(message, new MqttPushBindTagsAck(), OK, null);
                }
            } else if (message instanceof MqttPushStart) {
                setStarted(true);
                reply(message, new MqttPushStartAck(), OK, null);
                resendUnconfirmed();
            } else if (message instanceof MqttPushStop) {
                setStarted(false);
                reply(message, new MqttPushStopAck(), OK, null);
            } else if (message instanceof MqttPushConfirm) {
                confirm((MqttPushConfirm) message);
            }
        }

        private void genChannelId(MqttPushGenChannelId request) {
            MqttPushGenChannelIdAck ack = new MqttPushGenChannelIdAck();
            if (request.getAppId() <= 0) {
                reply(request, ack, APP_ID_INVALID, null);
                return;
            }
            if (request.getDeviceInfo() == null || request.getDeviceInfo().isEmpty()) {
                reply(request, ack, DEVICE_INFO_EMPTY, null);
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (StubPushServer.this) {
                channels.put(id, new Channel(id, request.getAppId(), request.getDeviceInfo()));
            }
            reply(request, ack, OK, "{\"channelId\":\"" + id + "\"}");
        }

        /**
         * A known channel of the same app logs in. A client that shows (validateKeyMsg, "SF" encrypted) that it holds the
         * key agreed before keeps it; otherwise a new key is agreed from its public key and ours, which we sign.
         */
        private void connect(MqttPushConnect request) {
            MqttPushConnectAck ack = new MqttPushConnectAck();
            Channel known;
            synchronized (StubPushServer.this) {
                known = request.getChannelId() == null ? null : channels.get(request.getChannelId());
            }
            if (known == null) {
                reply(request, ack, CHANNEL_ID_NOT_EXIST, null);
                close();
                return;
            }
            if (known.appId != request.getAppId()) {
                reply(request, ack, APP_ID_INVALID, null);
                return;
            }
            boolean keepKey = false;
            if (known.aesKey != null && request.getValidateKeyMsg() != null) {
                try {
                    keepKey = "SF".equals(decrypt(known.aesKey, request.getValidateKeyMsg()));
                } catch (Exception e) {
                    // another key: agree a new one
                }
            }
            StringBuilder json = new StringBuilder("{\"certificateId\":\"" + CERTIFICATE_ID + "\",\"channelId\":\"" + known.id + "\"");
            if (!keepKey) {
                if (request.getPublicKey() == null || request.getPublicKey().isEmpty()) {
                    reply(request, ack, PUBLIC_KEY_NULL, null);
                    return;
                }
                try {
                    known.aesKey = agreeKey(request.getPublicKey());
                } catch (Exception e) {
                    reply(request, ack, EXCHANGE_KEY_FAIL, null);
                    return;
                }
                json.append(",\"serverPublicKey\":\"").append(serverPublicKey)
                        .append("\",\"signature\":\"").append(signature).append('"');
            }
            Session previous;
            synchronized (StubPushServer.this) {
                previous = known.session;
                known.session = this;
                channel = known;
                connected = true;
                json.append(",\"state\":\"").append(known.started ? "1" : "0").append("\"}");
            }
            if (previous != null && previous != this) {
                previous.close();
            }
            reply(request, ack, OK, json.toString());
        }

        /** The alias moves to this channel: a channel that had it is kicked. */
        private void bindAlias(MqttPushBindAlias request) {
            String alias = request.getAlias();
            if (alias == null || alias.trim().isEmpty()) {
                reply(request, new MqttPushBindAliasAck(), ALIAS_FORMAT_ERROR, null);
                return;
            }
            boolean already;
            synchronized (StubPushServer.this) {
                kickOthers(alias, channel);
                already = alias.equals(channel.alias) && channel.started;
                channel.alias = alias;
                channel.started = true;
            }
            reply(request, new MqttPushBindAliasAck(), OK, null);
            if (!already) {
                resendUnconfirmed();
            }
        }

        private void setStarted(boolean started) {
            synchronized (StubPushServer.this) {
                channel.started = started;
            }
        }

        /** "id:status,..." as the client sends it; the ack lists the same pairs. */
        private void confirm(MqttPushConfirm request) {
            List<String> pairs = new ArrayList<>();
            String ids = request.getMessageIds();
            for (String pair : ids == null ? new String[0] : ids.split(",")) {
                String[] idStatus = pair.split(":");
                if (idStatus.length != 2) {
                    continue;
                }
                long id = Long.parseLong(idStatus[0].trim());
                int status = Integer.parseInt(idStatus[1].trim());
                for (Pushed message : pushed()) {
                    if (message.messageId == id && message.status != 3) {
                        message.status = status;
                    }
                }
                pairs.add("\"" + id + ":" + status + "\"");
            }
            reply(request, new MqttPushConfirmAck(), OK, "[" + String.join(",", pairs) + "]");
        }

        /** Sends again what was pushed to this channel's alias and not confirmed delivered. */
        private void resendUnconfirmed() {
            String alias;
            synchronized (StubPushServer.this) {
                if (channel == null || !connected || !channel.started || channel.alias == null) {
                    return;
                }
                alias = channel.alias;
            }
            for (Pushed message : pushed()) {
                if (alias.equals(message.alias) && message.status != 3) {
                    push(message);
                }
            }
        }

        void push(Pushed message) {
            MqttPushMessage push = new MqttPushMessage();
            push.setMessageId(message.messageId);
            push.setSource(message.source);
            push.setKind(MqttPushMessage.KIND_ALIAS);
            try {
                push.setContent(encrypt(channel.aesKey, message.content));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (send(push) && message.status == 0) {
                message.status = 2;
            }
        }

        private void reply(MqttWireMessage request, MqttPushRootAck ack, int returnCode, String json) {
            ack.setMessageId(request.getMessageId());
            ack.setReturnCode(returnCode);
            ack.setResultJson(json);
            send(ack);
        }

        synchronized boolean send(MqttWireMessage message) {
            try {
                out.write(message.encode());
                out.flush();
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }

        void close() {
            synchronized (StubPushServer.this) {
                if (channel != null && channel.session == this) {
                    channel.session = null;
                }
                connected = false;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The ack class that answers a request. */
    private static MqttPushRootAck ackOf(MqttWireMessage request) {
        if (request instanceof MqttPushBindAlias) {
            return new MqttPushBindAliasAck();
        } else if (request instanceof MqttPushBindTags) {
            return new MqttPushBindTagsAck();
        } else if (request instanceof MqttPushStart) {
            return new MqttPushStartAck();
        } else if (request instanceof MqttPushStop) {
            return new MqttPushStopAck();
        }
        return new MqttPushConfirmAck();
    }

    /** ECDH of our EC key and the client's (Base64 X.509), SHA-256: the AES key text (Base64 of 32 bytes). */
    private String agreeKey(String clientPublicKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ecKeyPair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getMimeDecoder().decode(clientPublicKey))), true);
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()));
    }

    /** AES-128-CBC/PKCS5 of UTF-8 text: the key text's first 16 bytes are the key, the last 16 the IV; Base64. */
    private static Cipher cipher(int mode, String aesKey) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(aesKey);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(bytes, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 16, 32)));
        return cipher;
    }

    static String encrypt(String aesKey, String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, aesKey).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String aesKey, String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, aesKey).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
