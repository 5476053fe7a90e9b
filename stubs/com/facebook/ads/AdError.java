/*
 * Stand-in for the Facebook Audience Network SDK's AdError: ad services are not rebuilt in this
 * program, and the stand-in ad never fails.
 */
package com.facebook.ads;

public class AdError {
}
