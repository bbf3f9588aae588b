/*
 * Stand-in for the app's Google Play in-app billing client (see IabHelper): a purchase, of which
 * the stand-in makes none.
 */
package org.norvivel.rapidcamera.iab;

public class Purchase
{
}
