package org.c.a;

import org.kxml2.kdom.Element;

/**
 * Stand-in for the SOAP client's serialization envelope: version 110 is SOAP 1.1, the only one the
 * transport writes. o asks for .NET style (parameters in the method's namespace), d holds the
 * header elements, b the outgoing body and a the incoming one.
 */
public class l {
    public final int version;
    public boolean o;
    public Element[] d;
    public Object b;
    public Object a;

    public l(int version) {
        this.version = version;
    }

    /** Sets the outgoing body. */
    public void a(Object body) {
        b = body;
    }
}
