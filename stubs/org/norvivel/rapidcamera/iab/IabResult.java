/*
 * Stand-in for the app's Google Play in-app billing client (see IabHelper): the outcome of a
 * billing call.
 */
package org.norvivel.rapidcamera.iab;

public class IabResult
{
    private final int response;
    private final String message;

    public IabResult( int response, String message )
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
