/*
 * Starts the point server as its own Java process, reads its port from the first line it prints,
 * publishes address and port as system properties and connects one ApiEntry that every test
 * shares. startServer also seeds four records of 00000001, which the query tests only read. Each
 * test calls one ApiEntry method and compares the result, rendered by the str helpers as text such
 * as time=value/status. The connection and the server's in-memory points are shared, so a write
 * stays visible to later tests until stopServer kills the process.
 */
package com.dalletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs ApiEntry through IRuntime and the stand-in library against the stand-in server, started
 * with the shipped data file. Each test works on points that no other test changes.
 */
public class ApiEntryTest {

    private static Process server;
    private static ApiEntry api;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server bind any free port; the java launcher runs the source file
        // directly, and the server's stderr joins the test's own.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PointServer.java", "0",
                "stubs/points.txt").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // readLine blocks until the server prints its listening line, which comes only after it
        // has loaded the data file and bound its socket, so the connect below cannot race it.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("dalletra.ip", "127.0.0.1");
        System.setProperty("dalletra.port", line.substring(line.lastIndexOf(' ') + 1));
        api = new ApiEntry(ApiEntry.ip, ApiEntry.port);
        // Records of 00000001, which the queries below only read.
        api.sendSinglePoint("00000001", vals(100, 1, 1, 110, 5, 2, 130, 3, 3, 200, 10, 4));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Values from (time, value, status) triples. */
    private static DNAVal[] vals(double... triples) {
        // Integer division drops a trailing incomplete triple; vals(10, 123, 3) gives one value
        // with Time 10, DValue 123.0 and Status 3, the casts truncating time and status.
        DNAVal[] vals = new DNAVal[triples.length / 3];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = new DNAVal();
            vals[i].Time = (int) triples[3 * i];
            vals[i].DValue = triples[3 * i + 1];
            vals[i].Status = (short) triples[3 * i + 2];
        }
        return vals;
    }

    private static String str(DNAVal... vals) {
        return Arrays.stream(vals).map(v -> v.Time + "=" + v.DValue + "/" + v.Status).collect(Collectors.joining(" "));
    }

    private static String str(DNAStatVal[] stats) {
        return Arrays.stream(stats).map(s -> str(s.max, s.min, s.avg)).collect(Collectors.joining(" | "));
    }

    private static String str(DNAPointInstanceInfo i) {
        return i.name + " " + i.count + "/" + i.stringCount + " " + i.description + "/" + i.system + "/" + i.subSystem;
    }

    @Test
    public void connectsOnceForTheProcess() throws Exception {
        assertTrue(api.isConnected());
        assertTrue(ApiEntry._key > 0);
        // A second ApiEntry naming port 1 must still report connected and raise _count by one, so
        // connection state is expected to be held per process.
        int count = ApiEntry._count;
        assertTrue(new ApiEntry("127.0.0.1", 1).isConnected());
        assertEquals(count + 1, ApiEntry._count);
    }

    @Test
    public void loginTakesOnlyAUserOfTheDataFile() {
        // Login succeeds only when the password equals the one on the data file's user line for
        // that name.
        assertTrue(api.login("demo_user", "<password>"));
        assertFalse(api.login("demo_user", "wrong"));
    }

    @Test
    public void parseDateStringToUTCReadsLocalTime() throws Exception {
        // The expected value uses the default zone, so the test holds anywhere and checks that the
        // text is read as local time.
        long expected = LocalDateTime.of(2013, 11, 25, 0, 52, 8).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(expected, api.parseDateStringToUTC("2013-11-25 00:52:08"));
    }

    @Test
    public void sendSinglePointStoresAndReplacesRecords() throws Exception {
        api.sendSinglePoint("00000002", vals(10, 123, 3, 12, 144, 3));
        // Records are keyed by time, so resending time 12 replaces 144.0/3 while time 10 stays.
        api.sendSinglePoint("00000002", vals(12, 150, 4));
        assertEquals("10=123.0/3 12=150.0/4", str(api.getHistRaw("00000002", 0, 100)));
    }

    @Test
    public void sendMultiPointStoresEachPointsRecord() throws Exception {
        DNAPointVal[] recs = {new DNAPointVal(), new DNAPointVal()};
        recs[0].Name = "XBQ1";
        recs[0].Val = vals(10, 123, 3)[0];
        recs[1].Name = "XBQ.ToAct";
        recs[1].Val = vals(10, 456, 3)[0];
        api.sendMultiPoint(recs);
        assertEquals("10=123.0/3 10=456.0/3", str(api.getRealtimeTagValues("XBQ1", "XBQ.ToAct")));
    }

    @Test
    public void updatePointDataChangesOnlyStoredRecords() throws Exception {
        api.sendSinglePoint("00000003", vals(10, 1, 0, 20, 2, 0));
        api.updatePointData("00000003", vals(20, 5, 7));
        // Every time must already be stored before any is written; 30 is not, so nothing changes
        // and time 10 keeps 1.0.
        assertThrows(Exception.class, () -> api.updatePointData("00000003", vals(10, 9, 9, 30, 9, 9)));
        assertEquals("10=1.0/0 20=5.0/7", str(api.getHistRaw("00000003", 0, 100)));
    }

    @Test
    public void deletePointDataRemovesTheClosedRange() throws Exception {
        api.sendSinglePoint("00000004", vals(10, 1, 0, 20, 2, 0, 30, 3, 0, 40, 4, 0));
        // Both ends are inclusive, so 20 and 30 go while 10 and 40 stay.
        api.deletePointData("00000004", 20, 30);
        assertEquals("10=1.0/0 40=4.0/0", str(api.getHistRaw("00000004", 0, 100)));
    }

    @Test
    public void getRealtimeTagValuesGivesNewestRecordOrZero() throws Exception {
        // 00000005 has no records, so its slot is all zero instead of failing.
        assertEquals("200=10.0/4 0=0.0/0", str(api.getRealtimeTagValues("00000001", "00000005")));
    }

    @Test
    public void getHistRawGivesTheClosedRangeOldestFirst() throws Exception {
        assertEquals("110=5.0/2 130=3.0/3", str(api.getHistRaw("00000001", 110, 130)));
    }

    @Test
    public void getHistSnapGivesLastValueAtEachInstantFromTheFirstRecord() throws Exception {
        // Start 90 precedes the first record, so it moves up by (100 - 90 + 9) / 10 * 10 = 10 to
        // 100; each instant up to 140 takes the value and status of the last record at or before
        // it, so 120 repeats 5.0/2.
        assertEquals("100=1.0/1 110=5.0/2 120=5.0/2 130=3.0/3 140=3.0/3",
                str(api.getHistSnap("00000001", 90, 140, 10)));
    }

    @Test
    public void getHistSnapRawGivesTheStoredRecordAtEachInstant() throws Exception {
        // Each instant gives the stored record with its own time, so 120 yields the record at 110.
        assertEquals("100=1.0/1 110=5.0/2 110=5.0/2 130=3.0/3 130=3.0/3",
                str(api.getHistSnapRaw("00000001", 90, 140, 10)));
    }

    @Test
    public void getHistStatFillsEmptyIntervalsFromTheRecordBefore() throws Exception {
        // Intervals start at 60, 100, 140 and 180: the first has no record nor any before it and
        // is dropped; 100 holds 1, 5 and 3, averaging 3.0 with status 0; empty 140 repeats the
        // record at 130; 180 holds only 200, its average stamped 180.
        assertEquals("110=5.0/2 100=1.0/1 100=3.0/0 | 130=3.0/3 130=3.0/3 130=3.0/3 | 200=10.0/4 200=10.0/4 180=10.0/0",
                str(api.getHistStat("00000001", 60, 220, 40)));
    }

    @Test
    public void getHistStatNoFillTimeLeavesEmptyIntervalsOut() throws Exception {
        // The empty interval at 140 is skipped rather than filled from the record at 130.
        assertEquals("110=5.0/2 100=1.0/1 100=3.0/0 | 200=10.0/4 200=10.0/4 180=10.0/0",
                str(api.getHistStatNoFillTime("00000001", 60, 220, 40)));
    }

    @Test
    public void getHistMatrixGivesLastRecordAtOrBeforeTheTime() throws Exception {
        // The last record of 00000001 at or before 120 is the one at 110.
        assertEquals("110=5.0/2 0=0.0/0", str(api.getHistMatrix(new String[] {"00000001", "00000005"}, 120)));
    }

    @Test
    public void unknownPointFails() {
        assertThrows(Exception.class, () -> api.sendSinglePoint("NO_SUCH", vals(10, 1, 0)));
        // 00000001 exists, but one unknown name fails the whole request.
        assertThrows(Exception.class, () -> api.getRealtimeTagValues("00000001", "NO_SUCH"));
        assertThrows(Exception.class, () -> api.getHistSnap("NO_SUCH", 0, 100, 10));
    }

    @Test
    public void getPointInfoGivesConfigurationAndNewestRecord() throws Exception {
        DNAPointConfig c = api.getPointInfo("WLDF_11P01005");
        // The trailing 0.0 0 0 are value, time and status of the newest record, all zero when
        // there is none.
        assertEquals("WLDF_11P01005 Feed water pump outlet pressure 2 0.05 365 1 MPa WLDF_11P01 P005 Outlet pressure Pump 1 0.0 0 0",
                String.join(" ", c.name, c.description, "" + c.nPrecision, "" + c.deadBand, "" + c.expireDays,
                        "" + c.pointType, c.units, c.instance, c.instanceAttribute, c.instanceAttributeDescription,
                        c.type, "" + c.minimumUpdateFreq, "" + c.dValue, "" + c.tTime, "" + c.status));
        c = api.getPointInfo("00000001");
        assertEquals("200=10.0/4", c.tTime + "=" + c.dValue + "/" + c.status);
        assertThrows(Exception.class, () -> api.getPointInfo("NO_SUCH"));
    }

    @Test
    public void createPointTakesOnlyANewName() throws Exception {
        DNAPointConfig c = api.getPointInfo("00000005");
        c.name = "NEW1";
        c.description = "New point";
        api.createPoint(c);
        assertEquals("New point", api.getPointInfo("NEW1").description);
        // A name already taken is refused, and next so is an empty one.
        assertThrows(Exception.class, () -> api.createPoint(c));
        c.name = "";
        assertThrows(Exception.class, () -> api.createPoint(c));
    }

    @Test
    public void updatePointKeepsTheRecords() throws Exception {
        api.sendSinglePoint("00000006", vals(10, 1, 0));
        DNAPointConfig c = api.getPointInfo("00000006");
        c.description = "Renamed";
        c.units = "bar";
        // Only the configuration is replaced, so the record at 10 survives.
        api.updatePoint(c);
        c = api.getPointInfo("00000006");
        assertEquals("Renamed bar 10=1.0", c.description + " " + c.units + " " + c.tTime + "=" + c.dValue);
    }

    @Test
    public void deletePointRemovesThePoint() throws Exception {
        DNAPointConfig c = api.getPointInfo("00000007");
        api.deletePoint(c);
        assertThrows(Exception.class, () -> api.getPointInfo("00000007"));
        assertThrows(Exception.class, () -> api.deletePoint(c));
    }

    @Test
    public void loadAllTypesCountsDistinctInstances() throws Exception {
        // Each type counts the distinct instances among its points, and types come in name order.
        assertEquals("Meter:1 Pump:1", Arrays.stream(api.loadAllTypes()).map(t -> t.Name + ":" + t.instanceCount)
                .collect(Collectors.joining(" ")));
    }

    @Test
    public void getPointInstancesCountsPointsAndTextPoints() throws Exception {
        // 3/1 is the number of points in XBQ and how many of them have pointType 3, the text type.
        assertEquals("XBQ 3/1 Energy meters/Electric/Metering", Arrays.stream(api.getPointInstances())
                .filter(i -> i.name.equals("XBQ")).map(ApiEntryTest::str).collect(Collectors.joining(" ")));
    }

    @Test
    public void searchInstanceMatchesEveryField() throws Exception {
        // Arguments are substrings of type, description, system and subSystem, all of which must
        // match; an empty one matches anything.
        assertEquals("XBQ 3/1 Energy meters/Electric/Metering",
                Arrays.stream(api.searchInstance("Meter", "", "", "Meter")).map(ApiEntryTest::str).collect(Collectors.joining(" ")));
        assertEquals(0, api.searchInstance("Pump", "", "Electric", "").length);
    }

    @Test
    public void getInstancePointsInNameOrder() throws Exception {
        // Names sort as strings and '.' precedes '1', so the dotted names come before XBQ1.
        assertEquals("XBQ.State XBQ.ToAct XBQ1",
                Arrays.stream(api.getInstancePoints("XBQ")).map(c -> c.name).collect(Collectors.joining(" ")));
    }

    @Test
    public void getHistoryPointsMatchesEveryField() throws Exception {
        // The six arguments must be substrings of name, description, instance, attribute,
        // attribute description and type.
        DNAPointConfig[] found = api.getHistoryPoints("ToAct", "", "XBQ", "", "", "Meter");
        assertEquals("XBQ.ToAct Meter total active energy kWh",
                Arrays.stream(found).map(c -> c.name + " " + c.description + " " + c.units).collect(Collectors.joining(" ")));
    }

    @Test
    public void mainCreatesARenamedCopyOfThePoint() throws Exception {
        // main, given no arguments, must leave a point 567 with the description and instance of
        // WLDF_11P01005 and instanceAttribute attr.
        ApiEntry.main(new String[0]);
        DNAPointConfig c = api.getPointInfo("567");
        assertEquals("Feed water pump outlet pressure WLDF_11P01 attr", c.description + " " + c.instance + " " + c.instanceAttribute);
    }
}
