package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettChangeValArray complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ettChangeValArray">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://thread.ws.norbeno.com/}ettChangeVal" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettChangeValArray", propOrder = {
    "item"
})
public class EttChangeValArray {

    // Nillable lets a null list entry travel as an explicit xsi:nil element, so a null
    // EttChangeVal in the list is kept as a nil item instead of being dropped.
    @XmlElement(nillable = true)
    protected List<EttChangeVal> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EttChangeVal }
     * 
     * 
     */
    public List<EttChangeVal> getItem() {
        // The list is created on first access so callers can add to it directly; an array
        // unmarshalled with no item elements still returns an empty list here, never null.
        if (item == null) {
            item = new ArrayList<EttChangeVal>();
        }
        return this.item;
    }

    /**
     * Sets the value of the item property.
     * 
     * <p>
     * A null argument is replaced by an empty list.
     *
     */
    public void setItem(List<EttChangeVal> item) {
        // Unlike the other array types, this one has a setter; it keeps the rule that item is
        // never null once set, by replacing a null argument with an empty list.
        if (null != item)
            this.item = item;
        else
            this.item = new ArrayList<EttChangeVal>();
    }

}
