/*
 * Stand-in for the GL device: a GL10 that draws nothing. Texture names are handed out in order;
 * every other call does nothing and answers 0, false or null.
 */
package standin.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class GLDevice {
	private int lastTextureId;

	public GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						int[] ids = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < n; i++) {
							// Names count up from 1 and deleted names are never reused, unlike GL,
							// which may hand them out again.
							ids[offset + i] = ++lastTextureId;
						}
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					if (type == int.class) {
						return 0;
					}
					return null;
				});
	}
}
