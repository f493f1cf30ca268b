/*
 * Receives a response as a raw JSON string in onData and leaves parsing to the implementer.
 */
package cn.syderia.sdk.callback;

public interface CallCloudCallback {

   public void onData(String json);
}
