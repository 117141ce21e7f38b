/*
 * Stand-in for the MSA identifier SDK's native library (libmsaoaidsec.so): it is what
 * System.loadLibrary("msaoaidsec") really loads. It derives a device's OAID from its
 * ANDROID_ID (64-bit FNV-1a, as 16 hex digits) for the Java stand-in MdidSdkHelper.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

JNIEXPORT jstring JNICALL
Java_com_bun_miitmdid_core_MdidSdkHelper_deriveOaid(JNIEnv *env, jclass cls, jstring androidId)
{
    uint64_t hash = 0xcbf29ce484222325ULL;
    char out[17];
    if (androidId != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, androidId, NULL);
        for (const char *p = text; *p; p++) {
            hash ^= (unsigned char) *p;
            hash *= 0x100000001b3ULL;
        }
        (*env)->ReleaseStringUTFChars(env, androidId, text);
    }
    snprintf(out, sizeof out, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, out);
}
