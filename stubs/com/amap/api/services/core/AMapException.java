// Stand-in for the AMap SDK: the search SDK's checked exception.
package com.amap.api.services.core;

/**
 * Carries no error code or message here; the SDK's AMapException carries both.
 */
public class AMapException extends Exception {
}
