/*
 * Parses a key of the form "parent :: description" and tests action items against it by exact,
 * case-sensitive comparison of both parts.
 */
package com.Dalrarel.core;

import com.Dalrarel.navlog.constants.SearchMatcher;

public class SearchKey implements SearchMatcher {

    public String parentName;
    public String description;

    // Keys have the form "<parent name> :: <description>"; the description part is optional
    public SearchKey(String key) {
        String[] parts = key.split(" :: ");
        this.parentName = parts[0];
        this.description = parts.length > 1 ? parts[1] : "";
    }

    /**
     * Both parts must match, so a key without a description matches only items whose description
     * is the empty string.
     */
    public boolean matches(ActionItem item) {
        if (this.parentName.compareTo(item.parent.name) == 0
                && this.description.compareTo(item.getDescription()) == 0)
            return true;
        else
            return false;
    }

}
