/*
 * Mutable holder pairing an account token string with an Address; both fields start null, and
 * plain getters and setters read and replace them without checks or copying.
 */
package com.heytap.iflow;

public class User {
    private String accountToken;
    private Address address;

    public String getAccountToken() {
        return this.accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
