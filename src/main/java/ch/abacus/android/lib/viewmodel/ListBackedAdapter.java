/*
 * Adapter change callbacks plus methods to replace the backing element list and read it back.
 */
package ch.abacus.android.lib.viewmodel;

import java.util.List;

public interface ListBackedAdapter<Element> extends AdapterChangeCallbacks {
    void setData(List<Element> list);
    void setDataByRef(List<Element> list);
    List<Element> getElements();
}
