/*
 * The SDK's native library (libdcn_encrypt), loaded by com.dorrevik.db.DatabaseUtil:
 * sdkEncrypt encodes the login data the server reads back (URL-safe Base64, no padding),
 * signParam digests its arguments, and the device natives describe this device.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

/* FNV-1a, 64 bit */
static uint64_t fnv(uint64_t hash, const char *text) {
    for (; text && *text; text++) {
        hash = (hash ^ (unsigned char) *text) * 0x100000001b3ULL;
    }
    return hash;
}

static jstring hex(JNIEnv *env, uint64_t hash) {
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL
Java_com_dorrevik_db_DatabaseUtil_sdkEncrypt(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) {
        return NULL;
    }
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(in);
    char *out = malloc(len / 3 * 4 + 5);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t n = (unsigned char) in[i] << 16;
        if (i + 1 < len) n |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < len) n |= (unsigned char) in[i + 2];
        out[o++] = ALPHABET[n >> 18 & 63];
        out[o++] = ALPHABET[n >> 12 & 63];
        if (i + 1 < len) out[o++] = ALPHABET[n >> 6 & 63];
        if (i + 2 < len) out[o++] = ALPHABET[n & 63];
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, data, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_dorrevik_db_DatabaseUtil_signParam(JNIEnv *env, jclass cls, jobject context, jobjectArray params) {
    uint64_t hash = 0xcbf29ce484222325ULL;
    jsize count = params ? (*env)->GetArrayLength(env, params) : 0;
    for (jsize i = 0; i < count; i++) {
        jstring param = (jstring) (*env)->GetObjectArrayElement(env, params, i);
        if (i > 0) {
            hash = fnv(hash, "|");
        }
        if (param != NULL) {
            const char *text = (*env)->GetStringUTFChars(env, param, NULL);
            hash = fnv(hash, text);
            (*env)->ReleaseStringUTFChars(env, param, text);
        }
        (*env)->DeleteLocalRef(env, param);
    }
    return hex(env, hash);
}

JNIEXPORT jstring JNICALL
Java_com_dorrevik_db_DatabaseUtil_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "1.0");
}

/* A digest of the device's build fingerprint. */
JNIEXPORT jstring JNICALL
Java_com_dorrevik_db_DatabaseUtil_hashDeviceInfo(JNIEnv *env, jclass cls, jobject context) {
    jclass build = (*env)->FindClass(env, "android/os/Build");
    jfieldID field = (*env)->GetStaticFieldID(env, build, "FINGERPRINT", "Ljava/lang/String;");
    jstring fingerprint = (jstring) (*env)->GetStaticObjectField(env, build, field);
    uint64_t hash = 0xcbf29ce484222325ULL;
    if (fingerprint != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, fingerprint, NULL);
        hash = fnv(hash, text);
        (*env)->ReleaseStringUTFChars(env, fingerprint, text);
    }
    return hex(env, hash);
}

/* The device's Android API level. */
JNIEXPORT jstring JNICALL
Java_com_dorrevik_db_DatabaseUtil_getDeviceStats(JNIEnv *env, jclass cls, jobject context) {
    jclass version = (*env)->FindClass(env, "android/os/Build$VERSION");
    jfieldID field = (*env)->GetStaticFieldID(env, version, "SDK_INT", "I");
    char out[16];
    snprintf(out, sizeof out, "%d", (int) (*env)->GetStaticIntField(env, version, field));
    return (*env)->NewStringUTF(env, out);
}
