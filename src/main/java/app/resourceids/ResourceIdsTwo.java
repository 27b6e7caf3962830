/*
 * Holds a single resource id as a compile-time int constant.
 */
package app.resourceids;

public final class ResourceIdsTwo {public static final int resourceId = 2131427399;}
