/*
 * Stand-in for the game's native engine (the library GF2Activity loads). It is no engine: every
 * native method that the Java side calls appends a line "method(args)" to the file named by the
 * environment variable NATIVE_STUB_LOG (else stderr), and answers as an engine would where Java
 * needs an answer: nativeOnCreate reports the engine ready, getTextWithId gives a non-empty text,
 * and the rating steps show the next prompt.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdarg.h>

static void logf_(const char *fmt, ...)
{
    const char *path = getenv("NATIVE_STUB_LOG");
    FILE *f = path ? fopen(path, "a") : NULL;
    va_list ap;
    va_start(ap, fmt);
    vfprintf(f ? f : stderr, fmt, ap);
    va_end(ap);
    fputc('\n', f ? f : stderr);
    if (f) fclose(f); else fflush(stderr);
}

/* Logs name(text) for a string argument; a null string logs as null. */
static void log_str(JNIEnv *env, const char *name, jstring s)
{
    if (s == NULL) { logf_("%s(null)", name); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    logf_("%s(%s)", name, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void call_static(JNIEnv *env, jclass cls, const char *method)
{
    jmethodID id = (*env)->GetStaticMethodID(env, cls, method, "()V");
    if (id) (*env)->CallStaticVoidMethod(env, cls, id);
}

#define GF2(name) Java_org_bradero_lib_GF2Activity_##name
#define VOID0(prefix, name) JNIEXPORT void JNICALL prefix##name(JNIEnv *env, jclass cls) { logf_(#name "()"); }
#define VOIDS(prefix, name) JNIEXPORT void JNICALL prefix##name(JNIEnv *env, jclass cls, jstring s) { log_str(env, #name, s); }

JNIEXPORT void JNICALL GF2(nativeOnCreate)(JNIEnv *env, jclass cls, jobject assets, jobject context)
{
    logf_("nativeOnCreate()");
    call_static(env, cls, "engineReadyStatic");
}

JNIEXPORT jboolean JNICALL GF2(nativeDispatchKeyEvent)(JNIEnv *env, jclass cls, jint action, jint keyCode)
{
    logf_("nativeDispatchKeyEvent(%d,%d)", action, keyCode);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL GF2(nativeSetSurface)(JNIEnv *env, jclass cls, jobject surface)
{
    logf_("nativeSetSurface(%s)", surface ? "surface" : "null");
}

JNIEXPORT void JNICALL GF2(nativeOnFocusChanged)(JNIEnv *env, jclass cls, jboolean focus)
{
    logf_("nativeOnFocusChanged(%s)", focus ? "true" : "false");
}

VOIDS(Java_org_bradero_lib_GF2Activity_, nativeSetPaths)
VOIDS(Java_org_bradero_lib_GF2Activity_, nativeProcessPlayfabHardcodedData)
VOID0(Java_org_bradero_lib_GF2Activity_, nativeOnResume)
VOID0(Java_org_bradero_lib_GF2Activity_, nativeOnPause)
VOID0(Java_org_bradero_lib_GF2Activity_, nativeDestroySurface)
VOID0(Java_org_bradero_lib_GF2Activity_, nativeRenderOneFrame)
VOID0(Java_org_bradero_lib_GF2Activity_, nativeHardMemoryWarning)

VOIDS(Java_org_bradero_lib_GF2EditText_, nativeInsertText)
VOID0(Java_org_bradero_lib_GF2EditText_, nativeLoseFocus)

JNIEXPORT jstring JNICALL Java_org_bradero_lib_RatingPrompt_getTextWithId(JNIEnv *env, jclass cls, jstring key)
{
    log_str(env, "getTextWithId", key);
    return key ? key : (*env)->NewStringUTF(env, "text");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_RatingPrompt_nativeShowRatingPromptLike(JNIEnv *env, jclass cls)
{
    logf_("nativeShowRatingPromptLike()");
    call_static(env, cls, "showRatingPromptLike");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_RatingPrompt_nativeShowRatingPromptDislike(JNIEnv *env, jclass cls)
{
    logf_("nativeShowRatingPromptDislike()");
    call_static(env, cls, "showRatingPromptDislike");
}

VOID0(Java_org_bradero_lib_RatingPrompt_, nativeContinueDialogFlowAfterRatingPrompt)

JNIEXPORT void JNICALL Java_org_bradero_lib_RatingPrompt_nativeSetNeverShowRatingPrompt(JNIEnv *env, jclass cls, jboolean never)
{
    logf_("nativeSetNeverShowRatingPrompt(%s)", never ? "true" : "false");
}

VOIDS(Java_org_bradero_dn_BubbleActivity_, PayCheckCallBack)
VOIDS(Java_org_bradero_dn_BubbleActivity_, CDKeyCallBack)
VOIDS(Java_org_bradero_dn_BubbleActivity_, VideoCallBack)

JNIEXPORT void JNICALL Java_org_bradero_dn_BubbleActivity_AuthCertifyCallBack(JNIEnv *env, jclass cls, jint code, jstring msg, jint age)
{
    const char *c = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : "null";
    logf_("AuthCertifyCallBack(%d,%s,%d)", code, c, age);
    if (msg) (*env)->ReleaseStringUTFChars(env, msg, c);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_NativeUI_nativeMessageBoxResponsed(JNIEnv *env, jclass cls, jstring title, jstring button)
{
    const char *t = title ? (*env)->GetStringUTFChars(env, title, NULL) : "null";
    const char *b = button ? (*env)->GetStringUTFChars(env, button, NULL) : "null";
    logf_("nativeMessageBoxResponsed(%s,%s)", t, b);
    if (title) (*env)->ReleaseStringUTFChars(env, title, t);
    if (button) (*env)->ReleaseStringUTFChars(env, button, b);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_TouchListener_nativeTouch(JNIEnv *env, jclass cls, jint action, jint pointer, jfloat x, jfloat y)
{
    logf_("nativeTouch(%d,%d,%.1f,%.1f)", action, pointer, x, y);
}
