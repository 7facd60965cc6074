package com.brivonex.ncl.gui.util;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ModifiableObservableListBase;

/**
 * An observable list that holds at most one element. Adding to a full list replaces its element,
 * which listeners see as a replacement.
 */
public class SingletonObservableList<T> extends ModifiableObservableListBase<T>
{
    private final List<T> element = new ArrayList<>(1);

    @Override
    public void add(final int index, final T value)
    {
        if (isEmpty())
        {
            super.add(index, value);
        }
        else
        {
            set(0, value);
        }//end else
    }//end add()

    @Override
    public T get(final int index)
    {
        return element.get(index);
    }//end get()

    @Override
    public int size()
    {
        return element.size();
    }//end size()

    @Override
    protected void doAdd(final int index, final T value)
    {
        element.add(index, value);
    }//end doAdd()

    @Override
    protected T doSet(final int index, final T value)
    {
        return element.set(index, value);
    }//end doSet()

    @Override
    protected T doRemove(final int index)
    {
        return element.remove(index);
    }//end doRemove()
}//end SingletonObservableList()
