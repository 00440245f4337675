package vpn;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Shared by the VPN stand-ins: a gateway is reachable when a TCP connection to host:port succeeds. */
public class Gateway {
    public interface Result {
        void done(boolean reachable);
    }

    /** Tries the gateway on a worker thread and hands the answer to the main thread. */
    public static void check(String host, int port, Result result) {
        new Thread(() -> {
            boolean ok = reachable(host, port);
            new Handler(Looper.getMainLooper()).post(() -> result.done(ok));
        }).start();
    }

    public static boolean reachable(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
