/*
 * Holds a single resource id as a compile-time int constant.
 */
package app.resourceids;

public final class ResourceIdsOne{public static final int resourceId = 2131099742;}
