/*
 * Stand-in for libccq_media, the native media library behind ppcs.sdk.media.VideoMedia and
 * QnAudioRecord, which cannot be had here. The G.711 A-law encoder is real. The renderer is a plain
 * stand-in, not a decoder: it keeps its state on the handle, keeps the last frame's bytes, writes
 * every frame to the record file while recording, and answers a screenshot by filling the RGBA
 * buffer for the last view size from the last frame's bytes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_MAX 409600

typedef struct {
    int haveImage, playing, sound, renderMode, surface;
    int viewWidth, viewHeight;
    float scale, moveX, moveY;
    FILE *record;
    int lastLen;
    uint8_t lastFrame[FRAME_MAX];
} Media;

#define MEDIA ((Media *) (intptr_t) mediaP)

JNIEXPORT jlong JNICALL Java_ppcs_sdk_media_VideoMedia_initVideo(JNIEnv *env, jobject thiz) {
    Media *m = calloc(1, sizeof(Media));
    m->scale = 1;
    return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_initRenderGL(JNIEnv *env, jobject thiz, jlong mediaP, jobject surface) {
    MEDIA->surface = surface != NULL;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_release(JNIEnv *env, jobject thiz, jlong mediaP) {
    if (MEDIA->record) fclose(MEDIA->record);
    free(MEDIA);
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_play(JNIEnv *env, jobject thiz, jlong mediaP) {
    MEDIA->playing = 1;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_stop(JNIEnv *env, jobject thiz, jlong mediaP, jint type) {
    MEDIA->playing = 0;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_playSound(JNIEnv *env, jobject thiz, jlong mediaP) {
    MEDIA->sound = 1;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_stopSound(JNIEnv *env, jobject thiz, jlong mediaP) {
    MEDIA->sound = 0;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_onViewChange(JNIEnv *env, jobject thiz, jlong mediaP,
        jint width, jint height) {
    MEDIA->viewWidth = width;
    MEDIA->viewHeight = height;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_scale(JNIEnv *env, jobject thiz, jlong mediaP, jfloat ratio) {
    MEDIA->scale = ratio;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_move(JNIEnv *env, jobject thiz, jlong mediaP, jfloat x, jfloat y) {
    MEDIA->moveX = x;
    MEDIA->moveY = y;
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_startRecord(JNIEnv *env, jobject thiz, jlong mediaP, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (MEDIA->record) fclose(MEDIA->record);
    MEDIA->record = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_stopRecord(JNIEnv *env, jobject thiz, jlong mediaP) {
    if (MEDIA->record) fclose(MEDIA->record);
    MEDIA->record = NULL;
}

JNIEXPORT jboolean JNICALL Java_ppcs_sdk_media_VideoMedia_isHaveImage(JNIEnv *env, jobject thiz, jlong mediaP) {
    return MEDIA->haveImage;
}

static jboolean frame(Media *m, jint len, jlong address) {
    if (len < 0 || len > FRAME_MAX) return JNI_FALSE;
    memcpy(m->lastFrame, (const void *) (intptr_t) address, len);
    m->lastLen = len;
    m->haveImage = 1;
    if (m->record) fwrite(m->lastFrame, 1, len, m->record);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_ppcs_sdk_media_VideoMedia_writeLiveByteBuffer(JNIEnv *env, jobject thiz, jlong mediaP,
        jint len, jint pts, jint frameType, jint codecId, jlong address) {
    return frame(MEDIA, len, address);
}

JNIEXPORT jboolean JNICALL Java_ppcs_sdk_media_VideoMedia_writePlayBackByteBuffer(JNIEnv *env, jobject thiz, jlong mediaP,
        jint flag, jint len, jint pts, jint frameType, jlong address) {
    return frame(MEDIA, len, address);
}

JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_setRenderMode(JNIEnv *env, jobject thiz, jlong mediaP, jint mode) {
    MEDIA->renderMode = mode;
}

/* Fills viewWidth*viewHeight RGBA pixels from the last frame's bytes, then calls onScreenCall.
   A released (zero) handle is refused. */
JNIEXPORT void JNICALL Java_ppcs_sdk_media_VideoMedia_screenShot(JNIEnv *env, jobject thiz, jlong mediaP, jlong address) {
    if (!mediaP) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "media released");
        return;
    }
    Media *m = MEDIA;
    uint8_t *rgba = (uint8_t *) (intptr_t) address;
    int size = m->viewWidth * m->viewHeight * 4;
    for (int i = 0; i < size; i++) {
        rgba[i] = i % 4 == 3 ? 0xff : m->lastLen ? m->lastFrame[(i / 4) % m->lastLen] : 0;
    }
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "onScreenCall", "(I)V"), size);
}

static jlong bufferAddress(JNIEnv *env, jobject buffer) {
    return (jlong) (intptr_t) (*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jlong JNICALL Java_ppcs_sdk_media_VideoMedia_getBufferAddress(JNIEnv *env, jobject thiz, jobject buffer) {
    return bufferAddress(env, buffer);
}

JNIEXPORT jlong JNICALL Java_ppcs_sdk_media_QnAudioRecord_getBufferAddress(JNIEnv *env, jobject thiz, jobject buffer) {
    return bufferAddress(env, buffer);
}

/* G.711 A-law of one 16-bit linear sample. */
static uint8_t alaw(int16_t sample) {
    int mask, pcm = sample >> 3;
    if (pcm >= 0) {
        mask = 0xd5;
    } else {
        mask = 0x55;
        pcm = -pcm - 1;
    }
    int seg = 0;
    while (seg < 8 && pcm > (0x20 << seg) - 1) seg++;
    if (seg >= 8) return 0x7f ^ mask;
    int value = seg << 4 | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0f);
    return value ^ mask;
}

/* Encodes len bytes of 16-bit little-endian PCM in place; returns the encoded length, len / 2. */
JNIEXPORT jint JNICALL Java_ppcs_sdk_media_QnAudioRecord_encodeG711A(JNIEnv *env, jobject thiz, jlong address, jint len) {
    uint8_t *data = (uint8_t *) (intptr_t) address;
    int samples = len / 2;
    for (int i = 0; i < samples; i++) {
        data[i] = alaw((int16_t) (data[2 * i] | data[2 * i + 1] << 8));
    }
    return samples;
}
