/*
 * Mutable holder for one HTTP result: status code, message, body bytes or stream, and headers,
 * with helpers that decode the body bytes as text or JSON.
 */
package ai.pelvovik.model;

import androidx.annotation.Keep;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class HttpResponse {
    private int code;

    private String msg;

    private byte[] response;

    private InputStream inputStream;

    private Map<String, String> headers;

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Decodes the body with the platform default charset; throws NullPointerException when no body
     * bytes were set, and JSONException when the text is not a JSON object.
     */
    public JSONObject getJSONObjectResponse() throws JSONException {
        return new JSONObject(new String(response));
    }

    public String getMsg() {
        return msg;
    }

    public byte[] getResponse() {
        return response;
    }

    public String getStringResponse() {
        return new String(response);
    }

    /**
     * Only an exact 200 counts, so other 2xx codes such as 204 return false.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }
}
