/*
 * Stand-in for the game core, libgame.so, which is not here: it implements com.InvokeHelper's
 * natives by printing each call and its arguments through Java's System.out. AccountFuc returns
 * a checksum of its arguments.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

/* Prints name and up to two strings; a null string prints as null. */
static void say2(JNIEnv *env, const char *name, jstring a, jstring b)
{
	char text[1024];
	const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : "null";
	const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : "";
	snprintf(text, sizeof text, "%s %s %s", name, ca, cb);
	if (a) (*env)->ReleaseStringUTFChars(env, a, ca);
	if (b) (*env)->ReleaseStringUTFChars(env, b, cb);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_DoInit(JNIEnv *env, jclass c) { say(env, "DoInit"); }
JNIEXPORT void JNICALL Java_com_InvokeHelper_PlayVoiceEndCallback(JNIEnv *env, jclass c) { say(env, "PlayVoiceEndCallback"); }
JNIEXPORT void JNICALL Java_com_InvokeHelper_WebColosed(JNIEnv *env, jclass c) { say(env, "WebColosed"); }

JNIEXPORT void JNICALL Java_com_InvokeHelper_PassVolume(JNIEnv *env, jclass c, jint decibel)
{
	char text[64];
	snprintf(text, sizeof text, "PassVolume %d", decibel);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_SendVoiceData(JNIEnv *env, jclass c, jbyteArray data, jint len, jint seconds)
{
	char text[128];
	snprintf(text, sizeof text, "SendVoiceData %d bytes, len %d, %d s",
			data ? (*env)->GetArrayLength(env, data) : -1, len, seconds);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_onInviteFriendCallBack(JNIEnv *env, jclass c, jboolean success)
{
	say(env, success ? "onInviteFriendCallBack true" : "onInviteFriendCallBack false");
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_GMailAccountName(JNIEnv *env, jclass c, jstring email, jstring token)
{
	say2(env, "GMailAccountName", email, token);
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_GMailToken(JNIEnv *env, jclass c, jstring token)
{
	say2(env, "GMailToken", token, NULL);
}

JNIEXPORT void JNICALL Java_com_InvokeHelper_AccountOpError(JNIEnv *env, jclass c, jstring error)
{
	say2(env, "AccountOpError", error, NULL);
}

/* h = h * 31 + c over the bytes of both strings, starting from rand. */
JNIEXPORT jint JNICALL Java_com_InvokeHelper_AccountFuc(JNIEnv *env, jclass c, jstring soFile, jstring funcName, jint rand)
{
	jstring parts[2] = {soFile, funcName};
	unsigned int h = (unsigned int) rand;
	for (int i = 0; i < 2; i++) {
		if (!parts[i]) continue;
		const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
		for (const char *p = s; *p; p++) h = h * 31 + (unsigned char) *p;
		(*env)->ReleaseStringUTFChars(env, parts[i], s);
	}
	say2(env, "AccountFuc", soFile, funcName);
	return (jint) h;
}
