package com.norbeno.ws.thread;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.norbeno.ws.thread package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Exception_QNAME = new QName(
            "http://thread.ws.norbeno.com/", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.norbeno.ws.thread
     * 
     */
    public ObjectFactory() {}

    public EttModuleGUI createEttModuleGUI() {
        return new EttModuleGUI();
    }

    public EttAppGUI createEttAppGUI() {
        return new EttAppGUI();
    }

    public Exception createException() {
        return new Exception();
    }

    public EttAmSubDataHistory createEttAmSubDataHistory() {
        return new EttAmSubDataHistory();
    }

    public EttAmDataHistory createEttAmDataHistory() {
        return new EttAmDataHistory();
    }

    public EttUserObject createEttUserObject() {
        return new EttUserObject();
    }

    public EttAmLogObject createEttAmLogObject() {
        return new EttAmLogObject();
    }

    public MenuObject createMenuObject() {
        return new MenuObject();
    }

    public EttAccessRight createEttAccessRight() {
        return new EttAccessRight();
    }

    public EttAppGUIArray createEttAppGUIArray() {
        return new EttAppGUIArray();
    }

    public MenuObjectArray createMenuObjectArray() {
        return new MenuObjectArray();
    }

    @XmlElementDecl(namespace = "http://thread.ws.norbeno.com/", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // The null scope makes this a global element declaration rather than one local to another
        // type.
        return new JAXBElement<Exception>(_Exception_QNAME, Exception.class,
                null, value);
    }

}
