package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettModuleGUI complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ettModuleGUI">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="app" type="{http://thread.ws.norbeno.com/}ettAppGUI" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isOnlyMobile" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="listAccessRight" type="{http://thread.ws.norbeno.com/}ettAccessRight" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="objType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="objectId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="order" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parentAppId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parentId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="path" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettModuleGUI", propOrder = {
    "app",
    "description",
    "isOnlyMobile",
    "listAccessRight",
    "name",
    "objType",
    "objectId",
    "order",
    "parentAppId",
    "parentId",
    "path",
    "status"
})
public class EttModuleGUI {

    // With field access, every field here maps to an element in the propOrder sequence; a field
    // added without updating propOrder makes the JAXB context fail to build.
    protected EttAppGUI app;
    protected String description;
    // This is the only required element in the type; as a primitive it defaults to false when the
    // element is absent, so false and missing cannot be told apart.
    protected boolean isOnlyMobile;
    // Nillable keeps null access-right entries as xsi:nil elements, so the list can hold nulls and
    // readers must check each entry.
    @XmlElement(nillable = true)
    protected List<EttAccessRight> listAccessRight;
    protected String name;
    protected String objType;
    protected String objectId;
    // Order is a string, so sorting modules by this field is lexical: "10" sorts before "9" unless
    // the caller parses it.
    protected String order;
    protected String parentAppId;
    protected String parentId;
    protected String path;
    protected String status;

    /**
     * Gets the value of the app property.
     * 
     * @return
     *     possible object is
     *     {@link EttAppGUI }
     *     
     */
    public EttAppGUI getApp() {
        return app;
    }

    /**
     * Sets the value of the app property.
     * 
     * @param value
     *     allowed object is
     *     {@link EttAppGUI }
     *     
     */
    public void setApp(EttAppGUI value) {
        this.app = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the isOnlyMobile property.
     * 
     */
    public boolean isIsOnlyMobile() {
        // The getter is named isIsOnlyMobile because the field name already starts with "is";
        // renaming it changes the bean property name.
        return isOnlyMobile;
    }

    /**
     * Sets the value of the isOnlyMobile property.
     * 
     */
    public void setIsOnlyMobile(boolean value) {
        this.isOnlyMobile = value;
    }

    /**
     * Gets the value of the listAccessRight property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the listAccessRight property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getListAccessRight().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EttAccessRight }
     * 
     * 
     */
    public List<EttAccessRight> getListAccessRight() {
        // Lazy creation means the list is never null to callers; since there is no setter,
        // replacing the rights is done by clearing and adding to this live list.
        if (listAccessRight == null) {
            listAccessRight = new ArrayList<EttAccessRight>();
        }
        return this.listAccessRight;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the objType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjType() {
        return objType;
    }

    /**
     * Sets the value of the objType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjType(String value) {
        this.objType = value;
    }

    /**
     * Gets the value of the objectId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * Sets the value of the objectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectId(String value) {
        this.objectId = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrder(String value) {
        this.order = value;
    }

    /**
     * Gets the value of the parentAppId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentAppId() {
        return parentAppId;
    }

    /**
     * Sets the value of the parentAppId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentAppId(String value) {
        this.parentAppId = value;
    }

    /**
     * Gets the value of the parentId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentId(String value) {
        this.parentId = value;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

}
