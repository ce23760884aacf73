/*
 * Device stand-in: the GPU. A GL20 (and GL10) that draws nothing: it answers 1 to compile and link status
 * queries, 4096 to integer queries, increasing ids to glGen and glCreate, a version string to glGetString,
 * and 0, false, "" or null to everything else.
 */
package com.cyvaren.jalvonor.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

final class StandInGL {
    private StandInGL() {
    }

    static Object create() {
        AtomicInteger ids = new AtomicInteger();
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        // Every other shader or program parameter, such as the info log length,
                        // reads 0 here, where a real GL reports its actual value.
                        boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        put(args[2], status ? 1 : 0);
                    } else if (name.equals("glGetIntegerv")) {
                        // A real GL answers glGetIntegerv per pname and fills several ints for
                        // some, such as four for GL_VIEWPORT; here every pname gets 4096 in one
                        // slot only.
                        put(args[1], 4096);
                    } else if ((name.startsWith("glGen") || name.startsWith("glCreate")) && args != null
                            && args.length == 2 && args[1] instanceof IntBuffer) {
                        IntBuffer buffer = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, ids.incrementAndGet());
                    } else if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class) {
                        return ids.incrementAndGet();
                    } else if (name.equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    } else if (name.equals("glGetString")) {
                        return "OpenGL ES 2.0 stand-in";
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("toString")) {
                        return "StandInGL";
                    }
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == long.class) return 0L;
                    if (type == String.class) return "";
                    return null;
                });
    }

    private static void put(Object buffer, int value) {
        if (buffer instanceof IntBuffer) {
            IntBuffer ints = (IntBuffer) buffer;
            ints.put(ints.position(), value);
        } else if (buffer instanceof Buffer && buffer instanceof java.nio.ByteBuffer) {
            ((java.nio.ByteBuffer) buffer).putInt(0, value);
        }
    }
}
