package com.dalletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.ServerSocket;

import org.junit.Test;

/** Runs in a JVM of its own, where no ApiEntry has connected yet. */
public class ApiEntryNoServerTest {

    @Test
    public void constructorThrowsWhenNothingListens() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertThrows(Exception.class, () -> new ApiEntry("127.0.0.1", port));
        assertEquals(0, ApiEntry._key);
        assertEquals(0, ApiEntry._count);
    }
}
