/*
 * Scans two classes by reflection to fill the shared static map b with one flag per method,
 * recording whether the given API level reaches that method's transaction code. Every primitive
 * int field of the nested a_2 class is read into a name-to-string map, and each public method is
 * then matched to the field named "TRANSACTION_" plus its name. Methods with no matching field get
 * no entry. A reflection or parse error ends the scan with an error log, keeping the entries
 * written so far. The second overload logs at debug level only while a_2.a is true.
 */
package com.huawei.hms.kitframework.kitmanager.a;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class b_2 {
    private static final String a = "KIT_FWK_" + b_2.class.getSimpleName();
    /**
     * Method name to whether the level covers it; entries from earlier scans stay unless the same
     * name is written again.
     */
    private static Map<String, Boolean> b = new ConcurrentHashMap();

    // A stub method is supported when the framework API level reaches its transaction code / 10000.
    public static void a(int kitFwkApiLevel) {
        String str = a;
        Log.i(str, "check api level, kitFwkApiLevel=" + kitFwkApiLevel);
        Method[] ipcClientMethods = com.huawei.hms.kitframework.kitmanager.b_2.class.getMethods();
        Field[] stubCodesFields = com.huawei.hms.kitframework.kitmanager.b_2.a_2.class.getDeclaredFields();

        try {
            Map<String, String> stubMethodMap = new ConcurrentHashMap();
            Field[] stubMethodsFields = stubCodesFields;
            int serverFramework = stubCodesFields.length;

            for (int stubCodesField = 0; stubCodesField < serverFramework; ++stubCodesField) {
                Field field = stubMethodsFields[stubCodesField];
                field.setAccessible(true);
                // Matches only the primitive int type, whose Class.toString is "int"; an Integer
                // field prints as "class java.lang.Integer" and is skipped.
                if (field.getType().toString().endsWith("int")) {
                    stubMethodMap.put(field.getName(), "" + field.getInt(com.huawei.hms.kitframework.kitmanager.b_2.a_2.class));
                }

                field.setAccessible(false);
            }

            Method[] kitFwkLabel = ipcClientMethods;
            int ipcClientLabel = ipcClientMethods.length;

            for (serverFramework = 0; serverFramework < ipcClientLabel; ++serverFramework) {
                Method method = kitFwkLabel[serverFramework];
                String methodSimpleName = method.getName();
                String transactMethodValue = (String) stubMethodMap.get("TRANSACTION_" + methodSimpleName);
                if (transactMethodValue != null) {
                    // Example: a value of 30001 gives 30001 / 10000 = 3 by integer division, so
                    // level 3 and above store true and level 2 stores false.
                    if (kitFwkApiLevel >= Integer.parseInt(transactMethodValue) / 10000) {
                        b.put(methodSimpleName, true);
                    } else {
                        b.put(methodSimpleName, false);
                    }
                }
            }
        } catch (IllegalAccessException | NumberFormatException e) {
            Log.e(a, "check api level error");
        }

    }

    public static void a(String mTAG, String text) {
        if (a_2.a) {
            Log.d(mTAG, text);
        }

    }
}
