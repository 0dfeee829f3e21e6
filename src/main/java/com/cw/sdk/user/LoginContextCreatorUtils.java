/*
 * Creates login handlers by login type through reflection, using the class names in
 * LoginTypeConstants.loginTypeClasses. Each one is cached in a SparseArray, so later calls for the
 * same type return the same instance.
 */
package com.cw.sdk.user;

import android.util.SparseArray;

import com.cw.sdk.util.LoginTypeConstants;

public class LoginContextCreatorUtils {

    private static SparseArray<ILoginContext> contextMap=new SparseArray<>();

    public static ILoginContext getContextInstance(int loginType) {
        ILoginContext instance=contextMap.get(loginType);

        if(instance==null) {

            String className=LoginTypeConstants.loginTypeClasses.get(loginType);

            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
                instance=(ILoginContext) clazz.newInstance();
                contextMap.put(loginType,instance);
            } catch (Exception e) {
                // If the class can't be loaded or instantiated, the trace is printed, null is
                // returned and nothing is cached, so the next call tries again.
                e.printStackTrace();
            }
        }
        return instance;
    }

}
