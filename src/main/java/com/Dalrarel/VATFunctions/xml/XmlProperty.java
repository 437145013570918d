package com.Dalrarel.VATFunctions.xml;

import javax.swing.tree.DefaultMutableTreeNode;

public class XmlProperty implements ReportLabels
{
    /**
     * Esta propiedad es el número que indica el tipo.
     */
    public int type;

    /**
     * Este es el nombre de la propiedad
     */
    public String name;

    /**
     * El valor de la propiedad.
     */
    public String value;

    /**
     * Constructor
     * @param type El tipo de propiedad
     * @param name El nombre de la propiedad
     * @param value El valor de la propiedad
     */
    public XmlProperty(int type, String name, String value)
    {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Método para representar la propiedad en el árbol de ejecución
     * @param _root El nodo padre
     * @param exectuionPointer Puntero a la función de ejecución
     * @param flags Flags
     */
    public void addToTree(DefaultMutableTreeNode _root, int exectuionPointer, int flags)
    {
        // type indexes ReportLabelNames, so it must be valid for that table, including the type 0
        // used by the label constructor.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("Prop: " + name + "; sValue: " + value + "; iType: " + ReportLabelNames[type]);
        _root.add(node);
    }
}
