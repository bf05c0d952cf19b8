package com.gallania.wififinder.wispr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WISPrConnectorTest {

    private final List<String> outcomes = new ArrayList<String>();
    private final WISPrConnector connector = new WISPrConnector((code, message) -> outcomes.add(code + " " + message));

    @Test
    public void anUnreachableGatewayEndsTheLoginAsAFailureAtEitherRequest() {
        // No gateway runs at alive.boingo.com (127.0.0.3, see the test hosts file): both requests
        // find their connection refused.
        new WISPrTask(WISPrTask.AUTHENTICATION_PROCEDURE_INITIATION, connector).run();
        new WISPrTask(WISPrTask.AUTHENTICATION_REQUEST, connector, "https://127.0.0.3/login").run();

        assertEquals(List.of("-1 Login error occurred", "-1 Login error occurred"), outcomes);
    }
}
