/*
 * Wraps Java reflection to call methods and read or write fields by name. Private members are
 * reachable too, since each helper calls setAccessible(true) before use. Instance helpers look
 * members up on the object's runtime class and static ones on a given class. Every reflective
 * exception is passed on to the caller.
 */
package com.miui.home.launcher.assistant.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    @SuppressWarnings("unchecked")
    public static <T> T callObjectMethod(Object object, Class<T> clazz, String methodName,
            Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // getDeclaredMethod searches only the runtime class itself, not its superclasses, so an
        // inherited method throws NoSuchMethodException; the overload taking a clazz argument
        // covers that case. The cast to T is unchecked, so a wrong type shows up as
        // ClassCastException where the caller assigns the result, and a primitive return comes
        // back boxed.
        Method m = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        // An exception thrown by the called method arrives wrapped in InvocationTargetException.
        Object result = m.invoke(object, args);
        return (T) result;
    }

    public static Object callObjectMethod(Object object, String methodName,
            Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method m = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        Object result = m.invoke(object, args);
        return result;
    }

    public static Object callObjectMethod(Object object, String methodName, Class<?> clazz, Class<?>[] parameterTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The method is looked up on clazz instead of the object's class, which reaches one
        // declared in a superclass. object must still be an instance of clazz, or invoke throws
        // IllegalArgumentException.
        Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        Object result = m.invoke(object, args);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T callStaticObjectMethod(Class<?> clazz, Class<T> returnClazz,
            String methodName, Class<?>[] parameterTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        // A null receiver is valid only for static methods; an instance method found here makes
        // invoke throw NullPointerException.
        Object result = m.invoke(null, args);
        return (T) result;
    }

    public static Object callStaticObjectMethod(Class<?> clazz, String methodName,
            Class<?>[] parameterTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        Object result = m.invoke(null, args);
        return result;
    }

    public static void setObjectField(Object object, String fieldName, Object value) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        // As with the method helpers, only fields declared directly on the runtime class are
        // found. A value of the wrong type makes set throw IllegalArgumentException.
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, value);
    }

    public static Object getObjectField(Object object, String fieldName) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObjectField(Object object, String fieldName, Class<T> clazz)
            throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T)field.get(object);
    }

    public static void setStaticObjectField(Class<?> clazz, String fieldName, Object value) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Passing null as the object works only for a static field, and a static final field
        // cannot be changed this way even after setAccessible.
        field.set(null, value);
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName)
            throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getStaticObjectField(Class<?> clazz, String fieldName, Class<T> fieldClazz)
            throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // The cast is unchecked as in callObjectMethod; fieldClazz only fixes T.
        return (T)field.get(null);
    }
}
