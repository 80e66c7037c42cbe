/*
 * Pairs a server's identity (address, key and type), fixed at construction, with the mutable
 * result of its speed test: the connected value, the connect time and an error text. Until the
 * setters are called, connected and connectTime are 0 and error is null.
 */
package model;

/** One candidate download server and how its speed test went. */
public class SpeedTestItem {
    private final String server;
    private final String serverKey;
    private final String type;
    private int connected;
    private long connectTime;
    private String error;

    public SpeedTestItem(String server, String serverKey, String type) {
        this.server = server;
        this.serverKey = serverKey;
        this.type = type;
    }

    public String getServer() {
        return server;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getType() {
        return type;
    }

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
