// Stand-in for the HMS kit framework's obfuscated debug switch (a_2), written from its one user.
package com.huawei.hms.kitframework.kitmanager.a;

public class a_2 {
    public static boolean a = false;
}
