/*
 * Delivers one integer result, such as a server status code.
 */
package api;

public interface IntCallback {
    void onResult(int result);
}
