// Stand-in for Twitter's API server on 127.0.0.1: OAuth tokens and status updates, each request recorded
// as "path body"; it refuses status updates while `refuse` is set. start() points twitter4j at it.
package stub.twitter;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

public class TwitterServer {
    public static final List<String> requests = new Vector<>();
    public static boolean refuse;
    private static HttpServer server;

    public static void start() throws IOException {
        requests.clear();
        refuse = false;
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            boolean status = path.startsWith("/1.1/statuses/");
            // Unlike Twitter, a status answer holds only an id equal to the number of requests so
            // far, and no OAuth signature or header is ever checked.
            byte[] answer = (status ? "{\"id\":" + requests.size() + "}"
                    : "oauth_token=token-" + requests.size() + "&oauth_token_secret=secret").getBytes();
            exchange.sendResponseHeaders(status && refuse ? 403 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        for (String step : new String[]{"requestToken", "accessToken", "authorization"})
            System.setProperty("twitter4j.oauth." + step + "URL", base + "oauth/" + step);
    }
}
