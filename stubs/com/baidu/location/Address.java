// Stand-in for the Baidu location SDK's address (com.baidu.location), written from this app's callers.
package com.baidu.location;

/** The street part of a located address. */
public class Address {
    public final String street;

    public Address(String street) {
        this.street = street;
    }
}
