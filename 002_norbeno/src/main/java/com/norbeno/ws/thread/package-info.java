/**
 * Assigns the package's JAXB-bound XML types to this namespace by default.
 */
@XmlSchema(namespace = "http://thread.ws.norbeno.com/")
package com.norbeno.ws.thread;

import javax.xml.bind.annotation.XmlSchema;
