// Stand-in for the picker library's item interface (com.contrarywind), written from this app's callers.
package com.contrarywind.interfaces;

/**
 * An item that a picker column shows: the column shows getPickerViewText(); items that do not
 * implement this interface are shown with toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
