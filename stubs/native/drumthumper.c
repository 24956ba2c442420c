/* Stand-in for the native audio engine library "drumthumper": no audio output; it keeps the
 * engine's state (stream, sample slots, gains, pans, output-reset flag) and logs each request
 * through android.util.Log under the tag "drumthumper". */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define SLOTS 256
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_jallerel_df_ui_activities_MenuActivity_##name

static int loaded[SLOTS];
static float gains[SLOTS] = {[0 ... SLOTS - 1] = 1.0f};
static float pans[SLOTS];
static int stream, outputReset; /* stream: 0 none, 1 set up, 2 started */

static void logLine(JNIEnv *env, const char *format, ...) {
    char text[128];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "drumthumper");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static int valid(jint index) {
    return index >= 0 && index < SLOTS;
}

FN(void, triggerNative)(JNIEnv *env, jclass cls, jint index) {
    if (valid(index) && loaded[index]) {
        logLine(env, "trigger %d", index);
    }
}

FN(jfloat, getPanNative)(JNIEnv *env, jclass cls, jint index) {
    return valid(index) ? pans[index] : 0.0f;
}

FN(jfloat, getGainNative)(JNIEnv *env, jclass cls, jint index) {
    return valid(index) ? gains[index] : 0.0f;
}

FN(void, setPanNative)(JNIEnv *env, jclass cls, jint index, jfloat pan) {
    if (valid(index)) {
        pans[index] = pan;
        logLine(env, "setPan %d %.2f", index, pan);
    }
}

FN(void, setGainNative)(JNIEnv *env, jclass cls, jint index, jfloat gain) {
    if (valid(index)) {
        gains[index] = gain;
        logLine(env, "setGain %d %.2f", index, gain);
    }
}

/* Java names the parameters (bytes, length, pan, index), but SoundManager passes
 * (bytes, buffer id, pan, channels): the second is the slot. Accepts a RIFF/WAVE with a data chunk. */
FN(jboolean, loadWavAssetNative)(JNIEnv *env, jclass cls, jbyteArray bytes, jint index, jfloat pan, jint channels) {
    jsize length = bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
    unsigned char head[12], chunk[8];
    int ok = 0;
    if (valid(index) && length >= 12) {
        (*env)->GetByteArrayRegion(env, bytes, 0, 12, (jbyte *) head);
        if (memcmp(head, "RIFF", 4) == 0 && memcmp(head + 8, "WAVE", 4) == 0) {
            for (jsize at = 12; !ok && at + 8 <= length;) {
                (*env)->GetByteArrayRegion(env, bytes, at, 8, (jbyte *) chunk);
                unsigned long size = chunk[4] | chunk[5] << 8 | chunk[6] << 16 | (unsigned long) chunk[7] << 24;
                ok = memcmp(chunk, "data", 4) == 0;
                if (size > (unsigned long) length) {
                    break;
                }
                at += 8 + (jsize) ((size + 1) & ~1UL);
            }
        }
    }
    if (ok) {
        loaded[index] = 1;
        pans[index] = pan;
    }
    logLine(env, ok ? "load %d ok pan %.2f" : "load %d failed", index, pan);
    return ok ? JNI_TRUE : JNI_FALSE;
}

FN(void, unloadWavAssetsNative)(JNIEnv *env, jclass cls) {
    memset(loaded, 0, sizeof loaded);
    logLine(env, "unloadWavAssets");
}

FN(void, setupAudioStreamNative)(JNIEnv *env, jclass cls, jint numChannels) {
    stream = 1;
    logLine(env, "setupAudioStream %d", numChannels);
}

FN(void, startAudioStreamNative)(JNIEnv *env, jclass cls) {
    logLine(env, stream ? "startAudioStream" : "startAudioStream no stream");
    stream = stream ? 2 : 0;
}

FN(void, restartStreamNative)(JNIEnv *env, jclass cls) {
    stream = 2;
    logLine(env, "restartStream");
}

FN(void, teardownAudioStreamNative)(JNIEnv *env, jclass cls) {
    stream = 0;
    logLine(env, "teardownAudioStream");
}

FN(void, clearOutputResetNative)(JNIEnv *env, jclass cls) {
    outputReset = 0;
    logLine(env, "clearOutputReset");
}

FN(jboolean, getOutputResetNative)(JNIEnv *env, jclass cls) {
    return outputReset ? JNI_TRUE : JNI_FALSE;
}
