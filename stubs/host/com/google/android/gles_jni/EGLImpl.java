/*
 * Device stand-in: the phone's EGL. Replaces android-all's EGLImpl, whose natives need a GPU, so that
 * libGDX's AndroidGraphics finds an OpenGL ES 2.0 config on the host. Only the host run (stubs/host) uses it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplay() { };
    private final EGLContext context = new EGLContextImpl(1);
    private final EGLSurface surface = new EGLSurface() { };

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; }
        return true;
    }
    /**
     * Both queries return true and leave value unwritten, where a real EGL fills it.
     */
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        // Attribs are ignored and count reads 1, where a real EGL returns only the configs that
        // match and their number.
        if (configs != null) for (int i = 0; i < Math.min(size, configs.length); i++) configs[i] = new EGLConfig() { };
        if (count != null && count.length > 0) count[0] = 1;
        return true;
    }
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Depth reads 16 and every other attribute reads 8 for any config, where a real EGL
        // reports each config's own values.
        value[0] = attribute == EGL_DEPTH_SIZE ? 16 : 8;
        return true;
    }
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return context; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return surface; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return surface; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return surface; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public EGLContext eglGetCurrentContext() { return context; }
    public EGLDisplay eglGetCurrentDisplay() { return display; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return surface; }
    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
