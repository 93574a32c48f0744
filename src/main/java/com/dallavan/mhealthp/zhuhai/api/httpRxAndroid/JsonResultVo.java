package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid;

/**
 * A whole server answer {"code":..,"msg":..,"body":..} as HttpSubscriber parses it with Gson;
 * T is the type of body.
 */
public class JsonResultVo<T> {
    private int code;
    private String msg;
    private T body;

    /** The answer's body. */
    public T getData() {
        // Gson fills body from the answer's "body" key; the getter's name does not follow the
        // field.
        return body;
    }
}
