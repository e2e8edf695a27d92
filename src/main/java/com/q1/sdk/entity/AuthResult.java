/*
 * Filled through setters before the callback runs; of its three fields only the result code has a
 * getter here.
 */
package com.q1.sdk.entity;

/**
 * Real-name verification outcome handed to Q1Callback.onAuthCallback, with the player's age.
 */
public class AuthResult {
    private int result;
    private String message;
    private int age;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
