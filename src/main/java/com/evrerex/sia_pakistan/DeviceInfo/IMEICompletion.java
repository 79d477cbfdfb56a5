/*
 * Callback that receives the device ID once the phone-state permission is held.
 */
package com.evrerex.sia_pakistan.DeviceInfo;

public interface IMEICompletion {
    void onSuccess(String imei);
}
