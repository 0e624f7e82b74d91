// Stand-in for the HMS kit framework's obfuscated IPC client interface (b_2) and its stub (a_2),
// written from their one user: it lists the interface's methods and the stub's TRANSACTION_ codes,
// of which this stand-in has none.
package com.huawei.hms.kitframework.kitmanager;

public interface b_2 {
    abstract class a_2 {
    }
}
