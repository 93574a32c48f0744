package cn.belvatix.be.model;

/**
 * The access token the service issues: the token goes in the service_access_token query parameter
 * and its type in the authorization header. Stored as JSON (Gson) by AuthorizationManager.
 */
public class ServiceAccessToken {
    private String token;
    private String type;

    /**
     * Gson uses this constructor when it reads back the stored JSON.
     */
    public ServiceAccessToken() {
    }

    public ServiceAccessToken(String token, String type) {
        this.token = token;
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }
}
