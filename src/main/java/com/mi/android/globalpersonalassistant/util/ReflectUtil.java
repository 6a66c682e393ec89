/*
 * Reaches hidden or private methods and fields by name through Java reflection, on instances or on
 * classes for static members. Each helper looks the member up with getDeclaredMethod or
 * getDeclaredField, calls setAccessible(true) so access modifiers do not block it, then invokes,
 * reads or writes it in one step. Nothing is cached, so every call repeats the lookup. Lookup and
 * access failures propagate to the caller as the checked reflection exceptions listed in the
 * throws clauses.
 */
package com.mi.android.globalpersonalassistant.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * getDeclaredMethod searches only the runtime class of obj, not its superclasses, so a method
     * inherited from a parent throws NoSuchMethodException; the overload taking cls handles that.
     * parameterTypes must match the declaration exactly, e.g. new Class<?>[]{int.class} for an int
     * parameter, not Integer.class. returnType only fixes T: the cast is unchecked, so a wrong
     * type surfaces as ClassCastException where the caller assigns the result.
     */
    public static <T> T callObjectMethod(Object obj, Class<T> returnType, String methodName,
                                         Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in InvocationTargetException,
        // and a primitive result comes back boxed.
        return (T) method.invoke(obj, args);
    }

    public static Object callObjectMethod(Object obj, String methodName,
                                          Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * Looks the method up on cls, so a method declared in a superclass of obj's runtime class can
     * be reached by passing that superclass; obj must still be an instance of cls or invoke throws
     * IllegalArgumentException.
     */
    public static Object callObjectMethod(Object obj, String methodName, Class<?> cls,
                                          Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * A null receiver means the target must be static; for an instance method invoke throws
     * NullPointerException.
     */
    public static <T> T callStaticObjectMethod(Class<?> cls, Class<T> returnType,
                                               String methodName,
                                               Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return (T) method.invoke(null, args);
    }

    public static Object callStaticObjectMethod(Class<?> cls, String methodName,
                                                Class<?>[] parameterTypes, Object... args) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     * As with the method helpers, only fields declared on obj's own runtime class are found. value
     * must be assignable to the field type; a primitive field accepts its boxed wrapper, which is
     * unboxed, and anything else throws IllegalArgumentException.
     */
    public static void setObjectField(Object obj, String fieldName, Object value) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    public static Object getObjectField(Object obj, String fieldName) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * type is not checked at runtime; the cast is unchecked, so a mismatch fails later at the
     * caller's assignment.
     */
    public static <T> T getObjectField(Object obj, String fieldName, Class<T> type)
            throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(obj);
    }

    /**
     * Setting a static final field this way throws IllegalAccessException even after
     * setAccessible(true).
     */
    public static void setStaticObjectField(Class<?> cls, String fieldName,
                                            Object value) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStaticObjectField(Class<?> cls, String fieldName)
            throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    public static <T> T getStaticObjectField(Class<?> cls, String fieldName,
                                             Class<T> type) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
