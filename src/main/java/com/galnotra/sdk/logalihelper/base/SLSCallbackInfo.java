/*
 * Serializable value holder for what is needed to write logs: an access key pair, a security token
 * and its expiry, endpoints, and the project and logstore names for the main, game, dgc and
 * sdk-error stores. Every field starts as an empty string, so an unset value reads as "" unless a
 * setter is given null. Getters and setters only copy fields, with no validation or links between
 * them. toString lists most fields but leaves out project_game and logstore_game.
 */
package com.galnotra.sdk.logalihelper.base;

import java.io.Serializable;

public class SLSCallbackInfo implements Serializable {
    private static SLSCallbackInfo instance;
    private String access_key_id = "";
    private String access_key_secret = "";
    private String endpoint = "";
    private String expedite_endpoint = "";
    private String logstore = "";
    private String project = "";
    private String project_game = "";
    private String logstore_game = "";
    private String security_token = "";
    /**
     * Kept as text, so a caller that needs a number must parse it and handle an empty or
     * non-numeric value.
     */
    private String expiration_seconds = "";
    private String dgc_log_store_name = "";
    private String dgc_project_name = "";
    private String sdk_error_logstore = "";

    @Override
    public String toString() {
        // Mixes direct field reads with getter calls; both return the same fields, so the output
        // does not depend on which is used.
        return "SLSCallbackInfo{" +
                "access_key_id='" + access_key_id + '\'' +
                ", access_key_secret='" + access_key_secret + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", expedite_endpoint='" + expedite_endpoint + '\'' +
                ", logstore='" + getLogstore() + '\'' +
                ", project='" + getProject() + '\'' +
                ", security_token='" + security_token + '\'' +
                ", expiration_seconds='" + expiration_seconds + '\'' +
                ", dgc_log_store_name='" + getDgc_log_store_name() + '\'' +
                ", dgc_project_name='" + getDgc_project_name() + '\'' +
                ", sdk_error_logstore='" + getSdk_error_logstore() + '\'' +
                '}';
    }

    /**
     * Getter and setter spellings differ, for example getAccessKeyId against setAccess_key_id and
     * getSecurityToken against setSecurity_token, so a rename has to follow both forms.
     */
    public String getAccessKeyId() {
        return access_key_id;
    }

    public String getAccessKeySecret() {
        return access_key_secret;
    }

    public String getDgc_log_store_name() {
        return dgc_log_store_name;
    }

    public String getDgc_project_name() {
        return dgc_project_name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpedite_endpoint() {
        return expedite_endpoint;
    }

    public String getExpiration_seconds() {
        return expiration_seconds;
    }


    public String getLogstore() {
        return logstore;
    }

    public String getLogstore_game() {
        return logstore_game;
    }

    public String getProject() {
        return project;
    }

    public String getProject_game() {
        return project_game;
    }

    public String getSdk_error_logstore() {
        return sdk_error_logstore;
    }

    public String getSecurityToken() {
        return security_token;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    public void setDgc_log_store_name(String dgc_log_store_name) {
        this.dgc_log_store_name = dgc_log_store_name;
    }

    public void setDgc_project_name(String dgc_project_name) {
        this.dgc_project_name = dgc_project_name;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpedite_endpoint(String expedite_endpoint) {
        this.expedite_endpoint = expedite_endpoint;
    }

    public void setExpiration_seconds(String expiration_seconds) {
        this.expiration_seconds = expiration_seconds;
    }


    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void setLogstore_game(String logstore_game) {
        this.logstore_game = logstore_game;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProject_game(String project_game) {
        this.project_game = project_game;
    }

    public void setSdk_error_logstore(String sdk_error_logstore) {
        this.sdk_error_logstore = sdk_error_logstore;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }


}
