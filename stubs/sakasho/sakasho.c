/*
 * Stand-in for libsakasho, the SDK's native library (the product's own, not served). It gives
 * SakashoSystem's native methods plain working bodies so that the Java side runs on this machine:
 * base URLs and the debug flag come from system properties (sakasho.api.url, sakasho.sss.url,
 * sakasho.debug), the common key is kept, and encipherText/decipherText are a reversible
 * transform keyed by it. The emoji map is empty.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *common_key;
static size_t common_key_length;

static jstring get_property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

/* XOR with the key, repeated; the same call undoes it. */
static jbyteArray transform(JNIEnv *env, jbyteArray input)
{
    jsize length = (*env)->GetArrayLength(env, input);
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    jbyteArray output = (*env)->NewByteArray(env, length);
    for (jsize i = 0; i < length && common_key_length > 0; i++)
    {
        bytes[i] ^= common_key[i % common_key_length];
    }
    (*env)->SetByteArrayRegion(env, output, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    return output;
}

JNIEXPORT jbyteArray JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_getEmojiMap(JNIEnv *env, jclass cls, jint environment)
{
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_setCommonKey(JNIEnv *env, jclass cls, jstring key)
{
    free(common_key);
    common_key = NULL;
    common_key_length = 0;
    if (key != NULL)
    {
        const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
        common_key = strdup(chars);
        common_key_length = strlen(chars);
        (*env)->ReleaseStringUTFChars(env, key, chars);
    }
}

JNIEXPORT jstring JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_getApiBaseURL(JNIEnv *env, jclass cls, jint environment)
{
    return get_property(env, "sakasho.api.url");
}

JNIEXPORT jstring JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_getSSSBaseURL(JNIEnv *env, jclass cls, jint environment)
{
    return get_property(env, "sakasho.sss.url");
}

JNIEXPORT jstring JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_getBuildId(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "stub");
}

JNIEXPORT jboolean JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_isOnUnity(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_isDebugBuild(JNIEnv *env, jclass cls)
{
    jstring value = get_property(env, "sakasho.debug");
    if (value == NULL)
    {
        return JNI_FALSE;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean debug = strcmp(chars, "true") == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return debug;
}

JNIEXPORT jbyteArray JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_encipherText(JNIEnv *env, jclass cls, jbyteArray input)
{
    return transform(env, input);
}

JNIEXPORT jstring JNICALL Java_jp_obtarel_sakasho_core_SakashoSystem_decipherText(JNIEnv *env, jclass cls, jbyteArray input)
{
    jbyteArray plain = transform(env, input);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, string, init, plain, (*env)->NewStringUTF(env, "UTF-8"));
}
