package com.ixroto.iot;

/**
 * Public fields only, with no logic; instances are passed to the IotInteraction getDeviceInfo
 * calls.
 */
public class DeviceInfo {
    public String deviceId;
    //device ip address
    public String deviceIp;
    //device port
    public int  port;
    //device type
    public String modelId;
    public String p2pVersion;
    public String deviceVersion;
    public String deviceData;
    //device status
    public int status;
    //Last communication time
    public int lastActive;
}
