/*
 * Looks up a string resource by id through the GameCommon singleton's Resources.
 */
package com.zs108.GameDotaLoL.util;

import com.zs108.GameCommon.GameCommon;

public final class ResourceStrings {

    public static String getString(int resourceId) {
        return GameCommon.getInstance().getResources().getString(resourceId);
    }
}
