/*
 * Stand-in for the app's Google Play in-app billing client (see IabHelper): the items owned,
 * which here are none.
 */
package org.norvivel.rapidcamera.iab;

public class Inventory
{
    public Purchase getPurchase( String sku )
    {
        return null;
    }
}
