/*
 * Adapts a List supplied by a subclass through delegate() into a Swing list model. Each mutating
 * method changes that list first and then fires the matching add, remove or change event for the
 * indexes it touched. Reads go straight to the same list, so a subclass must return one live list
 * on every call.
 */
package zaldetra.components.commons;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

public abstract class BaseListModel<T> extends AbstractListModel<T> {
    protected abstract List<T> delegate();
    public int getSize() { return delegate().size(); }
    public T getElementAt(int index) { return delegate().get(index); }
    public void set(int index, T element) {
        delegate().set(index, element);
        fireContentsChanged(this, index, index);
    }
    public void add(T element) {
        int index = delegate().size();
        delegate().add(element);
        fireIntervalAdded(this, index, index);
    }
    public void remove(int index) {
        // Out-of-range indexes are ignored, with no event and no exception.
        if (index > -1 && index < size()) {
            delegate().remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }
    public void remove(int[] indexs) {
        // Removing from the highest index down keeps the lower indexes valid: for [1, 4], removing
        // 1 first would shift the old 4 to 3. A repeated index removes at that slot twice.
        int[] sorted = indexs.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) remove(sorted[i]);
    }
    public void removeAll() {
        // The last index is taken before clearing, and an empty list fires nothing.
        int lastIndex = delegate().size()-1;
        delegate().clear();
        if (lastIndex>=0) fireIntervalRemoved(this, 0, lastIndex);
    }
    public void removeElement(T element){
        int i = indexOf(element);
        if (i !=-1) remove(i);
    }
    public boolean isEmpty() { return delegate().isEmpty();}
    public int size(){ return getSize(); }
    public T get(int index) { return getElementAt(index); }
    public int indexOf(T element){ return delegate().indexOf(element); }
    public void copyInto(List<T> list) { list.addAll(delegate()); }
    public void fireContentsChanged(int index){
        // Signals a change over 0..index, not just at index. For a size of 5 the no-arg form fires
        // 0..4, while an absent element or an empty list gives -1, -1.
        if (index>=0)
            fireContentsChanged(this, 0, index);
        else
            fireContentsChanged(this, -1, -1);
    }
    public void fireContentsChanged(T element){
        fireContentsChanged(indexOf(element));
    }
    public void fireContentsChanged(){
        fireContentsChanged(delegate().size()-1);
    }
}
