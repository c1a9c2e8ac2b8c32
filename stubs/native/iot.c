/*
 * Stand-in for libiot, the native IoT link library behind com.ixroto.iot.IotInteraction, which
 * cannot be had here. It plays the device side in-process: sessions are created, connected and
 * closed; a connected device streams a small media packet to onRecvData about every 40 ms and
 * sends back every packet it is sent. Error codes are IotInteraction's CBSCLIENT_ERROR_* values.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_SESSIONS 64
#define ERR_CLOSED (-1003)
#define ERR_INVALID_PARAM (-1007)
#define ERR_SEND (-1011)
#define MEDIA_PAYLOAD 64

typedef struct {
    int used;
    int connected;
    char devId[64];
    int channel;
    int frames;
    pthread_t streamer;
} Session;

static JavaVM *vm;
static jclass iotClass;
static jmethodID getInstance, onConnect, onClose, onRecvData;
static Session sessions[MAX_SESSIONS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNI_OnLoad(JavaVM *javaVm, void *reserved) {
    JNIEnv *env;
    vm = javaVm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/ixroto/iot/IotInteraction");
    iotClass = (*env)->NewGlobalRef(env, cls);
    getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/ixroto/iot/IotInteraction;");
    onConnect = (*env)->GetMethodID(env, cls, "onConnect", "(JI)V");
    onClose = (*env)->GetMethodID(env, cls, "onClose", "(JLjava/lang/String;)V");
    onRecvData = (*env)->GetMethodID(env, cls, "onRecvData", "(J[BII)V");
    return JNI_VERSION_1_6;
}

static Session *find(jlong id) {
    if (id < 1 || id > MAX_SESSIONS || !sessions[id - 1].used) return NULL;
    return &sessions[id - 1];
}

static void deliver(JNIEnv *env, jlong id, const uint8_t *data, int len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) data);
    jobject iot = (*env)->CallStaticObjectMethod(env, iotClass, getInstance);
    (*env)->CallVoidMethod(env, iot, onRecvData, id, array, 0, len);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, iot);
    (*env)->DeleteLocalRef(env, array);
}

static void put32(uint8_t *p, uint32_t v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

/* One media packet: the 20-byte head LiveAVFrame.setIotHeadData reads, then the payload. */
static int mediaPacket(Session *s, uint8_t *packet) {
    int n = s->frames++;
    memset(packet, 0, 20);
    packet[0] = 1;                      /* channel 1: media */
    packet[2] = n % 25 == 0 ? 1 : 0;    /* key frame every 25th */
    put32(packet + 4, MEDIA_PAYLOAD);
    put32(packet + 8, 78);              /* codec id */
    put32(packet + 12, n * 40);         /* time stamp, ms */
    for (int i = 0; i < MEDIA_PAYLOAD; i++) packet[20 + i] = (uint8_t) (n + i * 7);
    return 20 + MEDIA_PAYLOAD;
}

static void *stream(void *arg) {
    jlong id = (jlong) (intptr_t) arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    uint8_t packet[20 + MEDIA_PAYLOAD];
    for (;;) {
        pthread_mutex_lock(&lock);
        Session *s = find(id);
        int len = s && s->connected ? mediaPacket(s, packet) : 0;
        pthread_mutex_unlock(&lock);
        if (!len) break;
        deliver(env, id, packet, len);
        usleep(40000);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void stopSession(JNIEnv *env, jlong id, int notify) {
    pthread_mutex_lock(&lock);
    Session *s = find(id);
    int wasConnected = s && s->connected;
    if (s) s->connected = 0;
    pthread_mutex_unlock(&lock);
    if (!wasConnected) return;
    pthread_join(s->streamer, NULL);
    if (notify) {
        jstring devId = (*env)->NewStringUTF(env, s->devId);
        jobject iot = (*env)->CallStaticObjectMethod(env, iotClass, getInstance);
        (*env)->CallVoidMethod(env, iot, onClose, id, devId);
    }
}

JNIEXPORT jlong JNICALL Java_com_ixroto_iot_IotInteraction_create(JNIEnv *env, jobject thiz, jstring devId,
        jint devPort, jint channel, jint connType, jint timeout) {
    if (!devId || (*env)->GetStringUTFLength(env, devId) == 0) return ERR_INVALID_PARAM;
    pthread_mutex_lock(&lock);
    jlong id = 0;
    for (int i = 0; i < MAX_SESSIONS && !id; i++) {
        if (sessions[i].used) continue;
        Session *s = &sessions[i];
        memset(s, 0, sizeof *s);
        s->used = 1;
        s->channel = channel;
        const char *d = (*env)->GetStringUTFChars(env, devId, NULL);
        strncpy(s->devId, d, sizeof s->devId - 1);
        (*env)->ReleaseStringUTFChars(env, devId, d);
        id = i + 1;
    }
    pthread_mutex_unlock(&lock);
    return id ? id : ERR_INVALID_PARAM;
}

JNIEXPORT jint JNICALL Java_com_ixroto_iot_IotInteraction_connect(JNIEnv *env, jobject thiz, jlong id, jint timeout) {
    pthread_mutex_lock(&lock);
    Session *s = find(id);
    int start = s && !s->connected;
    if (start) {
        s->connected = 1;
        pthread_create(&s->streamer, NULL, stream, (void *) (intptr_t) id);
    }
    pthread_mutex_unlock(&lock);
    if (!s) return id >= 1 && id <= MAX_SESSIONS ? ERR_CLOSED : ERR_INVALID_PARAM;
    jobject iot = (*env)->CallStaticObjectMethod(env, iotClass, getInstance);
    (*env)->CallVoidMethod(env, iot, onConnect, id, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixroto_iot_IotInteraction_disConnect(JNIEnv *env, jobject thiz, jlong id) {
    stopSession(env, id, 1);
}

JNIEXPORT void JNICALL Java_com_ixroto_iot_IotInteraction_close(JNIEnv *env, jobject thiz, jlong id) {
    stopSession(env, id, 0);
    pthread_mutex_lock(&lock);
    Session *s = find(id);
    if (s) s->used = 0;
    pthread_mutex_unlock(&lock);
}

/* IotChannel calls send(session, data, data.length, 10): the third argument is the length. */
JNIEXPORT jint JNICALL Java_com_ixroto_iot_IotInteraction_send(JNIEnv *env, jobject thiz, jlong id,
        jbyteArray data, jint length, jint timeout) {
    pthread_mutex_lock(&lock);
    Session *s = find(id);
    int connected = s && s->connected;
    pthread_mutex_unlock(&lock);
    if (!connected) return ERR_SEND;
    if (!data || length < 0 || length > (*env)->GetArrayLength(env, data)) return ERR_INVALID_PARAM;
    uint8_t *copy = malloc(length ? length : 1);
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) copy);
    deliver(env, id, copy, length);
    free(copy);
    return length;
}
