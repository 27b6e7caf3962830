/*
 * Holds three consecutive resource ids as compile-time int constants.
 */
package app.resourceids;

public final class ResourceIdsThree {public static final int firstResourceId = 2131230963; public static final int secondResourceId = 2131230964; public static final int thirdResourceId = 2131230965;}
