/*
 * Shared holder of the server list that ServerListParser fills.
 */
package com.zs108.util;

import java.util.ArrayList;

public final class ServerRegistry {
   public static ArrayList servers = new ArrayList();
   public static boolean loaded = false;
}
