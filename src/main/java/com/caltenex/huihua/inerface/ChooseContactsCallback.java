/*
 * Lets a contact list ask its owner whether a given mobile contact is selected.
 */
package com.caltenex.huihua.inerface;

import com.caltenex.huihua.entity.MobileContacts;

public interface ChooseContactsCallback {
    boolean isSelected(MobileContacts mobileContacts);
}
