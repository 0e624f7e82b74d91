/*
 * Answers Android permission and system-app questions and starts services so they run in the
 * foreground where the platform requires it. isSystemApp decides both whether startServiceCommand
 * uses startForegroundService and whether startForegroundForAndroid8 posts a notification. So on
 * API 26 and above, a non-system app gets both halves of that requirement.
 */
package com.quatetor.common.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class PermissionUtil {
   public static final String START_SERVICE_FLAGS = "start_service_flags";
   public static final int FLAG_SERVICE_INITED = 1;

   public PermissionUtil() {
   }

   public static boolean checkCanDrawOverlaysPermission() {
      // Below API 23 overlay permission is granted at install time, so true is returned without
      // asking.
      return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : Settings.canDrawOverlays(CtxUtil.getContext());
   }

   public static boolean isSystemApp() {
      return isSystemApp(CtxUtil.getContext(), CtxUtil.getContext().getPackageName());
   }

   public static boolean isSystemApp(Context ctx, String packName) {
      if (ctx == null) {
         return false;
      } else {
         PackageInfo pi = null;

         try {
            pi = ctx.getPackageManager().getPackageInfo(packName, 0);
         } catch (Throwable e) {
            // Lookup failures, including an unknown package, are logged and then treated as not a
            // system app.
            Log.w("PermissionUtil", e.getMessage(), e);
         }

         if (pi != null) {
            boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            boolean isSysUpd = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            boolean isSharedSysUid = "android.uid.system".equalsIgnoreCase(pi.sharedUserId);
            // Any one of three signals is enough: the system flag, an updated system app, or
            // sharing the system user id, which is compared ignoring case.
            return isSysApp || isSysUpd || isSharedSysUid;
         } else {
            return false;
         }
      }
   }

   public static boolean isSystemUid(Context ctx, String packName) {
      if (ctx == null) {
         return false;
      } else {
         PackageInfo pi = null;

         try {
            pi = ctx.getPackageManager().getPackageInfo(packName, 0);
         } catch (Throwable e) {
            Log.w("PermissionUtil", e.getMessage(), e);
         }

         if (pi != null) {
            // Unlike isSystemApp, the install flags are ignored here and only the shared system
            // user id counts.
            boolean isSysUid = "android.uid.system".equalsIgnoreCase(pi.sharedUserId);
            return isSysUid;
         } else {
            return false;
         }
      }
   }

   @TargetApi(26)
   public static void startForegroundForAndroid8(Context ctx) {
      // Only a Service on API 26 or above that isSystemApp rejects goes further. The channel id is
      // the package name and its name is the app label, at low importance. Notification id 1 is
      // then passed to startForeground.
      if (ctx != null && ctx instanceof Service && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isSystemApp(ctx, ctx.getPackageName())) {
         NotificationManager notificationManager = (NotificationManager)ctx.getSystemService("notification");
         NotificationChannel notificationChannel = new NotificationChannel(ctx.getPackageName(), ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()), NotificationManager.IMPORTANCE_LOW);
         notificationManager.createNotificationChannel(notificationChannel);
         Notification notification = (new Notification.Builder(ctx, ctx.getPackageName())).build();
         ((Service)ctx).startForeground(1, notification);
      }

   }

   public static void startServiceCommand(Context ctx, Class<?> cls) {
      Log.d("PermissionUtil", "startServiceCommand() cls=" + cls);
      startServiceCommand(ctx, cls, 0);
   }

   public static void startServiceCommand(Context ctx, Class<?> cls, int extraFlag) {
      if (ctx == null) {
         return;
      }

      Intent serviceIntent = new Intent(ctx, cls);
      // Bit 1 is FLAG_SERVICE_INITED and is always set. extraFlag is OR'ed in, so extraFlag 4
      // sends 5 under START_SERVICE_FLAGS.
      int flags = 0 | 1;
      flags |= extraFlag;
      serviceIntent.putExtra("start_service_flags", flags);
      // A service started with startForegroundService must call startForeground promptly, which
      // startForegroundForAndroid8 does under the same system-app test.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isSystemApp(ctx, ctx.getPackageName())) {
         ctx.startForegroundService(serviceIntent);
      } else {
         ctx.startService(serviceIntent);
      }

   }
}
