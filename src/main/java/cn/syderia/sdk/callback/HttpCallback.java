/*
 * Typed callback: onFail reports an int status and a message, and onSuccess delivers the result T.
 */
package cn.syderia.sdk.callback;

public interface HttpCallback<T> {

   public void onFail(int status, String msg);

   public void onSuccess(T t);

}
