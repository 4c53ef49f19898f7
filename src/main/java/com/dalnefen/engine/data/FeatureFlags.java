/*
 * One mutable static flag, true by default, shared process-wide.
 */
package com.dalnefen.engine.data;

public class FeatureFlags {

    public static boolean enabled = true;

}
