/*
 * Device stand-in: an EGL context with no GPU behind it. Replaces android-all's EGLContextImpl, whose GL
 * object needs natives. Only the host run (stubs/host) uses it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // This returns null, where Android's EGLContextImpl returns its GLImpl.
        return null;
    }
}
