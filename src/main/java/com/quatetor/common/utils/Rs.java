/*
 * Looks up Android resource ids by name and type in the running app's own package, using an
 * Application found by reflection so that callers need no Context. Each typed helper passes a
 * fixed resource type to getResourceId, which calls Resources.getIdentifier, and that returns 0
 * when no such resource exists.
 */
package com.quatetor.common.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class Rs {
   private static Context appContext;

   public Rs() {
   }

   public static int anim(String resName) {
      return getResourceId(resName, "anim");
   }

   public static int color(String resName) {
      return getResourceId(resName, "color");
   }

   public static int dimen(String resName) {
      return getResourceId(resName, "dimen");
   }

   public static int drawable(String resName) {
      return getResourceId(resName, "drawable");
   }

   // Obtains the Application through the hidden ActivityThread API.
   public static Context getContext() {
      // Double-checked lazy setup: the lock is taken only while appContext is still null, and a
      // failure leaves it null so the next call tries again.
      if (appContext == null) {
         synchronized(Rs.class) {
            if (appContext == null) {
               try {
                  Class ActivityThread = Class.forName("android.app.ActivityThread");
                  Method currentActivityThread = ActivityThread.getMethod("currentActivityThread");
                  Object activityThread = currentActivityThread.invoke(ActivityThread);
                  Method method = activityThread.getClass().getMethod("getApplication");
                  appContext = (Context)method.invoke(activityThread);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return appContext;
   }

   public static int id(String resName) {
      return getResourceId(resName, "id");
   }

   public static int layout(String resName) {
      return getResourceId(resName, "layout");
   }

   public static int mipmap(String resName) {
      return getResourceId(resName, "mipmap");
   }

   public static int raw(String resName) {
      return getResourceId(resName, "raw");
   }

   public static int string(String resName) {
      return getResourceId(resName, "string");
   }

   private static int getResourceId(String resName, String type) {
      // If getContext yields null, this line throws NullPointerException.
      return getContext().getResources().getIdentifier(resName, type, getContext().getPackageName());
   }
}
