/*
 * Stand-in for the privileged touch-injection server that root or adb starts on a phone (a host
 * program). It listens on 127.0.0.1 and points the app's socket client (SocketClient.port) at
 * itself. Like the real server it greets each client with "HELLO <driver version> <uid>" (uid 0
 * when started by root, 2000 by adb shell), then takes one command a line and records each:
 *   DOWN|MOVE|UP <pointer> <x> <y>   an injected touch
 *   ROTATION <r>, OTG <mode>, RESET_IDC, TUTORIAL, TEST <text>
 *   EXIT                              the server ends the connection and stops listening
 *
 * Use:
 *   TouchServer server = TouchServer.start(10203, false);
 *   server.awaitClient(3000);          // the app's client has connected
 *   server.touches();                  // every injected touch, oldest first
 *   server.await("UP ", 2000);         // waits for a command starting with the prefix
 *   server.commands();                 // every command line
 *   server.kill();                     // the server dies (the client sees the link drop)
 *   TouchServer.stopAll();             // in @After
 */
package stubs.device;

import com.android.motionelf.SocketClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TouchServer {
    /** One injected touch. */
    public static final class Touch {
        public final String action;
        public final int pointer;
        public final float x;
        public final float y;

        Touch(String action, int pointer, float x, float y) {
            this.action = action;
            this.pointer = pointer;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return action + " " + pointer + " " + x + " " + y;
        }
    }

    private static TouchServer current;

    private final int version;
    private final boolean root;
    private final ServerSocket server;
    private final List<String> commands = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private volatile boolean running = true;

    public static synchronized TouchServer start(int version, boolean root) throws IOException {
        stopAll();
        current = new TouchServer(version, root);
        SocketClient.port = current.server.getLocalPort();
        return current;
    }

    public static synchronized void stopAll() {
        if (current != null) {
            current.kill();
            current = null;
        }
    }

    private TouchServer(int version, boolean root) throws IOException {
        this.version = version;
        this.root = root;
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "touch-server");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                synchronized (this) {
                    clients.add(s);
                    notifyAll();
                }
                Thread t = new Thread(() -> serve(s), "touch-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(("HELLO " + version + " " + (root ? 0 : 2000) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                synchronized (this) {
                    commands.add(line);
                    notifyAll();
                }
                if (line.equals("EXIT")) {
                    kill();
                    return;
                }
            }
        } catch (IOException e) {
            // the connection is gone
        }
    }

    /** Waits up to ms for a client; true once one has connected. */
    public synchronized boolean awaitClient(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (clients.isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return !clients.isEmpty();
    }

    /** Waits up to ms for a command that starts with prefix; returns it, or null. */
    public synchronized String await(String prefix, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            for (String c : commands) {
                if (c.startsWith(prefix)) {
                    return c;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized List<Touch> touches() {
        List<Touch> touches = new ArrayList<>();
        for (String c : commands) {
            String[] p = c.split(" ");
            if (p.length == 4 && (p[0].equals("DOWN") || p[0].equals("MOVE") || p[0].equals("UP"))) {
                touches.add(new Touch(p[0], Integer.parseInt(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
            }
        }
        return touches;
    }

    /** The server dies: it stops listening and drops every client. */
    public synchronized void kill() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        notifyAll();
    }
}
