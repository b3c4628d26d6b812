/*
 * A List of AppObject ads that forwards every List operation to an internal ArrayList. It also
 * carries two counts set at construction: how many installs have succeeded and the install limit
 * for earning points. Only package code can build it. Callers read entries through get and the
 * counts through getInstallTimes and getInstallLimit.
 */
package net.youmi.android.appoffers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * 应用推荐墙积分列表
 *
 */
public class AppOfferList implements List {

    private List items;
    
    /**
     * 安装应用获得积分上限
     */
    private int installLimit = 0;

    /**
     * 安装应用成功次数
     */
    private int installTimes = 0;

    AppOfferList(int installTimes, int installLimit) {
        this.installTimes = installTimes;
        this.installLimit = installLimit;
        // 25 is only the starting capacity; the list grows past it as entries are added.
        this.items = new ArrayList<AppObject>(25);
    }

    @Override
    public void add(int index, Object object) {
        // The cast throws ClassCastException for anything that is not an AppObject, so raw-typed
        // callers cannot insert other objects through this path.
        add(index, (AppObject) object);
    }
    
    public void add(int index, AppObject object) {
        items.add(index, object);
    }

    @Override
    public boolean add(Object object) {
        return add((AppObject) object);
    }

    public boolean add(AppObject object) {
        return items.add(object);
    }

    /**
     * The collection is copied without casting, so elements of other types are not rejected here
     * and surface later as a ClassCastException from get.
     */
    public boolean addAll(Collection collection) {
        return items.addAll(collection);
    }

    public boolean addAll(int index, Collection collection) {
        return items.addAll(index, collection);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean containsAll(Collection collection) {
        return items.containsAll(collection);
    }

    public AppObject get(int index) {
        return (AppObject) items.get(index);
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterator iterator() {
        // The iterators and subList views come straight from the backing list, so removals or sets
        // through them change this list.
        return items.iterator();
    }

    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    public ListIterator listIterator() {
        return items.listIterator();
    }

    public ListIterator listIterator(int index) {
        return items.listIterator(index);
    }

    public AppObject remove(int index) {
        return (AppObject) items.remove(index);
    }

    public boolean remove(Object object) {
        return items.remove(object);
    }

    public boolean removeAll(Collection collection) {
        return items.removeAll(collection);
    }

    public boolean retainAll(Collection collection) {
        return items.retainAll(collection);
    }

    @Override
    public Object set(int index, Object object) {
        // Routes through the typed overload, so a non-AppObject fails before the backing list is
        // touched.
        return set(index, (AppObject) object);
    }

    public AppObject set(int index, AppObject object) {
        return (AppObject) items.set(index, object);
    }

    public int size() {
        return items.size();
    }

    public List subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public Object[] toArray(Object[] array) {
        return items.toArray(array);
    }

    /**
     * 获得安装限额
     *
     * @return
     */
    public int getInstallLimit() {
        return installLimit;
    }

    /**
     * 已安装应用数量
     *
     * @return
     */
    public int getInstallTimes() {
        return installTimes;
    }

}
