package com.gallania.wififinder.wispr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wisprgateway.WisprGateway;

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

    @Test
    public void aLoginOnceSignedInEndsAsAFailureWhenTheGatewayAnswersAPlainPage() throws Exception {
        WisprGateway gateway = new WisprGateway(new File("target/wisprgateway"));
        gateway.start();
        try {
            gateway.addAccount("Boingo/twcqa!bob", "s3cret");
            // Signed in already (as in the browser), with a client that trusts the gateway.
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("wisprgateway", gateway.certificate());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trust);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection login = (HttpsURLConnection) new URL(WisprGateway.LOGIN_URL).openConnection();
            login.setSSLSocketFactory(tls.getSocketFactory());
            login.setDoOutput(true);
            login.getOutputStream().write("WISPrVersion=2.0&UserName=Boingo/twcqa!bob&Password=s3cret".getBytes());
            assertTrue(new String(login.getInputStream().readAllBytes()).contains("<ResponseCode>50</ResponseCode>"));

            // The gateway now answers the redirect request with a page without WISPr data.
            new WISPrTask(WISPrTask.AUTHENTICATION_PROCEDURE_INITIATION, connector).run();

            assertEquals(List.of("-1 Login error occurred"), outcomes);
        } finally {
            gateway.stop();
        }
    }
}
