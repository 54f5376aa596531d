package com.meltenix.vectormm.bean;

/**
 * token 状态
 */
public class TokenBean {
    /**
     * There are no accessors. The field names are the JSON keys that Gson maps.
     */
    private String token;
    private boolean valid;
}
