/*
 * Stand-in for the speed-test server, which can't be had here: serves a download of a given size
 * on the loopback address. Run alone, it prints the address to store as "speed_test_url".
 */
package speedtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SpeedTestServer implements HttpHandler {

    private final HttpServer server;
    private final int size;

    public SpeedTestServer(int port, int size) throws IOException {
        this.size = size;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, size);
        OutputStream out = exchange.getResponseBody();
        out.write(new byte[size]);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new SpeedTestServer(8080, 10 << 20).getUrl());
    }
}
