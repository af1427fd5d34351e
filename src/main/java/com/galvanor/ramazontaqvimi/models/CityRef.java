/*
 * Pairs a ref string with a name; converting it to a string yields only the name.
 */
package com.galvanor.ramazontaqvimi.models;

public class CityRef {
    public String ref;

    public String name;

    @Override
    public String toString() {
        return name;
    }
}
