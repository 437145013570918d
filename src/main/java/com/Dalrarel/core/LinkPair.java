/*
 * Snapshot of an EcuSelector's target and source, taken at construction: for each side, the parent
 * key as the name and the description as the value.
 */
package com.Dalrarel.core;

class LinkPair {

    public EcuSelector link;
    public String fromName;
    public String fromValue;
    public String toName;
    public String toValue;

    public LinkPair(EcuSelector eo) {
        link = eo;
        fromName = eo.target.parent.key;
        fromValue = eo.target.getDescription();

        toName = eo.source.parent.key;
        toValue = eo.source.getDescription();
    }
}
