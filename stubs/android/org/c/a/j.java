package org.c.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SOAP client's object (ksoap2 is served by no registry reachable here): a named
 * element in a namespace holding named properties in order.
 */
public class j {
    public final String namespace;
    public final String name;
    public final List<String> propertyNames = new ArrayList<String>();
    public final List<Object> propertyValues = new ArrayList<Object>();

    public j(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property. */
    public j b(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** The value of property i. */
    public Object a_(int i) {
        return propertyValues.get(i);
    }
}
