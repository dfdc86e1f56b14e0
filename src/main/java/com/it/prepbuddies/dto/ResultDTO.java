/*
 * Holds an untyped payload, one Object and one raw List, so callers cast what they read back to
 * the type they expect.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class ResultDTO {

    private Object obj1;
    private List list1;

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public List getList1() {
        return list1;
    }

    public void setList1(List list1) {
        this.list1 = list1;
    }
}
