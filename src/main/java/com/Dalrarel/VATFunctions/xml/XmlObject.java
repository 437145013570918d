package com.Dalrarel.VATFunctions.xml;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlObject implements ReportLabels
{
    /**
     * El tipo de etiqueta XML
     */
    public int type = 0;

    /**
     * Element padre
     */
    public Element parentElement;

    /**
     * Elemento en el que se guardan los datos
     */
    public Element element;

    public Document document;

    public XmlObject parent = null;

    /**
     * Constructor
     * @param type El tipo de etiqueta
     * @param parent El elemento padre
     * @param doc El documento XML
     */
    public XmlObject(int type, Element parent, Document doc)
    {
        this.type = type;
        this.parentElement = parent;
        // type indexes ReportTagNames directly, so it must be a valid index into that table.
        this.element = doc.createElementNS(null, ReportTagNames[type]);
        // The element is attached to the DOM at construction, whatever later happens to this
        // object in the children list.
        parent.appendChild(element);
    }

    /**
     * Constructor del objeto, a partir de una etiqueta
     * @param label La etiqueta
     * @param parent El elemento padre
     * @param doc El documento XML
     */
    public XmlObject(String label, Element parent, Document doc)
    {
        this.parentElement = parent;
        this.element = doc.createElementNS(null, label);
        parent.appendChild(element);
    }

    /**
     * Constructor del objeto, a partir de una etiqueta
     * @param label La etiqueta
     * @param parent El elemento padre
     * @param doc El documento XML
     * @param propertyName El nombre (clave de la propiedad)
     * @param value El valor
     */
    public XmlObject(String label, Element parent, Document doc, String propertyName, String value)
    {
        this.parentElement = parent;
        this.element = doc.createElementNS(null, label);
        parent.appendChild(element);
        // Properties added this way carry type 0 whatever the label.
        addProperty(0, propertyName, value);
    }

    /**
     * Constructor del objeto, a partir de una etiqueta
     * @param label La etiqueta
     * @param parent El elemento padre
     * @param doc El documento XML
     * @param text El texto a mostrar
     */
    public XmlObject(String label, Element parent, Document doc, String text)
    {
        this.parentElement = parent;
        this.element = doc.createElementNS(null, label);
        // Text is added before the element is attached; the order does not change the resulting
        // tree.
        element.appendChild(doc.createTextNode(text));
        parent.appendChild(element);
    }

    /**
     * Lista de los datos. Son los datos que se quieren representar en el XML
     */
    ArrayList<XmlProperty> properties = new ArrayList<XmlProperty>();

    /**
     * Otros objetos hijo
     */
    ArrayList<XmlObject> children = new ArrayList<XmlObject>();

    /**
     * Añade una nueva propiedad a la lista de datos
     * @param propertyType Tipo
     * @param name Clave
     * @param sValue Valor
     */
    public void addProperty(int propertyType, String name, String sValue)
    {
        properties.add(new XmlProperty(propertyType, name, sValue));
        // Attributes with the same name replace each other in the element, but every call still
        // adds an entry to properties.
        element.setAttributeNS(null, name, sValue);
    }

    /**
     * Añade un nuevo objeto hijo.
     * En un objeto de tipo 0, el último hijo de tipo 1 recibe los hijos añadidos después.
     * @param child El objeto hijo
     */
    public void addChild(XmlObject child)
    {
        // Type 1 children always stay here. Other children are passed on to the last type 1 child
        // once one exists.
        if (parent == null || child.type == 1)
        {
            // Only a type 0 object switches its target to a newly added type 1 child; other types
            // just keep the child.
            if (type == 0)
            {
                if (child.type == 1)
                {
                    parent = child;
                }
            }
            children.add(child);
        }
        else
        {
            parent.addChild(child);
        }
    }

    /**
     * Da el objeto Element correspondiente a este objeto
     * @return El Element correspondiente
     */
    public Element getElement()
    {
        if (parent != null)
        {
            // Follows the chain of type 1 children, so new elements go inside the newest
            // subsection and not into the section itself.
            return parent.getElement();
        }
        return element;
    }

    /**
     * Transforma al objeto a nodo para representarlo en un árbol
     * @param _root El objeto padre
     * @param exectuionPointer Puntero a la función de ejecución
     * @param flags Flags
     */
    public void addToTree(DefaultMutableTreeNode _root, int exectuionPointer, int flags)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("XMLObject. Type: " + ReportTagNames[type]);
        _root.add(node);
        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Property List count: " + properties.size());
        node.add(node2);
        for (int i = 0; i < properties.size(); i++)
            properties.get(i).addToTree(node2, exectuionPointer, flags);
        DefaultMutableTreeNode node3 = new DefaultMutableTreeNode("Object List count: " + children.size());
        node.add(node3);
        for (int i = 0; i < children.size(); i++)
            children.get(i).addToTree(node3, exectuionPointer, flags);
    }
}
