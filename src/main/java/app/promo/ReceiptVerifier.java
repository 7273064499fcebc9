/*
 * Sends a Play purchase token over HTTPS to a remote verification endpoint and reports the parsed
 * JSON reply through a callback. The constructor builds an OkHttp client that accepts the server
 * only when its certificate chain matches one of several pinned public keys. verifyPurchase then
 * posts packageName, purchaseToken and productId as JSON. Network results arrive on OkHttp's
 * background thread, so ProductUnlocker moves its UI and script work onto other threads.
 */
package app.promo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ReceiptVerifier {

    private OkHttpClient httpClient;

    /**
     * Network results arrive on OkHttp's worker thread; a failure to build the body is reported on
     * the caller's thread.
     */
    public interface VerifyCallback {
        void onSuccess(JSONObject result);

        void onFailure(String message);
    }


    public ReceiptVerifier() {
        // SSL证书指纹验证
        try {
            String host = "verify-api.example";

            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(host, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                    .add(host, "sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=")
                    .add(host, "sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=")
                    .add(host, "sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=")
                    .add(host, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
                    .build();
            httpClient = new OkHttpClient.Builder()
                    .certificatePinner(certificatePinner)
                    .build();
        } catch (Exception e) {
            httpClient = new OkHttpClient();
        }
    }

    public void verifyPurchase(String packageName, String purchaseToken, String productId, VerifyCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("packageName", packageName);
            body.put("purchaseToken", purchaseToken);
            body.put("productId", productId);
        } catch (Exception e) {
            callback.onFailure("JSON 构造失败: " + e.getMessage());
            return;
        }

        // Body sent as application/json, such as
        // {"packageName":"…","purchaseToken":"…","productId":"pack_1"}.
        RequestBody requestBody = RequestBody.create(body.toString(), MediaType.parse("application/json"));
        Request request = new Request.Builder()
                .url("https://verify-api.example/verify")
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure("网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any 2xx reply whose body parses as a JSON object counts as verified. The
                // object's content is not inspected here, and ProductUnlocker does not read it.
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    try {
                        JSONObject res = new JSONObject(responseStr);
                        callback.onSuccess(res);
                    } catch (Exception e) {
                        callback.onFailure("解析响应失败: " + e.getMessage());
                    }
                } else {
                    // Non-2xx replies fail with the HTTP status code.
                    callback.onFailure("请求失败: " + response.code());
                }
            }
        });
    }
}
