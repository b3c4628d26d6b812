/* Stand-in for the native ChatScript engine (libchatscript001.so), which no registry serves.
 * It keeps a turn count, greets on firstChat and answers each input with a reply made from it. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <ctype.h>

static int initialized = 0;
static int turns = 0;

JNIEXPORT jint JNICALL Java_com_ixtenix_chatscript_ChatScriptJNI_init(JNIEnv *env, jclass cls,
        jstring systemPath, jstring dictionaryPath, jstring logPath, jobjectArray commands, jint time) {
    if (systemPath == NULL || dictionaryPath == NULL) return -1;
    initialized = 1;
    turns = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixtenix_chatscript_ChatScriptJNI_reload(JNIEnv *env, jclass cls) {
    turns = 0;
}

JNIEXPORT jstring JNICALL Java_com_ixtenix_chatscript_ChatScriptJNI_firstChat(JNIEnv *env, jclass cls) {
    turns = 1;
    return (*env)->NewStringUTF(env, initialized ? "Hello! Talk to me." : "Not initialized.");
}

JNIEXPORT jstring JNICALL Java_com_ixtenix_chatscript_ChatScriptJNI_chat(JNIEnv *env, jclass cls, jstring input) {
    char reply[600];
    const char *text;
    size_t n, i;
    if (!initialized) return (*env)->NewStringUTF(env, "Not initialized.");
    text = input == NULL ? "" : (*env)->GetStringUTFChars(env, input, NULL);
    n = strlen(text);
    while (n > 0 && isspace((unsigned char) text[n - 1])) n--;
    if (n == 0) {
        snprintf(reply, sizeof reply, "Say something.");
    } else if (text[n - 1] == '?') {
        snprintf(reply, sizeof reply, "Why do you ask \"%.*s\"?", (int) (n > 400 ? 400 : n), text);
    } else {
        snprintf(reply, sizeof reply, "You said \"%.*s\".", (int) (n > 400 ? 400 : n), text);
    }
    for (i = 0; reply[i]; i++) if ((unsigned char) reply[i] >= 0x80) reply[i] = '?';
    if (input != NULL) (*env)->ReleaseStringUTFChars(env, input, text);
    turns++;
    return (*env)->NewStringUTF(env, reply);
}
