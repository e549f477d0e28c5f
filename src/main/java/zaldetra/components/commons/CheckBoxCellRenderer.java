/*
 * Draws each list entry as a checkbox whose tick comes from the list's model, returning this one
 * component for every cell.
 */
package zaldetra.components.commons;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer<Object>{
    private static final EmptyBorder EMPTY_BORDER = new EmptyBorder(6, 6, 6, 6);

    public CheckBoxCellRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        setBorder(EMPTY_BORDER);

        setComponentOrientation(list.getComponentOrientation());

        setFont(list.getFont());
        // Background always follows the list, so selection and focus never change a cell's look.
        setBackground(list.getBackground());
        setForeground(list.getForeground());
        // The list's model must be a CheckableListModel, or this cast throws; the tick is looked
        // up by row index, not by value.
        setSelected(((CheckableListModel)list.getModel()).isChecked(index));
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
