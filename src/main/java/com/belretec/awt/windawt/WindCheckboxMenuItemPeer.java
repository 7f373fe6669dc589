/*
 * Peer for a CheckboxMenuItem that only records its target; setState does nothing, so no state is
 * kept here.
 */
package com.belretec.awt.windawt;

import java.awt.CheckboxMenuItem;
import java.awt.peer.CheckboxMenuItemPeer;

class WindCheckboxMenuItemPeer extends WindMenuItemPeer implements CheckboxMenuItemPeer
{
    WindCheckboxMenuItemPeer(CheckboxMenuItem target)
    {
        this.target = target;
    }

    public void setState(boolean state)
    {
    }
}
