/*
 * Runs SfPushService under Robolectric against loopback server sockets and checks what it sends
 * over the link. Each test starts the service with a start intent whose extra_release_hosts extra
 * names a local listening socket. It accepts the service's connection and decodes the first packet
 * with readFrame, which reads the header byte and the length prefix and hands the bytes to
 * MqttWireMessage.decode. The first test takes the intent the application already queued at
 * start-up. The second builds its own intent, binds the service and drives resetServerHost through
 * the IConnManager binder. Both tests destroy the service in a finally block, so it is torn down
 * even when an assertion fails.
 */
package com.sf.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sf.network.tcp.IConnManager;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * The push service as the app starts it (its start intent pointed at a local socket): it links to the host it is given and
 * asks for a channel id with the manifest's AppId; its binder answers and moves the link to another host.
 */
@RunWith(RobolectricTestRunner.class)
public class SfPushServiceTest {

    @Test
    public void startsFromTheIntentTheAppSendsAndLinksToItsHost() throws Exception {
        // the app from the manifest: its start-up (SfSdkManager.init) sent the service's start intent
        Application app = RuntimeEnvironment.getApplication();
        // Skips any other service starts queued before the push service's. The loop relies on the
        // app having queued this action, because Robolectric returns null once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!"sf_service_start".equals(intent.getAction()));
        try (ServerSocket server = listen()) {
            // Replaces the host in the app's own intent before the service reads it, so the
            // service connects to the port the system picked for this socket.
            intent.putExtra("extra_release_hosts", "127.0.0.1:" + server.getLocalPort());
            // Delivers onCreate and then onStartCommand with flags 0 and start id 1, in the order
            // the system would.
            ServiceController<SfPushService> service = Robolectric.buildService(SfPushService.class, intent)
                    .create().startCommand(0, 1);
            // Waits at most the 20 s set in listen, so a service that never connects fails with a
            // SocketTimeoutException instead of hanging.
            try (Socket link = server.accept()) {
                // The cast throws if the first packet is of another type, so this line also checks
                // that the channel-id request comes first.
                MqttPushGenChannelId request = (MqttPushGenChannelId) readFrame(link);
                assertEquals(1001, request.getAppId());
                // Runs the tasks queued on the main looper, so work posted there is done before
                // isConnected is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(TcpServiceWrapper.getInstance(app).isConnected());
            } finally {
                service.destroy();
            }
        }
    }

    @Test
    public void binderAnswersAndMovesTheLinkToANewHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two listeners: one for the first host and one as the target of resetServerHost.
        try (ServerSocket first = listen(); ServerSocket second = listen()) {
            Intent intent = new Intent(app, SfPushService.class).setAction("sf_service_start")
                    .putExtra("extra_release_hosts", "127.0.0.1:" + first.getLocalPort());
            ServiceController<SfPushService> service = Robolectric.buildService(SfPushService.class, intent)
                    .create().startCommand(0, 1);
            try (Socket link = first.accept()) {
                assertTrue(readFrame(link) instanceof MqttPushGenChannelId);
                // Calls onBind directly. Because the binder is local, asInterface gives in-process
                // calls without any parceling.
                IConnManager manager = IConnManager.Stub.asInterface(service.get().onBind(intent));
                // The server never answers the channel-id request, so the service cannot report a
                // login yet.
                assertFalse(manager.isLoggedIn());

                manager.resetServerHost("127.0.0.1:" + second.getLocalPort());
                try (Socket moved = second.accept()) {
                    assertTrue(readFrame(moved) instanceof MqttPushGenChannelId);
                    // A return of -1 means end of stream, so the service closed its first
                    // connection after moving. The read waits up to the 20 s timeout that
                    // readFrame set on this socket.
                    assertEquals(-1, link.getInputStream().read());
                }
            } finally {
                service.destroy();
            }
        }
    }

    private static ServerSocket listen() throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20000);
        return server;
    }

    private static MqttWireMessage readFrame(Socket socket) throws IOException {
        socket.setSoTimeout(20000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // The first byte is the packet type and flags. It is kept in frame because decode needs
        // the whole packet.
        frame.write(in.readUnsignedByte());
        int length = 0;
        int shift = 0;
        int digit;
        // The remaining length is stored 7 bits per byte, low-order group first, and a set high
        // bit means another byte follows. For the bytes 0xC1 0x02: 0xC1 & 127 = 65, and its high
        // bit continues; then 2 << 7 = 256, so the length is 321.
        do {
            digit = in.readUnsignedByte();
            frame.write(digit);
            length |= (digit & 127) << shift;
            shift += 7;
        } while ((digit & 128) != 0);
        byte[] body = new byte[length];
        // Blocks until exactly the length bytes have arrived. If the stream ends first, it throws
        // EOFException.
        in.readFully(body);
        frame.write(body);
        return MqttWireMessage.decode(ByteBuffer.wrap(frame.toByteArray()));
    }
}
