package com.android.motionelf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the touch-injection server that root or adb starts on the phone. It keeps one
 * connection up while the service runs: the server's greeting gives the driver version and
 * whether it runs as root; touches and driver commands go out one a line.
 */
public class SocketClient implements Runnable {
    public static int port = 6699;
    final FloatingWindow window;
    private Socket socket;
    private OutputStream out;
    volatile boolean running = true;
    private Thread thread;

    SocketClient(FloatingWindow window) {
        this.window = window;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        running = false;
        closeSocket();
        thread.interrupt();
        try {
            // Waits at most 2 s for the thread to end.
            thread.join(2000);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        while (running) {
            boolean linked = false;
            try {
                // On a simulator the server runs at the address the simulator sent.
                String host = KeymappingUtils.lastMessage.equals("") ? "127.0.0.1" : KeymappingUtils.lastMessage;
                Socket s = new Socket();
                // Gives up after 1 s, then retries after the sleep below.
                s.connect(new InetSocketAddress(host, port), 1000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                // Greeting fields are split on spaces: field 1 is the driver version, and field 2
                // is 0 when running as root. A missing or short greeting throws, and the attempt
                // counts as failed.
                String[] hello = in.readLine().split(" ");
                // socket and out are set together under the lock that send and closeSocket use.
                synchronized (this) {
                    socket = s;
                    out = s.getOutputStream();
                }
                // From here on, a parse error still counts as a lost link (linked true).
                linked = true;
                KeymappingUtils.setRooted(Integer.parseInt(hello[2]) == 0);
                KeymappingUtils.updateDriverState(Integer.parseInt(hello[1]), false);
                // Server lines are read and dropped; the loop ends only when the server closes the
                // connection.
                while (in.readLine() != null) {
                }
            } catch (Exception e) {
            }
            closeSocket();
            // The driver is down (-1, what the readers test for): it never answered, or it went
            // away (exited on reset_server or killed). Published once until it answers again.
            if (running && DeviceState.driverState >= 0) {
                KeymappingUtils.updateDriverState(-1, linked);
            }
            if (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends the thread, as stop() does.
                    return;
                }
            }
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
            out = null;
        }
    }

    /**
     * synchronized, so lines from different threads never interleave on the stream.
     */
    synchronized boolean send(String line) {
        if (out == null) {
            return false;
        }
        try {
            out.write((line + "\n").getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isConnected() {
        return out != null;
    }

    public boolean touchDown(int pointer, float x, float y) {
        // Coordinates go out as Java float text, e.g. "DOWN 0 540.0 1170.0".
        return send("DOWN " + pointer + " " + x + " " + y);
    }

    public void touchMove(int pointer, float x, float y) {
        send("MOVE " + pointer + " " + x + " " + y);
    }

    public void touchUp(int pointer, float x, float y) {
        send("UP " + pointer + " " + x + " " + y);
    }

    public void SocketWriteSetTSRotation(byte rotation) {
        send("ROTATION " + rotation);
    }

    public void setOTGMode(int mode) {
        send("OTG " + mode);
    }

    public void resetIDC() {
        send("RESET_IDC");
    }

    public void exitServer() {
        send("EXIT");
    }

    /** Three fingers down at once (the three-finger screenshot test). */
    public void InsertEvent(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Uses pointers 0-2 directly, without the mapping's slot table.
        touchDown(0, x1, y1);
        touchDown(1, x2, y2);
        touchDown(2, x3, y3);
    }

    public void InsertEvent_UP(float x1, float y1, float x2, float y2, float x3, float y3) {
        touchUp(0, x1, y1);
        touchUp(1, x2, y2);
        touchUp(2, x3, y3);
    }

    /** One tap. */
    public void InsertEvent(float x, float y) {
        touchDown(0, x, y);
        // DOWN and UP are sent back to back on pointer 0.
        touchUp(0, x, y);
    }

    public void startFloatingTutorial() {
        send("TUTORIAL");
    }

    public void setSocketTest(String text) {
        send("TEST " + text);
    }
}
