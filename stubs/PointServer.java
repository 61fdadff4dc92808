/*
 * Stand-in for the historian server that the native client library talks to. It holds points
 * and their time-stamped records in memory, loads its starting points, instances and users from
 * a plain-text data file (stubs/points.txt), and answers the requests of the stand-in library
 * (stubs/proxyapi.c) with the packed little-endian records that ApiEntry decodes.
 *
 * Start: java stubs/PointServer.java <port> <data file>
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PointServer {
    /** The pointType of a point that holds text. */
    static final short TEXT_TYPE = 3;
    /** Offsets and sizes in the packed HISTORY_POINT; its configuration ends where dValue starts. */
    static final int DESCRIPTION = 200, POINT_TYPE = 414, UNITS = 416, INSTANCE = 466, ATTRIBUTE = 666,
            ATTRIBUTE_DESCRIPTION = 866, TYPE = 1066, CONFIG_SIZE = 1270, POINT_SIZE = 1284;
    static final int VALUE_SIZE = 14, NAME_SIZE = 200;

    record Rec(int time, double value, short status) {
    }

    static class Point {
        byte[] config;
        final TreeMap<Integer, Rec> history = new TreeMap<>();

        Point(byte[] config) {
            this.config = Arrays.copyOf(config, CONFIG_SIZE);
        }

        String text(int offset) {
            return PointServer.text(config, offset, offset == UNITS ? 50 : NAME_SIZE);
        }

        /** The last record at or before time, all zero when there is none. */
        Rec at(int time) {
            Map.Entry<Integer, Rec> e = history.floorEntry(time);
            return e == null ? new Rec(0, 0, (short) 0) : e.getValue();
        }
    }

    record Answer(int ret, List<byte[]> records) {
    }

    static final TreeMap<String, Point> points = new TreeMap<>();
    static final Map<String, String> users = new HashMap<>();
    /** description, system and subSystem of each instance the data file lists. */
    static final Map<String, String[]> instanceInfo = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.ISO_8859_1)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user"))
                users.put(f[1], f[2]);
            else if (f[0].equals("instance"))
                instanceInfo.put(f[1], new String[] {f[2], f[3], f[4]});
            else if (f[0].equals("point"))
                points.put(f[1], new Point(configOf(f)));
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println("listening on port " + server.getLocalPort());
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    /** A data file line: point|name|description|nPrecision|deadBand|expireDays|pointType|units|
     *  instance|instanceAttribute|instanceAttributeDescription|type|minimumUpdateFreq */
    static byte[] configOf(String[] f) {
        ByteBuffer b = ByteBuffer.allocate(CONFIG_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        putText(b, f[1], NAME_SIZE);
        putText(b, f[2], NAME_SIZE);
        b.putShort(Short.parseShort(f[3])).putDouble(Double.parseDouble(f[4])).putInt(Integer.parseInt(f[5]))
                .putShort(Short.parseShort(f[6]));
        putText(b, f[7], 50);
        for (int i = 8; i < 12; i++)
            putText(b, f[i], NAME_SIZE);
        b.putInt(Integer.parseInt(f[12]));
        return b.array();
    }

    static void putText(ByteBuffer b, String s, int size) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        b.put(bytes).position(b.position() + size - bytes.length);
    }

    static String text(byte[] data, int offset, int size) {
        int end = offset;
        while (end < offset + size && data[end] != 0)
            end++;
        return new String(data, offset, end - offset, StandardCharsets.ISO_8859_1);
    }

    static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            while (true) {
                String op = string(in);
                Answer answer;
                synchronized (points) {
                    answer = handle(op, in);
                }
                int length = answer.records().stream().mapToInt(r -> r.length).sum();
                out.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(answer.ret()).putInt(answer.records().size()).putInt(length).array());
                for (byte[] r : answer.records())
                    out.write(r);
                out.flush();
            }
        } catch (EOFException e) {
            // the client closed its connection
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    static int integer(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    static byte[] block(DataInputStream in) throws IOException {
        byte[] b = new byte[integer(in)];
        in.readFully(b);
        return b;
    }

    static String string(DataInputStream in) throws IOException {
        return new String(block(in), StandardCharsets.ISO_8859_1);
    }

    static List<String> list(DataInputStream in) throws IOException {
        List<String> names = new ArrayList<>();
        for (int n = integer(in); n > 0; n--)
            names.add(string(in));
        return names;
    }

    static Answer ok(List<byte[]> records) {
        return new Answer(0, records);
    }

    static final Answer FAILED = new Answer(1, List.of());

    static Answer handle(String op, DataInputStream in) throws IOException {
        switch (op) {
            case "Login": {
                String user = string(in);
                return string(in).equals(users.get(user)) ? ok(List.of()) : FAILED;
            }
            case "SendSinglePoint":
            case "UpdatePointData": {
                Point p = points.get(string(in));
                List<Rec> recs = values(block(in));
                if (p == null || op.equals("UpdatePointData") && !recs.stream().allMatch(r -> p.history.containsKey(r.time())))
                    return FAILED;
                recs.forEach(r -> p.history.put(r.time(), r));
                return ok(List.of());
            }
            case "SendMultiPoint": {
                byte[] b = block(in);
                List<Map.Entry<Point, Rec>> targets = new ArrayList<>();
                for (int i = 0; i < b.length; i += NAME_SIZE + VALUE_SIZE) {
                    Point p = points.get(text(b, i, NAME_SIZE));
                    if (p == null)
                        return FAILED;
                    targets.add(Map.entry(p, values(Arrays.copyOfRange(b, i + NAME_SIZE, i + NAME_SIZE + VALUE_SIZE)).get(0)));
                }
                targets.forEach(e -> e.getKey().history.put(e.getValue().time(), e.getValue()));
                return ok(List.of());
            }
            case "DeletePointData": {
                Point p = points.get(string(in));
                int start = integer(in), end = integer(in);
                if (p == null)
                    return FAILED;
                range(p, start, end).clear();
                return ok(List.of());
            }
            case "GetRTValueList":
            case "GetHistMatrix": {
                List<String> names = list(in);
                int time = op.equals("GetHistMatrix") ? integer(in) : Integer.MAX_VALUE;
                int capacity = integer(in);
                List<byte[]> out = new ArrayList<>();
                for (String name : names) {
                    Point p = points.get(name);
                    if (p == null)
                        return FAILED;
                    out.add(value(p.at(time)));
                }
                return ok(limit(out, capacity));
            }
            case "GetHistRaw": {
                Point p = points.get(string(in));
                int start = integer(in), end = integer(in), capacity = integer(in);
                if (p == null)
                    return FAILED;
                List<byte[]> out = new ArrayList<>();
                range(p, start, end).values().forEach(r -> out.add(value(r)));
                return ok(limit(out, capacity));
            }
            case "GetHistSnap":
            case "GetHistSnapRaw":
            case "GetHistStat":
            case "GetHistStatNoFillTime": {
                Point p = points.get(string(in));
                int start = integer(in), end = integer(in), period = integer(in), capacity = integer(in);
                if (p == null || period <= 0)
                    return FAILED;
                return ok(op.startsWith("GetHistSnap") ? snap(p, start, end, period, capacity, op.endsWith("Raw"))
                        : stat(p, start, end, period, capacity, op.equals("GetHistStat")));
            }
            case "GetPointInfo": {
                Point p = points.get(string(in));
                return p == null ? FAILED : ok(List.of(pointRecord(p)));
            }
            case "CreatePoint":
            case "UpdatePoint":
            case "DeletePoint": {
                byte[] b = block(in);
                String name = text(b, 0, NAME_SIZE);
                Point p = points.get(name);
                if (op.equals("CreatePoint") ? name.isEmpty() || p != null : p == null)
                    return FAILED;
                if (op.equals("CreatePoint"))
                    points.put(name, new Point(b));
                else if (op.equals("UpdatePoint"))
                    p.config = Arrays.copyOf(b, CONFIG_SIZE);
                else
                    points.remove(name);
                return ok(List.of());
            }
            case "LoadAllTypes": {
                int capacity = integer(in);
                TreeMap<String, Set<String>> types = new TreeMap<>();
                for (Point p : points.values()) {
                    if (p.text(TYPE).isEmpty())
                        continue;
                    Set<String> instances = types.computeIfAbsent(p.text(TYPE), t -> new TreeSet<>());
                    if (!p.text(INSTANCE).isEmpty())
                        instances.add(p.text(INSTANCE));
                }
                List<byte[]> out = new ArrayList<>();
                types.forEach((type, instances) -> {
                    ByteBuffer b = ByteBuffer.allocate(NAME_SIZE + 4).order(ByteOrder.LITTLE_ENDIAN);
                    putText(b, type, NAME_SIZE);
                    out.add(b.putInt(instances.size()).array());
                });
                return ok(limit(out, capacity));
            }
            case "GetPointInstances":
            case "SearchInstance": {
                List<String> wanted = op.equals("SearchInstance")
                        ? List.of(string(in), string(in), string(in), string(in)) : List.of("", "", "", "");
                int capacity = integer(in);
                List<byte[]> out = new ArrayList<>();
                instances().forEach((name, members) -> {
                    String[] info = instanceInfo.getOrDefault(name, new String[] {"", "", ""});
                    List<String> fields = List.of(members.get(0).text(TYPE), info[0], info[1], info[2]);
                    if (!matches(fields, wanted))
                        return;
                    ByteBuffer b = ByteBuffer.allocate(NAME_SIZE + 8 + 3 * NAME_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                    putText(b, name, NAME_SIZE);
                    b.putInt(members.size()).putInt((int) members.stream().filter(p -> pointType(p) == TEXT_TYPE).count());
                    for (String s : info)
                        putText(b, s, NAME_SIZE);
                    out.add(b.array());
                });
                return ok(limit(out, capacity));
            }
            case "GetInstancePoints": {
                List<Point> members = instances().getOrDefault(string(in), List.of());
                int startIndex = integer(in), maxCount = integer(in), capacity = integer(in);
                List<byte[]> out = new ArrayList<>();
                for (int i = Math.max(startIndex, 0); i < members.size(); i++)
                    out.add(pointRecord(members.get(i)));
                return ok(limit(out, Math.min(maxCount, capacity)));
            }
            case "GetHistoryPoints": {
                List<String> wanted = List.of(string(in), string(in), string(in), string(in), string(in), string(in));
                int capacity = integer(in);
                List<byte[]> out = new ArrayList<>();
                for (Point p : points.values())
                    if (matches(List.of(p.text(0), p.text(DESCRIPTION), p.text(INSTANCE), p.text(ATTRIBUTE),
                            p.text(ATTRIBUTE_DESCRIPTION), p.text(TYPE)), wanted))
                        out.add(pointRecord(p));
                return ok(limit(out, capacity));
            }
            default:
                throw new IOException("unknown request " + op);
        }
    }

    static NavigableMap<Integer, Rec> range(Point p, int start, int end) {
        return start <= end ? p.history.subMap(start, true, end, true) : new TreeMap<>();
    }

    static List<byte[]> snap(Point p, int start, int end, int period, int capacity, boolean raw) {
        List<byte[]> out = new ArrayList<>();
        if (p.history.isEmpty())
            return out;
        long t = start, first = p.history.firstKey();
        if (t < first)
            t += (first - t + period - 1) / period * period;
        for (; t <= end && out.size() < capacity; t += period) {
            Rec r = p.history.floorEntry((int) t).getValue();
            out.add(value(raw ? r : new Rec((int) t, r.value(), r.status())));
        }
        return out;
    }

    static List<byte[]> stat(Point p, int start, int end, int period, int capacity, boolean fill) {
        List<byte[]> out = new ArrayList<>();
        for (long t = start; t < end && out.size() < capacity; t += period) {
            List<Rec> recs = new ArrayList<>(p.history.subMap((int) t, true, (int) Math.min(t + period, Integer.MAX_VALUE), false).values());
            Map.Entry<Integer, Rec> before = p.history.lowerEntry((int) t);
            if (recs.isEmpty() && (!fill || before == null))
                continue;
            Rec max = recs.isEmpty() ? before.getValue() : recs.get(0), min = max, avg = max;
            if (!recs.isEmpty()) {
                for (Rec r : recs) {
                    if (r.value() > max.value())
                        max = r;
                    if (r.value() < min.value())
                        min = r;
                }
                avg = new Rec((int) t, recs.stream().mapToDouble(Rec::value).average().getAsDouble(), (short) 0);
            }
            ByteBuffer b = ByteBuffer.allocate(3 * VALUE_SIZE);
            out.add(b.put(value(max)).put(value(min)).put(value(avg)).array());
        }
        return out;
    }

    /** Instances by name, each with its points in name order. */
    static TreeMap<String, List<Point>> instances() {
        TreeMap<String, List<Point>> instances = new TreeMap<>();
        for (Point p : points.values())
            if (!p.text(INSTANCE).isEmpty())
                instances.computeIfAbsent(p.text(INSTANCE), i -> new ArrayList<>()).add(p);
        return instances;
    }

    static boolean matches(List<String> fields, List<String> wanted) {
        for (int i = 0; i < fields.size(); i++)
            if (!fields.get(i).contains(wanted.get(i)))
                return false;
        return true;
    }

    static short pointType(Point p) {
        return ByteBuffer.wrap(p.config).order(ByteOrder.LITTLE_ENDIAN).getShort(POINT_TYPE);
    }

    static List<byte[]> limit(List<byte[]> records, int capacity) {
        return records.subList(0, Math.max(0, Math.min(records.size(), capacity)));
    }

    static List<Rec> values(byte[] b) {
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        List<Rec> recs = new ArrayList<>();
        while (buf.remaining() >= VALUE_SIZE)
            recs.add(new Rec(buf.getInt(), buf.getDouble(), buf.getShort()));
        return recs;
    }

    static byte[] value(Rec r) {
        return ByteBuffer.allocate(VALUE_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(r.time()).putDouble(r.value()).putShort(r.status()).array();
    }

    /** The whole HISTORY_POINT: the stored configuration, then the newest record's value, time and status. */
    static byte[] pointRecord(Point p) {
        Rec r = p.at(Integer.MAX_VALUE);
        return ByteBuffer.allocate(POINT_SIZE).order(ByteOrder.LITTLE_ENDIAN).put(p.config)
                .putDouble(r.value()).putInt(r.time()).putShort(r.status()).array();
    }
}
