/*
 * Names a list type holding item buttons, with no added behaviour.
 */
package at.sourcefactory.simpleshoppinglist.gui;

import at.sourcefactory.simpleshoppinglist.gui.button.AbstractButton;

import java.util.ArrayList;

public class ButtonList extends ArrayList<AbstractButton> {

}
