package com.app.tanklib.model;

import java.io.Serializable;

/**
 * The model of a call whose answer carries nothing the caller reads: ResultModel<NullModel> only
 * tells success (statue) and the server's message.
 */
public class NullModel implements Serializable {
    /**
     * It has no fields; only the type matters.
     */
    private static final long serialVersionUID = 1L;
}
