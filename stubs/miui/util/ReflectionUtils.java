/*
 * Stand-in for the MIUI SDK's miui.util.ReflectionUtils (outside code): field and method lookups by
 * name through java.lang.reflect.
 */
package miui.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * The field of the class or one of its superclasses, made accessible.
     */
    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Calls the object's method of that name that takes as many arguments as given.
     */
    public static <T> T callMethod(Object obj, String name, Class<T> returnType, Object[] args) throws Exception {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return returnType.cast(method.invoke(obj, args));
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
