/*
 * Stand-in for the game's native engine, libTownJumpJNI. It implements the native methods of
 * TownJumpJNILib that the Java side calls and logs each call as one line (its name and arguments)
 * through android.util.Log under the tag "TownJumpJNI". It keeps only the state its answers need:
 * whether the game is initialised, and the SKUs, read from the system property townjump.skus.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "com_obtero_townjump_TownJumpJNILib.h"

#define ENGINE(type, name, ...) \
	JNIEXPORT type JNICALL Java_com_obtero_townjump_TownJumpJNILib_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static jclass logClass;
static jmethodID logInfo;
static int gameInited;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	(*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
	// Found once here, so the class comes from the loader of TownJumpJNILib.
	logClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/util/Log"));
	logInfo = (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	return JNI_VERSION_1_6;
}

static void say(JNIEnv *env, const char *format, ...) {
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jstring tag = (*env)->NewStringUTF(env, "TownJumpJNI");
	jstring message = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, logClass, logInfo, tag, message);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, message);
}

// Copies at most 200 characters of a Java string into text, which holds 1024 bytes.
static const char *chars(JNIEnv *env, jstring string, char *text) {
	if (string == NULL) return "null";
	jsize length = (*env)->GetStringLength(env, string);
	(*env)->GetStringUTFRegion(env, string, 0, length < 200 ? length : 200, text);
	return text;
}

ENGINE(void, InitGE20, jobject mgr, jint width, jint height, jint orientation, jboolean retina,
		jstring path, jstring pathExt, jstring lang) {
	char a[1024] = "", b[1024] = "", c[1024] = "";
	gameInited = 1;
	say(env, "InitGE20 %d %d %d %s %s %s %s", width, height, orientation, retina ? "true" : "false",
		chars(env, path, a), chars(env, pathExt, b), chars(env, lang, c));
}

ENGINE(void, ShutDownGE20) { gameInited = 0; say(env, "ShutDownGE20"); }
ENGINE(jboolean, IsGameInited) { say(env, "IsGameInited"); return gameInited ? JNI_TRUE : JNI_FALSE; }
ENGINE(void, Tick) { say(env, "Tick"); }
ENGINE(void, OnSurfaceCreated) { say(env, "OnSurfaceCreated"); }
ENGINE(void, OnSurfaceChanged, jint w, jint h, jint orientation) { say(env, "OnSurfaceChanged %d %d %d", w, h, orientation); }
ENGINE(void, OnLowMemory) { say(env, "OnLowMemory"); }
ENGINE(void, OnPause) { say(env, "OnPause"); }
ENGINE(void, OnResume) { say(env, "OnResume"); }
ENGINE(void, OnTap, jfloat x, jfloat y) { say(env, "OnTap %g %g", x, y); }
ENGINE(void, OnTouch, jint action, jfloat x, jfloat y, jint id) { say(env, "OnTouch %d %g %g %d", action, x, y, id); }
ENGINE(void, OnScroll, jint id, jfloat distY, jfloat distX, jfloat startX, jfloat startY, jfloat velocity, jfloat angle) {
	say(env, "OnScroll %d %g %g %g %g %g %g", id, distY, distX, startX, startY, velocity, angle);
}
ENGINE(void, RewardForFullVideo) { say(env, "RewardForFullVideo"); }
ENGINE(void, StartShowingInterstitial) { say(env, "StartShowingInterstitial"); }
ENGINE(void, EndShowingInterstitial, jboolean isFullShow) { say(env, "EndShowingInterstitial %s", isFullShow ? "true" : "false"); }
ENGINE(void, ApplyPlayerScore, jint score) { say(env, "ApplyPlayerScore %d", score); }
ENGINE(void, ApplyPlayerRankFriends, jint rank) { say(env, "ApplyPlayerRankFriends %d", rank); }
ENGINE(void, ApplyPlayerRankWorld, jint rank) { say(env, "ApplyPlayerRankWorld %d", rank); }
ENGINE(void, CreateShopDP) { say(env, "CreateShopDP"); }
ENGINE(void, ApplyShopDP) { say(env, "ApplyShopDP"); }
ENGINE(void, RestoreItem, jint type) { say(env, "RestoreItem %d", type); }

ENGINE(void, BuyItem, jstring sku) {
	char a[1024] = "";
	say(env, "BuyItem %s", chars(env, sku, a));
}

ENGINE(void, AddPriceNode, jstring sku, jstring price, jstring dollarPrice, jdouble dollarPriceAsDouble) {
	char a[1024] = "", b[1024] = "", c[1024] = "";
	say(env, "AddPriceNode %s %s %s %g", chars(env, sku, a), chars(env, price, b), chars(env, dollarPrice, c), dollarPriceAsDouble);
}

// Logs the message id, the size and the first 200 bytes, each unprintable byte as '.'.
ENGINE(void, DownloadComplete, jbyteArray buffer, jstring slot) {
	char a[1024] = "", bytes[201] = "";
	jsize size = (*env)->GetArrayLength(env, buffer);
	(*env)->GetByteArrayRegion(env, buffer, 0, size < 200 ? size : 200, (jbyte *) bytes);
	for (int i = 0; i < size && i < 200; i++)
		if (bytes[i] < 32 || bytes[i] > 126) bytes[i] = '.';
	say(env, "DownloadComplete %s %d %s", chars(env, slot, a), size, bytes);
}

// The index-th entry of the comma-separated system property townjump.skus, null past its end.
ENGINE(jstring, GetSKU, jint index) {
	say(env, "GetSKU %d", index);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring property = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "townjump.skus"));
	char skus[1024] = "";
	const char *entry = property == NULL ? NULL : chars(env, property, skus);
	for (int i = 0; i < index && entry != NULL; i++) {
		entry = strchr(entry, ',');
		if (entry != NULL) entry++;
	}
	if (entry == NULL) return NULL;
	char sku[256];
	snprintf(sku, sizeof sku, "%.*s", (int) strcspn(entry, ","), entry);
	return (*env)->NewStringUTF(env, sku);
}
