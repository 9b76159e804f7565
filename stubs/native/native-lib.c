/*
 * Stand-in for the app's missing native-lib. The real library holds the content server's
 * addresses; this one builds them from the content.server system property (default
 * http://127.0.0.1:8765), so the app reaches the content stand-in in stubs/.
 */
#include <jni.h>
#include <stdio.h>

static jstring url(JNIEnv *env, const char *path) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "content.server"),
            (*env)->NewStringUTF(env, "http://127.0.0.1:8765"));
    const char *b = (*env)->GetStringUTFChars(env, base, NULL);
    char buf[1024];
    snprintf(buf, sizeof buf, "%s%s", b, path);
    (*env)->ReleaseStringUTFChars(env, base, b);
    return (*env)->NewStringUTF(env, buf);
}

#define URL_FN(cls, name, path) \
    JNIEXPORT jstring JNICALL Java_lorrifen_photovideomaker_videomaker_##cls##_##name( \
            JNIEnv *env, jclass clazz) { return url(env, path); }

URL_FN(MB_1Activity_MB_1DrawerActivity, GetMainUrlLyrical, "/lyrical")
URL_FN(MB_1Activity_MB_1DrawerActivity, MVGetCategoryUrl, "/mv/categories")
URL_FN(MB_1Activity_MB_1DrawerActivity, MVSubGetCategoryUrl, "/mv/templates/")
URL_FN(MB_1Activity_MB_1MainActivity, GetTrendingUrl, "/photo/category/")
URL_FN(MB_1Fragment_MVBit_1Fragment, GetTrendingUrl, "/photo/category/")
URL_FN(MB_1Activity_MB_1MoreAppActivity, GetMoreAppUrl, "/apps")
URL_FN(MB_1Activity_MB_1MvDataActivity, GetMagicMVUrl, "/mv/data/")
URL_FN(MB_1Activity_MB_1SongsListActivity, GetMusicUrl, "/songs")
