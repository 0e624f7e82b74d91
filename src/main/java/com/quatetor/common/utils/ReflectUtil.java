/*
 * Reads a static field by name through reflection, with access checks turned off. Only fields
 * declared on clz itself are found, and null comes back when the field is missing, not static or
 * unreadable.
 */
package com.quatetor.common.utils;

import java.lang.reflect.Field;

public class ReflectUtil {
   public ReflectUtil() {
   }

   public static Object getStaticFieldValue(Class clz, String fieldName) {
      Object object = null;

      try {
         Field field = clz.getDeclaredField(fieldName);
         if (field != null) {
            field.setAccessible(true);
            object = field.get((Object)null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return object;
   }
}
