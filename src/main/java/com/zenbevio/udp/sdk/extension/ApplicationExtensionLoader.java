/*
 * Picks an ApplicationExtension for a provider name by building a class name from it and creating
 * that class reflectively. When the class cannot be created it falls back to a no-op default, so
 * callers always get a non-null extension.
 */
package com.zenbevio.udp.sdk.extension;

import com.zenbevio.udp.sdk.common.Logger;

public class ApplicationExtensionLoader {

    /**
     * create by reflection
     * try load specific ApplicationExtension
     * "com.zenbevio.udp.sdk.provider." + lowercase name + "." + capitalized name + "ApplicationExtension"
     * if failed load DefaultApplicationExtension
     */
    public static ApplicationExtension getApplicationExtension(String packageName){
        ApplicationExtension applicationExtension = (ApplicationExtension) createInstance(packageName, "ApplicationExtension");
        // createInstance returns null after any failure it catches, which selects the default.
        if (applicationExtension == null){
            applicationExtension = new DefaultApplicationExtension();
        }
        return applicationExtension;
    }



////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////// below is private method ///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////

    private static Object createInstance(String packageName, String postfix) {
        // For "Foo" the class looked up is com.zenbevio.udp.sdk.provider.foo.FooApplicationExtension;
        // an empty name makes substring(0, 1) throw.
        String lowerName = packageName.toLowerCase();
        String className = String.format("com.zenbevio.udp.sdk.provider.%s.%s%s",
                lowerName,
                lowerName.substring(0, 1).toUpperCase() + lowerName.substring(1),
                postfix);
        try{
            // The class needs an accessible no-argument constructor. An object of another type
            // would make the cast in getApplicationExtension throw ClassCastException.
            return Class.forName(className).newInstance();
        }catch (ClassNotFoundException e){
                    Logger.logError("Cannot find specific class " + className);
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }catch (InstantiationException e){
            Logger.logError("Instantiation Exception: " + e.getMessage());
        }
        // Reached after any of the three caught exceptions.
        return null;
    }

}
