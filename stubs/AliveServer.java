// Stand-in for the app's watch server (alive.php, alive2.php); keeps what it is sent in memory.
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

public class AliveServer {
    static List<String> kept = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line = in.readLine(), header = line;
                while (header != null && !header.isEmpty()) header = in.readLine();
                // tm's spaces come raw: the target ends at the last " HTTP/"
                String answer = answer(line.substring(line.indexOf(' ') + 1, line.lastIndexOf(" HTTP/")));
                socket.getOutputStream().write((answer == null ? "HTTP/1.0 404 Not Found\r\n\r\nNot Found\n"
                        : "HTTP/1.0 200 OK\r\n\r\n" + answer).getBytes("UTF-8"));
            }
        }
    }

    static String answer(String target) throws IOException {
        String path = target.split("\\?")[0], page = "";
        Map<String, String> q = new HashMap<>();
        Matcher m = Pattern.compile("[?&]([^=&]+)=([^&]*)").matcher(target);
        while (m.find()) q.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        String device = q.get("device");
        if (path.equals("/alive2.php") && q.containsKey("OnOff")) return keep(q.get("OnOff") + " teiki");
        if (!path.equals("/alive.php") || device == null) return null;
        if (q.containsKey("tm")) return keep(device + " " + q.get("tm") + " " + q.get("flg"));
        for (String r : kept) if (r.startsWith(device + " ")) page += r + "\n";
        return page;
    }

    static String keep(String record) {
        kept.add(record);
        System.out.println(record);
        return record + "\n";
    }
}
