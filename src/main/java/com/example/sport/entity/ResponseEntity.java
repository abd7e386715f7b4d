/*
 * Plain holder of a status code and a body string; both are fixed at construction and read through
 * getters.
 */
package com.example.sport.entity;

/**
 * The outcome of a step push: 200 with the server's answer, or 500 with the failure.
 */
public class ResponseEntity {
    private int stat;
    private String body;

    public ResponseEntity(int stat, String body) {
        this.stat = stat;
        this.body = body;
    }

    public int getStat() {
        return stat;
    }

    public String getBody() {
        return body;
    }
}
