// Stands in for the SIP engine, a device/network component not rebuilt here: keeps the registration state and records the last call it was asked to place.
package sip;

public class SipEngine {

    private boolean registered;
    private String lastCall;

    /**
     * Marks itself registered without any SIP server exchange, and ignores the credentials.
     */
    public void register(String user, String password) {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void placeCall(String number) {
        lastCall = number;
    }

    public String getLastCall() {
        return lastCall;
    }
}
