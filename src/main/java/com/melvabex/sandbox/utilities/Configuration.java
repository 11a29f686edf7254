/*
 * Global switches; the test shows that both change the answers WhiteLists gives.
 */
package com.melvabex.sandbox.utilities;

public class Configuration {
    public static boolean LOW_MEMORY_MODE = false;
    public static boolean AUTO_ADD_GMS_FG_PKGS = true;
}
