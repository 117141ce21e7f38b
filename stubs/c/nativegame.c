/*
 * Stand-in for the native (Cocos2d-x) game's side of JniHelper: it implements JniHelper's
 * native methods, prints each call (to stderr) and records it; standin.NativeGame.received()
 * hands the records back, one line each, and clears them.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char records[4096];

static void record(const char *line)
{
    size_t used = strlen(records);
    snprintf(records + used, sizeof records - used, "%s\n", line);
    fprintf(stderr, "[native game] %s\n", line);
}

JNIEXPORT void JNICALL
Java_com_torberio_game_proxy_JniHelper_onInitSuccess(JNIEnv *env, jclass cls)
{
    record("onInitSuccess");
}

JNIEXPORT void JNICALL
Java_com_torberio_game_proxy_JniHelper_onInitFailure(JNIEnv *env, jclass cls, jstring message)
{
    char line[1024];
    const char *text = message == NULL ? NULL : (*env)->GetStringUTFChars(env, message, NULL);
    snprintf(line, sizeof line, "onInitFailure: %s", text == NULL ? "null" : text);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, message, text);
    }
    record(line);
}

JNIEXPORT jstring JNICALL
Java_standin_NativeGame_received(JNIEnv *env, jclass cls)
{
    jstring taken = (*env)->NewStringUTF(env, records);
    records[0] = '\0';
    return taken;
}
