/* Stand-in server (see StubServer): the endpoints of the Channel part: the channel's log endpoints
 * (LogModel: tracking, common, role, push registration, ad) and the OAID certificate (DemoHelper). */
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class ChannelEndpoints {
    /** Package the OAID certificate of each app was issued to: app id -> certificate (PEM). */
    static final Map<String, String> OAID_CERTS = new HashMap<>();

    static {
        OAID_CERTS.put("2001", String.join("\n",
            "-----BEGIN CERTIFICATE-----",
            "MIIB1TCCAT4CAQEwDQYJKoZIhvcNAQELBQAwMzEZMBcGA1UEAwwQY29tLmRvcnJp",
            "dHJhLnRhcDEWMBQGA1UECgwNT0FJRCBzdGFuZC1pbjAeFw0yMDAxMDEwMDAwMDBa",
            "Fw00OTEyMzEwMDAwMDBaMDMxGTAXBgNVBAMMEGNvbS5kb3JyaXRyYS50YXAxFjAU",
            "BgNVBAoMDU9BSUQgc3RhbmQtaW4wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB",
            "AOw1AkB304wjqSI7+Ue+1yLwPzXqIJ9FVCfFvHql9eicvOIR4pAPp5khbXumolcb",
            "fTTBbYtFPquKpySLZ0oMTBJIQ/AztmiHSgtG1BQ2Qy9a6TpNVNoNRh2SivqN31nI",
            "k66PC4UD1UVjiLJGOlJOq+n0eN9apEgoLH/2f4KW+NMFAgMBAAEwDQYJKoZIhvcN",
            "AQELBQADgYEAEufN661z5R+ys8nNOpMP1wMDxN9q+EhWx0RQgxAUzpVg/+9EAuzE",
            "cXjpr17wHdQEEUT4egKgEzV1jkJsEvVKIWSKkYkT6dnzqTl0Zo0OfaRlcqzncu/+",
            "3Qpa98fKKjIZT0gSEt9iYibxpMvYNbg20EmYvlzADbfy3oLM9r4gSxc=",
            "-----END CERTIFICATE-----"));
    }

    static void register() {
        // LogModel: each log names its kind in "event" (or reg_id for push) and is signed.
        logEndpoint("/api/v1/log/tracking", "event");
        logEndpoint("/api/v1/log/common", "event");
        logEndpoint("/api/v1/log/role", "event");
        logEndpoint("/api/v1/log/push_reg", "reg_id");
        logEndpoint("/api/v1/log/ad", "event");
        // DemoHelper: the OAID certificate of the app that asks, when its signature is right.
        StubServer.on("/v1/getOaidPem", r -> {
            String error = checkSign(r);
            if (error != null) {
                return StubServer.fail(0, error);
            }
            String pem = OAID_CERTS.get(r.get("app_id"));
            return pem == null ? StubServer.fail(0, "no certificate for app " + r.get("app_id"))
                    : StubServer.ok(new JSONObject().put("pem", pem + "\n"));
        });
    }

    private static void logEndpoint(String path, String required) {
        StubServer.on(path, r -> {
            String error = checkSign(r);
            if (error != null) {
                return StubServer.fail(0, error);
            }
            if (r.get(required).isEmpty()) {
                return StubServer.fail(0, required + " is empty");
            }
            int count = 0;
            synchronized (StubServer.requests) {
                for (StubServer.Request q : StubServer.requests) {
                    if (q.path.equals(path) && q.get("app_id").equals(r.get("app_id"))) {
                        count++;
                    }
                }
            }
            return StubServer.ok(new JSONObject().put(required, r.get(required)).put("count", count));
        });
    }

    /** null when app_id is known and sign = HashUtils.getSign(the other parameters, the app's secret). */
    private static String checkSign(StubServer.Request r) {
        String secret = SmallSdkEndpoints.appSecrets.get(r.get("app_id"));
        if (secret == null) {
            return "unknown app_id " + r.get("app_id");
        }
        return r.signedWith(secret) ? null : "sign error";
    }
}
