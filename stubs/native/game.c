/*
 * Stand-in for the game's native library (libgame.so, the Cocos2d-x game code), which can't be
 * had here. It implements GameAPIFromCPP's two natives by printing each call with its arguments,
 * and keeps the last call in the system property "libgame.last" for a caller to read.
 */
#include <jni.h>
#include <stdio.h>

static void keep(JNIEnv *env, const char *line)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, sys, set, (*env)->NewStringUTF(env, "libgame.last"),
			(*env)->NewStringUTF(env, line));
	printf("[libgame] %s\n", line);
	fflush(stdout);
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_com_zs108_Interface_GameAPIFromCPP_TestCallImpCpp(JNIEnv *env, jclass cls,
		jint int1, jstring str1)
{
	char line[1024];
	const char *s = chars(env, str1);
	snprintf(line, sizeof line, "TestCallImpCpp %d %s", int1, s);
	if (str1 != NULL)
		(*env)->ReleaseStringUTFChars(env, str1, s);
	keep(env, line);
}

JNIEXPORT void JNICALL Java_com_zs108_Interface_GameAPIFromCPP_ProcCallBackImpCpp(JNIEnv *env, jclass cls,
		jint procType, jint int1, jint int2, jstring str1, jint int3)
{
	char line[1024];
	const char *s = chars(env, str1);
	snprintf(line, sizeof line, "ProcCallBackImpCpp 0x%x %d %d %s %d", procType, int1, int2, s, int3);
	if (str1 != NULL)
		(*env)->ReleaseStringUTFChars(env, str1, s);
	keep(env, line);
}
