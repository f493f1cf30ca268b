/*
 * Typed callback: onSuccess gets the payload T, and onFail gets the whole BaseModel wrapper for
 * inspection.
 */
package cn.syderia.sdk.callback;

import cn.syderia.sdk.bean.BaseModel;

public interface CallCloudCallback2<T> {


   public void onFail(BaseModel<T> tBaseModel);

   public void onSuccess(T t);
}
