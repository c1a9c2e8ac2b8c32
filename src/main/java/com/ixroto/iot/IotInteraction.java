/*
 * Wraps a native library, loaded when the class initializes, that opens and drives connections to
 * remote devices. Each connection is a long id returned by create and passed to connect, send,
 * disConnect, close and getDeviceInfo; the comments mark init as required and unInit as resource
 * cleanup. onConnect, onClose and onRecvData forward events to the listener registered for that
 * id, and events for ids with no listener are dropped. One shared instance is handed out through
 * getInstance.
 */
package com.ixroto.iot;

import java.util.concurrent.ConcurrentHashMap;

public class IotInteraction {
    static {
        try {
            // Loads the "iot" native library once for the whole process; every native method below
            // depends on it being loaded.
            System.loadLibrary("iot");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result codes: 0 is success, named failures run from -1000 down to -1015, and -9999 is the
     * catch-all.
     */
    public static int CBSCLIENT_ERROR_SUCCESS=0;
    public static int CBSCLIENT_ERROR_UNINIT=-1000;
    public static int CBSCLIENT_ERROR_RESOLV=-1001;
    public static int CBSCLIENT_ERROR_CONNECT=-1002;
    public static int CBSCLIENT_ERROR_CLOSED=-1003;
    public static int CBSCLIENT_ERROR_OFFLINE=-1004;
    public static int CBSCLIENT_ERROR_TIMEOUT=-1005;
    public static int CBSCLIENT_ERROR_REINIT=-1006;
    public static int CBSCLIENT_ERROR_INVALID_PARAM=-1007;
    public static int CBSCLIENT_ERROR_CONNECT_P2P=-1008;
    public static int CBSCLIENT_ERROR_CONNECT_MEDIA=-1009;
    public static int CBSCLIENT_ERROR_HANDSHAKE=-1010;
    public static int CBSCLIENT_ERROR_SEND=-1011;
    public static int CBSCLIENT_ERROR_RECV=-1012;
    public static int CBSCLIENT_ERROR_SIGN=-1013;
    public static int CBSCLIENT_ERROR_DEVICETYPE=-1014;
    public static int CBSCLIENT_ERROR_MEMORY=-1015;
    public static int CBSCLIENT_ERROR_UNKNOW=-9999;

    //Init(required),init iot server
    public native int init(String appID,String accessToken,int rtid,String serverHost,int serverPort,int handshakeTimeout);
    //UnInit(required),resource cleanup
    public native void unInit();
    //create connection
    public native long create(String devId,int devPort,int channel,int connType,int timeout);
    //Direct operation device
    public native int connect(long id,int timeout);
    //Disconnect
    public native void disConnect(long id);
    //close link
    public native void close(long id);
    //Send data
    public native int send(long id, byte[] cmd, int start, int length);
    /**
     * Keyed by connection id. ConcurrentHashMap lets lookups run on any thread while ids are being
     * registered. A null listener throws NullPointerException, a second registration for the same
     * id replaces the first, and nothing in this class removes an entry.
     */
    private ConcurrentHashMap<Long,IotListener> iotListenerHashMap=new ConcurrentHashMap<>();
    public void setIotListener(long id,IotListener iotlistener){
       iotListenerHashMap.put(id,iotlistener);
    }

    /**
     * The three forwarders below have the same shape: look up the listener for the id and call it,
     * or do nothing if none is registered.
     */
    public void onConnect(long id,int status){
        IotListener iot = iotListenerHashMap.get(id);
        if(iot!=null){
            iot.onConnect(id,status);
        }
    }

    public void onClose(long id,String devid){
        IotListener iot = iotListenerHashMap.get(id);
        if(iot!=null){
            iot.onClose(id,devid);
        }
    }

    public void onRecvData(long id,byte[] data,int start,int length){
        IotListener iot = iotListenerHashMap.get(id);
        if(iot!=null){
            iot.onRecvData(id,data,start,length);
        }
    }

    public native int getDeviceInfo(long id,DeviceInfo deviceinfo);
    public native int getDeviceInfoById(String devId,int timeout,DeviceInfo devinfo);

    /**
     * The private constructor makes getInstance the only way to obtain an instance.
     */
    private IotInteraction(){}

    public interface IotListener{
        void onConnect(long id, int err);

        void onClose(long id,String devid);

        /**
         * receive data
         */
        void onRecvData(long id, byte[] cmd, int start, int length);
    }

    /**
     * the lazy singleton mode
     */
    public static IotInteraction getInstance(){
        // The first call loads the Singleton holder class, and JVM class initialization runs
        // exactly once across threads, so every caller gets the same object.
        return Singleton.instance;
    }

    /**
     * static nested class
     */
    private static class Singleton{
        private static final IotInteraction instance=new IotInteraction();
    }
}
