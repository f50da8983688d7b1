package app.util2;

import java.util.ArrayList;

public class BoundedList<E> extends ArrayList<E> {
    public int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E i) {
        boolean r = super.add(i);
        //If size is greater than maxSize, it removes the oldest element from the ArrayList
        while (r && size() > maxSize) {
            super.remove(0);
        }
        return r;
    }

    public E removeLast(){
        if(size()>=1) {
            return remove(size() - 1);
        }
        return null;
    }
}
