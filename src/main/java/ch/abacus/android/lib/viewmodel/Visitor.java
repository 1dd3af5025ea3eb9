/*
 * Element test; GroupedList.findElementIndex returns the index of the first element it accepts.
 */
package ch.abacus.android.lib.viewmodel;

public interface Visitor<Element> {
    boolean visit(Element element);
}
