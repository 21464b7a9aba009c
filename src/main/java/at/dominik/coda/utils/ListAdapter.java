/*
 * List view over a host list followed by any adapted lists. Every read builds a fresh combined
 * copy with the host's elements first. Reads therefore see all lists, but iterators, list
 * iterators and subLists work on that copy and never write back. Writes go to the host alone,
 * except removeAll.
 */
package at.dominik.coda.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListAdapter<T> implements List<T> {
	
	private final List<T> host;
	private List<T>[] adapted;
	
	@SafeVarargs
	public ListAdapter(List<T> host, List<T>... adapted) {
		this.host = host;
		this.adapted = adapted;
	}

	@Override
	public int size() {
		return getCombined().size();
	}

	@Override
	public boolean isEmpty() {
		return getCombined().isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return getCombined().contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		return getCombined().iterator();
	}

	@Override
	public Object[] toArray() {
		return getCombined().toArray();
	}

	@Override
	public <E> E[] toArray(E[] a) {
		return getCombined().toArray(a);
	}

	@Override
	public boolean add(T e) {
		return getHost().add(e);
	}

	@Override
	public boolean remove(Object o) {
		return getHost().remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return getCombined().containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		return getHost().addAll(c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		// Unlike remove and clear, removeAll also strips the adapted lists, and its result tells
		// whether any list changed.
		Boolean removed = false;
		for(List<T> l : getAdapted()){
			removed = l.removeAll(c) || removed;
		}
		return getHost().removeAll(c) || removed;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		// Keeps only those host elements that are in c; the adapted lists are left as they are.
		return getHost().retainAll(c);
	}

	@Override
	public void clear() {
		getHost().clear();
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		return getHost().addAll(index, c);
	}

	@Override
	public T get(int index) {
		// The index counts across all lists: a host of [a, b] and one adapted list [c] give get(2)
		// = c.
		return getCombined().get(index);
	}

	@Override
	public T set(int index, T element) {
		// Index-based writes use host positions, which match combined positions only below the
		// host's size; in the example above, set(2, x) addresses host index 2, not c.
		return getHost().set(index, element);
	}

	@Override
	public void add(int index, T element) {
		getHost().add(index, element);
	}

	@Override
	public T remove(int index) {
		return getHost().remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return getCombined().indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return getCombined().lastIndexOf(o);
	}

	@Override
	public ListIterator<T> listIterator() {
		return getCombined().listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return getCombined().listIterator(index);
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		return getCombined().subList(fromIndex, toIndex);
	}
	
	@Override
	public String toString(){
		return getCombined().toString();
	}
	
	/**
	 * Copies the host, then each adapted list in array order, on every call, so each read costs
	 * time linear in the total size.
	 */
	public List<T> getCombined(){
		List<T> combined = new ArrayList<T>();
		combined.addAll(getHost());
		for(List<T> l : getAdapted()){
			combined.addAll(l);
		}
		return combined;
	}

	public List<T> getHost() {
		return host;
	}

	public List<T>[] getAdapted() {
		return adapted;
	}

	public void setAdapted(List<T>[] adapted) {
		this.adapted = adapted;
	}

}
