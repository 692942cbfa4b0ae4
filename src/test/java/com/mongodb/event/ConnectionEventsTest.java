/*
 * Checks that four MongoDB driver connection events keep the values given to their constructors,
 * show them in toString, and refuse a null id with IllegalArgumentException. All tests share one
 * server id and one connection id built from it.
 */
package com.mongodb.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.ServerAddress;
import com.mongodb.connection.ClusterId;
import com.mongodb.connection.ConnectionId;
import com.mongodb.connection.ServerId;

import org.junit.jupiter.api.Test;

class ConnectionEventsTest {

    /**
     * The connection id wraps this server id, so both event families are tested against the same
     * address.
     */
    private static final ServerId SERVER_ID = new ServerId(new ClusterId("cluster"), new ServerAddress("db", 27017));
    private static final ConnectionId CONNECTION_ID = new ConnectionId(SERVER_ID);

    @Test
    void messageReceivedEventCarriesItsValues() {
        // The two numbers differ, so a getter that returned the other field would fail its
        // assertion.
        final ConnectionMessageReceivedEvent event = new ConnectionMessageReceivedEvent(CONNECTION_ID, 4711, 65536);
        assertEquals(CONNECTION_ID, event.getConnectionId());
        assertEquals(4711, event.getResponseTo());
        assertEquals(65536, event.getSize());
        // Matches by substring, so the test holds whatever the toString layout is, as long as each
        // value appears in it.
        assertTrue(event.toString().contains("4711") && event.toString().contains("65536")
                && event.toString().contains(CONNECTION_ID.toString()));
        // Only the id is null and the other arguments are valid, so the exception can come only
        // from the null id.
        assertThrows(IllegalArgumentException.class, () -> new ConnectionMessageReceivedEvent(null, 1, 1));
    }

    @Test
    void messagesSentEventCarriesItsValues() {
        final ConnectionMessagesSentEvent event = new ConnectionMessagesSentEvent(CONNECTION_ID, 4711, 65536);
        assertEquals(CONNECTION_ID, event.getConnectionId());
        // Here the first number is read back as a request id, where the received event reads it as
        // responseTo.
        assertEquals(4711, event.getRequestId());
        assertEquals(65536, event.getSize());
        assertTrue(event.toString().contains("4711") && event.toString().contains("65536")
                && event.toString().contains(CONNECTION_ID.toString()));
        assertThrows(IllegalArgumentException.class, () -> new ConnectionMessagesSentEvent(null, 1, 1));
    }

    @Test
    void openedEventCarriesItsConnection() {
        final ConnectionOpenedEvent event = new ConnectionOpenedEvent(CONNECTION_ID);
        assertEquals(CONNECTION_ID, event.getConnectionId());
        assertTrue(event.toString().contains(CONNECTION_ID.toString()));
        assertThrows(IllegalArgumentException.class, () -> new ConnectionOpenedEvent(null));
    }

    @Test
    void poolClosedEventCarriesItsServer() {
        // The pool event is keyed by server id, not connection id.
        final ConnectionPoolClosedEvent event = new ConnectionPoolClosedEvent(SERVER_ID);
        assertEquals(SERVER_ID, event.getServerId());
        assertTrue(event.toString().contains(SERVER_ID.toString()));
        assertThrows(IllegalArgumentException.class, () -> new ConnectionPoolClosedEvent(null));
    }
}
