package cn.syderia.sdk.bean;

import com.google.gson.Gson;

/**
 * The cloud's answer: status, code and message, an error {code, message} on failure, data on success.
 */
public class BaseModel<T> {

    public static final String STATUS_OK = "ok";

    private String status;
    private int code;
    private String message;
    private Error error;
    private T data;

    public static class Error {
        private int code;
        private String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    /** True when a raw answer (CallCloudCallback) is the cloud's ok without an error. */
    public static boolean isOk(String json) {
        try {
            BaseModel<?> model = new Gson().fromJson(json, BaseModel.class);
            return model != null && STATUS_OK.equals(model.getStatus()) && model.getError() == null;
        } catch (RuntimeException e) {
            return false; // not a cloud answer
        }
    }
}
