/* Stand-in for Firebase Instance ID's result (not served here); getToken() is the token. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
