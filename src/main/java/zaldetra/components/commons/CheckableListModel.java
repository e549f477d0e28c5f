/*
 * Keeps list items in a DefaultListModel along with a checked flag for each, which a JList wired
 * by configureList toggles when a cell is clicked. Flags live in a map keyed by the element
 * itself, so equal elements share one flag. Each flag change fires a change event at that index so
 * the list repaints the cell.
 */
package zaldetra.components.commons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class CheckableListModel<T> extends DefaultListModel<T> {

    /**
     * A missing key counts as unchecked. Entries stay in the map after their item is removed from
     * the list.
     */
    private final Map<T, Boolean> checkStatusMap = new HashMap<>();

    public CheckableListModel() {
    }

    public void setChecked(int index, boolean isChecked) {
        T element = get(index);
        checkStatusMap.put(element, isChecked);
        fireContentsChanged(this, index, index);
    }
    public boolean isChecked(int index) {
        T element = get(index);
         // A missing entry reads as false, so newly added items start unchecked.
         return checkStatusMap.getOrDefault(element, false);
    }
    public void clearChecks() {
        checkStatusMap.clear();
        fireContentsChanged(this, 0, getSize()-1);
    }
    public void checkAll(boolean check) {
        for (int i = 0; i < getSize(); i++) {
            setChecked(i, check);
        }
    }
    public List<T> getCheckedItems(){
        List<T> checkedItems = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            if (isChecked(i)) {
                checkedItems.add(get(i));
            }
        }
        return checkedItems;
    }

    public void configureList(JList<T> list){
        list.setCellRenderer(new CheckBoxCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every existing mouse listener is dropped before the toggler is added, so a click is
        // handled only by the listener attached next.
        removeAllMouseListener(list);
        attachClickListener(list);
        list.setModel(this);
    }
    private void attachClickListener( JList<T> list) {
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                // locationToIndex returns the nearest cell even for a click in the empty space
                // below the items, so the bounds check keeps such clicks from toggling the last
                // item.
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                    setChecked(index, !isChecked(index));
                }
            }
        });
    }
    private static void removeAllMouseListener(JList<?> list){
        for(MouseListener ml: list.getMouseListeners())
            list.removeMouseListener(ml);
    }
}
