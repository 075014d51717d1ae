/*
 * getData and getStringData both go through performAction. It builds a fresh instance with the
 * no-argument constructor on every call, picks a public method by name and argument types, and
 * invokes it. An exception thrown inside the called method and a failure of the reflection itself
 * reach MeldevelException along separate paths.
 */
package com.norbeno.lib.util;

import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.SystemLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls a method of a data class by its name on a new instance of the class, as
 * getData(DATA_UserGUI.class, "getListUserInf"). Every failure comes out as a MeldevelException.
 */
public class DataUtil {

    /**
     * A null result passes through as null; any other result that is not a List throws
     * ClassCastException.
     */
    public static List getData(Class dataClass, String strMethod, Object... args) throws MeldevelException {
        return (List) performAction(dataClass, strMethod, args);
    }

    /**
     * The method's result as text; "" when it returns nothing.
     */
    public static String getStringData(Class dataClass, String strMethod, Object... args) throws MeldevelException {
        Object result = performAction(dataClass, strMethod, args);
        return result == null ? "" : result.toString();
    }

    public static Object performAction(Class dataClass, String strMethod, Object... args) throws MeldevelException {
        try {
            Object data = dataClass.getDeclaredConstructor().newInstance();
            for (Method method : dataClass.getMethods()) {
                // getMethods includes inherited public methods and has no set order, so if two
                // overloads both accept the arguments, either one may run.
                if (method.getName().equals(strMethod) && accepts(method.getParameterTypes(), args)) {
                    return method.invoke(data, args);
                }
            }
            throw new NoSuchMethodException(dataClass.getName() + "." + strMethod);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof MeldevelException) {
                throw (MeldevelException) ex.getCause();
            }
            SystemLogger.getLogger().error(ex.getCause(), ex.getCause());
            throw new MeldevelException("", ex.getCause().toString());
        } catch (ReflectiveOperationException ex) {
            SystemLogger.getLogger().error(ex, ex);
            throw new MeldevelException("", ex.toString());
        }
    }

    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            // A null argument fits any reference parameter but never a primitive one. For
            // getData(C, "m", 5), an int parameter maps to Integer.class and the autoboxed 5
            // matches.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrapper(Class primitive) {
        // A one-element primitive array holds the zero default, and Array.get boxes it, so
        // int.class gives Integer.class.
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
