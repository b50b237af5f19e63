/* Stand-in server (see StubServer): the endpoints of the Login part. */
package stubserver;

import org.json.JSONObject;

class LoginEndpoints {
    static void register() {
        // utils.DataUtils.getSDKConfig: the SDK switches and agreement pages of the app that asks (app_id).
        StubServer.on("/api/v1/sdk/config", r -> {
            String appId = r.get("app_id");
            if (!SmallSdkEndpoints.appSecrets.containsKey(appId)) {
                return StubServer.fail(0, "应用不存在");
            }
            String base = "http://127.0.0.1:" + StubServer.PORT;
            JSONObject compact = new JSONObject()
                    .put("privacy_url", base + "/privacy/" + appId + "_privacy_policy.html")
                    .put("serve_url", base + "/user/" + appId + "_user_agreement.html")
                    .put("child_url", base + "/children/" + appId + "_privacy_guide_children.html");
            JSONObject loginSwitch = new JSONObject()
                    .put("is_login_username", true)
                    .put("is_login_mobile_code", true)
                    .put("is_login_mobile_quick", true)
                    .put("is_login_quick", true)
                    .put("is_login_taptap", true)
                    .put("is_login_taptap_only", false);
            return StubServer.ok(new JSONObject()
                    .put("compact", compact)
                    .put("login_switch", loginSwitch)
                    .put("is_taptap_float", false)
                    .put("usual_problem_url", base + "/problem/" + appId + ".html")
                    .put("sq_tap_url", base + "/community/" + appId + ".html")
                    .put("login_flag", 2));
        });
    }
}
