package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Utility for reflect a class, invoke its instance and static method,
 * invoke no-static method must instantiate the class first, then get its instance.
 */
public class ReflectionHelper {
    
    private static final String TAG = ReflectionHelper.class.getSimpleName();
    
    /**
     * Stays null when instantiation fails, and invokeMethod then returns null.
     */
    private Object instance = null;
    private Class clazz = null;
    
    public final Object getInstance() {
        return instance;
    }
    
    /**
     * instantiate the class of fully qualified name
     */
    public final void instantiate(PluginInfo pluginType, String pluginKey, 
                                      String packageName, Class[] constructorParamTypes, Object[] constructorParams) {
        
        // find class
        Class clazz = ClassFinder.getInstance().findClass(pluginType, pluginKey, packageName);
        // When the class is not found, clazz and instance keep the values from any earlier call.
        if (clazz == null) {
            return;
        }
        
        // clazz is set before construction is tried, so if the constructor fails, clazz is new
        // while instance may still belong to an earlier class.
        this.clazz = clazz;
        
        try {
            // find constructor
            Constructor constructor = clazz.getDeclaredConstructor(constructorParamTypes);
            
            if (constructor != null) {
                
                // bypass checking the language access control -- private 
                constructor.setAccessible(true);
                // Constructor failures are only logged at debug level; the caller sees them only
                // as getInstance returning null.
                this.instance = constructor.newInstance(constructorParams);
            }

        } 
        catch (NoSuchMethodException e) {
            WnsClientLog.d(TAG, e.getMessage(), e);
        } 
        catch (Exception e) {
            WnsClientLog.d(TAG, e.getMessage(), e);
        }
        
    }
    
    /** 
     * invoke the method, must call {@link #instantiate} first
     */
    public final Object invokeMethod(String methodName, Class[] parameterTypes, Object[] args) {
        
        Object result = null;

        // Returns null without calling anything unless instantiate succeeded. A method that
        // returns null cannot be told apart from a failure.
        if (this.clazz == null) {
            return result;
        }
        
        if (this.instance == null) {
            return result;
        }

        try {
            // find meth
            Method meth = this.clazz.getDeclaredMethod(methodName, parameterTypes);
            
            if (meth != null) {
                
                // bypass checking the language access control -- private 
                meth.setAccessible(true);
                result = meth.invoke(this.instance, args);
            }
        }
        catch (NoSuchMethodException e) {
            // Instance-method failures are logged at error level, while the static path logs them
            // at debug level.
            WnsClientLog.e(TAG, e.getMessage(), e);
        }
        catch (Exception e) {
            WnsClientLog.e(TAG, e.getMessage(), e);
        }
        
        return result;
    }
    
    
    // for static
    
    /** 
     * invoke the static method, do not need to instantiate the class first 
     */
    public static Object invokeStaticMethod(PluginInfo pluginType, String pluginKey,
                      String packageName, String methodName, Class[] parameterTypes, Object[] args) {
                    
        Object result = null;
        
        // find class
       Class clazz = ClassFinder.getInstance().findClass(pluginType, pluginKey, packageName);
       if (clazz == null) {
           return result;
       }

       try {
           // find meth
           Method meth = clazz.getDeclaredMethod(methodName, parameterTypes);

           if (meth != null) {
               
               // bypass checking the language access control -- private 
               meth.setAccessible(true);
               // The receiver is null because the method is static.
               result = meth.invoke(null, args);
           }
       }
       catch (NoSuchMethodException e) {
           WnsClientLog.d(TAG, e.getMessage(), e);
       }
       catch (Exception e) {
           WnsClientLog.d(TAG, e.getMessage(), e);
       }
       
       return result;
    }
}
