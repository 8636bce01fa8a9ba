/* native-lib: renders the piano's note samples for SoundsManager. */
#include <jni.h>
#include <math.h>

/* A decaying tone with a few harmonics, 16-bit little-endian mono, fading to silence at the end. */
JNIEXPORT void JNICALL
Java_pl_weldevo_pianos_player_SoundsManager_renderNote(JNIEnv *env, jclass clazz, jint note, jint rate, jbyteArray out) {
    jsize bytes = (*env)->GetArrayLength(env, out);
    jbyte *data = (*env)->GetByteArrayElements(env, out, NULL);
    int count = bytes / 2;
    double freq = 440.0 * pow(2.0, (note - 69) / 12.0);
    double decay = 2.0 + freq / 400.0;
    for (int i = 0; i < count; i++) {
        double t = (double) i / rate;
        double phase = 2.0 * M_PI * freq * t;
        double env_ = exp(-decay * t) * fmin(1.0, t * 200.0) * fmin(1.0, (count - i) / (rate * 0.05));
        double s = (sin(phase) + 0.4 * sin(2.0 * phase) + 0.15 * sin(3.0 * phase)) / 1.55;
        int v = (int) (s * env_ * 24000.0);
        data[2 * i] = (jbyte) (v & 0xff);
        data[2 * i + 1] = (jbyte) ((v >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, out, data, 0);
}
