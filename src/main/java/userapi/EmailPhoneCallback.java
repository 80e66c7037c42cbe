/*
 * Callback that receives the server's result string for a change of contact details.
 */
package userapi;

public interface EmailPhoneCallback {
    /** "SUCCESS" when the server took the change, its refusal otherwise. */
    void onResult(String result);
}
