/*
 * Carries a list payload that a response may hold under one of three fields, list, lists or data,
 * next to the common response fields. These fields have no SerializedName, so Gson maps them by
 * their own names. getListData picks one of them by a fixed precedence, so callers need not know
 * which field was filled.
 */
package com.daltato.data.net.daltato;

import java.util.Collection;
import java.util.List;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public class BaseListData<T> extends BaseData {
    private List<T> data;
    private List<T> list;
    private List<T> lists;

    public BaseListData() {
        // Mask 7 makes all three lists null, and the base constructor leaves the inherited fields
        // null too.
        this(null, null, null, 7, null);
    }

    public BaseListData(List<T> list, List<T> lists, List<T> data) {
        super(null, null, null, 7, null);
        this.list = list;
        this.lists = lists;
        this.data = data;
    }

    // Each set bit in mask replaces the matching argument with null.
    public BaseListData(List list, List lists, List data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : list, (mask & 2) != 0 ? null : lists, (mask & 4) != 0 ? null : data);
    }

    public final List<T> getData() {
        return this.data;
    }

    public final List<T> getList() {
        return this.list;
    }

    // Returns the first non-empty one of list, lists and data, or null.
    public List<T> getListData() {
        Collection listCollection = this.list;
        List result = null;
        // Null and empty lists are skipped: list = [] with lists = [a] gives lists, and if all
        // three are null or empty the result stays null, never an empty list.
        if (!(listCollection == null || listCollection.isEmpty())) {
            result = this.list;
        } else {
            Collection listsCollection = this.lists;
            if (!(listsCollection == null || listsCollection.isEmpty())) {
                result = this.lists;
            } else {
                Collection dataCollection = this.data;
                if (!(dataCollection == null || dataCollection.isEmpty())) {
                    result = this.data;
                }
            }
        }
        return result;
    }

    public final List<T> getLists() {
        return this.lists;
    }

    public final void setData(List<T> data) {
        this.data = data;
    }

    public final void setList(List<T> list) {
        this.list = list;
    }

    public final void setLists(List<T> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        // Prints only the three list fields, not the inherited response fields.
        return "list = " + this.list + ", lists = " + this.lists + ", data = " + this.data;
    }
}
