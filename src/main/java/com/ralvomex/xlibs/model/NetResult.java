package com.ralvomex.xlibs.model;

import java.util.ArrayList;

/**
 * The body of a parsed server answer, either as one object (resultData) or as a list
 * (resultList), whichever the request expects; the answer's code and message travel beside it in
 * OnRequestCallback.onSucsess.
 */
public class NetResult {
    /**
     * Only one of resultData and resultList is expected to carry the body of a given request.
     */
    public Object resultData;
    /**
     * Raw list: the element type depends on the request, so callers cast each element.
     */
    public ArrayList resultList;

    public Object getResultData() {
        return resultData;
    }

    public ArrayList getResultList() {
        return resultList;
    }
}
