/*
 * Is the callback pair given to the HTTP helpers: onSuccess receives the response body as text and
 * onFailure a text describing the failure.
 */
package com.garvotia.Owner.Utils;

public abstract class MyAsyncHttpResponseHandler {

	public abstract void onSuccess(String jsonString);

	public abstract void onFailure(String faileInfo);
}
