/*
 * Stand-in for the ksoap2 class of this name (org.ksoap2 is not served): a SOAP method call with
 * its named text properties, only the members that ServerClient uses.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, String> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, String.valueOf(value));
        return this;
    }
}
