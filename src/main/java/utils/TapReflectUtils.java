/*
 * Looks up a class by its fully qualified name, builds a new instance through its no-argument
 * constructor, and calls one public method on it; each overload matches a different parameter
 * list. Every call creates a fresh object, so nothing carries over between calls except static
 * state the target class keeps. Every failure is caught and printed, from a missing class or
 * method to an exception thrown inside the target, so callers get no signal beyond the 0 returned
 * by the one value-returning method.
 */
package utils;

import android.app.Activity;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAddictionCallBack;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAdditionPayLimitCallBack;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

import java.lang.reflect.Method;

public class TapReflectUtils {

    /**
     * methodName must match a method taking exactly one Activity; getMethod finds only public
     * methods, inherited ones included, so anything else ends in a caught NoSuchMethodException.
     */
    public static void instanceClass(Activity activity, String className, String methodName) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            // getDeclaredConstructor with no arguments needs a no-arg constructor; if it is absent
            // or not accessible, the exception is caught and the method is never called.
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName, Activity.class);
            method.invoke(classObject, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void instanceClass(String className, String methodName) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName);
            method.invoke(classObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void instanceClass(String className, String methodName, MomentCallBack callback) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName, MomentCallBack.class);
            method.invoke(classObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void instanceClass(String className, String methodName, String name, String[] userNames) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName, String.class, String[].class);
            method.invoke(classObject, name, userNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void instanceClass(Activity activity, String className, String methodName, AntiAddictionCallBack callback) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName,Activity.class, AntiAddictionCallBack.class);
            method.invoke(classObject,activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void instanceClass(Activity activity, String className, String methodName, String uuid) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName,Activity.class, String.class);
            method.invoke(classObject,activity, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup asks for a Long parameter, not the primitive long, so the target must declare
     * Long; pay is autoboxed when handed to invoke.
     */
    public static void instanceClass(Activity activity, String className, String methodName, long pay, AntiAdditionPayLimitCallBack callBack) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName,Activity.class, Long.class,AntiAdditionPayLimitCallBack.class);
            method.invoke(classObject,activity, pay,callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the target's result as an int and defaults to 0 when anything fails. The cast
     * unboxes the returned Object, so a null or non-Integer result throws inside the try and also
     * leaves status at 0. A caller cannot tell a real 0 from a failure.
     */
    public static int returnInstanceClass(String className, String methodName) {
        Class cls = null;
        int status = 0;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName);
            status = (int)method.invoke(classObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The class name arrives in adconfig and the method name in adCallback; the target method must
     * take Activity and AdCallback in that order.
     */
    public static void instanceAdClass(Activity activity, String adconfig, String adCallback, AdCallback callback ) {
        Class cls = null;
        try {
            cls = Class.forName(adconfig);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(adCallback, Activity.class, AdCallback.class);
            method.invoke(classObject, activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void instanceClass(String className, String methodName, String name) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName, String.class);
            method.invoke(classObject, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cash is looked up as Integer rather than int, so the target must declare an Integer
     * parameter followed by three Strings; the primitive is boxed on invoke.
     */
    public static void instanceClass(String className, String methodName, int cash, String callback, String extra, String order) {
        Class cls = null;
        try {
            cls = Class.forName(className);
            Object classObject = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getMethod(methodName, Integer.class, String.class, String.class, String.class);
            method.invoke(classObject, cash, callback, extra, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
