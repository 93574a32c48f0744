package com.app.tanklib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's value objects: serializable (so they travel in Intents and Bundles) and able
 * to fill themselves from a JSON object and to write themselves as one. Each model says in
 * buideJson which keys it reads and in toJson what it writes.
 */
public abstract class AbsBaseVoSerializ implements Serializable {
    /**
     * Keep this value unchanged, or serialized objects written before no longer read back.
     */
    private static final long serialVersionUID = 1L;

    /** Fills the fields from json. */
    public abstract void buideJson(JSONObject json) throws JSONException;

    /** The fields as a JSON object, or null for a model that does not write itself. */
    public abstract JSONObject toJson();

    /** Fills the fields from a JSON text; null is ignored and malformed text leaves them as they are. */
    public void buideJson(String jsonString) {
        if (jsonString != null) {
            try {
                // A JSONException thrown partway through a subclass's buideJson is caught here
                // too. In that case the fields set before the failure keep their new values.
                buideJson(new JSONObject(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** toJson as text, or null when toJson gives null. */
    public String toJsonString() {
        JSONObject json = toJson();
        // The text is built fresh on each call.
        return json == null ? null : json.toString();
    }
}
