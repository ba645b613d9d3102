/*
 * A concrete list type for CommonSearch entries, which XServicesHelper passes to GsonRequest as
 * the response class.
 */
package com.melvenix.cp5.model;

import java.util.ArrayList;
import java.util.Collection;

public class CommonSearchList extends ArrayList<CommonSearch> {

    private static final long serialVersionUID = -3355669157372541286L;

    public CommonSearchList(Collection<CommonSearch> collection) {
        super(collection);
    }
}
